/*
 * Four getters give the Contract base class the schema of the employee profile table: the table
 * name, sixteen column names, sixteen type names in the same order, and the key column. Each list
 * is built from string constants in the nested Column and Type classes. A new field therefore has
 * to be declared in both classes and added at the same position in both lists.
 */
package com.fenlelio.ngemart.manager.constants.agent;

import com.fenlelio.ngemart.libgen.Contract;

/**
 * Describes the AGENT_PROFILE table to Contract: column names, their types and the key. The key is
 * meId alone, so there is one row per employee.
 */
public class AgentProfileContract extends Contract {

    /**
     * Returned by getTableName. As a compile-time constant it is copied into any class that reads
     * it directly, so a change needs those classes recompiled.
     */
    public static final String TABLE_NAME = "AGENT_PROFILE";

    /**
     * Declares the checked Exception, so any code that creates this contract must catch or declare
     * it.
     */
    public AgentProfileContract() throws Exception {
        super();
    }

    /**
     * Builds a new array on each call, so a caller that edits the result does not change later
     * results. The order here is the order that the types in getListType must follow.
     */
    public String[] getListColumn() {
        String[] array = {Column.EMPLOYEE_ID, Column.EMPLOYEE_NAME, Column.ZIPCODE,
                Column.LONGITUDE, Column.LATITUDE, Column.PERSON_IMAGE, Column.IDENTITY_IMAGE,
                Column.ADDRESS_ONE, Column.ADDRESS_TWO, Column.DISTRICT, Column.CITY, Column.STATE,
                Column.COUNTRY, Column.PHONE, Column.EMAIL, Column.UPDATED};
        return array;
    }

    /**
     * Lines up with getListColumn by index: entry 0 is the TEXT of meId, entry 3 the DOUBLE of
     * longitude and entry 15 the DATE of updated.
     */
    public String[] getListType() {
        String[] array = {Type.EMPLOYEE_ID, Type.EMPLOYEE_NAME, Type.ZIPCODE,
                Type.LONGITUDE, Type.LATITUDE, Type.PERSON_IMAGE, Type.IDENTITY_IMAGE,
                Type.ADDRESS_ONE, Type.ADDRESS_TWO, Type.DISTRICT, Type.CITY, Type.STATE,
                Type.COUNTRY, Type.PHONE, Type.EMAIL, Type.UPDATED};
        return array;
    }

    public String[] getPrimaryKey() {
        String[] array = {Column.EMPLOYEE_ID};
        return array;
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    public class Column {
        public static final String EMPLOYEE_ID = "meId";
        public static final String EMPLOYEE_NAME = "employeeName";
        public static final String ZIPCODE = "zipcode";
        public static final String LONGITUDE = "longitude";
        public static final String LATITUDE = "latitude";
        public static final String PERSON_IMAGE = "personImage";
        public static final String IDENTITY_IMAGE = "identityImage";
        public static final String ADDRESS_ONE = "address_1";
        public static final String ADDRESS_TWO = "address_2";
        public static final String DISTRICT = "district";
        public static final String CITY = "city";
        public static final String STATE = "state";
        public static final String COUNTRY = "country";
        public static final String PHONE = "phone";
        public static final String EMAIL = "email";
        public static final String UPDATED = "updated";
    }

    public class Type {
        public static final String EMPLOYEE_ID = "TEXT";
        public static final String EMPLOYEE_NAME = "TEXT";
        public static final String ZIPCODE = "TEXT";
        public static final String LONGITUDE = "DOUBLE";
        public static final String LATITUDE = "DOUBLE";
        public static final String PERSON_IMAGE = "TEXT";
        public static final String IDENTITY_IMAGE = "TEXT";
        public static final String ADDRESS_ONE = "TEXT";
        public static final String ADDRESS_TWO = "TEXT";
        public static final String DISTRICT = "TEXT";
        public static final String CITY = "TEXT";
        public static final String STATE = "TEXT";
        public static final String COUNTRY = "TEXT";
        public static final String PHONE = "TEXT";
        public static final String EMAIL = "TEXT";
        public static final String UPDATED = "DATE";
    }

}
