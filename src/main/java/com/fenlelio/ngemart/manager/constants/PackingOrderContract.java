/*
 * Describes the PackingOrder table for the Contract base class: idPacking and idOrder as TEXT plus
 * updated as DATE. The key is the idPacking and idOrder pair. The column and type arrays share one
 * order, so each position pairs a column with its type.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class PackingOrderContract extends Contract {
    /**
     * The empty constructor declares throws Exception, so callers must handle that checked
     * exception.
     */
    public PackingOrderContract() throws Exception {

    }

    @Override
    public String getTableName() {
        return "PackingOrder";
    }

    @Override
    public String[] getListColumn() {
        String[] tmp = {
                PackingOrderContract.Column.ID_PACKING,
                PackingOrderContract.Column.ID_ORDER,
                PackingOrderContract.Column.UPDATED,
        };
        return tmp;
    }

    /**
     * Same order as getListColumn: two TEXT ids, then DATE for updated.
     */
    @Override
    public String[] getListType() {
        String[] tmp = {
                PackingOrderContract.Type.ID_PACKING,
                PackingOrderContract.Type.ID_ORDER,
                PackingOrderContract.Type.UPDATED,
        };
        return tmp;
    }

    /**
     * With both ids in the key, one order can be linked to several packings and one packing to
     * several orders, but each pair appears only once.
     */
    @Override
    public String[] getPrimaryKey() {
        String[] tmp = {
                PackingOrderContract.Column.ID_PACKING,
                PackingOrderContract.Column.ID_ORDER
        };
        return tmp;
    }

    public class Column{
        public static final String ID_PACKING = "idPacking";
        public static final String ID_ORDER = "idOrder";
        public static final String UPDATED = "updated";
    }

    public class Type{
        public static final String ID_PACKING = "TEXT";
        public static final String ID_ORDER = "TEXT";
        public static final String UPDATED = "DATE";
    }
}
