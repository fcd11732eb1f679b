/*
 * Gives Contract the schema of the CUSTOMER_VISIT_HISTORY table: seven columns keyed on custId,
 * built into parallel name and type arrays from the nested Column and Type constants.
 */
package com.fenlelio.ngemart.manager.constants.agent;

import com.fenlelio.ngemart.libgen.Contract;

public class CustomerVisitHistoryContract extends Contract {

    public static final String TABLE_NAME = "CUSTOMER_VISIT_HISTORY";

    public CustomerVisitHistoryContract() throws Exception {
        super();
    }

    public String[] getListColumn() {
        // Index i pairs with index i of getListType: lastOrderValue at index 4 is DOUBLE and
        // isCustomer at index 5 is INTEGER.
        String[] array =
                {Column.CUSTOMER_ID, Column.LAST_VISIT, Column.LAST_ORDER,
                        Column.FAIL_REASON, Column.LAST_ORDER_VALUE, Column.IS_CUSTOMER, Column.UPDATED};
        return array;
    }

    public String[] getListType() {
        String[] array =
                {Type.CUSTOMER_ID, Type.LAST_VISIT, Type.LAST_ORDER,
                        Type.FAIL_REASON, Type.LAST_ORDER_VALUE, Type.IS_CUSTOMER, Type.UPDATED};
        return array;
    }

    /**
     * custId alone is the key, as in CustomerVisitContract and CustomerMapContract.
     */
    public String[] getPrimaryKey() {
        String[] array = {Column.CUSTOMER_ID};
        return array;
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    public class Column {
        public static final String CUSTOMER_ID = "custId";
        public static final String LAST_VISIT = "dtmLastVisit";
        public static final String LAST_ORDER = "dtmLastOrder";
        /**
         * A failReason column stored as TEXT, whereas the visit tables keep a failReasonId column
         * instead.
         */
        public static final String FAIL_REASON = "failReason";
        public static final String LAST_ORDER_VALUE = "lastOrderValue";
        public static final String IS_CUSTOMER = "isCustomer";
        public static final String UPDATED = "updated";
    }

    public class Type {
        public static final String CUSTOMER_ID = "TEXT";
        /**
         * dtmLastVisit and dtmLastOrder are declared TEXT, unlike updated, which is DATE.
         */
        public static final String LAST_VISIT = "TEXT";
        public static final String LAST_ORDER = "TEXT";
        public static final String FAIL_REASON = "TEXT";
        public static final String LAST_ORDER_VALUE = "DOUBLE";
        public static final String IS_CUSTOMER = "INTEGER";
        public static final String UPDATED = "DATE";
    }

}
