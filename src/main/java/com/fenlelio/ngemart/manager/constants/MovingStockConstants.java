/*
 * Groups four string constants under MovingStockType; two of the values differ from their field
 * names, for example MOVING_TO_GOOD_STOCK holds "MOV_TO_GOOD_STOCK".
 */
package com.fenlelio.ngemart.manager.constants;

public class MovingStockConstants {
    public class MovingStockType {
        public static final String FILTER_RETUR_TO_BAD_STOCK = "FILTER_RETUR_TO_BAD_STOCK";
        public static final String FILTER_RETUR_TO_GOOD_STOCK = "FILTER_RETUR_TO_GOOD_STOCK";
        public static final String MOVING_TO_GOOD_STOCK = "MOV_TO_GOOD_STOCK";
        public static final String MOVING_TO_BAD_STOCK = "MOV_TO_BAD_STOCK";
    }
}
