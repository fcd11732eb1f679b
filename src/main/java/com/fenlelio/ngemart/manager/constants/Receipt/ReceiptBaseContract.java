/*
 * Defines the order header layout shared by the receipt contracts: eight columns from id to
 * updated, their type names in the same order, and id as the sole key. The class is abstract and
 * leaves getTableName to subclasses. OrderHistoryContract appends its own columns after these, so
 * reordering here shifts the position of every appended column.
 */
package com.fenlelio.ngemart.manager.constants.Receipt;

import com.fenlelio.ngemart.libgen.Contract;

public abstract class ReceiptBaseContract extends Contract {

    public ReceiptBaseContract() throws Exception {
    }

    @Override
    public String[] getListColumn() {
        return new String[] {
                Column.ID,
                Column.CUSTOMER_ID,
                Column.ORDER_TIME,
                Column.TOTAL_PRICE,
                Column.DEST_ADDRESS,
                Column.SO_STATUS,
                Column.FAVORITE_STATUS,
                Column.UPDATED,
        };
    }

    @Override
    public String[] getListType() {
        return new String[] {
                Type.ID,
                Type.CUSTOMER_ID,
                Type.ORDER_TIME,
                Type.TOTAL_PRICE,
                Type.DEST_ADDRESS,
                Type.SO_STATUS,
                Type.FAVORITE_STATUS,
                Type.UPDATED,
        };
    }

    @Override
    public String[] getPrimaryKey() {
        // Only id is the key; subclasses that do not override getPrimaryKey, such as
        // OrderHistoryContract, inherit it.
        return new String[] {
                Column.ID,
        };
    }

    /**
     * Three-letter codes named for open and closed states.
     */
    public class SoStatus {
        public static final String OPEN = "OPE";
        public static final String CLOSE = "CLO";
    }

    public class FavoriteStatus {
        /**
         * The favorite flags are the strings "1" and "0", matching the TEXT type of
         * favoriteStatus, not numbers.
         */
        public static final String FAVORITE = "1";
        public static final String NOT_FAVORITE = "0";
    }

    public class Type {
        public static final String ID = "TEXT";
        public static final String CUSTOMER_ID = "TEXT";
        public static final String ORDER_TIME = "DATE";
        public static final String TOTAL_PRICE = "DOUBLE";
        public static final String DEST_ADDRESS = "TEXT";
        public static final String SO_STATUS = "TEXT";
        public static final String FAVORITE_STATUS = "TEXT";
        public static final String UPDATED = "DATE";
    }

    public class Column {
        public static final String ID = "id";
        public static final String CUSTOMER_ID = "customerId";
        public static final String ORDER_TIME = "orderTime";
        public static final String TOTAL_PRICE = "totalPrice";
        public static final String DEST_ADDRESS = "destAddress";
        public static final String SO_STATUS = "soStatus";
        public static final String FAVORITE_STATUS = "favoriteStatus";
        public static final String UPDATED = "updated";
    }
}
