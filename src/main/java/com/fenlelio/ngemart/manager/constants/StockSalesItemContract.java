/*
 * Describes the StockSalesItem table, which links a promoId to a productId and stores an updated
 * date. Column names and types are returned as index-aligned arrays, and the primary key is the
 * pair of both ids.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class StockSalesItemContract extends Contract{
    public class Column {
        public static final String PROMO_ID = "promoId";
        public static final String PRODUCT_ID = "productId";
        public static final String UPDATED = "updated";
    }

    public class Type {
        public static final String PROMO_ID = TEXT;
        public static final String PRODUCT_ID = TEXT;
        public static final String UPDATED = DATE;
    }

    @Override
    public String getTableName() {
        return "StockSalesItem";
    }

    @Override
    public String[] getListColumn() {
        return new String[]{
                Column.PROMO_ID,
                Column.PRODUCT_ID,
                Column.UPDATED};
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.PROMO_ID,
                Type.PRODUCT_ID,
                Type.UPDATED};
    }

    @Override
    public String[] getPrimaryKey() {
        // The key is composite, so one promoId may appear with many productIds, but each pair may
        // appear only once.
        return new String[]{Column.PROMO_ID, Column.PRODUCT_ID};
    }
}
