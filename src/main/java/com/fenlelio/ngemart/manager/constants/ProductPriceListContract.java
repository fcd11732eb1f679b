package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class ProductPriceListContract extends Contract {

	public ProductPriceListContract() throws Exception {
		super();
	}

	@Override
	public String getTableName() {
		return "ProductPriceList";
	}

	@Override
	public String[] getListColumn() {
		// Paired by position with getListType; isDownloaded at index 1 takes INTEGER.
		return new String[] {
			Column.PRODUCT_ID,
			Column.IS_DOWNLOADED,
			Column.UPDATED,
		};
	}

	@Override
	public String[] getListType() {
		return new String[] {
			Type.PRODUCT_ID,
			Type.IS_DOWNLOADED,
			Type.UPDATED,
		};
	}

	@Override
	public String[] getPrimaryKey() {
		// One row per productId, so each product has a single isDownloaded entry.
		return new String[] {
			Column.PRODUCT_ID,
		};
	}

	public class Column {
		public static final String PRODUCT_ID = "productId";
		public static final String IS_DOWNLOADED = "isDownloaded";
		public static final String UPDATED = "updated";
	}

	public class Type {
		public static final String PRODUCT_ID = "TEXT";
		public static final String IS_DOWNLOADED = "INTEGER";
		public static final String UPDATED = "DATE";
	}
}
