/*
 * Describes the DeliveryOrder table for the Contract base class: table name, nine columns, nine
 * matching types, and a key on id alone. The column and type arrays are filled from the nested
 * Column and Type constants in one shared order, so a position in one array describes the same
 * column as that position in the other. Amounts are DOUBLE, the two time columns are DATE, and the
 * rest are TEXT. The nested PaymentMethod class holds a second, separate set of constants that
 * none of the table methods read.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class DeliveryOrderContract extends Contract {
    /**
     * The empty constructor still declares throws Exception, so callers must handle that checked
     * exception when they create the contract.
     */
    public DeliveryOrderContract() throws Exception {

    }

    @Override
    public String getTableName() {
        return "DeliveryOrder";
    }

    /**
     * The list order, not the order fields are declared in Column, sets the column positions; for
     * example updated comes second here though it is declared last. A new array is returned on
     * each call.
     */
    @Override
    public String[] getListColumn() {
        String[] tmp = {
                DeliveryOrderContract.Column.ID,
                DeliveryOrderContract.Column.UPDATED,
                DeliveryOrderContract.Column.CUSTOMER_ID,
                DeliveryOrderContract.Column.ADDRESS_CUSTOMER_ID,
                DeliveryOrderContract.Column.PAYMENT_METHOD,
                DeliveryOrderContract.Column.SHIPPING_COST,
                DeliveryOrderContract.Column.STATUS,
                DeliveryOrderContract.Column.TOTAL_AMOUNT,
                DeliveryOrderContract.Column.CHECKOUT_DATE,
        };
        return tmp;
    }

    /**
     * Kept in the same order as getListColumn. Position 5 pairs "shippingCost" with "DOUBLE", and
     * position 8 pairs "checkoutDate" with "DATE". A change to one array needs the same change at
     * the same position in the other.
     */
    @Override
    public String[] getListType() {
        String[] tmp = {
                DeliveryOrderContract.Type.ID,
                DeliveryOrderContract.Type.UPDATED,
                DeliveryOrderContract.Type.CUSTOMER_ID,
                DeliveryOrderContract.Type.ADDRESS_CUSTOMER_ID,
                DeliveryOrderContract.Type.PAYMENT_METHOD,
                DeliveryOrderContract.Type.SHIPPING_COST,
                DeliveryOrderContract.Type.STATUS,
                DeliveryOrderContract.Type.TOTAL_AMOUNT,
                DeliveryOrderContract.Type.CHECKOUT_DATE,
        };
        return tmp;
    }

    /**
     * A single-column key on id, so each delivery order has exactly one row.
     */
    @Override
    public String[] getPrimaryKey() {
        String[] tmp = {Column.ID};
        return tmp;
    }

    public class Column{
        public static final String ID = "id";
        public static final String CUSTOMER_ID = "customerId";
        public static final String STATUS = "status";
        public static final String PAYMENT_METHOD = "paymentMethod";
        public static final String ADDRESS_CUSTOMER_ID = "addressCustomerId";
        public static final String CHECKOUT_DATE = "checkoutDate";
        public static final String TOTAL_AMOUNT = "totalAmount";
        public static final String SHIPPING_COST = "shippingCost";
        public static final String UPDATED = "updated";
    }

    public class Type{
        public static final String ID = "TEXT";
        public static final String CUSTOMER_ID = "TEXT";
        public static final String STATUS = "TEXT";
        public static final String PAYMENT_METHOD = "TEXT";
        public static final String ADDRESS_CUSTOMER_ID = "TEXT";
        public static final String CHECKOUT_DATE = "DATE";
        public static final String TOTAL_AMOUNT = "DOUBLE";
        public static final String SHIPPING_COST = "DOUBLE";
        public static final String UPDATED = "DATE";
    }

    /**
     * Each payment method has one field name under both Name and Id, and the two strings differ
     * for most of them; for example RETURN_CASH is "RETUR UANG" under Name and "RETUR" under Id.
     * Only COD has the same value in both.
     */
    public class PaymentMethod{
        public class Name{
            public static final String RETURN_CASH = "RETUR UANG";
            public static final String RETURN_SWAP = "RETUR";
            public static final String CASH_ADVANCE = "UANG TUNAI";
            public static final String CC = "KARTU KREDIT";
            public static final String DEPOSIT = "RETUR DEPOSIT";
            public static final String COD = "COD";
        }
        public class Id{
            public static final String RETURN_CASH = "RETUR";
            public static final String RETURN_SWAP = "SWAP";
            public static final String CASH_ADVANCE = "CASH ADVANCE";
            public static final String CC = "CC";
            public static final String DEPOSIT = "DEPOSIT";
            public static final String COD = "COD";
        }
    }
}
