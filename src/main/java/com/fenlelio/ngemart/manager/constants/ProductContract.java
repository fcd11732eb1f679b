/*
 * Sets out the Product table, the widest of these contracts at 21 columns, keyed by id alone. It
 * holds two category ids and a principal id. Its measurement fields are size, pack, volume and
 * sellingUnit as DOUBLE, with TEXT unit fields beside them. It also has a barcode, a video link,
 * an INTEGER enableDiscount, and lastCall, created and updated DATE columns. The two list methods
 * must keep the same 21 entries in the same order.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class ProductContract extends Contract {

	public ProductContract() throws Exception {
		super();
	}

	@Override
	public String getTableName() {
		return "Product";
	}

	@Override
	public String[] getListColumn() {
		return new String[] {
			Column.ID,
			Column.CATEGORY_ID1,
			Column.CATEGORY_ID2,
			Column.NAME,
			Column.ID_PRINCIPAL,
			Column.SIZE,
			Column.SIZE_INFO,
			Column.CONTENT,
			Column.PACK,
			Column.UNIT,
			Column.TAG,
			Column.VOLUME,
			Column.UOM_VOLUME,
			Column.DESCRIPTION,
			Column.BARCODE_ID,
			Column.LAST_CALL,
			Column.CREATED,
			Column.UPDATED,
			Column.SELLING_UNIT,
			Column.URL_VIDEO,
			Column.ENABLE_DISCOUNT,
		};
	}

	/**
	 * Each type sits at the same index as its column; for example, index 5 pairs size with DOUBLE
	 * and index 20 pairs enableDiscount with INTEGER. Inserting an entry into only one list shifts
	 * every later pairing.
	 */
	@Override
	public String[] getListType() {
		return new String[] {
			Type.ID,
			Type.CATEGORY_ID1,
			Type.CATEGORY_ID2,
			Type.NAME,
			Type.ID_PRINCIPAL,
			Type.SIZE,
			Type.SIZE_INFO,
			Type.CONTENT,
			Type.PACK,
			Type.UNIT,
			Type.TAG,
			Type.VOLUME,
			Type.UOM_VOLUME,
			Type.DESCRIPTION,
			Type.BARCODE_ID,
			Type.LAST_CALL,
			Type.CREATED,
			Type.UPDATED,
			Type.SELLING_UNIT,
			Type.URL_VIDEO,
			Type.ENABLE_DISCOUNT,
		};
	}

	/**
	 * Only id is in the key; categoryId1, categoryId2 and idPrincipal are ordinary columns here.
	 */
	@Override
	public String[] getPrimaryKey() {
		return new String[] {
			Column.ID,
		};
	}

	public class Column {
		public static final String ID = "id";
		public static final String CATEGORY_ID1 = "categoryId1";
		public static final String CATEGORY_ID2 = "categoryId2";
		public static final String NAME = "name";
		public static final String ID_PRINCIPAL = "idPrincipal";
		public static final String SIZE = "size";
		public static final String SIZE_INFO = "sizeInfo";
		public static final String CONTENT = "content";
		public static final String PACK = "pack";
		public static final String UNIT = "unit";
		public static final String TAG = "tag";
		public static final String VOLUME = "volume";
		public static final String UOM_VOLUME = "uomVolume";
		public static final String DESCRIPTION = "description";
		public static final String BARCODE_ID = "barcodeId";
		public static final String LAST_CALL = "lastCall";
		public static final String CREATED = "created";
		public static final String UPDATED = "updated";
		public static final String SELLING_UNIT = "sellingUnit";
		public static final String URL_VIDEO = "urlVideo";
		public static final String ENABLE_DISCOUNT = "enableDiscount";
	}

	/**
	 * DOUBLE is used for size, pack, volume and sellingUnit, while sizeInfo, unit and uomVolume
	 * are separate TEXT columns.
	 */
	public class Type {
		public static final String ID = "TEXT";
		public static final String CATEGORY_ID1 = "TEXT";
		public static final String CATEGORY_ID2 = "TEXT";
		public static final String NAME = "TEXT";
		public static final String ID_PRINCIPAL = "TEXT";
		public static final String SIZE = "DOUBLE";
		public static final String SIZE_INFO = "TEXT";
		public static final String CONTENT = "TEXT";
		public static final String PACK = "DOUBLE";
		public static final String UNIT = "TEXT";
		public static final String TAG = "TEXT";
		public static final String VOLUME = "DOUBLE";
		public static final String UOM_VOLUME = "TEXT";
		public static final String DESCRIPTION = "TEXT";
		public static final String BARCODE_ID = "TEXT";
		public static final String LAST_CALL = "DATE";
		public static final String CREATED = "DATE";
		public static final String UPDATED = "DATE";
		public static final String SELLING_UNIT = "DOUBLE";
		public static final String URL_VIDEO = "TEXT";
		public static final String ENABLE_DISCOUNT = "INTEGER";
	}
}
