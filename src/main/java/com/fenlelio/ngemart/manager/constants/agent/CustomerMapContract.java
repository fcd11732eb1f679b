/*
 * Gives Contract the schema of the CUSTOMER_MAP table, which has thirty-seven columns. These are
 * the thirty-four columns of CustomerVisitContract, with the same names and types, plus
 * mapMarkerId, onVisit and isAutoVisitFromTag. The getters build parallel name and type arrays
 * from the nested Column and Type constants, and getPrimaryKey names custId as the only key
 * column.
 */
package com.fenlelio.ngemart.manager.constants.agent;

import com.fenlelio.ngemart.libgen.Contract;

public class CustomerMapContract extends Contract {

    /**
     * Uses upper case with underscores, unlike CustomerImage and CustomerTagImage, which use camel
     * case; getTableName returns it exactly as written.
     */
    public static final String TABLE_NAME = "CUSTOMER_MAP";

    /**
     * Only delegates to Contract; the throws clause forces callers to handle a checked Exception.
     */
    public CustomerMapContract() throws Exception {
        super();
    }

    /**
     * Lists the thirty-seven columns in the order that getListType must follow. This order, not
     * the declaration order in Column, is the one returned: FAILED_REASON_ID sits before
     * IS_VISITED and VISIT_SPEND_TIME here, although Column declares it after them.
     */
    public String[] getListColumn() {
        String[] array = {Column.CUSTOMER_NAME, Column.FCALL_ID, Column.CUSTOMER_HO_ID,
                Column.CUSTOMER_ID, Column.ZIPCODE, Column.LONGITUDE, Column.LATITUDE,
                Column.STORE_IMAGE, Column.BCLOSED_STATUS, Column.STORE_CATEGORY,
                Column.ADDRESS_1, Column.ADDRESS_2, Column.DISTRICT, Column.CITY,
                Column.STATE, Column.COUNTRY, Column.PHONE, Column.FSJID,
                Column.FTOID, Column.FSOID, Column.MAP_MARKER_ID, Column.VISIT_START, Column.VISIT_END, Column.FAILED_REASON_ID,
                Column.IS_VISITED, Column.VISIT_SPEND_TIME, Column.JOURNEY_SPEND_TIME,
                Column.AGENT_LOCATION_LONGITUDE, Column.AGENT_LOCATION_LATITUDE, Column.CUSTOMER_DB_DATE,
                Column.SALES_ID, Column.ON_VISIT, Column.CUSTOMER_SALES_STATUS, Column.CUSTOMER_BUILDING,
                Column.CUSTOMER_DISTANCE,Column.IS_AUTO_VISIT_FROM_TAG,Column.UPDATED};

        return array;
    }

    /**
     * Must stay aligned with getListColumn index by index: index 5 pairs longitude with DOUBLE,
     * index 8 bClosedStatus with INTEGER, index 21 visitStart with DATE and index 36 updated with
     * DATE. A missing or extra entry here would shift every later type against its column.
     */
    public String[] getListType() {
        String[] array = {Type.CUSTOMER_NAME, Type.FCALL_ID, Type.CUSTOMER_HO_ID,
                Type.CUSTOMER_ID, Type.ZIPCODE, Type.LONGITUDE, Type.LATITUDE,
                Type.STORE_IMAGE, Type.BCLOSED_STATUS, Type.STORE_CATEGORY,
                Type.ADDRESS_1, Type.ADDRESS_2, Type.DISTRICT, Type.CITY,
                Type.STATE, Type.COUNTRY, Type.PHONE, Type.FSJID,
                Type.FTOID, Type.FSOID, Type.MAP_MARKER_ID, Type.VISIT_START, Type.VISIT_END, Type.FAILED_REASON_ID,
                Type.IS_VISITED, Type.VISIT_SPEND_TIME, Type.JOURNEY_SPEND_TIME,
                Type.AGENT_LOCATION_LONGITUDE, Type.AGENT_LOCATION_LATITUDE, Type.CUSTOMER_DB_DATE,
                Type.SALES_ID, Type.ON_VISIT, Type.CUSTOMER_SALES_STATUS, Type.CUSTOMER_BUILDING,
                Type.CUSTOMER_DISTANCE, Type.IS_AUTO_VISIT_FROM_TAG, Type.UPDATED};
        return array;
    }

    /**
     * custId alone is the key, even though fCallId is also stored; CustomerTaggingContract, by
     * contrast, keys on fCallId.
     */
    public String[] getPrimaryKey() {
        String[] array = {Column.CUSTOMER_ID};
        return array;
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Every string here that also appears in CustomerVisitContract.Column has the same value
     * there. The classes are separate, though, so a rename has to be made in both.
     */
    public class Column {
        public static final String CUSTOMER_NAME = "custName";
        public static final String FCALL_ID = "fCallId";
        public static final String CUSTOMER_HO_ID = "custHOId";
        public static final String CUSTOMER_ID = "custId";
        public static final String ZIPCODE = "zipcode";
        public static final String LONGITUDE = "longitude";
        public static final String LATITUDE = "latitude";
        public static final String STORE_IMAGE = "storeImage";
        public static final String BCLOSED_STATUS = "bClosedStatus";
        public static final String STORE_CATEGORY = "storeCategory";
        public static final String ADDRESS_1 = "address_1";
        public static final String ADDRESS_2 = "address_2";
        public static final String DISTRICT = "district";
        public static final String CITY = "city";
        public static final String STATE = "state";
        public static final String COUNTRY = "country";
        public static final String PHONE = "phone";
        public static final String FSJID = "fSjId";
        public static final String FTOID = "fToId";
        public static final String FSOID = "fSoId";
        public static final String MAP_MARKER_ID = "mapMarkerId";
        public static final String VISIT_START = "visitStart";
        public static final String VISIT_END = "visitEnd";
        public static final String VISIT_SPEND_TIME = "decVisitSpendTime";
        public static final String JOURNEY_SPEND_TIME = "decJourneySpendTime";
        public static final String FAILED_REASON_ID = "failReasonId";
        public static final String IS_VISITED = "isVisited";
        public static final String AGENT_LOCATION_LONGITUDE = "agentLocLongitude";
        public static final String AGENT_LOCATION_LATITUDE = "agentLoclatitude";
        public static final String CUSTOMER_DB_DATE = "dtmCustCreated";
        public static final String SALES_ID = "salesId";
        public static final String ON_VISIT = "onVisit";
        public static final String CUSTOMER_SALES_STATUS = "custSalesStatus";
        public static final String CUSTOMER_BUILDING = "custBuilding";
        public static final String CUSTOMER_DISTANCE = "custDistance";
        /**
         * Together with mapMarkerId and onVisit, this is one of the three columns this table has
         * that CustomerVisitContract lacks. Removing one means deleting it from Column, Type and
         * both lists.
         */
        public static final String IS_AUTO_VISIT_FROM_TAG = "isAutoVisitFromTag";
        public static final String UPDATED = "updated";
    }

    /**
     * Field names mirror Column, so Type.X holds the SQL type name of Column.X.
     */
    public class Type {
        public static final String CUSTOMER_NAME = "TEXT";
        public static final String FCALL_ID = "TEXT";
        public static final String CUSTOMER_HO_ID = "TEXT";
        public static final String CUSTOMER_ID = "TEXT";
        public static final String ZIPCODE = "TEXT";
        public static final String LONGITUDE = "DOUBLE";
        public static final String LATITUDE = "DOUBLE";
        public static final String STORE_IMAGE = "TEXT";
        public static final String BCLOSED_STATUS = "INTEGER";
        public static final String STORE_CATEGORY = "TEXT";
        public static final String ADDRESS_1 = "TEXT";
        public static final String ADDRESS_2 = "TEXT";
        public static final String DISTRICT = "TEXT";
        public static final String CITY = "TEXT";
        public static final String STATE = "TEXT";
        public static final String COUNTRY = "TEXT";
        public static final String PHONE = "TEXT";
        public static final String FSJID = "TEXT";
        public static final String FTOID = "TEXT";
        public static final String FSOID = "TEXT";
        public static final String MAP_MARKER_ID = "TEXT";
        public static final String VISIT_START = "DATE";
        public static final String VISIT_END = "DATE";
        public static final String VISIT_SPEND_TIME = "INTEGER";
        public static final String JOURNEY_SPEND_TIME = "INTEGER";
        public static final String FAILED_REASON_ID = "TEXT";
        public static final String IS_VISITED = "INTEGER";
        public static final String AGENT_LOCATION_LONGITUDE = "DOUBLE";
        public static final String AGENT_LOCATION_LATITUDE = "DOUBLE";
        public static final String CUSTOMER_DB_DATE = "DATE";
        public static final String SALES_ID = "TEXT";
        public static final String ON_VISIT = "INTEGER";
        public static final String CUSTOMER_SALES_STATUS = "TEXT";
        public static final String CUSTOMER_BUILDING = "TEXT";
        public static final String CUSTOMER_DISTANCE = "DOUBLE";
        public static final String IS_AUTO_VISIT_FROM_TAG = "INTEGER";
        public static final String UPDATED = "DATE";
    }

}
