/*
 * Gives Contract the schema of the CUSTOMER_VISIT table: thirty-four columns keyed on custId.
 * getListColumn and getListType build parallel arrays from the nested Column and Type constants,
 * and getPrimaryKey returns a single key column. CustomerMapContract repeats every one of these
 * columns with the same name and type and adds three more. A change to a shared column here is
 * therefore not carried over there.
 */
package com.fenlelio.ngemart.manager.constants.agent;

import com.fenlelio.ngemart.libgen.Contract;

public class CustomerVisitContract extends Contract {

    /**
     * Returned unchanged by getTableName. As a compile-time constant it is inlined into the
     * classes that use it, and they need recompiling if it changes.
     */
    public static final String TABLE_NAME = "CUSTOMER_VISIT";

    /**
     * Only calls super(); the throws clause makes every creator handle a checked Exception.
     */
    public CustomerVisitContract() throws Exception {
        super();
    }

    /**
     * Builds a new array on each call, and getListType must follow its order: index 3 is custId,
     * the key, index 20 is visitStart and index 33 is updated. It matches the CustomerMapContract
     * list with mapMarkerId, onVisit and isAutoVisitFromTag removed, so the indexes after 19
     * differ between the two: visitStart is 20 here and 21 there.
     */
    public String[] getListColumn() {
        String[] array = {Column.CUSTOMER_NAME, Column.FCALL_ID, Column.CUSTOMER_HO_ID, Column.CUSTOMER_ID,
                Column.ZIPCODE, Column.LONGITUDE, Column.LATITUDE,
                Column.STORE_IMAGE, Column.BCLOSED_STATUS, Column.STORE_CATEGORY,
                Column.ADDRESS_1, Column.ADDRESS_2, Column.DISTRICT, Column.CITY,
                Column.STATE, Column.COUNTRY, Column.PHONE, Column.FSJID,
                Column.FTOID, Column.FSOID, Column.VISIT_START, Column.VISIT_END, Column.FAILED_REASON_ID,
                Column.IS_VISITED, Column.VISIT_SPEND_TIME, Column.JOURNEY_SPEND_TIME,
                Column.AGENT_LOCATION_LONGITUDE, Column.AGENT_LOCATION_LATITUDE, Column.CUSTOMER_DB_DATE,
                Column.SALES_ID, Column.CUSTOMER_SALES_STATUS, Column.CUSTOMER_BUILDING,
                Column.CUSTOMER_DISTANCE, Column.UPDATED};
        return array;
    }

    /**
     * Must hold thirty-four entries in the same order as getListColumn; for example, index 24
     * pairs decVisitSpendTime with INTEGER and index 32 pairs custDistance with DOUBLE. Inserting
     * a column in one list but not the other would pair every later name with the wrong type.
     */
    public String[] getListType() {
        String[] array = {Type.CUSTOMER_NAME, Type.FCALL_ID, Type.CUSTOMER_HO_ID, Type.CUSTOMER_ID,
                Type.ZIPCODE, Type.LONGITUDE, Type.LATITUDE,
                Type.STORE_IMAGE, Type.BCLOSED_STATUS, Type.STORE_CATEGORY,
                Type.ADDRESS_1, Type.ADDRESS_2, Type.DISTRICT, Type.CITY,
                Type.STATE, Type.COUNTRY, Type.PHONE, Type.FSJID,
                Type.FTOID, Type.FSOID, Type.VISIT_START, Type.VISIT_END, Type.FAILED_REASON_ID,
                Type.IS_VISITED, Type.VISIT_SPEND_TIME, Type.JOURNEY_SPEND_TIME,
                Type.AGENT_LOCATION_LONGITUDE, Type.AGENT_LOCATION_LATITUDE, Type.CUSTOMER_DB_DATE,
                Type.SALES_ID, Type.CUSTOMER_SALES_STATUS, Type.CUSTOMER_BUILDING,
                Type.CUSTOMER_DISTANCE, Type.UPDATED};
        return array;
    }

    /**
     * custId is the only key column; fCallId is stored but is not part of the key.
     */
    public String[] getPrimaryKey() {
        String[] array = {Column.CUSTOMER_ID};
        return array;
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * The declaration order here differs from the list order in getListColumn: VISIT_SPEND_TIME is
     * declared before FAILED_REASON_ID but listed after it. A constant added here does nothing
     * until it is also listed there.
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
        public static final String CUSTOMER_SALES_STATUS = "custSalesStatus";
        public static final String CUSTOMER_BUILDING = "custBuilding";
        public static final String CUSTOMER_DISTANCE = "custDistance";
        public static final String UPDATED = "updated";
    }

    /**
     * Field names mirror Column, so Type.X is the SQL type of Column.X; DATE is used for
     * visitStart, visitEnd, dtmCustCreated and updated.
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
        public static final String CUSTOMER_SALES_STATUS = "TEXT";
        public static final String CUSTOMER_BUILDING = "TEXT";
        public static final String CUSTOMER_DISTANCE = "DOUBLE";
        public static final String UPDATED = "DATE";
    }

}
