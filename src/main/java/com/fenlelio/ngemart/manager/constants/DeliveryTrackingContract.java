/*
 * Describes the DeliveryTracking table for the Contract base class: table name, six columns, six
 * matching types, and a key on id alone. The column and type arrays are filled from the nested
 * Column and Type constants in one shared order, so each position names a column and its type. The
 * three time columns are DATE and the rest are TEXT.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class DeliveryTrackingContract extends Contract {
    /**
     * Empty body with throws Exception declared, so callers must handle that checked exception.
     */
    public DeliveryTrackingContract() throws Exception {

    }

    @Override
    public String getTableName() {
        return "DeliveryTracking";
    }

    @Override
    public String[] getListColumn() {
        String[] tmp = {
                Column.ID,
                Column.UPDATED,
                Column.BOX_ID,
                Column.START_DATE,
                Column.END_DATE,
                Column.STATUS,
        };
        return tmp;
    }

    /**
     * Same order as getListColumn; for example position 3 pairs "startDate" with "DATE" and
     * position 2 pairs "boxId" with "TEXT".
     */
    @Override
    public String[] getListType() {
        String[] tmp = {
                Type.ID,
                Type.UPDATED,
                Type.BOX_ID,
                Type.START_DATE,
                Type.END_DATE,
                Type.STATUS,
        };
        return tmp;
    }

    /**
     * One row per id.
     */
    @Override
    public String[] getPrimaryKey() {
        String[] tmp = {Column.ID};
        return tmp;
    }

    public class Column{
        public static final String ID = "id";
        public static final String BOX_ID = "boxId";
        public static final String STATUS = "status";
        public static final String START_DATE = "startDate";
        public static final String END_DATE = "endDate";
        public static final String UPDATED = "updated";
    }

    public class Type{
        public static final String ID = "TEXT";
        public static final String BOX_ID = "TEXT";
        public static final String STATUS = "TEXT";
        public static final String START_DATE = "DATE";
        public static final String END_DATE = "DATE";
        public static final String UPDATED = "DATE";
    }
}
