/*
 * Lays out the PrincipalCounter table: an id key, an INTEGER counter and an updated DATE, with the
 * column and type arrays built in the same order on every call.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class PrincipalCounterContract extends Contract {

	public PrincipalCounterContract() throws Exception {
		super();
	}

	@Override
	public String getTableName() {
		return "PrincipalCounter";
	}

	@Override
	public String[] getListColumn() {
		return new String[] {
			Column.ID,
			Column.COUNTER,
			Column.UPDATED,
		};
	}

	/**
	 * Keep this order aligned with getListColumn; for example, index 1 pairs counter with INTEGER.
	 */
	@Override
	public String[] getListType() {
		return new String[] {
			Type.ID,
			Type.COUNTER,
			Type.UPDATED,
		};
	}

	@Override
	public String[] getPrimaryKey() {
		return new String[] {
			Column.ID,
		};
	}

	/**
	 * Column holds the stored names, and Type holds the matching type string under the same
	 * constant name.
	 */
	public class Column {
		public static final String ID = "id";
		public static final String COUNTER = "counter";
		public static final String UPDATED = "updated";
	}

	public class Type {
		public static final String ID = "TEXT";
		public static final String COUNTER = "INTEGER";
		public static final String UPDATED = "DATE";
	}
}
