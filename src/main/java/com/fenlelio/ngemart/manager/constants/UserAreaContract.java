/*
 * Describes the UserArea table, which links a userId to an areaId and an areaName and stores an
 * updated date. Names and types are returned as index-aligned arrays.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class UserAreaContract extends Contract{
    public class Column {
        static public final String USER_ID = "userId";
        static public final String AREA_ID = "areaId";
        static public final String AREA_NAME = "areaName";
        static public final String UPDATED = "updated";
    }
    public class Type {
        static public final String USER_ID = TEXT;
        static public final String AREA_ID = TEXT;
        static public final String AREA_NAME = TEXT;
        static public final String UPDATED = DATE;
    }
    public UserAreaContract() throws Exception {
    }

    @Override
    public String getTableName() {
        return "UserArea";
    }

    @Override
    public String[] getListColumn() {
        return new String[]{Column.USER_ID, Column.AREA_ID, Column.AREA_NAME, Column.UPDATED};
    }

    @Override
    public String[] getListType() {
        return new String[]{Type.USER_ID, Type.AREA_ID, Type.AREA_NAME, Type.UPDATED};
    }

    @Override
    public String[] getPrimaryKey() {
        // With userId as the only key, each user has at most one area row. A second area for the
        // same user would clash on the key.
        return new String[]{Column.USER_ID};
    }
}
