/*
 * Describes the ExpenseDetail table for the Contract base class: three columns (id, value,
 * updated), their types in the same order, and a key on id. Positions in the column and type
 * arrays line up, so value at position 1 is paired with DOUBLE and updated at position 2 with
 * DATE.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class ExpenseDetailContract extends Contract {
    /**
     * The empty constructor declares throws Exception, so callers must handle that checked
     * exception.
     */
    public ExpenseDetailContract() throws Exception {

    }

    @Override
    public String getTableName() {
        return "ExpenseDetail";
    }

    @Override
    public String[] getListColumn() {
        String[] tmp = {
                ExpenseDetailContract.Column.ID,
                ExpenseDetailContract.Column.VALUE,
                ExpenseDetailContract.Column.UPDATED,
        };
        return tmp;
    }

    /**
     * Must stay in the same order as getListColumn; a fresh array is returned on each call.
     */
    @Override
    public String[] getListType() {
        String[] tmp = {
                ExpenseDetailContract.Type.ID,
                ExpenseDetailContract.Type.VALUE,
                ExpenseDetailContract.Type.UPDATED,
        };
        return tmp;
    }

    /**
     * One row per id.
     */
    @Override
    public String[] getPrimaryKey() {
        String[] tmp = {ExpenseDetailContract.Column.ID};
        return tmp;
    }

    public class Column{
        public static final String ID = "id";
        public static final String VALUE = "value";
        public static final String UPDATED = "updated";
    }

    public class Type{
        public static final String ID = "TEXT";
        public static final String VALUE = "DOUBLE";
        public static final String UPDATED = "DATE";
    }
}
