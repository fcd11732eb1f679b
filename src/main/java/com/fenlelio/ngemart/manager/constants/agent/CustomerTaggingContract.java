/*
 * Gives Contract the schema of the CUSTOMER_TAGGING table: twenty-two columns built from the
 * nested Column and Type constants, keyed on fCallId. Every column also appears in
 * CustomerMapContract and CustomerVisitContract with the same name and type. This table leaves out
 * custHOId, fSoId, the visit and journey times, the agent coordinates and the sales, building and
 * distance fields. The name list and the type list are parallel and must change together.
 */
package com.fenlelio.ngemart.manager.constants.agent;

import com.fenlelio.ngemart.libgen.Contract;

public class CustomerTaggingContract extends Contract {

    public static final String TABLE_NAME = "CUSTOMER_TAGGING";

    public CustomerTaggingContract() throws Exception {
        super();
    }

    public String[] getListColumn() {
        // Builds a new array on each call, and its order fixes the order of getListType: index 1
        // is fCallId, the key, index 2 is custId and index 19 is isVisited.
        String[] array = {Column.CUSTOMER_NAME, Column.FCALL_ID, Column.CUSTOMER_ID,
                Column.ZIPCODE, Column.LONGITUDE, Column.LATITUDE,
                Column.STORE_IMAGE, Column.BCLOSED_STATUS, Column.STORE_CATEGORY,
                Column.ADDRESS_1, Column.ADDRESS_2, Column.DISTRICT, Column.CITY,
                Column.STATE, Column.COUNTRY, Column.PHONE, Column.FSJID,
                Column.FTOID,
                Column.FAILED_REASON_ID,
                Column.IS_VISITED, Column.CUSTOMER_DB_DATE, Column.UPDATED};

        return array;
    }

    public String[] getListType() {
        // Parallel to getListColumn: index 4 pairs longitude with DOUBLE, index 7 bClosedStatus
        // with INTEGER and index 20 dtmCustCreated with DATE.
        String[] array = {Type.CUSTOMER_NAME, Type.FCALL_ID, Type.CUSTOMER_ID,
                Type.ZIPCODE, Type.LONGITUDE, Type.LATITUDE,
                Type.STORE_IMAGE, Type.BCLOSED_STATUS, Type.STORE_CATEGORY,
                Type.ADDRESS_1, Type.ADDRESS_2, Type.DISTRICT, Type.CITY,
                Type.STATE, Type.COUNTRY, Type.PHONE, Type.FSJID,
                Type.FTOID,
                Type.FAILED_REASON_ID,
                Type.IS_VISITED, Type.CUSTOMER_DB_DATE, Type.UPDATED};
        return array;
    }

    /**
     * Unlike CustomerMapContract and CustomerVisitContract, which key on custId, this key uses
     * fCallId and leaves custId out.
     */
    public String[] getPrimaryKey() {
        String[] array = {Column.FCALL_ID};
        return array;
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * The values match the same-named constants in CustomerMapContract.Column and
     * CustomerVisitContract.Column. These classes are separate, so a rename has to be made in each
     * of them.
     */
    public class Column {
        public static final String CUSTOMER_NAME = "custName";
        public static final String FCALL_ID = "fCallId";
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
        public static final String FAILED_REASON_ID = "failReasonId";
        public static final String IS_VISITED = "isVisited";
        public static final String CUSTOMER_DB_DATE = "dtmCustCreated";
        public static final String UPDATED = "updated";
    }

    /**
     * Type.X gives the SQL type of Column.X. Only longitude and latitude are DOUBLE, bClosedStatus
     * and isVisited are INTEGER, dtmCustCreated and updated are DATE, and the rest are TEXT.
     */
    public class Type {
        public static final String CUSTOMER_NAME = "TEXT";
        public static final String FCALL_ID = "TEXT";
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
        public static final String FAILED_REASON_ID = "TEXT";
        public static final String IS_VISITED = "INTEGER";
        public static final String CUSTOMER_DB_DATE = "DATE";
        public static final String UPDATED = "DATE";
    }

}
