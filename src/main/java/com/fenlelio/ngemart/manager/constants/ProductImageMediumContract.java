/*
 * Defines the ProductImageMedium table, one row per productId. Each row has four TEXT image
 * columns for front, back, left and right, plus lastCall, created and updated DATE columns. The
 * column list and type list are built in the same order.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class ProductImageMediumContract extends Contract {

	public ProductImageMediumContract() throws Exception {
		super();
	}

	@Override
	public String getTableName() {
		return "ProductImageMedium";
	}

	@Override
	public String[] getListColumn() {
		return new String[] {
			Column.PRODUCT_ID,
			Column.IMAGE_MEDIUM_FRONT,
			Column.IMAGE_MEDIUM_BACK,
			Column.IMAGE_MEDIUM_LEFT,
			Column.IMAGE_MEDIUM_RIGHT,
			Column.LAST_CALL,
			Column.CREATED,
			Column.UPDATED,
		};
	}

	/**
	 * Entry i gives the type of column i; indexes 1 to 4 are the TEXT image columns and indexes 5
	 * to 7 are the DATE columns.
	 */
	@Override
	public String[] getListType() {
		return new String[] {
			Type.PRODUCT_ID,
			Type.IMAGE_MEDIUM_FRONT,
			Type.IMAGE_MEDIUM_BACK,
			Type.IMAGE_MEDIUM_LEFT,
			Type.IMAGE_MEDIUM_RIGHT,
			Type.LAST_CALL,
			Type.CREATED,
			Type.UPDATED,
		};
	}

	/**
	 * With a single key column, a row for an existing productId clashes with the stored row
	 * instead of adding a second set of images.
	 */
	@Override
	public String[] getPrimaryKey() {
		return new String[] {
			Column.PRODUCT_ID,
		};
	}

	/**
	 * Each side's image has its own column, so a product holds at most one medium image per side.
	 */
	public class Column {
		public static final String PRODUCT_ID = "productId";
		public static final String IMAGE_MEDIUM_FRONT = "imageMediumFront";
		public static final String IMAGE_MEDIUM_BACK = "imageMediumBack";
		public static final String IMAGE_MEDIUM_LEFT = "imageMediumLeft";
		public static final String IMAGE_MEDIUM_RIGHT = "imageMediumRight";
		public static final String LAST_CALL = "lastCall";
		public static final String CREATED = "created";
		public static final String UPDATED = "updated";
	}

	public class Type {
		public static final String PRODUCT_ID = "TEXT";
		public static final String IMAGE_MEDIUM_FRONT = "TEXT";
		public static final String IMAGE_MEDIUM_BACK = "TEXT";
		public static final String IMAGE_MEDIUM_LEFT = "TEXT";
		public static final String IMAGE_MEDIUM_RIGHT = "TEXT";
		public static final String LAST_CALL = "DATE";
		public static final String CREATED = "DATE";
		public static final String UPDATED = "DATE";
	}
}
