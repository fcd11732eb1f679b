/*
 * Gives Contract the Principal table's name, three columns with their type strings in the same
 * order, and id as the only key column.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class PrincipalContract extends Contract {

	/**
	 * The declared Exception means any code that constructs this contract must catch or declare
	 * it.
	 */
	public PrincipalContract() throws Exception {
		super();
	}

	@Override
	public String getTableName() {
		return "Principal";
	}

	@Override
	public String[] getListColumn() {
		return new String[] {
			Column.ID,
			Column.NAME,
			Column.UPDATED,
		};
	}

	/**
	 * Entry i here is the type of entry i in getListColumn, so the two lists must always change
	 * together.
	 */
	@Override
	public String[] getListType() {
		return new String[] {
			Type.ID,
			Type.NAME,
			Type.UPDATED,
		};
	}

	@Override
	public String[] getPrimaryKey() {
		return new String[] {
			Column.ID,
		};
	}

	public class Column {
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String UPDATED = "updated";
	}

	public class Type {
		public static final String ID = "TEXT";
		public static final String NAME = "TEXT";
		public static final String UPDATED = "DATE";
	}
}
