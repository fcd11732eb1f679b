/*
 * Describes the UserProfile table, which holds a name, a defaultCustomerId and an updated date.
 * Names and types are returned as index-aligned arrays.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class UserProfileContract extends Contract {

    public class Column {
        static public final String NAME = "name";
        static public final String DEFAULT_CUSTOMER_ID = "defaultCustomerId";
        static public final String UPDATED = "updated";

    }

    public class Type {
        static public final String NAME = TEXT;
        static public final String DEFAULT_CUSTOMER_ID = TEXT;
        static public final String UPDATED = DATE;
    }

    public UserProfileContract() throws Exception {
    }

    @Override
    public String getTableName() {
        return "UserProfile";
    }

    @Override
    public String[] getListColumn() {
        return new String[]{Column.NAME, Column.DEFAULT_CUSTOMER_ID, Column.UPDATED};
    }

    @Override
    public String[] getListType() {
        return new String[]{Type.NAME, Type.DEFAULT_CUSTOMER_ID, Type.UPDATED};
    }

    @Override
    public String[] getPrimaryKey() {
        // The name column itself is the primary key, so each profile name appears only once and
        // the table has no separate id column. Changing a profile's name therefore means changing
        // its key.
        return new String[]{Column.NAME};
    }
}
