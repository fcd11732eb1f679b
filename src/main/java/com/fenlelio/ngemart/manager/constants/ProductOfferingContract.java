/*
 * Lays out the ProductOffering table: a productId key, a priceId, productName, a DOUBLE stock, and
 * created and updated DATE columns. The columns and types are given as arrays in matching order.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class ProductOfferingContract extends Contract {

	public ProductOfferingContract() throws Exception {
		super();
	}

	@Override
	public String getTableName() {
		return "ProductOffering";
	}

	@Override
	public String[] getListColumn() {
		return new String[] {
			Column.PRODUCT_ID,
			Column.PRICE_ID,
			Column.PRODUCT_NAME,
			Column.STOCK,
			Column.CREATED,
			Column.UPDATED,
		};
	}

	/**
	 * The order matches getListColumn; stock at index 3 is the only DOUBLE entry.
	 */
	@Override
	public String[] getListType() {
		return new String[] {
			Type.PRODUCT_ID,
			Type.PRICE_ID,
			Type.PRODUCT_NAME,
			Type.STOCK,
			Type.CREATED,
			Type.UPDATED,
		};
	}

	/**
	 * The key is productId only, so priceId does not distinguish rows and each product has one
	 * offering row.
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
		public static final String PRODUCT_NAME = "productName";
		public static final String STOCK = "stock";
		public static final String CREATED = "created";
		public static final String UPDATED = "updated";
	}

	public class Type {
		public static final String PRODUCT_ID = "TEXT";
		public static final String PRICE_ID = "TEXT";
		public static final String PRODUCT_NAME = "TEXT";
		/**
		 * DOUBLE lets stock hold fractional amounts as well as whole counts.
		 */
		public static final String STOCK = "DOUBLE";
		public static final String CREATED = "DATE";
		public static final String UPDATED = "DATE";
	}
}
