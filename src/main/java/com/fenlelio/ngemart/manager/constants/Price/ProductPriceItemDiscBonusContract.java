/*
 * Describes the ProductPriceItemDiscBonus table to Contract. Each row holds a price id and
 * product, quantity thresholds, a discount value, a discount type code and an updated stamp. The
 * column, type and key arrays are built from the nested Column and Type constants. The stored
 * column names differ from the constant names, so code should refer to the constants rather than
 * the strings. DiscType holds four three-letter codes named for kinds of discount.
 */
package com.fenlelio.ngemart.manager.constants.Price;

import com.fenlelio.ngemart.libgen.Contract;

public class ProductPriceItemDiscBonusContract extends Contract {

    /**
     * Public and static, so the table name can be read without constructing the contract, whose
     * constructor declares Exception.
     */
    public static final String TABLE_NAME = "ProductPriceItemDiscBonus";

    public ProductPriceItemDiscBonusContract() throws Exception {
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
                Column.INIT_QTY,
                Column.DISC_VALUE,
                Column.DISC_TYPE,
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
                Type.INIT_QTY,
                Type.DISC_VALUE,
                Type.DISC_TYPE,
                Type.UPDATED,
        };
    }

    @Override
    public String[] getPrimaryKey() {
        // The key is every column except updated. Rows for the same price and product that differ
        // only in, say, decValue 5 versus 10 are separate rows, while two rows equal in all seven
        // key values clash.
        return new String[] {
                Column.PRICE_ID,
                Column.PRODUCT_ID,
                Column.MIN_QTY,
                Column.UNIT_QTY,
                Column.INIT_QTY,
                Column.DISC_VALUE,
                Column.DISC_TYPE,
        };
    }

    public class DiscType {
        public static final String QUANTITY = "QUA";
        public static final String PERCENTAGE = "PRO";
        public static final String AMOUNT = "AMO";
        public static final String FIX_AMOUNT = "FAM";
    }

    public class Type {
        public static final String PRICE_ID = "TEXT";
        public static final String PRODUCT_ID = "TEXT";
        public static final String MIN_QTY = "DOUBLE";
        public static final String UNIT_QTY = "DOUBLE";
        public static final String INIT_QTY = "DOUBLE";
        public static final String DISC_VALUE = "DOUBLE";
        public static final String DISC_TYPE = "TEXT";
        public static final String UPDATED = "DATE";
    }

    public class Column {
        public static final String PRICE_ID = "priceId";
        public static final String PRODUCT_ID = "productId";
        public static final String MIN_QTY = "decMinQty";
        public static final String UNIT_QTY = "decUnitQty";
        public static final String INIT_QTY = "decInitQty";
        public static final String DISC_VALUE = "decValue";
        public static final String DISC_TYPE = "szType";
        public static final String UPDATED = "updated";
    }

}
