/*
 * Describes the SearchHistory table for the Contract base class: one row per id holding a searched
 * keyword with created and updated dates, returned by getListColumn and getListType in matching
 * order.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class SearchHistoryContract extends Contract {

    public class Column {
        static public final String ID = "id";
        /**
         * The stored name is searchKeyWord with a capital W, so queries should use this constant
         * rather than retype the name.
         */
        static public final String SEARCH_KEYWORD = "searchKeyWord";
        static public final String CREATED = "created";
        static public final String UPDATED = "updated";
    }

    public class Type {
        static public final String ID = "TEXT";
        static public final String SEARCH_KEYWORD = "TEXT";
        static public final String CREATED = "DATE";
        static public final String UPDATED = "DATE";
    }


    public SearchHistoryContract() throws Exception {
    }

    @Override
    public String[] getListColumn() {
        // Four columns in declaration order; created at index 2 pairs with DATE in getListType.
        return new String[]{
                Column.ID,
                Column.SEARCH_KEYWORD,
                Column.CREATED,
                Column.UPDATED
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.ID,
                Type.SEARCH_KEYWORD,
                Type.CREATED,
                Type.UPDATED
        };
    }

    @Override
    public String[] getPrimaryKey() {
        return new String[]{
                Column.ID
        };
    }

    @Override
    public String getTableName() {
        return "SearchHistory";
    }
}
