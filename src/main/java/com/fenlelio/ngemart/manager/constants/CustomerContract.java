/*
 * Describes the Customer table for the Contract base class: its table name, fourteen column names,
 * fourteen matching type strings, and a key made of id alone. getListColumn and getListType read
 * the nested Column and Type constants in the same order, so the entry at a given position in one
 * array belongs to the entry at that position in the other. Every column is typed TEXT except
 * updated, which is DATE.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class CustomerContract extends Contract {

    /**
     * The constructor body is empty, but it declares throws Exception, so any code that creates
     * this contract must catch or pass on that checked exception.
     */
    public CustomerContract() throws Exception {

    }

    @Override
    public String getTableName() {
        return "Customer";
    }

    /**
     * Each call builds and returns a new fourteen-element array, so a caller that changes the
     * returned array does not change what later calls return. A column added here needs its type
     * added at the same position in getListType.
     */
    @Override
    public String[] getListColumn() {
        String[] tmp = {
                CustomerContract.Column.ID,
                CustomerContract.Column.NAME,
                CustomerContract.Column.PHOTO_URL,
                CustomerContract.Column.PHONE_NUMBER,
                CustomerContract.Column.ADDRESS_1,
                CustomerContract.Column.ADDRESS_2,
                CustomerContract.Column.CITY,
                CustomerContract.Column.ZIP_CODE,
                CustomerContract.Column.LATITUDE,
                CustomerContract.Column.LONGITUDE,
                CustomerContract.Column.GPS_ACTIVE,
                CustomerContract.Column.UPDATE_COORDINATE,
                CustomerContract.Column.UPDATED,
                CustomerContract.Column.CUSTOMER_CATEGORY
        };
        return tmp;
    }

    /**
     * Entries follow the same order as getListColumn. For example, position 12 holds "updated"
     * there and "DATE" here, and position 8 holds "latitude" there and "TEXT" here. Inserting or
     * removing an entry in only one of the two arrays shifts every later pair out of step.
     */
    @Override
    public String[] getListType() {
        String[] tmp = {
                CustomerContract.Type.ID,
                CustomerContract.Type.NAME,
                CustomerContract.Type.PHOTO_URL,
                CustomerContract.Type.PHONE_NUMBER,
                CustomerContract.Type.ADDRESS_1,
                CustomerContract.Type.ADDRESS_2,
                CustomerContract.Type.CITY,
                CustomerContract.Type.ZIP_CODE,
                CustomerContract.Type.LATITUDE,
                CustomerContract.Type.LONGITUDE,
                CustomerContract.Type.GPS_ACTIVE,
                CustomerContract.Type.UPDATE_COORDINATE,
                CustomerContract.Type.UPDATED,
                CustomerContract.Type.CUSTOMER_CATEGORY
        };
        return tmp;
    }

    /**
     * The key is the single id column, so no two customer rows can share an id.
     */
    @Override
    public String[] getPrimaryKey() {
        String[] tmp = {Column.ID};
        return tmp;
    }

    /**
     * The strings here are the stored column names; the Java field names differ from them in
     * places, for example CUSTOMER_CATEGORY maps to "custCategory".
     */
    public class Column{
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String PHOTO_URL = "photoUrl";
        public static final String PHONE_NUMBER = "phoneNumber";
        public static final String ADDRESS_1 = "address1";
        public static final String ADDRESS_2 = "address2";
        public static final String CITY = "city";
        public static final String ZIP_CODE = "zipCode";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String GPS_ACTIVE = "gpsActive";
        public static final String UPDATE_COORDINATE = "updateCoordinate";
        public static final String UPDATED = "updated";
        public static final String CUSTOMER_CATEGORY = "custCategory";
    }

    /**
     * Each field shares its name with the Column field it types, which is how getListType stays
     * aligned with getListColumn.
     */
    public class Type{
        public static final String ID = "TEXT";
        public static final String NAME = "TEXT";
        public static final String PHOTO_URL = "TEXT";
        public static final String PHONE_NUMBER = "TEXT";
        public static final String ADDRESS_1 = "TEXT";
        public static final String ADDRESS_2 = "TEXT";
        public static final String CITY = "TEXT";
        public static final String ZIP_CODE = "TEXT";
        public static final String LATITUDE = "TEXT";
        public static final String LONGITUDE = "TEXT";
        public static final String GPS_ACTIVE = "TEXT";
        public static final String UPDATE_COORDINATE = "TEXT";
        public static final String UPDATED = "DATE";
        public static final String CUSTOMER_CATEGORY = "TEXT";
    }
}
