/*
 * Defines the ProductPrice table: seven columns keyed by productId, including a DOUBLE
 * priceProduct, a priceId, a TEXT currency and three DATE columns. Columns and types are returned
 * as arrays aligned by index.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class ProductPriceContract extends Contract {

	/**
	 * Because this is public and static, other code can name the table without constructing the
	 * contract and handling its declared Exception. getTableName returns this same constant.
	 */
	public static final String TABLE_NAME = "ProductPrice";

	public ProductPriceContract() throws Exception {
		super();
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String[] getListColumn() {
		return new String[] {
			Column.PRODUCT_ID,
			Column.PRICE_PRODUCT,
			Column.PRICE_ID,
			Column.CURRENCY,
			Column.LAST_CALL,
			Column.CREATED,
			Column.UPDATED,
		};
	}

	/**
	 * Index 1 pairs priceProduct with DOUBLE; the other columns that are not dates are TEXT.
	 */
	@Override
	public String[] getListType() {
		return new String[] {
			Type.PRODUCT_ID,
			Type.PRICE_PRODUCT,
			Type.PRICE_ID,
			Type.CURRENCY,
			Type.LAST_CALL,
			Type.CREATED,
			Type.UPDATED,
		};
	}

	/**
	 * With productId as the only key, a product has one row here whatever its priceId or currency.
	 */
	@Override
	public String[] getPrimaryKey() {
		return new String[] {
			Column.PRODUCT_ID,
		};
	}

	public class Column {
		public static final String PRODUCT_ID = "productId";
		public static final String PRICE_PRODUCT = "priceProduct";
		public static final String PRICE_ID = "priceId";
		public static final String CURRENCY = "currency";
		public static final String LAST_CALL = "lastCall";
		public static final String CREATED = "created";
		public static final String UPDATED = "updated";
	}

	public class Type {
		public static final String PRODUCT_ID = "TEXT";
		public static final String PRICE_PRODUCT = "DOUBLE";
		public static final String PRICE_ID = "TEXT";
		public static final String CURRENCY = "TEXT";
		public static final String LAST_CALL = "DATE";
		public static final String CREATED = "DATE";
		public static final String UPDATED = "DATE";
	}
}
