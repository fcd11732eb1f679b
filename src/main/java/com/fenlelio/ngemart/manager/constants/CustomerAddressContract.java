/*
 * Describes the CustomerAddress table for the Contract base class: thirteen columns keyed by
 * custId. They cover name, address, building, area, workplace, postal code, kelurahan, phone and
 * coordinates. getListColumn and getListType list the same thirteen fields in one order, so the
 * type at each index belongs to the column at that index.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class CustomerAddressContract extends Contract {

    public CustomerAddressContract() throws Exception {
    }

    @Override
    public String[] getPrimaryKey() {
        // The key is custId alone, so the table keeps one address per customer id, and a second
        // address for the same custId collides.
        return new String[]{Column.CUST_ID};
    }

    @Override
    public String[] getListColumn() {
        // Every entry here must line up with getListType. custAreaId and custAreaName are both
        // stored, so each row keeps the area name next to its id.
        return new String[]{
                Column.CUST_ID,
                Column.CUST_NAME,
                Column.CUST_ADDRESS,
                Column.CUST_BUILDING,
                Column.CUST_AREA_ID,
                Column.CUST_WORKPLACE_ID,
                Column.CUST_AREA_NAME,
                Column.CUST_POSTAL_CODE,
                Column.CUST_KELURAHAN,
                Column.CUST_PHONE,
                Column.CUST_LATITUDE,
                Column.CUST_LONGITUDE,
                Column.UPDATED
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.CUST_ID,
                Type.CUST_NAME,
                Type.CUST_ADDRESS,
                Type.CUST_BUILDING,
                Type.CUST_AREA_ID,
                Type.CUST_WORKPLACE_ID,
                Type.CUST_AREA_NAME,
                Type.CUST_POSTAL_CODE,
                Type.CUST_KELURAHAN,
                Type.CUST_PHONE,
                Type.CUST_LATITUDE,
                Type.CUST_LONGITUDE,
                Type.UPDATED
        };
    }

    @Override
    public String getTableName() {
        return "CustomerAddress";
    }

    public class Column{
        public static final String CUST_ID = "custId";
        public static final String CUST_NAME = "custName";
        public static final String CUST_ADDRESS = "custAddress";
        public static final String CUST_BUILDING = "custBuilding";
        public static final String CUST_AREA_ID = "custAreaId";
        public static final String CUST_WORKPLACE_ID = "custWorkplaceId";
        public static final String CUST_AREA_NAME = "custAreaName";
        public static final String CUST_POSTAL_CODE = "custPostalCode";
        public static final String CUST_KELURAHAN = "custKelurahan";
        public static final String CUST_PHONE = "custPhone";
        public static final String CUST_LATITUDE = "custLatitude";
        public static final String CUST_LONGITUDE = "custLongitude";
        public static final String UPDATED = "updated";
    }

    public class Type{
        public static final String CUST_ID = "TEXT";
        public static final String CUST_NAME = "TEXT";
        public static final String CUST_ADDRESS = "TEXT";
        public static final String CUST_BUILDING = "TEXT";
        public static final String CUST_AREA_ID = "TEXT";
        public static final String CUST_WORKPLACE_ID = "TEXT";
        public static final String CUST_AREA_NAME = "TEXT";
        public static final String CUST_POSTAL_CODE = "TEXT";
        public static final String CUST_KELURAHAN = "TEXT";
        public static final String CUST_PHONE = "TEXT";
        /**
         * Latitude and longitude are TEXT rather than a numeric type, so the coordinates are held
         * as strings.
         */
        public static final String CUST_LATITUDE = "TEXT";
        public static final String CUST_LONGITUDE = "TEXT";
        /**
         * updated is the only DATE column; the other twelve are all TEXT.
         */
        public static final String UPDATED = "DATE";
    }

}
