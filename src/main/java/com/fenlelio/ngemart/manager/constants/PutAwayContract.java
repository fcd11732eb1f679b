/*
 * Describes the PutAway table for the Contract base class, which records a FLOAT quantity of a
 * product held in a bin. getListColumn and getListType return four entries in matching order
 * (productId, qty, binId, updated), so qty at index 1 pairs with FLOAT and binId at index 2 pairs
 * with TEXT.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class PutAwayContract extends Contract {

    public class Column {
        static public final String PRODUCT_ID = "productId";
        static public final String BIN_ID = "binId";
        static public final String QTY = "qty";
        static public final String DESCRIPTION = "description";
        static public final String UPDATED = "updated";
        static public final String CREATED = "created";
    }

    public class Type {
        static public final String PRODUCT_ID = "TEXT";
        static public final String BIN_ID = "TEXT";
        static public final String QTY = "FLOAT";
        static public final String DESCRIPTION = "TEXT";
        static public final String UPDATED = "DATE";
        static public final String CREATED = "DATE";
    }


    public PutAwayContract() throws Exception {
    }

    @Override
    public String[] getListColumn() {
        return new String[]{
                Column.PRODUCT_ID,
                Column.QTY,
                Column.BIN_ID,
                Column.UPDATED,
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.PRODUCT_ID,
                Type.QTY,
                Type.BIN_ID,
                Type.UPDATED
        };
    }

    @Override
    public String[] getPrimaryKey() {
        // The key is binId then productId. When it is applied as a composite key, each product has
        // one row per bin, and qty holds the amount there.
        return new String[]{
                Column.BIN_ID,
                Column.PRODUCT_ID
        };
    }

    @Override
    public String getTableName() {
        return "PutAway";
    }
}
