/*
 * Describes the ReceivingGoodsItem table for the Contract base class: per-product quantities tied
 * to a receipt by idReceivingGoods, with qty and remainingQty as INTEGER, a TEXT unit and an
 * update date.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class ReceivingGoodsItemContract extends Contract {

    public class Column {
        static public final String ID_PRODUCT = "idProduct";
        static public final String ID_RECEIVING_GOOD = "idReceivingGoods";
        static public final String QTY = "qty";
        /**
         * The constant is REMAIN_QTY, but the stored column name is remainingQty, the same name
         * the purchase order item tables use.
         */
        static public final String REMAIN_QTY = "remainingQty";
        static public final String UNIT = "unit";
        static public final String UPDATED = "updated";
    }

    public class Type {
        static public final String ID_PRODUCT = "TEXT";
        static public final String ID_RECEIVING_GOOD = "TEXT";
        static public final String QTY = "INTEGER";
        static public final String REMAIN_QTY = "INTEGER";
        static public final String UNIT = "TEXT";
        static public final String UPDATED = "DATE";
    }


    public ReceivingGoodsItemContract() throws Exception {
    }

    @Override
    public String[] getListColumn() {
        return new String[]{
                Column.ID_PRODUCT,
                Column.ID_RECEIVING_GOOD,
                Column.QTY,
                Column.REMAIN_QTY,
                Column.UNIT,
                Column.UPDATED
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.ID_PRODUCT,
                Type.ID_RECEIVING_GOOD,
                Type.QTY,
                Type.UNIT,
                Type.REMAIN_QTY,
                Type.UPDATED
        };
    }

    @Override
    public String[] getPrimaryKey() {
        // The key is idReceivingGoods then idProduct. If it is applied as a composite key, a
        // receipt holds one row per product.
        return new String[]{
                Column.ID_RECEIVING_GOOD,
                Column.ID_PRODUCT
        };
    }

    @Override
    public String getTableName() {
        return "ReceivingGoodsItem";
    }
}
