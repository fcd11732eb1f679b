/*
 * Describes the SalesOrder table for the Contract base class: an order header with customer,
 * delivery address id, payment method, shipping cost, status, total, and checkout and delivery
 * dates, keyed by id. PaymentMethod groups two sets of strings, Id and Name, under shared constant
 * names; Id also has REDELIVER, which has no Name entry. getListColumn and getListType return ten
 * entries in matching order, so shippingCost at index 4 pairs with DOUBLE.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class SalesOrderContract extends Contract {

    public class PaymentMethod {

        /**
         * RETURN_SWAP, RETURN_CASH and DEPOSIT hold the same strings as
         * ReturnOrderContract.ReturnType, and COD is the same in both Id and Name.
         */
        public class Id {
            static public final String CC = "CC";
            static public final String COD = "COD";
            static public final String DEPOSIT = "DEPOSIT";
            static public final String RETURN_SWAP = "SWAP";
            static public final String RETURN_CASH = "RETUR";
            static public final String REDELIVER = "REDELIVER";
        }

        /**
         * Name values differ from Id values for CC, DEPOSIT and both return kinds. The string
         * RETUR is Id.RETURN_CASH but Name.RETURN_SWAP, so a stored value must be checked against
         * the right set: read as an Id, RETUR is cash; read as a Name, it is swap.
         */
        public class Name {
            static public final String CC = "CREDIT_CARD";
            static public final String COD = "COD";
            static public final String DEPOSIT = "RETUR DEPOSIT";
            static public final String RETURN_SWAP = "RETUR";
            static public final String RETURN_CASH = "RETUR UANG";
        }
    }

    public class Column {
        static public final String ID = "id";
        static public final String UPDATED = "updated";
        static public final String CUSTOMER_ID = "customerId";
        static public final String PAYMENT_METHOD = "paymentMethod";
        static public final String SHIPPING_COST = "shippingCost";
        static public final String STATUS = "status";
        static public final String TOTAL_AMOUNT = "totalAmount";
        static public final String CHECKOUT_DATE = "checkoutDate";
        static public final String DELIVERY_DATE = "deliveryDate";
        static public final String ADDRESS_CUSTOMER_ID = "addressCustomerId";
    }

    public class Type {
        static public final String ID = "TEXT";
        static public final String UPDATED = "DATE";
        static public final String CUSTOMER_ID = "TEXT";
        static public final String PAYMENT_METHOD = "TEXT";
        static public final String SHIPPING_COST = "DOUBLE";
        static public final String STATUS = "TEXT";
        static public final String TOTAL_AMOUNT = "DOUBLE";
        static public final String CHECKOUT_DATE = "DATE";
        static public final String DELIVERY_DATE = "DATE";
        static public final String ADDRESS_CUSTOMER_ID = "TEXT";
    }


    public SalesOrderContract() throws Exception {
    }

    @Override
    public String[] getListColumn() {
        // updated comes second here, right after id, and getListType keeps it in the same
        // position.
        return new String[]{
                Column.ID,
                Column.UPDATED,
                Column.CUSTOMER_ID,
                Column.PAYMENT_METHOD,
                Column.SHIPPING_COST,
                Column.STATUS,
                Column.TOTAL_AMOUNT,
                Column.CHECKOUT_DATE,
                Column.DELIVERY_DATE,
                Column.ADDRESS_CUSTOMER_ID
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.ID,
                Type.UPDATED,
                Type.CUSTOMER_ID,
                Type.PAYMENT_METHOD,
                Type.SHIPPING_COST,
                Type.STATUS,
                Type.TOTAL_AMOUNT,
                Type.CHECKOUT_DATE,
                Type.DELIVERY_DATE,
                Type.ADDRESS_CUSTOMER_ID
        };
    }

    @Override
    public String[] getPrimaryKey() {
        // The key is id alone.
        return new String[]{
                Column.ID
        };
    }

    @Override
    public String getTableName() {
        return "SalesOrder";
    }
}
