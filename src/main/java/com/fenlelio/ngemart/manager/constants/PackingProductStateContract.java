/*
 * Describes the PackingProductState table for the Contract base class: productId and
 * screenPosition as TEXT, screenState as INTEGER, and updated as DATE. The key is productId and
 * screenPosition together. The column and type arrays read the nested Column and Type constants in
 * one shared order, so each position pairs a column with its type.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class PackingProductStateContract extends Contract {
    /**
     * The empty constructor declares throws Exception, so callers must handle that checked
     * exception.
     */
    public PackingProductStateContract() throws Exception {

    }

    @Override
    public String getTableName() {
        return "PackingProductState";
    }

    @Override
    public String[] getListColumn() {
        String[] tmp = {
                Column.PRODUCT_ID_STATE,
                Column.SCREEN_POSITION,
                Column.SCREEN_STATE,
                Column.UPDATED,
        };
        return tmp;
    }

    /**
     * Same order as getListColumn; position 1 pairs "screenPosition" with "TEXT", and position 2
     * pairs "screenState" with "INTEGER".
     */
    @Override
    public String[] getListType() {
        String[] tmp = {
                Type.PRODUCT_ID_STATE,
                Type.SCREEN_POSITION,
                Type.SCREEN_STATE,
                Type.UPDATED
        };
        return tmp;
    }

    /**
     * One product may have several rows, one per screenPosition value; a repeated product and
     * position pair collides.
     */
    @Override
    public String[] getPrimaryKey() {
        String[] tmp = {
                Column.PRODUCT_ID_STATE,
                Column.SCREEN_POSITION
                };
        return tmp;
    }

    /**
     * PRODUCT_ID_STATE holds "productId", the same column name that PackingProductContract uses
     * for its product column.
     */
    public class Column{
        public static final String PRODUCT_ID_STATE = "productId";
        public static final String SCREEN_POSITION = "screenPosition";
        public static final String SCREEN_STATE = "screenState";
        public static final String UPDATED = "updated";
    }

    public class Type{
        public static final String PRODUCT_ID_STATE = "TEXT";
        public static final String SCREEN_POSITION = "TEXT";
        public static final String SCREEN_STATE = "INTEGER";
        public static final String UPDATED = "DATE";
    }
}
