/*
 * Describes the Box table for the Contract base class, keyed by id, with name, a DOUBLE amount and
 * a DATE updated column. getListColumn and getListType list the same four fields in the same
 * order, so each type lines up by index with its column.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class BoxContract extends Contract {
    public BoxContract() throws Exception {
    }

    @Override
    public String[] getPrimaryKey() {
        return new String[]{Column.ID};
    }

    @Override
    public String[] getListColumn() {
        return new String[]{
                Column.ID,
                Column.NAME,
                Column.AMOUNT,
                Column.UPDATED
        };
    }

    @Override
    public String[] getListType() {
        // This array is written on one line, but its order must still match getListColumn: id,
        // name, amount, updated.
        return new String[]{Type.ID, Type.NAME, Type.AMOUNT, Type.UPDATED};
    }

    @Override
    public String getTableName() {
        return "Box";
    }

    public class Column{
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String AMOUNT = "amount";
        public static final String UPDATED = "updated";
    }

    public class Type{
        public static final String ID = "TEXT";
        public static final String NAME = "TEXT";
        public static final String AMOUNT = "DOUBLE";
        public static final String UPDATED = "DATE";
    }
}
