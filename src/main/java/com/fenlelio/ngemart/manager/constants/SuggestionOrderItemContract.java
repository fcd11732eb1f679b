/*
 * Describes the SuggestionOrderItem table, with one row per customerId, S_OSD and productId, and
 * builds SELECT strings for it. Column and Type give the names and types, which getListColumn and
 * getListType return as index-aligned arrays. Each Query overload builds on the bare SELECT from
 * the no-argument form. One overload adds a WHERE on the hash key, and another adds the product id
 * as well, with every value escaped.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class SuggestionOrderItemContract extends Contract {
    public static final String TABLE_NAME = "SuggestionOrderItem";
    public SuggestionOrderItemContract() throws Exception {
    }
    public class Column{
        static public final String CUSTOMER_ID = "customerId";
        static public final String WORKPLACE_ID = "workplaceId";
        static public final String S_OSD = "S_OSD";
        static public final String PRODUCT_ID = "productId";
        static public final String QTY = "qty";
        static public final String UPDATED = "updated";
        static public final String HASH_KEY = "hashkey";
        static public final String ORDERED_QTY = "orderedQty";
    }
    public class Type{
        static public final String CUSTOMER_ID = TEXT;
        static public final String WORKPLACE_ID = TEXT;
        static public final String S_OSD = DATE;
        static public final String PRODUCT_ID = TEXT;
        /**
         * qty is declared FLOAT while orderedQty is declared DOUBLE, so the two quantities carry
         * different column types.
         */
        static public final String QTY= FLOAT;
        static public final String UPDATED= DATE;
        static public final String HASH_KEY = TEXT;
        static public final String ORDERED_QTY = DOUBLE;

    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getListColumn() {
        return new String[]{Column.CUSTOMER_ID, Column.S_OSD, Column.PRODUCT_ID, Column.QTY, Column.UPDATED, Column.HASH_KEY, Column.ORDERED_QTY};
    }

    @Override
    public String[] getListType() {
        return new String[]{Type.CUSTOMER_ID, Type.S_OSD, Type.PRODUCT_ID, Type.QTY, Type.UPDATED, Type.HASH_KEY, Type.ORDERED_QTY};
    }

    @Override
    public String[] getPrimaryKey() {
        return new String[]{Column.CUSTOMER_ID,Column.S_OSD,Column.PRODUCT_ID};
    }
    public static class Query{
        public static String getSelectAll(){
            return "SELECT * FROM "+TABLE_NAME;

        }
        /**
         * Unlike SuggestionOrderContract, whose one-argument overload takes an ORDER BY term, this
         * overload filters by hash key. For hashKey x it yields SELECT * FROM SuggestionOrderItem
         * WHERE hashkey='x'.
         */
        public static String getSelectAll(String hashKey){
            return getSelectAll()+" WHERE "+Column.HASH_KEY+"='"+escape(hashKey)+"'";

        }
        public static String getSelectAll(String hashkey, String productId){
            // For hashkey h1 and productId p'9 this yields SELECT * FROM SuggestionOrderItem WHERE
            // hashkey='h1' AND productId='p''9'.
            return getSelectAll()+" WHERE "+Column.HASH_KEY+"='"+escape(hashkey)+"' AND "+Column.PRODUCT_ID+"='"+escape(productId)+"'";

        }

        // Doubles single quotes so the value stays inside its SQL string literal
        private static String escape(String value) {
            return value == null ? null : value.replace("'", "''");
        }
    }
}
