/*
 * Describes the Announcement table for the Contract base class as parallel arrays of column names
 * and type strings, keyed by docId. The table name is also kept in the public static TABLE_NAME.
 * Other code can use that name without constructing the contract, whose constructor declares
 * Exception.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class AnnouncementContract extends Contract {

    public static final String TABLE_NAME = "Announcement";

    public AnnouncementContract() throws Exception {
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getListColumn() {
        // Keep this array in the same order as getListType; a new column needs its type at the
        // same index there.
        return new String[]{
                Column.DOC_ID,
                Column.EMPLOYEE_ID,
                Column.APLIKASI_ID,
                Column.WORKPLACE_ID,
                Column.DURATION,
                Column.MESSAGE,
                Column.UPDATED
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.DOC_ID,
                Type.EMPLOYEE_ID,
                Type.APLIKASI_ID,
                Type.WORKPLACE_ID,
                Type.DURATION,
                Type.MESSAGE,
                Type.UPDATED
        };
    }

    @Override
    public String[] getPrimaryKey() {
        return new String[]{Column.DOC_ID};
    }

    public class Column {
        public static final String DOC_ID = "docId";
        public static final String EMPLOYEE_ID = "employeeId";
        /**
         * The constant name differs from the stored column name, which is appId.
         */
        public static final String APLIKASI_ID = "appId";
        public static final String WORKPLACE_ID = "workplaceId";
        public static final String DURATION = "duration";
        public static final String MESSAGE = "message";
        public static final String UPDATED = "updated";
    }

    public class Type {
        public static final String DOC_ID = "TEXT";
        public static final String EMPLOYEE_ID = "TEXT";
        public static final String APLIKASI_ID = "TEXT";
        public static final String WORKPLACE_ID = "TEXT";
        /**
         * duration is the only INTEGER column here; updated is DATE and the rest are TEXT.
         */
        public static final String DURATION = "INTEGER";
        public static final String MESSAGE = "TEXT";
        public static final String UPDATED = "DATE";
    }
}
