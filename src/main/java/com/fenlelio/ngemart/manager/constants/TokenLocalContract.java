/*
 * Describes the TokenLocal table that TokenLocalData maps to, for the libgen database layer: four
 * columns typed through the Type constants, with id as the only primary key. getListColumn and
 * getListType list the columns and their types in the same order.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

/**
 * Schema for the "TokenLocal" table of TokenLocalData: the one row of the stored app token.
 */
public class TokenLocalContract extends Contract {
    public TokenLocalContract() throws Exception {
    }

    @Override
    public String getTableName() {
        return "TokenLocal";
    }

    @Override
    public String[] getListColumn() {
        // A new column needs its Column and Type constants added at the same position in both
        // lists.
        return new String[]{Column.ID, Column.NG_TOKEN, Column.APP_ID, Column.UPDATED};
    }

    @Override
    public String[] getListType() {
        return new String[]{Type.ID, Type.NG_TOKEN, Type.APP_ID, Type.UPDATED};
    }

    @Override
    public String[] getPrimaryKey() {
        // Only id keys the table, and TokenLocalManager writes every row under one fixed id, so
        // the table holds a single row.
        return new String[]{Column.ID};
    }

    public class Column {
        public static final String ID = "id";
        public static final String NG_TOKEN = "ngToken";
        public static final String APP_ID = "appId";
        public static final String UPDATED = "updated";
    }

    public class Type {
        public static final String ID = TEXT;
        public static final String NG_TOKEN = TEXT;
        public static final String APP_ID = TEXT;
        public static final String UPDATED = DATE;
    }
}
