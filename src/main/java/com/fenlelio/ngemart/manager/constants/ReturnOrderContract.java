/*
 * Describes the ReturnOrder table for the Contract base class. Its rows hold per-product return
 * lines of an order history entry: product details, ordered, delivered, remaining and returned
 * quantities, a price and a returnFlag. Besides the schema, it carries string constants:
 * ReturnType with three return method strings, ReturnFlag with the Y and N values of returnFlag,
 * and KeyLabel with fixed label strings. getListColumn and getListType return twelve entries in
 * matching order, so productPrice at index 9 pairs with INTEGER.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class ReturnOrderContract extends Contract {

    public class Column {
        static public final String ORDER_HISTORY_ID = "orderHistoryId";
        static public final String PRODUCT_ID = "productId";
        static public final String PRODUCT_NAME = "productName";
        static public final String PRODUCT_PHOTO = "productPhoto";
        static public final String PRODUCT_QTY = "productQty";
        static public final String PRODUCT_UOM = "productUom";
        static public final String DELIVERED_QTY = "deliveredQty";
        static public final String REMAINING_QTY = "remainingQty";
        static public final String RETURN_QTY = "returnQty";
        static public final String PRODUCT_PRICE = "productPrice";
        static public final String RETURN_FLAG = "returnFlag";
        static public final String UPDATED = "updated";
    }

    public class Type {
        static public final String ORDER_HISTORY_ID = "TEXT";
        static public final String PRODUCT_ID = "TEXT";
        static public final String PRODUCT_NAME = "TEXT";
        static public final String PRODUCT_PHOTO = "TEXT";
        static public final String PRODUCT_QTY = "INTEGER";
        static public final String PRODUCT_UOM = "TEXT";
        static public final String DELIVERED_QTY = "INTEGER";
        static public final String REMAINING_QTY = "INTEGER";
        static public final String RETURN_QTY = "INTEGER";
        /**
         * productPrice is stored as INTEGER, so prices in this table are whole numbers, unlike the
         * DOUBLE price columns of the purchase and sales contracts.
         */
        static public final String PRODUCT_PRICE = "INTEGER";
        static public final String RETURN_FLAG = "TEXT";
        static public final String UPDATED = "DATE";
    }

    /**
     * These strings equal the SalesOrderContract.PaymentMethod.Id values (SWAP, RETUR and
     * DEPOSIT), so a value from one set can be compared with the other using equals.
     */
    public class ReturnType {
        static public final String RETURN_SWAP = "SWAP";
        static public final String RETURN_CASH = "RETUR";
        static public final String RETURN_SALDO = "DEPOSIT";
    }

    /**
     * returnFlag is TEXT, so the flag is the one-letter string Y or N. Compare with equals: a
     * lower-case y or a null does not match IS_OK.
     */
    public class ReturnFlag {
        static public final String IS_OK = "Y";
        static public final String IS_NOT_OK = "N";
    }

    /**
     * None of these strings equals a column name above, so they cannot be used to read table
     * columns.
     */
    public class KeyLabel {
        static public final String DATA_LIST_LABEL = "RETURN_ORDER_DATA_LIST";
        static public final String RETURN_CUSTOMER_ID_LABEL = "RETURN_CUSTOMER_ID";
        static public final String RETURN_FSO_ID_LABEL =  "RETURN_FSO_ID";
        static public final String RETURN_ADDRESS_LABEL = "RETURN_ADDRESS";
        static public final String RETURN_METHOD_LABEL = "RETURN_METHOD";
        static public final String POSITION_LABEL = "POSITION_IN_LIST";
    }

    public ReturnOrderContract() throws Exception {
    }

    @Override
    public String[] getListColumn() {
        return new String[]{
                Column.ORDER_HISTORY_ID,
                Column.PRODUCT_ID,
                Column.PRODUCT_NAME,
                Column.PRODUCT_PHOTO,
                Column.PRODUCT_QTY,
                Column.PRODUCT_UOM,
                Column.DELIVERED_QTY,
                Column.REMAINING_QTY,
                Column.RETURN_QTY,
                Column.PRODUCT_PRICE,
                Column.RETURN_FLAG,
                Column.UPDATED,
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.ORDER_HISTORY_ID,
                Type.PRODUCT_ID,
                Type.PRODUCT_NAME,
                Type.PRODUCT_PHOTO,
                Type.PRODUCT_QTY,
                Type.PRODUCT_UOM,
                Type.DELIVERED_QTY,
                Type.REMAINING_QTY,
                Type.RETURN_QTY,
                Type.PRODUCT_PRICE,
                Type.RETURN_FLAG,
                Type.UPDATED
        };
    }

    @Override
    public String[] getPrimaryKey() {
        // The key is orderHistoryId then productId, which gives one return line per product of an
        // order when it is applied as a composite key.
        return new String[]{
                Column.ORDER_HISTORY_ID,
                Column.PRODUCT_ID
        };
    }

    @Override
    public String getTableName() {
        return "ReturnOrder";
    }
}
