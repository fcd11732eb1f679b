/*
 * Describes the DelmanBoxStatus table by extending BoxSOStatusContract and overriding its table
 * name, columns, types and key. Apart from doId, the column names and types are written as literal
 * strings instead of constants. The two arrays must stay the same length and order, since each
 * position pairs one column with its type. The key is doId alone.
 */
package com.fenlelio.ngemart.manager.constants;

public class DelmanBoxStatusContract extends BoxSOStatusContract {
    /**
     * The empty body does not add to the superclass constructor, but throws Exception is declared,
     * so callers must handle that checked exception.
     */
    public DelmanBoxStatusContract() throws Exception {
    }


    @Override
    public String getTableName() {
        return "DelmanBoxStatus";
    }

    /**
     * Nineteen columns; doId comes from the nested Column constant and the other names are literal
     * strings. A fresh array is returned on each call.
     */
    @Override
    public String[] getListColumn() {
        String[] tmp = {
                "soId",
                Column.DELIVERY_ORDER_ID,
                "soStatus",
                "employeeId",
                "boxId",
                "sealImage",
                "dtmOrder",
                "dtmPacking",
                "dtmPacked",
                "dtmPicking",
                "dtmUndeliver",
                "dtmRedeliver",
                "dtmClose",
                "dtmUnbag",
                "dtmToDelivery",
                "updated",
                "specialNoteDelivery",
                "courierServiceTypeId",
                "courierId",
        };
        return tmp;
    }

    /**
     * Nineteen types in the same order as getListColumn: six TEXT entries (soId through
     * sealImage), ten DATE entries (dtmOrder through updated), then three TEXT entries. For
     * example position 6 pairs "dtmOrder" with "DATE", and position 16 pairs "specialNoteDelivery"
     * with "TEXT".
     */
    @Override
    public String[] getListType() {
        String[] tmp = {
                "TEXT",
                Type.DELIVERY_ORDER_ID,
                "TEXT",
                "TEXT",
                "TEXT",
                "TEXT",
                "DATE",
                "DATE",
                "DATE",
                "DATE",
                "DATE",
                "DATE",
                "DATE",
                "DATE",
                "DATE",
                "DATE",
                "TEXT",
                "TEXT",
                "TEXT",
        };
        return tmp;
    }

    /**
     * The key is doId only, even though soId is also a column, so two rows may share an soId but
     * not a doId.
     */
    @Override
    public String[] getPrimaryKey() {
        String[] tmp = {Column.DELIVERY_ORDER_ID};
        return tmp;
    }

    /**
     * Because it extends BoxSOStatusContract.Column, static constants declared there can also be
     * reached through this nested Column class, next to the added DELIVERY_ORDER_ID.
     */
    public class Column extends BoxSOStatusContract.Column{
        public static final String DELIVERY_ORDER_ID = "doId";
    }

    public class Type extends BoxSOStatusContract.Type{
        public static final String DELIVERY_ORDER_ID = "TEXT";
    }
}
