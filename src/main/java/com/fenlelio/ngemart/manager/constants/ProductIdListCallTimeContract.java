/*
 * Holds the ProductIdListCallTime table: a TEXT id key with three DATE columns (lastCall, created
 * and updated), returned as column and type arrays in the same order.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class ProductIdListCallTimeContract extends Contract {

	public ProductIdListCallTimeContract() throws Exception {
		super();
	}

	@Override
	public String getTableName() {
		return "ProductIdListCallTime";
	}

	@Override
	public String[] getListColumn() {
		return new String[] {
			Column.ID,
			Column.LAST_CALL,
			Column.CREATED,
			Column.UPDATED,
		};
	}

	/**
	 * Aligned by index with getListColumn; every entry after the id is DATE.
	 */
	@Override
	public String[] getListType() {
		return new String[] {
			Type.ID,
			Type.LAST_CALL,
			Type.CREATED,
			Type.UPDATED,
		};
	}

	/**
	 * The key is id alone, so each id has a single row.
	 */
	@Override
	public String[] getPrimaryKey() {
		return new String[] {
			Column.ID,
		};
	}

	public class Column {
		public static final String ID = "id";
		public static final String LAST_CALL = "lastCall";
		public static final String CREATED = "created";
		public static final String UPDATED = "updated";
	}

	public class Type {
		public static final String ID = "TEXT";
		public static final String LAST_CALL = "DATE";
		public static final String CREATED = "DATE";
		public static final String UPDATED = "DATE";
	}
}
