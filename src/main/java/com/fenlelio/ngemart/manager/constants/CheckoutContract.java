/*
 * Describes the Checkout table for the Contract base class, keyed by checkoutId, with customer,
 * cart, payment, charge, promo and courier columns. getListColumn and getListType each list
 * fifteen entries in one shared order, so the type at each index belongs to the column at that
 * index. The nested PaymentType strings are values, not column names.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class CheckoutContract extends Contract {

    public CheckoutContract() throws Exception {
    }

    @Override
    public String[] getPrimaryKey() {
        return new String[]{Column.CHECKOUT_ID};
    }

    @Override
    public String[] getListColumn() {
        // A new column needs its type at the same position in getListType; a shift of one would
        // give every later column the wrong type.
        return new String[]{
                Column.CHECKOUT_ID,
                Column.CUSTOMER_ID,
                Column.FSO_ID,
                Column.TANGGAL_PENGIRIMAN,
                Column.PAYMENT_METHOD,
                Column.SUB_TOTAL,
                Column.DELIVERY_CHARGE,
                Column.CART_ID,
                Column.UPDATED,
                Column.SPECIAL_NOTE_DELIVERY,
                Column.PROMO_ID,
                Column.S_OSD,
                Column.REF_CUSTOMER_ID,
                Column.COURIER_ID,
                Column.COURIER_SERVICE_TYPE
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.CHECKOUT_ID,
                Type.CUSTOMER_ID,
                Type.FSO_ID,
                Type.TANGGAL_PENGIRIMAN,
                Type.PAYMENT_METHOD,
                Type.SUB_TOTAL,
                Type.DELIVERY_CHARGE,
                Type.CART_ID,
                Type.UPDATED,
                Type.SPECIAL_NOTE_DELIVERY,
                Type.PROMO_ID,
                Type.S_OSD,
                Type.REF_CUSTOMER_ID,
                Type.COURIER_ID,
                Type.COURIER_SERVICE_TYPE
        };
    }

    @Override
    public String getTableName() {
        return "Checkout";
    }

    /**
     * Holds two string values, CC and COD, which are not column names and appear in neither array.
     */
    public class PaymentType{
        public static final String CC = "CC";
        public static final String COD = "COD";
    }

    public class Column{
        public static final String CHECKOUT_ID = "checkoutId";
        public static final String CUSTOMER_ID = "customerId";
        public static final String FSO_ID = "fsoId";
        public static final String TANGGAL_PENGIRIMAN = "tanggalPengiriman";
        public static final String PAYMENT_METHOD = "paymentMethod";
        public static final String SUB_TOTAL = "subTotal";
        public static final String DELIVERY_CHARGE = "deliveryCharge";
        public static final String CART_ID = "cartId";
        public static final String UPDATED = "updated";
        public static final String SPECIAL_NOTE_DELIVERY = "specialNoteDelivery";
        public static final String PROMO_ID = "promoId";
        public static final String S_OSD = "S_OSD";
        public static final String REF_CUSTOMER_ID = "refCustomerId";
        public static final String COURIER_ID = "courierId";
        /**
         * The column is stored as courierServiceTypeId, the same name BoxSOStatusContract uses,
         * while the constant is COURIER_SERVICE_TYPE.
         */
        public static final String COURIER_SERVICE_TYPE = "courierServiceTypeId";
    }

    public class Type{
        public static final String CHECKOUT_ID = "TEXT";
        public static final String CUSTOMER_ID = "TEXT";
        public static final String FSO_ID = "TEXT";
        public static final String TANGGAL_PENGIRIMAN = "DATE";
        public static final String PAYMENT_METHOD = "TEXT";
        /**
         * subTotal and deliveryCharge are declared TEXT rather than a numeric type, unlike the
         * DOUBLE amounts in BalanceContract and BoxContract.
         */
        public static final String SUB_TOTAL = "TEXT";
        public static final String DELIVERY_CHARGE = "TEXT";
        public static final String CART_ID = "TEXT";
        public static final String UPDATED = "DATE";
        public static final String SPECIAL_NOTE_DELIVERY = "TEXT";
        public static final String PROMO_ID = "TEXT";
        /**
         * S_OSD is DATE here, as in CartItemContract; besides updated, tanggalPengiriman is the
         * only other DATE column.
         */
        public static final String S_OSD = "DATE";
        public static final String REF_CUSTOMER_ID = "TEXT";
        public static final String COURIER_ID = "TEXT";
        public static final String COURIER_SERVICE_TYPE = "TEXT";
    }
}
