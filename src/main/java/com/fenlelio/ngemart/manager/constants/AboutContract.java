/*
 * Describes the About table for the Contract base class. getTableName gives the table name,
 * getListColumn the column names, getListType the matching type strings, and getPrimaryKey the key
 * columns. The column and type arrays are built from the nested Column and Type constants in the
 * same order, so the type at each index belongs to the column at that index. Rows are keyed by the
 * single defaultId column.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class AboutContract extends Contract {
    /**
     * The body is empty, but any caller must still handle the Exception this constructor declares.
     */
    public AboutContract() throws Exception {
    }

    @Override
    public String[] getPrimaryKey() {
        // The key has one element, so rows are told apart only by defaultId, and two rows with the
        // same defaultId value collide.
        return new String[]{Column.DEFAULT_ID};
    }

    @Override
    public String[] getListColumn() {
        // The order matters: this array must line up index for index with getListType, for example
        // with updated last in both.
        return new String[]{
            Column.DEFAULT_ID,
            Column.ABOUT_NGEMART,
            Column.CUSTOMER_SERVICE,
            Column.HEADQUARTER_ADDRESS,
            Column.WEBSITE,
            Column.EMAIL,
            Column.BUILD_VERSION,
            Column.WHATSAPP,
            Column.APP_NAME,
            Column.UPDATED
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
            Type.DEFAULT_ID,
            Type.ABOUT_NGEMART,
            Type.CUSTOMER_SERVICE,
            Type.HEADQUARTER_ADDRESS,
            Type.WEBSITE,
            Type.EMAIL,
            Type.BUILD_VERSION,
            Type.WHATSAPP,
            Type.APP_NAME,
            Type.UPDATED
        };
    }

    @Override
    public String getTableName() {
        return "About";
    }

    public class Column{
        public static final String DEFAULT_ID = "defaultId";
        public static final String ABOUT_NGEMART = "aboutNgemart";
        public static final String CUSTOMER_SERVICE = "customerService";
        public static final String HEADQUARTER_ADDRESS = "headquarterAddress";
        public static final String WEBSITE = "website";
        public static final String EMAIL = "email";
        public static final String BUILD_VERSION = "buildVersion";
        public static final String WHATSAPP = "whatsapp";
        public static final String APP_NAME = "appName";
        public static final String UPDATED = "updated";
    }

    public class Type{
        public static final String DEFAULT_ID = "TEXT";
        public static final String ABOUT_NGEMART = "TEXT";
        public static final String CUSTOMER_SERVICE = "TEXT";
        public static final String HEADQUARTER_ADDRESS = "TEXT";
        public static final String WEBSITE = "TEXT";
        public static final String EMAIL = "TEXT";
        public static final String BUILD_VERSION = "TEXT";
        public static final String WHATSAPP = "TEXT";
        public static final String APP_NAME = "TEXT";
        /**
         * updated is the only DATE column; every other column in this table, buildVersion
         * included, is TEXT.
         */
        public static final String UPDATED = "DATE";
    }

}
