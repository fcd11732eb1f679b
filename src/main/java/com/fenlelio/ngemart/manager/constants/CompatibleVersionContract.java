/*
 * Describes the CompatibleVersion table for the Contract base class: three columns keyed by the
 * INTEGER minimumCodeVersion, with an info message and an updated date. The table name and a
 * platform string are public static constants that can be used without constructing the contract.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class CompatibleVersionContract extends Contract {

    public static final String TABLE_NAME = "CompatibleVersion";
    public static final String ANDROID_PLATFORM = "android";

    public CompatibleVersionContract() throws Exception {
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getListColumn() {
        return new String[]{
                Column.MINIMUM_VERSION_CODE, Column.INFO_MESSAGE, Column.UPDATED
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.MINIMUM_VERSION_CODE,
                Type.INFO_MESSAGE,
                Type.UPDATED
        };
    }

    @Override
    public String[] getPrimaryKey() {
        // The key is the minimum version code itself, so each code value can appear in only one
        // row.
        return new String[]{
                Column.MINIMUM_VERSION_CODE
        };
    }

    public class Column{
        /**
         * The constant is MINIMUM_VERSION_CODE, but the stored name is minimumCodeVersion.
         */
        public static final String MINIMUM_VERSION_CODE = "minimumCodeVersion";
        public static final String INFO_MESSAGE = "infoMessage";
        public static final String UPDATED = "updated";
    }

    public class Type{
        public static final String MINIMUM_VERSION_CODE = "INTEGER";
        public static final String INFO_MESSAGE = "TEXT";
        public static final String UPDATED = "DATE";
    }
}
