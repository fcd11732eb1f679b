/*
 * Defines the PreSealPhoto table for the Contract base class: its name, four columns, a type for
 * each column in the same order, and a two-column key. Each getter builds a new array on every
 * call, so a caller can change a returned array without affecting later calls.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class PreSealPhotoContract extends Contract {

	@Override
	public String getTableName() {
		return "PreSealPhoto";
	}

	@Override
	public String[] getListColumn() {
		return new String[] {
			Column.SOID,
			Column.SH_ITEM_NUMBER,
			Column.PHOTO,
			Column.UPDATED,
		};
	}

	@Override
	public String[] getListType() {
		return new String[] {
			Type.SOID,
			Type.SH_ITEM_NUMBER,
			Type.PHOTO,
			Type.UPDATED,
		};
	}

	/**
	 * The key is the pair soId plus shItemNumber, giving one row per item number within each soId;
	 * neither column is unique on its own.
	 */
	@Override
	public String[] getPrimaryKey() {
		return new String[] {
			Column.SOID,
			Column.SH_ITEM_NUMBER,
		};
	}

	public class Column {
		public static final String SOID = "soId";
		public static final String SH_ITEM_NUMBER = "shItemNumber";
		public static final String PHOTO = "photo";
		public static final String UPDATED = "updated";
	}

	public class Type {
		public static final String SOID = "TEXT";
		public static final String SH_ITEM_NUMBER = "TEXT";
		public static final String PHOTO = "TEXT";
		public static final String UPDATED = "DATE";
	}
}
