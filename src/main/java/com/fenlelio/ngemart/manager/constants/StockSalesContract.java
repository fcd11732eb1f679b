/*
 * Describes the StockSales table to the shared Contract machinery: its name, its eleven columns, a
 * SQL type for each column, and a single-column primary key. Column holds the stored column names
 * and Type holds the matching types. getListColumn and getListType return them as two arrays that
 * must stay index-aligned, so position i of one describes position i of the other. The types are
 * constants inherited from Contract: DATE for the start, end and updated fields, and TEXT for all
 * the others.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class StockSalesContract extends Contract{
    public class Column {
        public static final String PROMO_ID = "promoId";
        public static final String PROMO_NAME = "promoName";
        public static final String WORKPLACE_ID = "workplaceId";
        public static final String PROMO_PRICE_ID = "promoPriceId";
        public static final String START_DATE = "startDate";
        public static final String END_DATE = "endDate";
        public static final String ORDER_TYPE_ID = "orderTypeId";
        public static final String PROMO_DESC = "promoDesc";
        public static final String KEYWORD = "keyword";
        public static final String HIGHLIGHT = "highlight";
        public static final String UPDATED = "updated";
    }

    public class Type {
        public static final String PROMO_ID = TEXT;
        public static final String PROMO_NAME = TEXT;
        public static final String WORKPLACE_ID = TEXT;
        public static final String PROMO_PRICE_ID = TEXT;
        public static final String START_DATE = DATE;
        public static final String END_DATE = DATE;
        public static final String ORDER_TYPE_ID = TEXT;
        public static final String PROMO_DESC = TEXT;
        public static final String KEYWORD = TEXT;
        public static final String HIGHLIGHT = TEXT;
        public static final String UPDATED = DATE;
    }

    @Override
    public String getTableName() {
        return "StockSales";
    }

    @Override
    public String[] getListColumn() {
        // A new array is built on each call, and its order must match getListType. For example,
        // entry 4 is startDate here and DATE there, so moving one without the other would give a
        // column the wrong type.
        return new String[]{
                Column.PROMO_ID,
                Column.PROMO_NAME,
                Column.WORKPLACE_ID,
                Column.PROMO_PRICE_ID,
                Column.START_DATE,
                Column.END_DATE,
                Column.ORDER_TYPE_ID,
                Column.PROMO_DESC,
                Column.KEYWORD,
                Column.HIGHLIGHT,
                Column.UPDATED};
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.PROMO_ID,
                Type.PROMO_NAME,
                Type.WORKPLACE_ID,
                Type.PROMO_PRICE_ID,
                Type.START_DATE,
                Type.END_DATE,
                Type.ORDER_TYPE_ID,
                Type.PROMO_DESC,
                Type.KEYWORD,
                Type.HIGHLIGHT,
                Type.UPDATED};
    }

    @Override
    public String[] getPrimaryKey() {
        // Only promoId is returned as the key, unlike StockSalesItemContract, which pairs promoId
        // with productId.
        return new String[]{StockSalesContract.Column.PROMO_ID};
    }
}
