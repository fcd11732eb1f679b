/*
 * Describes the Area table for the Contract base class: a table name, eight column names, a type
 * string for each, and id as the only key column. getListColumn and getListType are paired by
 * position, so both are built from the nested Column and Type constants in one fixed order.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class AreaContract extends Contract {
    /**
     * The body is empty, but any caller must still catch or pass on the declared Exception.
     */
    public AreaContract() throws Exception {
    }

    @Override
    public String[] getPrimaryKey() {
        return new String[]{Column.ID};
    }

    @Override
    public String[] getListColumn() {
        // workplaceId is a plain column, not part of the key, so several areas can carry the same
        // workplaceId.
        return new String[]{
                Column.ID,
                Column.WORKPLACE_ID,
                Column.NAME,
                Column.OPENING_HOUR,
                Column.CLOSING_HOUR,
                Column.LAST_DELIVERY_HOUR,
                Column.PROCESSING_TIME,
                Column.UPDATED
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.ID,
                Type.WORKPLACE_ID,
                Type.NAME,
                Type.OPENING_HOUR,
                Type.CLOSING_HOUR,
                Type.LAST_DELIVERY_HOUR,
                Type.PROCESSING_TIME,
                Type.UPDATED };
    }

    @Override
    public String getTableName() {
        return "Area";
    }

    public class Column{
        public static final String ID = "id";
        public static final String WORKPLACE_ID = "workplaceId";
        public static final String NAME = "name";
        public static final String OPENING_HOUR = "openingHour";
        public static final String CLOSING_HOUR = "closingHour";
        public static final String LAST_DELIVERY_HOUR = "lastDeliveryHour";
        public static final String PROCESSING_TIME = "processingTime";
        public static final String UPDATED = "updated";
    }

    public class Type{
        public static final String ID = "TEXT";
        public static final String WORKPLACE_ID = "TEXT";
        public static final String NAME = "TEXT";
        /**
         * The opening, closing and last delivery hours and processingTime are all typed TEXT
         * rather than a date or number type, so the table holds them as text.
         */
        public static final String OPENING_HOUR = "TEXT";
        public static final String CLOSING_HOUR = "TEXT";

        public static final String LAST_DELIVERY_HOUR = "TEXT";
        public static final String PROCESSING_TIME = "TEXT";
        public static final String UPDATED = "DATE";
    }

}
