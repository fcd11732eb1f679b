/*
 * Describes the ProductCategoryInfo table, one row per productCategoryId with an INTEGER
 * isDownloaded and an updated DATE. The column list, type list and key are built as new arrays on
 * each call.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class ProductCategoryInfoContract extends Contract {

	public ProductCategoryInfoContract() throws Exception {
		super();
	}

	@Override
	public String getTableName() {
		return "ProductCategoryInfo";
	}

	@Override
	public String[] getListColumn() {
		return new String[] {
			Column.PRODUCT_CATEGORY_ID,
			Column.IS_DOWNLOADED,
			Column.UPDATED,
		};
	}

	/**
	 * Aligned by index with getListColumn: isDownloaded at index 1 takes INTEGER, updated at index
	 * 2 takes DATE.
	 */
	@Override
	public String[] getListType() {
		return new String[] {
			Type.PRODUCT_CATEGORY_ID,
			Type.IS_DOWNLOADED,
			Type.UPDATED,
		};
	}

	@Override
	public String[] getPrimaryKey() {
		return new String[] {
			Column.PRODUCT_CATEGORY_ID,
		};
	}

	public class Column {
		public static final String PRODUCT_CATEGORY_ID = "productCategoryId";
		public static final String IS_DOWNLOADED = "isDownloaded";
		public static final String UPDATED = "updated";
	}

	public class Type {
		public static final String PRODUCT_CATEGORY_ID = "TEXT";
		public static final String IS_DOWNLOADED = "INTEGER";
		public static final String UPDATED = "DATE";
	}
}
