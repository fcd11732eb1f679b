/*
 * Describes the DelmanUser table for the Contract base class: table name, five columns, five
 * matching types, and a key on id alone. The column and type arrays read the nested Column and
 * Type constants in one shared order, so each position pairs a column with its type. Only updated
 * is DATE; the rest are TEXT.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class DelmanUserContract extends Contract {
    /**
     * The empty constructor declares throws Exception, so callers must handle that checked
     * exception.
     */
    public DelmanUserContract() throws Exception {

    }

    @Override
    public String getTableName() {
        return "DelmanUser";
    }

    @Override
    public String[] getListColumn() {
        String[] tmp = {
                Column.ID,
                Column.FULLNAME,
                Column.EMAIL,
                Column.PHONENUMBER,
                Column.UPDATED,
        };
        return tmp;
    }

    /**
     * Same order as getListColumn; position 1 pairs "fullName" with "TEXT", and position 4 pairs
     * "updated" with "DATE".
     */
    @Override
    public String[] getListType() {
        String[] tmp = {
                Type.ID,
                Type.FULLNAME,
                Type.EMAIL,
                Type.PHONENUMBER,
                Type.UPDATED,
        };
        return tmp;
    }

    /**
     * One row per id.
     */
    @Override
    public String[] getPrimaryKey() {
        String[] tmp = {Column.ID};
        return tmp;
    }

    public class Column{
        public static final String ID = "id";
        public static final String FULLNAME = "fullName";
        public static final String EMAIL = "email";
        public static final String PHONENUMBER = "phoneNumber";
        public static final String UPDATED = "updated";
    }

    public class Type{
        public static final String ID = "TEXT";
        public static final String FULLNAME = "TEXT";
        public static final String EMAIL = "TEXT";
        public static final String PHONENUMBER = "TEXT";
        public static final String UPDATED = "DATE";
    }
}
