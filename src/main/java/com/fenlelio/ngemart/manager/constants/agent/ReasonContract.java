/*
 * Describes the Reason_db table to the Contract base class: the table name, four columns in a
 * fixed order, their SQL types in that same order, and szReasonId as the only key.
 */
package com.fenlelio.ngemart.manager.constants.agent;

import com.fenlelio.ngemart.libgen.Contract;

public class ReasonContract extends Contract {
    public ReasonContract() throws Exception {
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getListColumn() {
        // Keep this order aligned with getListType, because the two arrays pair by position.
        return new String[]{
                Column.DESCRIPTION,
                Column.REASON_ID,
                Column.REASON_TYPE,
                Column.UPDATED,
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.DESCRIPTION,
                Type.REASON_ID,
                Type.REASON_TYPE,
                Type.UPDATED,
        };
    }

    @Override
    public String[] getPrimaryKey() {
        return new String[] {
                Column.REASON_ID
        };
    }

    public static final String TABLE_NAME = "Reason_db";

    /**
     * The stored column names keep their sz prefix while the Java constants drop it. Type mirrors
     * these constant names.
     */
    public class Column {
        public static final String DESCRIPTION = "szDescription";
        public static final String REASON_ID = "szReasonId";
        public static final String REASON_TYPE = "szReasonType";
        public static final String UPDATED = "updated";
    }

    public class Type {
        public static final String DESCRIPTION = "TEXT";
        public static final String REASON_ID = "TEXT";
        public static final String REASON_TYPE = "TEXT";
        public static final String UPDATED = "DATE";
    }
}
