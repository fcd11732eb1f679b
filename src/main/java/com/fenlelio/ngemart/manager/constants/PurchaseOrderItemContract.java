/*
 * Describes the PurchaseOrderItem table for the Contract base class: eight columns that link a
 * product to a purchase order through idPurchaseOrder, with quantities, a unit and a purchasing
 * unit. Unlike PurchaseOrderEntryItemContract, getListColumn places updated before isChecked and
 * purchasingUnit. getListType follows that same order, so index 5 is updated with DATE.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class PurchaseOrderItemContract extends Contract {

    public class Column {
        static public final String ID_PRODUCT = "idProduct";
        static public final String ID_PO = "idPurchaseOrder";
        static public final String QTY = "qty";
        static public final String REMAINING_QTY = "remainingQty";
        static public final String UNIT = "unit";
        static public final String IS_CHECKED = "isChecked";
        static public final String PURCHASING_UNIT = "purchasingUnit";
        static public final String UPDATED = "updated";
    }

    public class Type {
        static public final String ID_PRODUCT = "TEXT";
        static public final String ID_PO = "TEXT";
        static public final String QTY = "INTEGER";
        static public final String REMAINIG_QTY = "INTEGER";
        static public final String UNIT = "TEXT";
        /**
         * isChecked is stored as an INTEGER, and purchasingUnit as a DOUBLE rather than a whole
         * count.
         */
        static public final String IS_CHECKED = "INTEGER";
        static public final String PURCHASING_UNIT = "DOUBLE";
        static public final String UPDATED = "DATE";
    }


    public PurchaseOrderItemContract() throws Exception {
    }

    @Override
    public String[] getListColumn() {
        return new String[]{
                Column.ID_PRODUCT,
                Column.ID_PO,
                Column.QTY,
                Column.REMAINING_QTY,
                Column.UNIT,
                Column.UPDATED,
                Column.IS_CHECKED,
                Column.PURCHASING_UNIT,
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.ID_PRODUCT,
                Type.ID_PO,
                Type.QTY,
                Type.REMAINIG_QTY,
                Type.UNIT,
                Type.UPDATED,
                Type.IS_CHECKED,
                Type.PURCHASING_UNIT
        };
    }

    @Override
    public String[] getPrimaryKey() {
        // The key is idPurchaseOrder then idProduct, which gives one row per product per order
        // when used as a composite key.
        return new String[]{
                Column.ID_PO,
                Column.ID_PRODUCT
        };
    }

    @Override
    public String getTableName() {
        return "PurchaseOrderItem";
    }
}
