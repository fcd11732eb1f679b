/*
 * Describes the SuppProductPrice table, which holds a price, a photo, a selling unit and an upload
 * flag for each supplier and barcode. Names and types are returned as index-aligned arrays, and
 * the key is supplierId together with barcodeId.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class SuppProductPriceContract extends Contract {

    public class Column {
        static public final String SUPPLIER_ID = "supplierId";
        static public final String BARCODE_ID = "barcodeId";
        static public final String PRICE = "price";
        static public final String PHOTO = "photo";
        static public final String SELLING_UNIT = "sellingUnit";
        static public final String IS_UPLOADED = "isUploaded";
        static public final String UPDATED = "updated";

    }

    public class Type {
        static public final String SUPPLIER_ID = TEXT;
        static public final String BARCODE_ID = TEXT;
        /**
         * Price is declared INTEGER, whereas sellingUnit is declared DOUBLE.
         */
        static public final String PRICE = INTEGER;
        static public final String PHOTO = TEXT;
        static public final String SELLING_UNIT = DOUBLE;
        static public final String IS_UPLOADED = TEXT;
        static public final String UPDATED = DATE;
    }

    public SuppProductPriceContract() throws Exception {
    }

    @Override
    public String getTableName() {
        return "SuppProductPrice";
    }

    @Override
    public String[] getListColumn() {
        // This order differs from the Column declarations: sellingUnit comes last, at index 6, and
        // getListType places Type.SELLING_UNIT (DOUBLE) last as well. The two arrays must always
        // be changed together to keep their positions aligned.
        return new String[]{Column.SUPPLIER_ID, Column.BARCODE_ID, Column.PRICE, Column.PHOTO,
                Column.IS_UPLOADED, Column.UPDATED, Column.SELLING_UNIT};
    }

    @Override
    public String[] getListType() {
        return new String[]{Type.SUPPLIER_ID, Type.BARCODE_ID, Type.PRICE, Type.PHOTO,
                Type.IS_UPLOADED, Type.UPDATED, Type.SELLING_UNIT};
    }

    @Override
    public String[] getPrimaryKey() {
        // A supplier can list many barcodes, but each supplier and barcode pair holds a single
        // price row.
        return new String[]{Column.SUPPLIER_ID, Column.BARCODE_ID};
    }
}
