/*
 * Describes the PushOrderStatus table for the Contract base class: a status and update date per
 * order, keyed by idOrder alone, so each order keeps at most one status row when the key is
 * enforced.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class PushOrderStatusContract extends Contract {

    public class Column {
        static public final String ID_ORDER = "idOrder";
        static public final String STATUS = "status";
        static public final String UPDATED = "updated";
    }

    public class Type {
        static public final String ID_ORDER = "DATE";
        static public final String STATUS = "TEXT";
        static public final String UPDATED = "DATE";
    }


    public PushOrderStatusContract() throws Exception {
    }

    @Override
    public String[] getListColumn() {
        return new String[]{
                Column.ID_ORDER,
                Column.STATUS,
                Column.UPDATED,
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.ID_ORDER,
                Type.STATUS,
                Type.UPDATED
        };
    }

    @Override
    public String[] getPrimaryKey() {
        // This is a single key column; the trailing comma adds no element.
        return new String[]{
                Column.ID_ORDER,
        };
    }

    @Override
    public String getTableName() {
        return "PushOrderStatus";
    }
}
