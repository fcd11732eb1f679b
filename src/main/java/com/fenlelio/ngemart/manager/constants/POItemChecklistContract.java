/*
 * Describes the POItemChecklist table for the Contract base class: four columns with matching
 * types and a two-column key. The column and type arrays read the nested Column and Type constants
 * in one shared order, so each position pairs a column with its type. isChecked is stored as
 * INTEGER, updated as DATE, and both ids as TEXT.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class POItemChecklistContract extends Contract {
    /**
     * The empty constructor declares throws Exception, so callers must handle that checked
     * exception.
     */
    public POItemChecklistContract() throws Exception {

    }

    @Override
    public String getTableName() {
        return "POItemChecklist";
    }

    @Override
    public String[] getListColumn() {
        String[] tmp = {
                Column.ID_PRODUCT,
                Column.ID_PO,
                Column.IS_CHECKED,
                Column.UPDATED
        };
        return tmp;
    }

    /**
     * Same order as getListColumn; position 2 pairs "isChecked" with "INTEGER".
     */
    @Override
    public String[] getListType() {
        String[] tmp = {
                Type.ID_PRODUCT,
                Type.ID_PO,
                Type.IS_CHECKED,
                Type.UPDATED
        };
        return tmp;
    }

    /**
     * The key lists idPurchaseOrder before idProduct, the reverse of their column order. One row
     * exists per purchase order and product pair, so the same product can appear under different
     * purchase orders.
     */
    @Override
    public String[] getPrimaryKey() {
        String[] tmp = {
                Column.ID_PO,
                Column.ID_PRODUCT,
        };
        return tmp;
    }

    public class Column{
        public static final String ID_PRODUCT = "idProduct";
        public static final String ID_PO = "idPurchaseOrder";
        public static final String IS_CHECKED = "isChecked";
        public static final String UPDATED = "updated";
    }

    public class Type{
        public static final String ID_PRODUCT = "TEXT";
        public static final String ID_PO = "TEXT";
        public static final String IS_CHECKED = "INTEGER";
        public static final String UPDATED = "DATE";
    }
}
