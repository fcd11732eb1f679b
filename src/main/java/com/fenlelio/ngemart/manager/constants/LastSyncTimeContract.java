/*
 * Describes the LastSyncTime table for the Contract base class: syncType as TEXT, callTime and
 * updated as DATE, keyed on syncType alone. The column and type arrays share one order, so each
 * position pairs a column with its type. The nested SyncType class holds two string constants
 * apart from the column definitions.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class LastSyncTimeContract extends Contract {

    /**
     * The empty constructor declares throws Exception, so callers must handle that checked
     * exception.
     */
    public LastSyncTimeContract() throws Exception {

    }

    @Override
    public String getTableName() {
        return "LastSyncTime";
    }

    @Override
    public String[] getListColumn() {
        String[] tmp = {
                Column.SYNC_TYPE,
                Column.CALL_TIME,
                Column.UPDATED,
        };
        return tmp;
    }

    /**
     * Same order as getListColumn; position 1 pairs "callTime" with "DATE".
     */
    @Override
    public String[] getListType() {
        String[] tmp = {
                Type.SYNC_TYPE,
                Type.CALL_TIME,
                Type.UPDATED,
        };
        return tmp;
    }

    /**
     * Keying on syncType alone allows at most one row per distinct syncType value.
     */
    @Override
    public String[] getPrimaryKey() {
        String[] tmp = {Column.SYNC_TYPE};
        return tmp;
    }

    public class Column{
        public static final String SYNC_TYPE = "syncType";
        public static final String CALL_TIME = "callTime";
        public static final String UPDATED = "updated";
    }

    public class Type{
        public static final String SYNC_TYPE = "TEXT";
        public static final String CALL_TIME = "DATE";
        public static final String UPDATED = "DATE";
    }

    /**
     * Two string constants, "upload" and "download"; no method in this class reads them.
     */
    public class SyncType{
        public static final String SYNC_TYPE_UPLOAD = "upload";
        public static final String SYNC_TYPE_DOWNLOAD = "download";
    }
}
