/*
 * Records when the last download and the last upload happened, as one local database row per sync
 * type keyed by the strings "download" and "upload". No service address is passed to the
 * superclass, so everything here is local. Each Save method replaces the row for its type, each
 * Get method reads back callTime, and each String method formats that time.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.interfaces.data.LastSyncTimeData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LastSyncTimeManager extends Manager {
    public LastSyncTimeManager(Context context) throws Exception {
        super(context, new UserContext(context), new ManagerSetup());
    }

    public void SaveLastDownloadTime() throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            public void DoAction(DbClient dbClient) throws Exception {
                // Any existing row is deleted and a new one saved, rather than the old row being
                // updated in place.
                LastSyncTimeData lastSyncTimeData = dbClient.Find(LastSyncTimeData.class, "download");
                if (lastSyncTimeData != null) {
                    dbClient.Delete(lastSyncTimeData);
                }
                lastSyncTimeData = new LastSyncTimeData();
                lastSyncTimeData.syncType = "download";
                // callTime and updated come from two separate Date calls and can differ by a few
                // milliseconds; callTime is the value the getters return.
                lastSyncTimeData.callTime = new Date();
                lastSyncTimeData.updated = new Date();
                dbClient.Save(lastSyncTimeData);
                // The transaction is committed explicitly inside the callback, which the favorite
                // writes do not do.
                dbClient.CommitTransaction();
            }
        });
    }

    public Date GetLastDownloadTime() throws Exception {
        return DbExecuteRead(new IDbExecuteRead<Date>() {
            public Date DoAction(DbClient dbClient) throws Exception {
                LastSyncTimeData lastSyncTimeData = dbClient.Find(LastSyncTimeData.class, "download");
                if (lastSyncTimeData != null) {
                    return lastSyncTimeData.callTime;
                }
                // Null means no download has been recorded yet.
                return null;
            }
        });
    }

    public String GetLastDownloadTimeString(String textFormat) throws Exception {
        Date dateCallTime = GetLastDownloadTime();
        if (dateCallTime != null) {
            // textFormat is a SimpleDateFormat pattern applied with the default locale, so "HH:mm"
            // yields something like "14:07". An invalid pattern makes the constructor throw
            // IllegalArgumentException. When nothing has been recorded, an empty string is
            // returned instead.
            return new SimpleDateFormat(textFormat, Locale.getDefault()).format(dateCallTime);
        }
        return "";
    }

    public void SaveLastUploadTime() throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            public void DoAction(DbClient dbClient) throws Exception {
                LastSyncTimeData lastSyncTimeData = dbClient.Find(LastSyncTimeData.class, "upload");
                if (lastSyncTimeData != null) {
                    dbClient.Delete(lastSyncTimeData);
                }
                lastSyncTimeData = new LastSyncTimeData();
                lastSyncTimeData.syncType = "upload";
                lastSyncTimeData.callTime = new Date();
                lastSyncTimeData.updated = new Date();
                dbClient.Save(lastSyncTimeData);
                dbClient.CommitTransaction();
            }
        });
    }

    /**
     * Unlike its download counterpart this reader is private, so it is only reached through
     * GetLastUploadTimeString.
     */
    private Date GetLastUploadTime() throws Exception {
        return DbExecuteRead(new IDbExecuteRead<Date>() {
            public Date DoAction(DbClient dbClient) throws Exception {
                LastSyncTimeData lastSyncTimeData = dbClient.Find(LastSyncTimeData.class, "upload");
                if (lastSyncTimeData != null) {
                    return lastSyncTimeData.callTime;
                }
                return null;
            }
        });
    }

    public String GetLastUploadTimeString(String textFormat) throws Exception {
        Date dateCallTime = GetLastUploadTime();
        if (dateCallTime != null) {
            return new SimpleDateFormat(textFormat, Locale.getDefault()).format(dateCallTime);
        }
        return "";
    }
}
