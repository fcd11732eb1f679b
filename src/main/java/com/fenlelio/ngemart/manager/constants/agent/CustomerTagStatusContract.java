/*
 * Gives Contract the schema of the CUSTOMER_TAG_STATUS table: an updateStatus INTEGER and an
 * updated date for each fCallId, which is the only key column.
 */
package com.fenlelio.ngemart.manager.constants.agent;

import com.fenlelio.ngemart.libgen.Contract;

public class CustomerTagStatusContract extends Contract {

    public static final String TABLE_NAME = "CUSTOMER_TAG_STATUS";

    /**
     * Only calls super(); callers must still deal with the declared checked Exception.
     */
    public CustomerTagStatusContract() throws Exception {
        super();
    }

    @Override
    public String[] getListColumn() {
        // Three entries, matched by position with getListType: fCallId with TEXT, updateStatus
        // with INTEGER and updated with DATE.
        String[] array =
                {Column.FCALL_ID, Column.UPDATE_STATUS, Column.UPDATED};
        return array;
    }

    @Override
    public String[] getListType() {
        String[] array =
                {Type.FCALL_ID, Type.UPDATE_STATUS, Type.UPDATED};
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
        public static final String UPDATE_STATUS = "updateStatus";
        public static final String UPDATED = "updated";
    }

    public class Type {
        public static final String FCALL_ID = "TEXT";
        public static final String UPDATE_STATUS = "INTEGER";
        public static final String UPDATED = "DATE";
    }

}
