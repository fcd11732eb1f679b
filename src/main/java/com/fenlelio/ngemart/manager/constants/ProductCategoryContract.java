/*
 * Specifies the ProductCategory table: nine columns keyed by productCategoryId, with two price
 * ids, a category type, a priority and three DATE timestamps. Column names and their types are
 * kept in two nested constant classes that use the same constant names. The two list methods
 * return those entries in one shared order.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class ProductCategoryContract extends Contract {

	public ProductCategoryContract() throws Exception {
		super();
	}

	@Override
	public String getTableName() {
		return "ProductCategory";
	}

	@Override
	public String[] getListColumn() {
		return new String[] {
			Column.PRODUCT_CATEGORY_ID,
			Column.DESCRIPTION,
			Column.PRICE_ID,
			Column.PROMO_PRICE_ID,
			Column.CATEGORY_TYPE,
			Column.LAST_CALL,
			Column.PRIORITY,
			Column.CREATED,
			Column.UPDATED,
		};
	}

	/**
	 * The order matches getListColumn position by position; PRIORITY at index 6 pairs
	 * categoryPriority with INTEGER.
	 */
	@Override
	public String[] getListType() {
		return new String[] {
			Type.PRODUCT_CATEGORY_ID,
			Type.DESCRIPTION,
			Type.PRICE_ID,
			Type.PROMO_PRICE_ID,
			Type.CATEGORY_TYPE,
			Type.LAST_CALL,
			Type.PRIORITY,
			Type.CREATED,
			Type.UPDATED,
		};
	}

	@Override
	public String[] getPrimaryKey() {
		return new String[] {
			Column.PRODUCT_CATEGORY_ID,
		};
	}

	/**
	 * Identifier strings kept apart from Column, so they never appear in the column or type lists.
	 */
	public class Res {
		public static final String SUGGESTION_ORDER_ICON_ID = "suggestion_order";
		public static final String HISTORY_ICON_ID = "history";
	}

	public class Column {
		public static final String PRODUCT_CATEGORY_ID = "productCategoryId";
		public static final String DESCRIPTION = "description";
		public static final String PRICE_ID = "priceId";
		public static final String PROMO_PRICE_ID = "promoPriceId";
		public static final String CATEGORY_TYPE = "categoryType";
		public static final String LAST_CALL = "lastCall";
		/**
		 * The stored name is categoryPriority rather than the constant's name, so raw queries must
		 * use categoryPriority.
		 */
		public static final String PRIORITY = "categoryPriority";
		public static final String CREATED = "created";
		public static final String UPDATED = "updated";
	}

	public class Type {
		public static final String PRODUCT_CATEGORY_ID = "TEXT";
		public static final String DESCRIPTION = "TEXT";
		public static final String PRICE_ID = "TEXT";
		public static final String PROMO_PRICE_ID = "TEXT";
		public static final String CATEGORY_TYPE = "TEXT";
		public static final String LAST_CALL = "DATE";
		public static final String PRIORITY = "INTEGER";
		public static final String CREATED = "DATE";
		public static final String UPDATED = "DATE";
	}
}
