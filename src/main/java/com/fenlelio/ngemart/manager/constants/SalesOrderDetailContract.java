/*
 * Describes the SalesOrderDetail table for the Contract base class: lines of a sales order, each
 * tied to idSalesOrder and numbered by shItemNumber, with a product, ordered and to-deliver
 * quantities as FLOAT, a price, an amount and a paymentType. getListColumn and getListType return
 * nine entries in matching order, starting with updated, so qtyToDelivery at index 4 pairs with
 * FLOAT.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class SalesOrderDetailContract extends Contract {

    public class Column {
        static public final String SH_ITEM_NUMBER = "shItemNumber";
        static public final String ID_SALES_ORDER = "idSalesOrder";
        static public final String ID_PRODUCT = "idProduct";
        static public final String QTY = "qty";
        static public final String QTY_TO_DELIVERY = "qtyToDelivery";
        static public final String PRICE = "price";
        static public final String AMOUNT = "amount";
        static public final String UPDATED = "updated";
        static public final String PAYMENT_TYPE = "paymentType";
    }

    public class Type {
        /**
         * shItemNumber is TEXT, so any sort on it compares characters, and "10" comes before "2".
         */
        static public final String SH_ITEM_NUMBER = "TEXT";
        static public final String ID_SALES_ORDER = "TEXT";
        static public final String ID_PRODUCT = "TEXT";
        static public final String QTY = "FLOAT";
        static public final String QTY_TO_DELIVERY = "FLOAT";
        static public final String PRICE = "DOUBLE";
        static public final String AMOUNT = "DOUBLE";
        static public final String UPDATED = "DATE";
        static public final String PAYMENT_TYPE = "TEXT";
    }


    public SalesOrderDetailContract() throws Exception {
    }

    @Override
    public String[] getListColumn() {
        return new String[]{
                Column.UPDATED,
                Column.ID_SALES_ORDER,
                Column.ID_PRODUCT,
                Column.QTY,
                Column.QTY_TO_DELIVERY,
                Column.PRICE,
                Column.AMOUNT,
                Column.SH_ITEM_NUMBER,
                Column.PAYMENT_TYPE
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.UPDATED,
                Type.ID_SALES_ORDER,
                Type.ID_PRODUCT,
                Type.QTY,
                Type.QTY_TO_DELIVERY,
                Type.PRICE,
                Type.AMOUNT,
                Type.SH_ITEM_NUMBER,
                Type.PAYMENT_TYPE
        };
    }

    @Override
    public String[] getPrimaryKey() {
        // The key is idSalesOrder plus shItemNumber rather than the product, so the same idProduct
        // may appear on several lines of one order, each with its own item number.
        return new String[]{
                Column.ID_SALES_ORDER,
                Column.SH_ITEM_NUMBER
        };
    }

    @Override
    public String getTableName() {
        return "SalesOrderDetail";
    }
}
