/*
 * Describes the BoxSOStatus table for the Contract base class, keyed by soId. Each row holds a
 * status code, an employee, a box, a seal image, courier fields and a DATE column for each dtm
 * stage. getListColumn and getListType each list eighteen entries in the same order, so the type
 * at each index belongs to the column at that index. The nested SealStatus classes hold status
 * codes and display names that pair up by constant name; they are not columns.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class BoxSOStatusContract extends Contract {
    public BoxSOStatusContract() throws Exception {
    }

    @Override
    public String[] getPrimaryKey() {
        // The key is soId alone, so the table holds at most one row per sales order id.
        return new String[]{Column.SALES_ORDER_ID};
    }

    @Override
    public String[] getListColumn() {
        // This array has eighteen columns, and every dtm entry must line up with a DATE entry at
        // the same position in getListType.
        return new String[]{
            Column.SALES_ORDER_ID,
            Column.SO_STATUS,
            Column.EMPLOYEE_ID,
            Column.BOX_ID,
            Column.SEAL_IMAGE,
            Column.DTM_ORDER,
            Column.DTM_PACKING,
            Column.DTM_PACKED,
            Column.DTM_PICKING,
            Column.DTM_UNDELIVER,
            Column.DTM_REDELIVER,
            Column.DTM_CLOSE,
            Column.DTM_UNBAG,
            Column.DTM_TO_DELIVERY,
            Column.UPDATED,
            Column.SPECIAL_NOTE_DELIVERY,
            Column.COURIER_SERVICE_TYPE,
            Column.COURIER_ID
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.SALES_ORDER_ID,
                Type.SO_STATUS,
                Type.EMPLOYEE_ID,
                Type.BOX_ID,
                Type.SEAL_IMAGE,
                Type.DTM_ORDER,
                Type.DTM_PACKING,
                Type.DTM_PACKED,
                Type.DTM_PICKING,
                Type.DTM_UNDELIVER,
                Type.DTM_REDELIVER,
                Type.DTM_CLOSE,
                Type.DTM_UNBAG,
                Type.DTM_TO_DELIVERY,
                Type.UPDATED,
                Type.SPECIAL_NOTE_DELIVERY,
                Type.COURIER_SERVICE_TYPE,
                Type.COURIER_ID
        };
    }

    @Override
    public String getTableName() {
        return "BoxSOStatus";
    }

    /**
     * Holds two parallel sets of nine constants each: Id has the three-letter codes and Name the
     * display text, matched by constant name. For example, Id.OPEN "OPE" goes with Name.OPEN
     * "Open".
     */
    public class SealStatus{
        public class Id{
            public static final String OPEN = "OPE";
            public static final String FAILED = "FAI";
            public static final String CLOSE = "CLO";
            public static final String UNDELIVERED = "UND";
            public static final String REDELIVER = "RED";
            public static final String ON_THE_WAY = "OTW";
            /**
             * PACKING and PACKED differ only in their last letter, PAC against PAK, so compare the
             * whole code and not a prefix.
             */
            public static final String PACKING ="PAC";
            public static final String PACKED ="PAK";
            public static final String DROP_ORDER = "DRO";
        }

        /**
         * Each constant here has a partner of the same name in Id, so adding a status means adding
         * a constant to both classes.
         */
        public class Name{
            public static final String OPEN = "Open";
            public static final String FAILED = "Failed";
            public static final String CLOSE = "Close";
            public static final String UNDELIVERED = "Undeivered";
            public static final String REDELIVER = "Redelivered";
            public static final String ON_THE_WAY = "On The Way";
            public static final String PACKING ="Packing";
            public static final String PACKED ="Packed";
            public static final String DROP_ORDER = "Drop Order";
        }
    }

    public class Column{
        /**
         * The stored column name is soId, although the constant is SALES_ORDER_ID.
         */
        public static final String SALES_ORDER_ID = "soId";
        public static final String SO_STATUS = "soStatus";
        public static final String EMPLOYEE_ID = "employeeId";
        public static final String BOX_ID = "boxId";
        public static final String SEAL_IMAGE = "sealImage";
        public static final String DTM_ORDER = "dtmOrder";
        public static final String DTM_PACKING = "dtmPacking";
        public static final String DTM_PACKED = "dtmPacked";
        public static final String DTM_PICKING = "dtmPicking";
        public static final String DTM_UNDELIVER = "dtmUndeliver";
        public static final String DTM_REDELIVER = "dtmRedeliver";
        public static final String DTM_CLOSE = "dtmClose";
        public static final String DTM_UNBAG = "dtmUnbag";
        public static final String DTM_TO_DELIVERY = "dtmToDelivery";
        public static final String UPDATED = "updated";
        public static final String SPECIAL_NOTE_DELIVERY = "specialNoteDelivery";
        /**
         * The column is stored as courierServiceTypeId, the same name CheckoutContract uses for
         * its courier service type.
         */
        public static final String COURIER_SERVICE_TYPE = "courierServiceTypeId";
        public static final String COURIER_ID = "courierId";
    }

    public class Type{
        public static final String SALES_ORDER_ID = "TEXT";
        public static final String SO_STATUS = "TEXT";
        public static final String EMPLOYEE_ID = "TEXT";
        public static final String BOX_ID = "TEXT";
        public static final String SEAL_IMAGE = "TEXT";
        public static final String DTM_ORDER = "DATE";
        public static final String DTM_PACKING = "DATE";
        public static final String DTM_PACKED = "DATE";
        public static final String DTM_PICKING = "DATE";
        public static final String DTM_UNDELIVER = "DATE";
        public static final String DTM_REDELIVER = "DATE";
        public static final String DTM_CLOSE = "DATE";
        public static final String DTM_UNBAG = "DATE";
        public static final String DTM_TO_DELIVERY = "DATE";
        public static final String UPDATED = "DATE";
        public static final String SPECIAL_NOTE_DELIVERY = "TEXT";
        public static final String COURIER_SERVICE_TYPE = "TEXT";
        public static final String COURIER_ID = "TEXT";
    }

}
