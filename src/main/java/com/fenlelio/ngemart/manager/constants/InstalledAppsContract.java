/*
 * Describes the InstalledApps table for the Contract base class: a packageName TEXT column and an
 * updated DATE column, keyed on packageName. The column and type arrays list the nested Column and
 * Type constants in one shared order, so each position pairs a column with its type.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class InstalledAppsContract extends Contract {
    /**
     * The empty constructor declares throws Exception, so callers must handle that checked
     * exception.
     */
    public InstalledAppsContract() throws Exception {

    }
    @Override
    public String getTableName() {
        return "InstalledApps";
    }

    @Override
    public String[] getListColumn() {
        String[] tmp = {
                InstalledAppsContract.Column.PACKAGE_NAME,
                InstalledAppsContract.Column.UPDATED,
        };
        return tmp;
    }

    /**
     * Same order as getListColumn: packageName with TEXT at position 0, updated with DATE at
     * position 1.
     */
    @Override
    public String[] getListType() {
        String[] tmp = {
                InstalledAppsContract.Type.PACKAGE_NAME,
                InstalledAppsContract.Type.UPDATED,
        };
        return tmp;
    }

    /**
     * One row per package name; a duplicate packageName collides with the existing row.
     */
    @Override
    public String[] getPrimaryKey() {
        String[] tmp = {Column.PACKAGE_NAME};
        return tmp;
    }

    public class Column{
        public static final String PACKAGE_NAME = "packageName";
        public static final String UPDATED = "updated";
    }

    public class Type{
        public static final String PACKAGE_NAME = "TEXT";
        public static final String UPDATED = "DATE";
    }
}
