/*
 * Describes the PurchaseOrderEntryItem table for the Contract base class. It repeats all eight
 * fields of PurchaseOrderItemContract with the same names and types, and adds price, amount,
 * inputQty and inputAmount, all DOUBLE. getListColumn and getListType return names and types in
 * the same order, so qty at index 2 pairs with INTEGER, while inputQty at index 9 pairs with
 * DOUBLE.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class PurchaseOrderEntryItemContract extends Contract {

    public class Column {
        static public final String ID_PRODUCT = "idProduct";
        static public final String ID_PO = "idPurchaseOrder";
        static public final String QTY = "qty";
        static public final String REMAINING_QTY = "remainingQty";
        static public final String UNIT = "unit";
        static public final String IS_CHECKED = "isChecked";
        static public final String PURCHASING_UNIT = "purchasingUnit";
        static public final String PRICE = "price";
        static public final String AMOUNT = "amount";
        static public final String INPUT_QTY = "inputQty";
        static public final String INPUT_AMOUNT = "inputAmount";
        static public final String UPDATED = "updated";
    }

    /**
     * The type constant for Column.REMAINING_QTY is named REMAINIG_QTY here, so code that pairs
     * Column and Type constants by name must use each name as written.
     */
    public class Type {
        static public final String ID_PRODUCT = "TEXT";
        static public final String ID_PO = "TEXT";
        static public final String QTY = "INTEGER";
        static public final String REMAINIG_QTY = "INTEGER";
        static public final String UNIT = "TEXT";
        static public final String IS_CHECKED = "INTEGER";
        static public final String PURCHASING_UNIT = "DOUBLE";
        static public final String PRICE = "DOUBLE";
        static public final String AMOUNT = "DOUBLE";
        static public final String INPUT_QTY = "DOUBLE";
        static public final String INPUT_AMOUNT = "DOUBLE";
        static public final String UPDATED = "DATE";
    }


    public PurchaseOrderEntryItemContract() throws Exception {
    }

    @Override
    public String[] getListColumn() {
        // There are twelve names. The trailing comma after UPDATED is allowed in a Java array
        // initializer and adds no element.
        return new String[]{
                Column.ID_PRODUCT,
                Column.ID_PO,
                Column.QTY,
                Column.REMAINING_QTY,
                Column.UNIT,
                Column.IS_CHECKED,
                Column.PURCHASING_UNIT,
                Column.PRICE,
                Column.AMOUNT,
                Column.INPUT_QTY,
                Column.INPUT_AMOUNT,
                Column.UPDATED,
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
                Type.IS_CHECKED,
                Type.PURCHASING_UNIT,
                Type.PRICE,
                Type.AMOUNT,
                Type.INPUT_QTY,
                Type.INPUT_AMOUNT,
                Type.UPDATED,
        };
    }

    @Override
    public String[] getPrimaryKey() {
        // The key is idPurchaseOrder then idProduct. If the base class applies it as a composite
        // key, a product can appear in at most one row per purchase order.
        return new String[]{
                Column.ID_PO,
                Column.ID_PRODUCT
        };
    }

    @Override
    public String getTableName() {
        return "PurchaseOrderEntryItem";
    }
}
