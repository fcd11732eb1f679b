/*
 * Describes the OrderHistory table by extending the receipt header layout of ReceiptBaseContract.
 * Both list methods take the parent's eight entries and append thirteen more, giving twenty-one
 * columns with the parent's first. The primary key is inherited, so id stays the only key column.
 * BoxStatus holds nine three-letter codes for the box states named by its constants.
 */
package com.fenlelio.ngemart.manager.constants.Receipt;

import java.util.ArrayList;
import java.util.Collections;

public class OrderHistoryContract  extends ReceiptBaseContract {

    public OrderHistoryContract() throws Exception {
    }

    @Override
    public String getTableName() {
        return "OrderHistory";
    }

    @Override
    public String[] getListColumn() {
        // A fresh list is built on each call: the parent's array is copied first, then the extra
        // columns are added, giving a String[] of length 21.
        ArrayList<String> list = new ArrayList<>();
        Collections.addAll(list, super.getListColumn());
        Collections.addAll(list, new String[]{
                OrderHistoryColumn.BOX_STATUS_TIME,
                OrderHistoryColumn.MESSAGE,
                OrderHistoryColumn.BOX_STATUS,
                OrderHistoryColumn.EMPLOYEE_ID,
                OrderHistoryColumn.PAYMENT_METHOD,
                OrderHistoryColumn.DTM_TO_DELIVERY,
                OrderHistoryColumn.DTM_CLOSE,
                OrderHistoryColumn.DELIVERY_CHARGE,
                OrderHistoryColumn.CART_ID,
                OrderHistoryColumn.IS_DO_CREATED,
                OrderHistoryColumn.DISCOUNT_TOTAL,
                OrderHistoryColumn.TAX,
                OrderHistoryColumn.TAXBASE,
        });
        // toArray with an empty array returns a new String[] sized to the list.
        return list.toArray(new String[0]);
    }

    @Override
    public String[] getListType() {
        ArrayList<String> list = new ArrayList<>();
        Collections.addAll(list, super.getListType());
        // These entries must stay in the same order as those appended in getListColumn, since
        // position i of the type array belongs to position i of the column array; for example,
        // index 8 is boxStatusTime with DATE.
        Collections.addAll(list, new String[]{
                OrderHistoryType.BOX_STATUS_TIME,
                OrderHistoryType.MESSAGE,
                OrderHistoryType.BOX_STATUS,
                OrderHistoryType.EMPLOYEE_ID,
                OrderHistoryType.PAYMENT_METHOD,
                OrderHistoryType.DTM_TO_DELIVERY,
                OrderHistoryType.DTM_CLOSE,
                OrderHistoryType.DELIVERY_CHARGE,
                OrderHistoryType.CART_ID,
                OrderHistoryType.IS_DO_CREATED,
                OrderHistoryType.DISCOUNT_TOTAL,
                OrderHistoryType.TAX,
                OrderHistoryType.TAXBASE,
        });
        return list.toArray(new String[0]);
    }

    public class BoxStatus {
        public static final String OPEN = "OPE";
        public static final String PACKING = "PAC";
        public static final String PACKED = "PAK";
        public static final String ON_THE_WAY = "OTW";
        public static final String CLOSE = "CLO";
        public static final String UNDELIVERED = "UND";
        public static final String REDELIVER = "RED";
        public static final String FAILED = "FAI";
        public static final String DROP_ORDER = "DRO";
    }

    /**
     * The distinct names keep the inherited Type and Column classes reachable through this class,
     * for example OrderHistoryContract.Column.ID, since a nested class named Column here would
     * hide them.
     */
    public class OrderHistoryType {
        public static final String BOX_STATUS_TIME = "DATE";
        public static final String MESSAGE = "TEXT";
        public static final String BOX_STATUS = "TEXT";
        public static final String EMPLOYEE_ID = "TEXT";
        public static final String PAYMENT_METHOD = "TEXT";
        public static final String DTM_TO_DELIVERY = "DATE";
        public static final String DTM_CLOSE = "DATE";
        public static final String DELIVERY_CHARGE = "DOUBLE";
        public static final String CART_ID = "TEXT";
        /**
         * isDoCreated uses the TEXT type name, unlike choosed and didGetDiscBonus in other
         * contracts, which use INTEGER.
         */
        public static final String IS_DO_CREATED = "TEXT";
        public static final String DISCOUNT_TOTAL = "DOUBLE";
        public static final String TAX = "DOUBLE";
        public static final String TAXBASE = "DOUBLE";
    }

    public class OrderHistoryColumn {
        public static final String BOX_STATUS_TIME = "boxStatusTime";
        public static final String MESSAGE = "message";
        public static final String BOX_STATUS = "boxStatus";
        public static final String EMPLOYEE_ID = "employeeId";
        public static final String PAYMENT_METHOD = "paymentMethod";
        public static final String DTM_TO_DELIVERY = "dtmToDelivery";
        public static final String DTM_CLOSE = "dtmClose";
        public static final String DELIVERY_CHARGE = "deliveryCharge";
        public static final String CART_ID = "cartId";
        public static final String IS_DO_CREATED = "isDoCreated";
        public static final String DISCOUNT_TOTAL = "discountTotal";
        public static final String TAX = "tax";
        public static final String TAXBASE = "taxBase";
    }
}
