/*
 * Describes the PurchaseOrderEntry table for the Contract base class: its column names, their SQL
 * type names, the key column and the table name. Column and Type hold one constant per field under
 * the same name. getListColumn and getListType return them in matching order, so position i in one
 * array gives the type of column i; for example, index 1 is dtmPeriode with DATE. The two flag
 * fields are INTEGER columns, and the two totals are DOUBLE.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class PurchaseOrderEntryContract extends Contract {

    /**
     * These are the column names as stored. They are compile-time constants, so other classes that
     * read them get the value inlined and must be recompiled if a value changes here.
     */
    public class Column {
        static public final String ID = "id";
        static public final String PERIODE = "dtmPeriode";
        static public final String ID_PRINCIPAL = "idPrincipal";
        static public final String STATUS = "status";
        static public final String DESCRIPTION = "description";
        static public final String IS_FDN_STOCK_TRANSFER = "isFdnStockTransfer";
        static public final String IS_EMPO = "isEmpo";
        static public final String UPDATED = "updated";
        static public final String TOTAL_PO = "totalPo";
        static public final String TOTAL_FAKTUR = "totalFaktur";
    }

    public class Type {
        static public final String ID = "TEXT";
        static public final String PERIODE = "DATE";
        static public final String ID_PRINCIPAL = "TEXT";
        static public final String STATUS = "TEXT";
        static public final String DESCRIPTION = "TEXT";
        static public final String IS_FDN_STOCK_TRANSFER = "INTEGER";
        static public final String IS_EMPO = "INTEGER";
        static public final String UPDATED = "DATE";
        static public final String TOTAL_PO = "DOUBLE";
        static public final String TOTAL_FAKTUR = "DOUBLE";
    }


    /**
     * The constructor declares throws Exception, so every caller must catch or rethrow it even
     * though this body is empty.
     */
    public PurchaseOrderEntryContract() throws Exception {
    }

    @Override
    public String[] getListColumn() {
        // A new array is built on each call, so a caller may change the returned array without
        // affecting later calls. To add a column, add it here and put its type at the same
        // position in getListType.
        return new String[]{
                Column.ID,
                Column.PERIODE,
                Column.ID_PRINCIPAL,
                Column.STATUS,
                Column.DESCRIPTION,
                Column.IS_FDN_STOCK_TRANSFER,
                Column.IS_EMPO,
                Column.UPDATED,
                Column.TOTAL_PO,
                Column.TOTAL_FAKTUR
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.ID,
                Type.PERIODE,
                Type.ID_PRINCIPAL,
                Type.STATUS,
                Type.DESCRIPTION,
                Type.IS_FDN_STOCK_TRANSFER,
                Type.IS_EMPO,
                Type.UPDATED,
                Type.TOTAL_PO,
                Type.TOTAL_FAKTUR
        };
    }

    @Override
    public String[] getPrimaryKey() {
        // The key is the single id column.
        return new String[]{
                Column.ID
        };
    }

    @Override
    public String getTableName() {
        return "PurchaseOrderEntry";
    }
}
