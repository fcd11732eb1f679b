/*
 * Gives Contract the schema of the CustomerTagImage table: an fCallId key, a storeImage TEXT
 * column and an updated date. It has the shape of CustomerImageContract but is keyed on fCallId
 * instead of custId, the same key column used by CustomerTagStatusContract and
 * CustomerTaggingContract.
 */
package com.fenlelio.ngemart.manager.constants.agent;

import com.fenlelio.ngemart.libgen.Contract;

public class CustomerTagImageContract extends Contract {

    public static final String TABLE_NAME = "CustomerTagImage";

    public CustomerTagImageContract() throws Exception {
        super();
    }

    @Override
    public String[] getListColumn() {
        String[] array = {Column.FCALL_ID, Column.STORE_IMAGE, Column.UPDATED};
        return array;
    }

    @Override
    public String[] getListType() {
        String[] array = {Type.FCALL_ID, Type.STORE_IMAGE, Type.UPDATED};
        return array;
    }

    @Override
    public String[] getPrimaryKey() {
        String[] array = {Column.FCALL_ID};
        return array;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public class Column {
        public static final String FCALL_ID = "fCallId";
        public static final String STORE_IMAGE = "storeImage";
        public static final String UPDATED = "updated";
    }

    public class Type {
        public static final String FCALL_ID = "TEXT";
        public static final String STORE_IMAGE = "TEXT";
        public static final String UPDATED = "DATE";
    }

}
