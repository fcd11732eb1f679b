/*
 * Describes the ProductPriceItemProductBonus table to Contract: seven columns linking a price id
 * and product, with quantity thresholds, to a bonus product id and quantity, plus an updated
 * stamp. The column and type arrays line up by position and are rebuilt from the nested constants
 * on each call.
 */
package com.fenlelio.ngemart.manager.constants.Price;

import com.fenlelio.ngemart.libgen.Contract;

public class ProductPriceItemProductBonusContract extends Contract {

    public static final String TABLE_NAME = "ProductPriceItemProductBonus";

    public ProductPriceItemProductBonusContract() throws Exception {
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
                Column.UNIT_QTY,
                Column.QTY,
                Column.BONUS_PRODUCT_ID,
                Column.UPDATED,
        };
    }

    @Override
    public String[] getListType() {
        return new String[] {
                Type.PRICE_ID,
                Type.PRODUCT_ID,
                Type.MIN_QTY,
                Type.UNIT_QTY,
                Type.QTY,
                Type.BONUS_PRODUCT_ID,
                Type.UPDATED,
        };
    }

    @Override
    public String[] getPrimaryKey() {
        // The key is the six columns other than updated, so one product can carry several bonus
        // rows that differ in any threshold, quantity or bonus product.
        return new String[] {
                Column.PRICE_ID,
                Column.PRODUCT_ID,
                Column.MIN_QTY,
                Column.UNIT_QTY,
                Column.QTY,
                Column.BONUS_PRODUCT_ID,
        };
    }

    public class Type {
        public static final String PRICE_ID = "TEXT";
        public static final String PRODUCT_ID = "TEXT";
        public static final String MIN_QTY = "DOUBLE";
        public static final String UNIT_QTY = "DOUBLE";
        public static final String QTY = "DOUBLE";
        public static final String BONUS_PRODUCT_ID = "TEXT";
        public static final String UPDATED = "DATE";
    }

    public class Column {
        public static final String PRICE_ID = "priceId";
        public static final String PRODUCT_ID = "productId";
        public static final String MIN_QTY = "decMinQty";
        public static final String UNIT_QTY = "decUnitQty";
        public static final String QTY = "decQty";
        /**
         * The stored names use dec and sz prefixes that the constant names leave out, so use the
         * constants when querying.
         */
        public static final String BONUS_PRODUCT_ID = "szBonusProductId";
        public static final String UPDATED = "updated";
    }

}
