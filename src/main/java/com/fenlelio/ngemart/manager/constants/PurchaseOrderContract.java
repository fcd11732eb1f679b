/*
 * Sets out the PurchaseOrder table: an id key, a DATE dtmPeriode, a principal id, TEXT status and
 * description, two INTEGER columns (isFdnStockTransfer and isEmpo) and an updated DATE. The column
 * and type arrays are built in one shared order on each call.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class PurchaseOrderContract extends Contract {

	public PurchaseOrderContract() throws Exception {
		super();
	}

	@Override
	public String getTableName() {
		return "PurchaseOrder";
	}

	@Override
	public String[] getListColumn() {
		return new String[] {
			Column.ID,
			Column.PERIODE,
			Column.ID_PRINCIPAL,
			Column.STATUS,
			Column.DESCRIPTION,
			Column.IS_FDN_STOCK_TRANSFER,
			Column.IS_EMPO,
			Column.UPDATED,
		};
	}

	/**
	 * Aligned by index with getListColumn: index 1 pairs dtmPeriode with DATE, and indexes 5 and 6
	 * take INTEGER.
	 */
	@Override
	public String[] getListType() {
		return new String[] {
			Type.ID,
			Type.PERIODE,
			Type.ID_PRINCIPAL,
			Type.STATUS,
			Type.DESCRIPTION,
			Type.IS_FDN_STOCK_TRANSFER,
			Type.IS_EMPO,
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
		/**
		 * The stored column name is dtmPeriode, which differs from the PERIODE constant name, so
		 * raw queries must use dtmPeriode.
		 */
		public static final String PERIODE = "dtmPeriode";
		public static final String ID_PRINCIPAL = "idPrincipal";
		public static final String STATUS = "status";
		public static final String DESCRIPTION = "description";
		public static final String IS_FDN_STOCK_TRANSFER = "isFdnStockTransfer";
		public static final String IS_EMPO = "isEmpo";
		public static final String UPDATED = "updated";
	}

	public class Type {
		public static final String ID = "TEXT";
		public static final String PERIODE = "DATE";
		public static final String ID_PRINCIPAL = "TEXT";
		public static final String STATUS = "TEXT";
		public static final String DESCRIPTION = "TEXT";
		public static final String IS_FDN_STOCK_TRANSFER = "INTEGER";
		public static final String IS_EMPO = "INTEGER";
		public static final String UPDATED = "DATE";
	}
}
