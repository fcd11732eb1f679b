/*
 * Describes the CartItem table for the Contract base class: fourteen column names with matching
 * type strings paired by position, and a three-column key of productId, type and meId. The nested
 * KeyLabel strings sit beside the schema but are not columns.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class CartItemContract extends Contract {
    public CartItemContract() throws Exception {
    }

    @Override
    public String[] getPrimaryKey() {
        // This is a composite key: productId, type and meId together identify a row. The same
        // productId can appear twice when type or meId differs, while two rows that match on all
        // three collide.
        return new String[]{
            Column.PRODUCT_ID,
            Column.TYPE,
            Column.MEID
        };
    }

    @Override
    public String[] getListColumn() {
        // This array must match getListType entry for entry. The key columns type and meId sit
        // near the end, because getPrimaryKey gives the key separately and the column order does
        // not follow it.
        return new String[]{
                Column.PRODUCT_ID,
                Column.PRODUCT_NAME,
                Column.QTY,
                Column.PRICE,
                Column.PRICE_ID,
                Column.UOM,
                Column.PRODUCT_IMG,
                Column.CART_ID,
                Column.UPDATED,
                Column.TYPE,
                Column.MEID,
                Column.IS_SUGGESTION_ORDER,
                Column.S_OSD,
                Column.IS_AVAILABLE_IN_WORKPLACE
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.PRODUCT_ID,
                Type.PRODUCT_NAME,
                Type.QTY,
                Type.PRICE,
                Type.PRICE_ID,
                Type.UOM,
                Type.PRODUCT_IMG,
                Type.CART_ID,
                Type.UPDATED,
                Type.TYPE,
                Type.MEID,
                Type.IS_SUGGESTION_ORDER,
                Type.S_OSD,
                Type.IS_AVAILABLE_IN_WORKPLACE
        };
    }

    @Override
    public String getTableName() {
        return "CartItem";
    }
    public class Column{
        public static final String PRODUCT_ID = "productId";
        public static final String PRODUCT_NAME = "productName";
        public static final String QTY = "qty";
        public static final String PRICE = "price";
        public static final String PRICE_ID = "priceId";
        public static final String UOM = "uom";
        public static final String PRODUCT_IMG = "productImg";
        public static final String CART_ID = "cartId";
        public static final String UPDATED = "updated";
        public static final String TYPE = "type";
        public static final String MEID = "meId";
        public static final String IS_SUGGESTION_ORDER = "isSuggestionOrder";
        public static final String S_OSD = "S_OSD";
        public static final String IS_AVAILABLE_IN_WORKPLACE = "isAvailableInWorkplace";
    }

    /**
     * Neither string is a table column or appears in either array: CART_EXTRA_LABEL holds
     * METHOD_NAME and CART_METHOD_NAME holds SHOW_CART_DRAWER.
     */
    public class KeyLabel{
        public static final String CART_METHOD_NAME = "SHOW_CART_DRAWER";
        public static final String CART_EXTRA_LABEL = "METHOD_NAME";
    }

    public class Type{
        public static final String PRODUCT_ID = "TEXT";
        public static final String PRODUCT_NAME = "TEXT";
        public static final String QTY = "INTEGER";
        /**
         * price is INTEGER like qty, so prices are held as whole numbers.
         */
        public static final String PRICE = "INTEGER";
        public static final String PRICE_ID = "TEXT";
        public static final String UOM = "TEXT";
        public static final String PRODUCT_IMG = "TEXT";
        public static final String CART_ID = "TEXT";
        public static final String UPDATED = "DATE";
        public static final String TYPE = "TEXT";
        public static final String MEID = "TEXT";
        public static final String IS_SUGGESTION_ORDER = "INTEGER";
        public static final String S_OSD = "DATE";
        public static final String IS_AVAILABLE_IN_WORKPLACE = "INTEGER";
    }
}
