/*
 * Describes the ExpenseMapping table for the Contract base class with only two columns, id as TEXT
 * and updated as DATE, keyed on id. The column and type arrays list the nested constants in one
 * shared order so that each position pairs a name with its type.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class ExpenseMappingContract extends Contract {
    /**
     * The empty constructor declares throws Exception, so callers must handle that checked
     * exception.
     */
    public ExpenseMappingContract() throws Exception {

    }

    @Override
    public String getTableName() {
        return "ExpenseMapping";
    }

    @Override
    public String[] getListColumn() {
        String[] tmp = {
                ExpenseMappingContract.Column.ID,
                ExpenseMappingContract.Column.UPDATED,
        };
        return tmp;
    }

    /**
     * Same order as getListColumn: position 0 is TEXT for id, position 1 is DATE for updated.
     */
    @Override
    public String[] getListType() {
        String[] tmp = {
                ExpenseMappingContract.Type.ID,
                ExpenseMappingContract.Type.UPDATED,
        };
        return tmp;
    }

    /**
     * One row per id.
     */
    @Override
    public String[] getPrimaryKey() {
        String[] tmp = {ExpenseMappingContract.Column.ID};
        return tmp;
    }

    public class Column{
        public static final String ID = "id";
        public static final String UPDATED = "updated";
    }

    public class Type{
        public static final String ID = "TEXT";
        public static final String UPDATED = "DATE";
    }
}
