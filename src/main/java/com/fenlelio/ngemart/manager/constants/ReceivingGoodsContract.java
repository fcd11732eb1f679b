/*
 * Describes the ReceivingGoods table for the Contract base class: a receipt record with a period
 * date, note and nFaktur that refers to a purchase order through idPurchaseOrder and to a stock
 * transfer through fdnStockTransferId. The list methods return columns in a different order from
 * the Column declarations, with the two reference ids right after id. getListType mirrors that
 * order, so index 2 is fdnStockTransferId with TEXT.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class ReceivingGoodsContract extends Contract {

    public class Column {
        static public final String ID = "id";
        static public final String PERIODE = "dtmPeriode";
        static public final String ID_PURCHASE_ORDER = "idPurchaseOrder";
        static public final String NOTE = "note";
        static public final String FAKTUR = "nFaktur";
        static public final String ID_FDN_STOCK_TRANSFER = "fdnStockTransferId";
        static public final String UPDATED = "updated";
    }

    public class Type {
        static public final String ID = "TEXT";
        static public final String PERIODE = "DATE";
        static public final String ID_PURCHASE_ORDER = "TEXT";
        static public final String NOTE = "TEXT";
        static public final String FAKTUR = "TEXT";
        static public final String ID_FDN_STOCK_TRANSFER = "TEXT";
        static public final String UPDATED = "DATE";
    }


    public ReceivingGoodsContract() throws Exception {
    }

    @Override
    public String[] getListColumn() {
        // The order here does not have to follow the declarations above, but it must match
        // getListType entry for entry.
        return new String[]{
                Column.ID,
                Column.ID_PURCHASE_ORDER,
                Column.ID_FDN_STOCK_TRANSFER,
                Column.PERIODE,
                Column.NOTE,
                Column.FAKTUR,
                Column.UPDATED
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.ID,
                Type.ID_PURCHASE_ORDER,
                Type.ID_FDN_STOCK_TRANSFER,
                Type.PERIODE,
                Type.NOTE,
                Type.FAKTUR,
                Type.UPDATED
        };
    }

    @Override
    public String[] getPrimaryKey() {
        // The key is the single id column.
        return new String[]{
                Column.ID
        };
    }

    @Override
    public String getTableName() {
        return "ReceivingGoods";
    }
}
