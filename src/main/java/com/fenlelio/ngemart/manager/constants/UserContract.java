/*
 * Describes the User table that UserData maps to: seven columns, all text except the updated date,
 * keyed on id alone. The column and type lists give each column's name and type at the same
 * position.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

/**
 * Schema for the "User" table of UserData, keyed by id.
 */
public class UserContract extends Contract {
    public UserContract() throws Exception {
    }

    @Override
    public String getTableName() {
        return "User";
    }

    @Override
    public String[] getListColumn() {
        // The order here must match getListType: fullName at the second place here has
        // Type.FULL_NAME at the second place there.
        return new String[]{Column.ID, Column.FULL_NAME, Column.EMAIL, Column.PHONE_NUMBER, Column.PROFILE_IMAGE, Column.PUBLIC_KEY, Column.UPDATED};
    }

    @Override
    public String[] getListType() {
        // A new column needs its Type constant added at the same position as its Column constant
        // in getListColumn.
        return new String[]{Type.ID, Type.FULL_NAME, Type.EMAIL, Type.PHONE_NUMBER, Type.PROFILE_IMAGE, Type.PUBLIC_KEY, Type.UPDATED};
    }

    @Override
    public String[] getPrimaryKey() {
        // id alone identifies a row, so two rows with the same id are the same user.
        return new String[]{Column.ID};
    }

    public class Column {
        public static final String ID = "id";
        public static final String FULL_NAME = "fullName";
        public static final String EMAIL = "email";
        public static final String PHONE_NUMBER = "phoneNumber";
        public static final String PROFILE_IMAGE = "profileImage";
        public static final String PUBLIC_KEY = "publicKey";
        public static final String UPDATED = "updated";
    }

    /**
     * The values are the column types inherited from Contract, TEXT for every column except the
     * DATE of updated.
     */
    public class Type {
        public static final String ID = TEXT;
        public static final String FULL_NAME = TEXT;
        public static final String EMAIL = TEXT;
        public static final String PHONE_NUMBER = TEXT;
        public static final String PROFILE_IMAGE = TEXT;
        public static final String PUBLIC_KEY = TEXT;
        public static final String UPDATED = DATE;
    }
}
