/*
 * Describes the PackingOrderState table for the Contract base class: four columns with matching
 * types, keyed on idOrder alone. The column and type arrays take the nested constants in one
 * shared order, so each position pairs a column with its type. screenState is INTEGER, updated is
 * DATE, and the rest are TEXT.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class PackingOrderStateContract extends Contract {
    /**
     * The empty constructor declares throws Exception, so callers must handle that checked
     * exception.
     */
    public PackingOrderStateContract() throws Exception {

    }

    @Override
    public String getTableName() {
        return "PackingOrderState";
    }

    @Override
    public String[] getListColumn() {
        String[] tmp = {
                Column.ORDER_ID_STATE,
                Column.SCREEN_STATE,
                Column.SEAL_IMAGE,
                Column.UPDATED,
                };
        return tmp;
    }

    /**
     * Same order as getListColumn; position 1 pairs "screenState" with "INTEGER", and position 2
     * pairs "sealImage" with "TEXT".
     */
    @Override
    public String[] getListType() {
        String[] tmp = {
                Type.ORDER_ID_STATE,
                Type.SCREEN_STATE,
                Type.SEAL_IMAGE,
                Type.UPDATED,
                };
        return tmp;
    }

    /**
     * One row per order, since the key is the single idOrder column.
     */
    @Override
    public String[] getPrimaryKey() {
        String[] tmp = {
                Column.ORDER_ID_STATE,
                };
        return tmp;
    }

    /**
     * The field ORDER_ID_STATE holds "idOrder", the same string as
     * PackingOrderContract.Column.ID_ORDER, so both tables name that column the same way.
     */
    public class Column{
        public static final String ORDER_ID_STATE = "idOrder";
        public static final String SCREEN_STATE = "screenState";
        public static final String SEAL_IMAGE = "sealImage";
        public static final String UPDATED = "updated";
    }

    public class Type{
        public static final String ORDER_ID_STATE = "TEXT";
        public static final String SCREEN_STATE = "INTEGER";
        public static final String SEAL_IMAGE = "TEXT";
        public static final String UPDATED = "DATE";
    }
}
