/*
 * Describes the PushNotification table for the Contract base class. It stores messages with a
 * referenceId, a server date, extra data in optData and a status, keyed by id. Status supplies the
 * values for the status column. Because that column is TEXT, these values are the strings "1" and
 * "0", not numbers.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class PushNotificationContract extends Contract {

    public class Column {
        static public final String ID = "id";
        static public final String REFERENCE_ID = "referenceId";
        static public final String SERVER_DATE = "serverDate";
        static public final String MESSAGE = "message";
        static public final String OPTIONAL_DATA = "optData";
        static public final String STATUS = "status";
        static public final String MEID = "meId";
        static public final String UPDATED = "updated";
    }

    public class Type {
        static public final String ID = "TEXT";
        static public final String REFERENCE_ID = "TEXT";
        static public final String SERVER_DATE = "DATE";
        static public final String MESSAGE = "TEXT";
        static public final String OPTIONAL_DATA = "TEXT";
        static public final String STATUS = "TEXT";
        static public final String MEID = "TEXT";
        static public final String UPDATED = "DATE";
    }

    /**
     * Checks must compare strings. For example, Status.READ.equals(value) is true for a row
     * holding "1", and it is false for null.
     */
    public class Status {
        static public final String READ = "1";
        static public final String UNREAD = "0";
    }


    public PushNotificationContract() throws Exception {
    }

    @Override
    public String[] getListColumn() {
        // Eight columns, each paired by position with the type in getListType; for example,
        // serverDate at index 2 is a DATE. The trailing comma adds no element.
        return new String[]{
                Column.ID,
                Column.REFERENCE_ID,
                Column.SERVER_DATE,
                Column.MESSAGE,
                Column.OPTIONAL_DATA,
                Column.STATUS,
                Column.MEID,
                Column.UPDATED,
        };
    }

    @Override
    public String[] getListType() {
        return new String[]{
                Type.ID,
                Type.REFERENCE_ID,
                Type.SERVER_DATE,
                Type.MESSAGE,
                Type.OPTIONAL_DATA,
                Type.STATUS,
                Type.MEID,
                Type.UPDATED
        };
    }

    @Override
    public String[] getPrimaryKey() {
        // The key is id alone, one row per notification.
        return new String[]{
                Column.ID
        };
    }

    @Override
    public String getTableName() {
        return "PushNotification";
    }
}
