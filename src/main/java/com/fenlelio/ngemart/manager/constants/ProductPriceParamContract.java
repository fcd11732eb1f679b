/*
 * Maps rows keyed by productId, each holding a priceId and an updated DATE. The column and type
 * lists are in matching order.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class ProductPriceParamContract extends Contract {

	public ProductPriceParamContract() throws Exception {
		super();
	}

	/**
	 * The table is named ProductParam, which differs from the class name, so raw queries must use
	 * ProductParam.
	 */
	@Override
	public String getTableName() {
		return "ProductParam";
	}

	@Override
	public String[] getListColumn() {
		return new String[] {
			Column.PRODUCT_ID,
			Column.PRICE_ID,
			Column.UPDATED,
		};
	}

	@Override
	public String[] getListType() {
		return new String[] {
			Type.PRODUCT_ID,
			Type.PRICE_ID,
			Type.UPDATED,
		};
	}

	/**
	 * productId alone is the key, which allows at most one priceId per product.
	 */
	@Override
	public String[] getPrimaryKey() {
		return new String[] {
			Column.PRODUCT_ID,
		};
	}

	public class Column {
		public static final String PRODUCT_ID = "productId";
		public static final String PRICE_ID = "priceId";
		public static final String UPDATED = "updated";
	}

	public class Type {
		public static final String PRODUCT_ID = "TEXT";
		public static final String PRICE_ID = "TEXT";
		public static final String UPDATED = "DATE";
	}
}
