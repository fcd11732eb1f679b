/*
 * Specifies the ProductIdList table of eleven columns: product name, productId, barcode, two
 * category ids, an INTEGER active and five DATE columns, including a validStart and validEnd pair.
 * The key is productId even though name comes first in the column list, so column order and key
 * choice are independent.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class ProductIdListContract extends Contract {

	public ProductIdListContract() throws Exception {
		super();
	}

	@Override
	public String getTableName() {
		return "ProductIdList";
	}

	@Override
	public String[] getListColumn() {
		return new String[] {
			Column.NAME,
			Column.PRODUCT_ID,
			Column.BARCODE_ID,
			Column.CATEGORY_ID1,
			Column.CATEGORY_ID2,
			Column.ACTIVE,
			Column.LAST_CALL,
			Column.VALID_START,
			Column.VALID_END,
			Column.CREATED,
			Column.UPDATED,
		};
	}

	/**
	 * Aligned by index with getListColumn: index 0 is name as TEXT, index 5 is active as INTEGER,
	 * and indexes 6 to 10 are the five DATE columns.
	 */
	@Override
	public String[] getListType() {
		return new String[] {
			Type.NAME,
			Type.PRODUCT_ID,
			Type.BARCODE_ID,
			Type.CATEGORY_ID1,
			Type.CATEGORY_ID2,
			Type.ACTIVE,
			Type.LAST_CALL,
			Type.VALID_START,
			Type.VALID_END,
			Type.CREATED,
			Type.UPDATED,
		};
	}

	/**
	 * productId is the only key column, so a second row with the same productId clashes with the
	 * first; name and barcodeId play no part in uniqueness.
	 */
	@Override
	public String[] getPrimaryKey() {
		return new String[] {
			Column.PRODUCT_ID,
		};
	}

	public class Column {
		public static final String NAME = "name";
		public static final String PRODUCT_ID = "productId";
		public static final String BARCODE_ID = "barcodeId";
		public static final String CATEGORY_ID1 = "categoryId1";
		public static final String CATEGORY_ID2 = "categoryId2";
		public static final String ACTIVE = "active";
		public static final String LAST_CALL = "lastCall";
		public static final String VALID_START = "validStart";
		public static final String VALID_END = "validEnd";
		public static final String CREATED = "created";
		public static final String UPDATED = "updated";
	}

	public class Type {
		public static final String NAME = "TEXT";
		public static final String PRODUCT_ID = "TEXT";
		public static final String BARCODE_ID = "TEXT";
		public static final String CATEGORY_ID1 = "TEXT";
		public static final String CATEGORY_ID2 = "TEXT";
		public static final String ACTIVE = "INTEGER";
		public static final String LAST_CALL = "DATE";
		public static final String VALID_START = "DATE";
		public static final String VALID_END = "DATE";
		public static final String CREATED = "DATE";
		public static final String UPDATED = "DATE";
	}
}
