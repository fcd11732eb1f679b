/*
 * Describes the EMPLOYEE_ROUTE_AREA table to the Contract base class: its name, its seven columns,
 * each column's SQL type and its key. The column and type arrays are built in the same order, so
 * entry i of one pairs with entry i of the other.
 */
package com.fenlelio.ngemart.manager.constants.agent;

import com.fenlelio.ngemart.libgen.Contract;

public class EmployeeRouteAreaContract extends Contract {
    public EmployeeRouteAreaContract() throws Exception {
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getListColumn() {
        // A fresh array is built on each call. Its order must match getListType, so a new column
        // needs its type added at the same position.
        return new String[]{
                Column.EMPLOYEE_ID,
                Column.ZIPCODE,
                Column.AREA_NAME,
                Column.LONGITUDE,
                Column.LATITUDE,
                Column.GEOJSON,
                Column.UPDATED,
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.EMPLOYEE_ID,
                Type.ZIPCODE,
                Type.AREA_NAME,
                Type.LONGITUDE,
                Type.LATITUDE,
                Type.GEOJSON,
                Type.UPDATED,
        };
    }

    @Override
    public String[] getPrimaryKey() {
        // The key is zipcode alone; employeeId is not part of it.
        return new String[] {
                Column.ZIPCODE
        };
    }

    public static final String TABLE_NAME = "EMPLOYEE_ROUTE_AREA";

    /**
     * These are the column names as stored. Type below holds the matching SQL type under the same
     * constant name.
     */
    public class Column {
        public static final String EMPLOYEE_ID = "employeeId";
        public static final String ZIPCODE = "zipcode";
        public static final String AREA_NAME = "areaName";
        public static final String LONGITUDE = "longitude";
        public static final String LATITUDE = "latitude";
        public static final String GEOJSON = "geojson";
        public static final String UPDATED = "updated";
    }

    public class Type {
        public static final String EMPLOYEE_ID = "TEXT";
        public static final String ZIPCODE = "TEXT";
        public static final String AREA_NAME = "TEXT";
        public static final String LONGITUDE = "DOUBLE";
        public static final String LATITUDE = "DOUBLE";
        public static final String GEOJSON = "TEXT";
        public static final String UPDATED = "DATE";
    }
}
