/*
 * Covers the ProductImageSmall table: one TEXT imageSmallFront per productId plus lastCall and
 * updated DATE columns. Unlike ProductImageMedium, it has no created column.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class ProductImageSmallContract extends Contract {

	public ProductImageSmallContract() throws Exception {
		super();
	}

	@Override
	public String getTableName() {
		return "ProductImageSmall";
	}

	@Override
	public String[] getListColumn() {
		return new String[] {
			Column.PRODUCT_ID,
			Column.IMAGE_SMALL_FRONT,
			Column.LAST_CALL,
			Column.UPDATED,
		};
	}

	/**
	 * Aligned by index with getListColumn: the image at index 1 is TEXT, followed by two DATE
	 * entries.
	 */
	@Override
	public String[] getListType() {
		return new String[] {
			Type.PRODUCT_ID,
			Type.IMAGE_SMALL_FRONT,
			Type.LAST_CALL,
			Type.UPDATED,
		};
	}

	@Override
	public String[] getPrimaryKey() {
		return new String[] {
			Column.PRODUCT_ID,
		};
	}

	/**
	 * Only the front image has a column in this table.
	 */
	public class Column {
		public static final String PRODUCT_ID = "productId";
		public static final String IMAGE_SMALL_FRONT = "imageSmallFront";
		public static final String LAST_CALL = "lastCall";
		public static final String UPDATED = "updated";
	}

	public class Type {
		public static final String PRODUCT_ID = "TEXT";
		public static final String IMAGE_SMALL_FRONT = "TEXT";
		public static final String LAST_CALL = "DATE";
		public static final String UPDATED = "DATE";
	}
}
