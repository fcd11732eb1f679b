/*
 * Defines the line-item layout shared by the order-detail contracts: eleven columns describing one
 * product in an order, with quantities, price, payment type and a discount flag. Their type names
 * follow in the same order, and the key is orderHistoryId plus productId. Subclasses supply only a
 * table name, so any change here alters every detail table alike.
 */
package com.fenlelio.ngemart.manager.constants.Receipt;

import com.fenlelio.ngemart.libgen.Contract;

public abstract class ReceiptDetailBaseContract extends Contract {

    public ReceiptDetailBaseContract() throws Exception {
    }

    @Override
    public String[] getListColumn() {
        // The column and type arrays must keep equal length and order. updated sits seventh, not
        // last, and the type list mirrors that.
        return new String[] {
                Column.ORDER_HISTORY_ID,
                Column.PRODUCT_ID,
                Column.PRODUCT_NAME,
                Column.PRODUCT_QTY,
                Column.PRODUCT_UOM,
                Column.PRODUCT_PRICE,
                Column.UPDATED,
                Column.DELIVERED_QTY,
                Column.REMAINING_QTY,
                Column.PAYMENT_TYPE,
                Column.DID_GET_DISCOUNT,
        };
    }

    @Override
    public String[] getListType() {
        return new String[] {
                Type.ORDER_HISTORY_ID,
                Type.PRODUCT_ID,
                Type.PRODUCT_NAME,
                Type.PRODUCT_QTY,
                Type.PRODUCT_UOM,
                Type.PRODUCT_PRICE,
                Type.UPDATED,
                Type.DELIVERED_QTY,
                Type.REMAINING_QTY,
                Type.PAYMENT_TYPE,
                Type.DID_GET_DISCOUNT,
        };
    }

    @Override
    public String[] getPrimaryKey() {
        // The two-part key allows one row per product in each order, so the same product listed
        // twice in one order would clash.
        return new String[] {
                Column.ORDER_HISTORY_ID,
                Column.PRODUCT_ID,
        };
    }

    /**
     * Two three-letter payment type codes named by the constants.
     */
    public class PaymentType {
        public static final String BONUS_AS_DISCOUNT = "BAD";
        public static final String NONE = "NON";
    }

    public class Type {
        public static final String ORDER_HISTORY_ID = "TEXT";
        public static final String PRODUCT_ID = "TEXT";
        public static final String PRODUCT_NAME = "TEXT";
        public static final String PRODUCT_QTY = "DOUBLE";
        public static final String PRODUCT_UOM = "TEXT";
        public static final String PRODUCT_PRICE = "DOUBLE";
        public static final String UPDATED = "DATE";
        public static final String DELIVERED_QTY = "DOUBLE";
        public static final String REMAINING_QTY = "DOUBLE";
        public static final String PAYMENT_TYPE = "TEXT";
        public static final String DID_GET_DISCOUNT = "INTEGER";
    }

    public class Column {
        public static final String ORDER_HISTORY_ID = "orderHistoryId";
        public static final String PRODUCT_ID = "productId";
        public static final String PRODUCT_NAME = "productName";
        public static final String PRODUCT_QTY = "productQty";
        public static final String PRODUCT_UOM = "productUom";
        public static final String PRODUCT_PRICE = "productPrice";
        public static final String UPDATED = "updated";
        public static final String DELIVERED_QTY = "deliveredQty";
        public static final String REMAINING_QTY = "remainingQty";
        public static final String PAYMENT_TYPE = "paymentType";
        /**
         * The constant is DID_GET_DISCOUNT but the stored column is didGetDiscBonus, so refer to
         * it through the constant.
         */
        public static final String DID_GET_DISCOUNT = "didGetDiscBonus";
    }
}
