/*
 * Describes the SuggestionOrder table and builds the SELECT strings used to read it. Column and
 * Type hold the names and types, which getListColumn and getListType return as index-aligned
 * arrays. The primary key pairs customerId with S_OSD. The static methods in Query start from
 * getSelectAll() and append a clause, and each filter value passes through escape so that a quote
 * cannot end the SQL literal early.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class SuggestionOrderContract extends Contract {
    /**
     * Shared by getTableName and every Query string, so renaming it changes the table definition
     * and all the queries together.
     */
    public static final String TABLE_NAME = "SuggestionOrder";
    public SuggestionOrderContract() throws Exception {
    }
    public class Column{

        static public final String CUSTOMER_ID = "customerId";
        static public final String WORKPLACE_ID = "workplaceId";
        static public final String MEID = "meId";
        static public final String S_OSD = "S_OSD";
        static public final String UPDATED = "updated";
        static public final String HASH_KEY = "hashkey";
        static public final String S_TWS = "S_TWS";

    }
    public class Type{
        static public final String CUSTOMER_ID = TEXT;
        static public final String WORKPLACE_ID = TEXT;
        static public final String MEID = TEXT;
        static public final String S_OSD = DATE;
        static public final String UPDATED= DATE;
        static public final String HASH_KEY = TEXT;
        /**
         * This type is given as the literal INTEGER rather than as an inherited Contract constant.
         */
        static public final String S_TWS = "INTEGER";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getListColumn() {
        return new String[]{Column.CUSTOMER_ID, Column.MEID, Column.S_OSD,  Column.UPDATED, Column.HASH_KEY, Column.S_TWS};
    }

    @Override
    public String[] getListType() {
        return new String[]{Type.CUSTOMER_ID, Type.MEID, Type.S_OSD,  Type.UPDATED, Type.HASH_KEY, Type.S_TWS};
    }

    @Override
    public String[] getPrimaryKey() {
        return new String[]{Column.CUSTOMER_ID, Column.S_OSD};
    }
    public static class Query{
        public static String getSelectAll(){
            return "SELECT * FROM "+TABLE_NAME;
        }
        public static String getSelectAll(String orederBy){
            // The argument is appended after ORDER BY as given. For example, "updated DESC" yields
            // SELECT * FROM SuggestionOrder ORDER BY updated DESC.
            return "SELECT * FROM "+TABLE_NAME +" ORDER BY "+orederBy;
        }

        public static String getSelectAllByHashKey(String hashKey) {
            // For hashKey ab'c this yields SELECT * FROM SuggestionOrder WHERE hashkey='ab''c'. A
            // null key concatenates as the text null inside the quotes.
            return getSelectAll()+" WHERE "+Column.HASH_KEY+"='"+escape(hashKey)+"'";
        }
        public static String getSelectAllByCustomer(String customerId) {
            return getSelectAll()+" WHERE "+Column.CUSTOMER_ID+"='"+escape(customerId)+"'";
        }

        // Doubles single quotes so the value stays inside its SQL string literal
        private static String escape(String value) {
            return value == null ? null : value.replace("'", "''");
        }

    }
}
