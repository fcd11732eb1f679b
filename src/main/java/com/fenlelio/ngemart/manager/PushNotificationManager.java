/*
 * Stores received push notifications in a local table and tracks which ones have been read, all
 * for one user. The constructor reads the active user id once, and every row inserted or updated
 * here is stamped with it as meId. The list query and the unread-count query both filter on that
 * id. Status "1" marks a row as read, and the count treats status 0 as unread. None of the methods
 * here call the Notification service; all of them work on the local database.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.PushNotificationContract;
import com.fenlelio.ngemart.manager.interfaces.data.PushNotificationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class PushNotificationManager extends Manager{
    /**
     * Read once at construction, so a manager created before the active user changes keeps
     * filtering by the earlier user.
     */
    String userActiveId;
    public PushNotificationManager(Context context) throws Exception {
        super(
                context,
                new NgRouteUrl().getUrlDomainMart() + "Notification",
                new UserContext(context),
                new com.fenlelio.ngemart.manager.Config.ManagerSetup()
        );
        userActiveId = new UserManager(context).GetUserActive();
    }

    private static String sqlString(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Returns the active user's notifications with the newest serverDate first.
     */
    public List<PushNotificationData> GetNotificationListLocally() throws Exception {
        List<PushNotificationData> list = new ArrayList<>();

        DbClient client = GetDbClient();
        try {
            PushNotificationContract contract = new PushNotificationContract();
            String tableName = contract.getTableName();
            String sql = "SELECT * FROM " + tableName;
            sql += " WHERE meId = " + sqlString(userActiveId);
            sql += " ORDER BY serverDate DESC";
            list = client.Query(PushNotificationData.class, sql);
        } finally {
            client.ReleaseConnection();
        }
        return list;
    }



    /**
     * Marks each given notification as read, refreshes its updated time and assigns it to the
     * active user before saving. The objects in the list are changed in place.
     */
    public void UpdateNotificationAllAsRead(final List<PushNotificationData> listId) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                for (PushNotificationData data : listId) {
                    data.status = "1";
                    data.updated = new Date();
                    data.meId = userActiveId;
                    dbClient.Save(data);
                }
            }
        });
    }

    /**
     * Looks the row up by itemId and saves it as read within one transaction. The row must exist,
     * because the result of Find is used without a null check.
     */
    public void UpdateNotificationStatusLocally(String itemId) throws Exception {
        DbClient client = GetDbClient();
        try {
            client.BeginTransaction();
            PushNotificationData item = client.Find(PushNotificationData.class, itemId);
            item.status = "1";
            item.updated = new Date();
            item.meId = userActiveId;
            client.Save(item);
            client.CommitTransaction();
        } finally {
            client.ReleaseConnection();
        }
    }


    /**
     * Replaces any id the caller set with a fresh random UUID, so each call inserts a new row. It
     * also binds the row to the active user, and the caller's object is changed.
     */
    public void InsertNotification(PushNotificationData data) throws Exception {
        DbClient client = GetDbClient();
        try {
            client.BeginTransaction();
            data.id = UUID.randomUUID().toString();
            data.meId = userActiveId;
            client.Insert(data);
            client.CommitTransaction();
        } finally {
            client.ReleaseConnection();
        }
    }

    public int GetUnreadPushNotificationCount() throws Exception {

        int unreadPushNotificationCount = 0;

        DbClient client = GetDbClient();
        try {
            PushNotificationContract contract = new PushNotificationContract();
            String tableName = contract.getTableName();

            String rawQuery = "select count(*) from " + tableName +
                    " where status = " + "0" +
                    " AND meId = " + sqlString(userActiveId);

            // count(*) returns a single row, so the loop reads one value, which is 0 when no rows
            // match.
            Cursor cursor = client.Query(rawQuery);
            try {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        unreadPushNotificationCount = (cursor.getInt(0));
                        cursor.moveToNext();
                    }
                }
            } finally {
                cursor.close();
            }

        } finally {
            client.ReleaseConnection();
        }

        return unreadPushNotificationCount;
    }
}
