/*
 * Describes the PackingProduct table for the Contract base class: seven listed columns with their
 * types and a key on productId and paymentType together. getListColumn and getListType read the
 * nested Column and Type constants in one shared order, so each position pairs a column with its
 * type. qty is FLOAT, updated is DATE, and the other listed columns are TEXT. Column and Type each
 * declare eight fields; the arrays list seven of them.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class PackingProductContract extends Contract {
    /**
     * The empty constructor declares throws Exception, so callers must handle that checked
     * exception.
     */
    public PackingProductContract() throws Exception {

    }

    @Override
    public String getTableName() {
        return "PackingProduct";
    }

    /**
     * Seven entries in a fixed order that getListType must match; a new array is returned on each
     * call.
     */
    @Override
    public String[] getListColumn() {
        String[] tmp = {
                PackingProductContract.Column.PRODUCT_ID,
                PackingProductContract.Column.QTY,
                PackingProductContract.Column.STATUS,
                PackingProductContract.Column.BIN_ID,
                PackingProductContract.Column.PRODUCT_NAME,
                PackingProductContract.Column.PAYMENT_TYPE,
                PackingProductContract.Column.UPDATED,
        };
        return tmp;
    }

    /**
     * Same order as getListColumn: position 1 pairs "qty" with "FLOAT", and position 6 pairs
     * "updated" with "DATE". Adding a column to only one of the two arrays shifts every later pair
     * out of step.
     */
    @Override
    public String[] getListType() {
        String[] tmp = {
                PackingProductContract.Type.PRODUCT_ID,
                PackingProductContract.Type.QTY,
                PackingProductContract.Type.STATUS,
                PackingProductContract.Type.BIN_ID,
                PackingProductContract.Type.PRODUCT_NAME,
                PackingProductContract.Type.PAYMENT_TYPE,
                PackingProductContract.Type.UPDATED,
        };
        return tmp;
    }

    /**
     * Because paymentType is part of the key, the same productId can have one row per payment
     * type; two rows with the same product and payment type collide.
     */
    @Override
    public String[] getPrimaryKey() {
        String[] tmp = {
                Column.PRODUCT_ID,
                Column.PAYMENT_TYPE,
                };
        return tmp;
    }

    /**
     * Field names and stored strings mostly match in camel case, for example PAYMENT_TYPE holds
     * "paymentType".
     */
    public class Column{
        public static final String PRODUCT_ID = "productId";
        public static final String BIN_ID = "binId";
        public static final String PRODUCT_NAME = "productName";
        public static final String QTY = "qty";
        public static final String STATUS = "status";
        public static final String PAYMENT_TYPE = "paymentType";
        public static final String CREATED = "created";
        public static final String UPDATED = "updated";
    }

    public class Type{
        public static final String PRODUCT_ID = "TEXT";
        public static final String BIN_ID = "TEXT";
        public static final String PRODUCT_NAME = "TEXT";
        public static final String QTY = "FLOAT";
        public static final String STATUS = "TEXT";
        public static final String PAYMENT_TYPE = "TEXT";
        public static final String CREATED = "DATE";
        public static final String UPDATED = "DATE";
    }
}
