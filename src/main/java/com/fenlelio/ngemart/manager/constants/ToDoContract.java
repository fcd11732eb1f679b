package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class ToDoContract extends Contract {

    public class Column {
        /**
         * The constant name and the stored column name differ: APLIKASI_ID holds the column name
         * appId.
         */
        static public final String APLIKASI_ID = "appId";
        static public final String CONTENT = "content";
        static public final String UPDATED = "updated";

    }

    public class Type {
        static public final String APLIKASI_ID = TEXT;
        static public final String CONTENT = TEXT;
        static public final String UPDATED = DATE;
    }

    public ToDoContract() throws Exception {
    }

    @Override
    public String getTableName() {
        return "TODO";
    }

    @Override
    public String[] getListColumn() {
        return new String[]{Column.APLIKASI_ID, Column.CONTENT, Column.UPDATED};
    }

    @Override
    public String[] getListType() {
        return new String[]{Type.APLIKASI_ID, Type.CONTENT, Type.UPDATED};
    }

    @Override
    public String[] getPrimaryKey() {
        return new String[]{Column.APLIKASI_ID};
    }
}
