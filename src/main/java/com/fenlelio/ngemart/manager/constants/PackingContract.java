/*
 * Describes the Packing table for the Contract base class: id as TEXT, and dateStart, dateEnd and
 * updated as DATE, keyed on id. The column and type arrays take the nested Column and Type
 * constants in one shared order, so each position pairs a column with its type.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class PackingContract extends Contract {
    /**
     * The empty constructor declares throws Exception, so callers must handle that checked
     * exception.
     */
    public PackingContract() throws Exception {

    }

    @Override
    public String getTableName() {
        return "Packing";
    }

    /**
     * Column.DATE_START, written without the class prefix, still resolves to this class's own
     * nested Column, the same as the qualified entries around it.
     */
    @Override
    public String[] getListColumn() {
        String[] tmp = {
                PackingContract.Column.ID,
                Column.DATE_START,
                PackingContract.Column.DATE_END,
                PackingContract.Column.UPDATED,
        };
        return tmp;
    }

    /**
     * Same order as getListColumn; positions 1 to 3 are all DATE, and position 0 is TEXT for id.
     */
    @Override
    public String[] getListType() {
        String[] tmp = {
                PackingContract.Type.ID,
                Type.DATE_START,
                PackingContract.Type.DATE_END,
                PackingContract.Type.UPDATED,
        };
        return tmp;
    }

    /**
     * One row per packing id.
     */
    @Override
    public String[] getPrimaryKey() {
        String[] tmp = {PackingContract.Column.ID};
        return tmp;
    }

    public class Column{
        public static final String ID = "id";
        public static final String DATE_START = "dateStart";
        public static final String DATE_END = "dateEnd";
        public static final String UPDATED = "updated";
    }

    public class Type{
        public static final String ID = "TEXT";
        public static final String DATE_START = "DATE";
        public static final String DATE_END = "DATE";
        public static final String UPDATED = "DATE";
    }
}
