/*
 * Describes the DeliveryOrderDetail table for the Contract base class: table name, nine columns,
 * nine matching types, and a two-column key. The columns carry no id of their own; rows are told
 * apart by the pair idDeliveryOrder and shItemNumber. Column and Type constants are read in one
 * shared order, so positions in the two arrays line up. Quantities are FLOAT, price and amount are
 * DOUBLE, updated is DATE, and the rest are TEXT.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class DeliveryOrderDetailContract extends Contract {
    /**
     * Empty body, but throws Exception is declared, so creating the contract requires handling a
     * checked exception.
     */
    public DeliveryOrderDetailContract() throws Exception {

    }

    @Override
    public String getTableName() {
        return "DeliveryOrderDetail";
    }

    @Override
    public String[] getListColumn() {
        // Returns a fresh array on each call. Its order fixes the positions that getListType must
        // match.
        String[] tmp = {
                DeliveryOrderDetailContract.Column.UPDATED,
                DeliveryOrderDetailContract.Column.ID_DELIVERY_ORDER,
                DeliveryOrderDetailContract.Column.ID_PRODUCT,
                DeliveryOrderDetailContract.Column.QTY,
                DeliveryOrderDetailContract.Column.QTY_TO_DELIVERY,
                DeliveryOrderDetailContract.Column.PRICE,
                DeliveryOrderDetailContract.Column.AMOUNT,
                DeliveryOrderDetailContract.Column.SH_ITEM_NUMBER,
                DeliveryOrderDetailContract.Column.PAYMENT_TYPE
        };
        return tmp;
    }

    @Override
    public String[] getListType() {
        // Same order as getListColumn: position 3 pairs "qty" with "FLOAT", and position 5 pairs
        // "price" with "DOUBLE". Inserting into only one array misaligns every later pair.
        String[] tmp = {
                DeliveryOrderDetailContract.Type.UPDATED,
                DeliveryOrderDetailContract.Type.ID_DELIVERY_ORDER,
                DeliveryOrderDetailContract.Type.ID_PRODUCT,
                DeliveryOrderDetailContract.Type.QTY,
                DeliveryOrderDetailContract.Type.QTY_TO_DELIVERY,
                DeliveryOrderDetailContract.Type.PRICE,
                DeliveryOrderDetailContract.Type.AMOUNT,
                DeliveryOrderDetailContract.Type.SH_ITEM_NUMBER,
                DeliveryOrderDetailContract.Type.PAYMENT_TYPE
        };
        return tmp;
    }

    /**
     * idProduct is not part of the key, so one delivery order may hold the same product in two
     * rows as long as their shItemNumber values differ. Two rows with the same order and item
     * number collide.
     */
    @Override
    public String[] getPrimaryKey() {
        String[] tmp = {
                Column.ID_DELIVERY_ORDER,
                Column.SH_ITEM_NUMBER
        };
        return tmp;
    }

    public class Column{
        public static final String ID_DELIVERY_ORDER = "idDeliveryOrder";
        public static final String ID_PRODUCT = "idProduct";
        public static final String QTY = "qty";
        public static final String QTY_TO_DELIVERY = "qtyToDelivery";
        public static final String PRICE = "price";
        public static final String AMOUNT = "amount";
        public static final String SH_ITEM_NUMBER = "shItemNumber";
        public static final String UPDATED = "updated";
        public static final String PAYMENT_TYPE = "paymentType";
    }

    public class Type{
        public static final String ID_DELIVERY_ORDER = "TEXT";
        public static final String ID_PRODUCT = "TEXT";
        public static final String QTY = "FLOAT";
        public static final String QTY_TO_DELIVERY = "FLOAT";
        public static final String PRICE = "DOUBLE";
        public static final String AMOUNT = "DOUBLE";
        public static final String SH_ITEM_NUMBER = "TEXT";
        public static final String UPDATED = "DATE";
        public static final String PAYMENT_TYPE = "TEXT";
    }
}
