/*
 * Describes the ProductPriceItemPricing table to Contract: a price per price id, product and
 * minimum quantity, plus an updated stamp, as five columns with matching type names in the same
 * order.
 */
package com.fenlelio.ngemart.manager.constants.Price;

import com.fenlelio.ngemart.libgen.Contract;

public class ProductPriceItemPricingContract extends Contract {

    public static final String TABLE_NAME = "ProductPriceItemPricing";

    public ProductPriceItemPricingContract() throws Exception {
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getListColumn() {
        return new String[] {
                Column.PRICE_ID,
                Column.PRODUCT_ID,
                Column.MIN_QTY,
                Column.PRICE,
                Column.UPDATED,
        };
    }

    @Override
    public String[] getListType() {
        return new String[] {
                Type.PRICE_ID,
                Type.PRODUCT_ID,
                Type.MIN_QTY,
                Type.PRICE,
                Type.UPDATED,
        };
    }

    @Override
    public String[] getPrimaryKey() {
        // All columns except updated form the key, decPrice included. The same price id, product
        // and minimum quantity can therefore appear once per distinct price; for example, 1000.0
        // and 1200.0 at decMinQty 10 make two rows.
        return new String[] {
                Column.PRICE_ID,
                Column.PRODUCT_ID,
                Column.MIN_QTY,
                Column.PRICE,
        };
    }

    public class Type {
        public static final String PRICE_ID = "TEXT";
        public static final String PRODUCT_ID = "TEXT";
        public static final String MIN_QTY = "DOUBLE";
        public static final String PRICE = "DOUBLE";
        public static final String UPDATED = "DATE";
    }

    public class Column {
        public static final String PRICE_ID = "priceId";
        public static final String PRODUCT_ID = "productId";
        /**
         * The stored column names carry a dec prefix that the constant names drop.
         */
        public static final String MIN_QTY = "decMinQty";
        public static final String PRICE = "decPrice";
        public static final String UPDATED = "updated";
    }

}
