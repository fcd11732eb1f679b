/*
 * Describes the Favorite table for the Contract base class: a productId TEXT column and an updated
 * DATE column, keyed on productId, so a product appears at most once. The column and type arrays
 * share one order. The nested Res class holds a single string constant that none of the table
 * methods read.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class FavoriteContract extends Contract {
    /**
     * The empty constructor declares throws Exception, so callers must handle that checked
     * exception.
     */
    public FavoriteContract() throws Exception {

    }

    @Override
    public String getTableName() {
        return "Favorite";
    }

    public class Res{
        public static final String ICON_ID = "favorite";
    }

    @Override
    public String[] getListColumn() {
        String[] tmp = {
                Column.PRODUCT_ID,
                Column.UPDATED,
        };
        return tmp;
    }

    /**
     * Same order as getListColumn, so position 0 pairs productId with TEXT and position 1 pairs
     * updated with DATE.
     */
    @Override
    public String[] getListType() {
        String[] tmp = {
                Type.PRODUCT_ID,
                Type.UPDATED,
        };
        return tmp;
    }

    /**
     * Keying on productId alone means a second row for the same product collides with the first.
     */
    @Override
    public String[] getPrimaryKey() {
        String[] tmp = {Column.PRODUCT_ID};
        return tmp;
    }

    public class Column{
        public static final String PRODUCT_ID = "productId";
        public static final String UPDATED = "updated";
    }

    public class Type{
        public static final String PRODUCT_ID = "TEXT";
        public static final String UPDATED = "DATE";
    }
}
