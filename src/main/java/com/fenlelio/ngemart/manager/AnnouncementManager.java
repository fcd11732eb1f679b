/*
 * Talks to the Announcement route of the mart server and keeps copies of announcements in two
 * places: a local database table and a single JSON entry in shared preferences. Server calls
 * return lists or a status string straight from the REST client. The local table is filled by
 * SaveAnnouncementToLocalData, which replaces all rows, and is read back by
 * GetAnnouncementListFromLocal. The cache pair stores one AnnouncementData under a preference file
 * and key chosen by the caller, so a read finds only what a save wrote with the same two names.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.AnnouncementData;
import com.fenlelio.ngemart.manager.interfaces.data.WorkplaceData;

import java.util.List;

public class AnnouncementManager extends Manager {

    public AnnouncementManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "Announcement", new UserContext(context), new ManagerSetup());
    }

    public List<WorkplaceData> GetWorkplaceListFromServer() throws Exception {
        return restClient.getList(WorkplaceData[].class, "GetWorkplaceList");
    }

    public String SentAnnouncement(AnnouncementData announceData) throws Exception {
        return restClient.post(String.class,"SentAnnouncement",announceData);
    }

    public List<AnnouncementData> GetAnnouncementListFromServer(String filter) throws Exception {
        // The filter is appended unchanged as the userId query value.
        return restClient.getList(AnnouncementData[].class,"GetAnnouncementList?userId="+filter);
    }

    public List<AnnouncementData> GetAnnouncementListFromLocal() throws Exception {
        return DbExecuteRead(new IDbExecuteRead<List<AnnouncementData>>() {
            @Override
            public List<AnnouncementData> DoAction(DbClient dbClient) throws Exception {
                List<AnnouncementData> annData = dbClient.Query(AnnouncementData.class,"SELECT * FROM Announcement");
                // An empty table yields null rather than an empty list, so callers must check for
                // null before iterating.
                if(annData.size() > 0){
                    return annData;
                }
                return null;
            }
        });
    }

    public void SaveAnnouncementToLocalData(final List<AnnouncementData> datalist) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                //refreshing (delete old + insert new)
                dbClient.DeleteAll(AnnouncementData.class);

                //inserting new
                if(datalist.size() > 0) {
                    // The table is cleared before this loop even when the list is empty, so saving
                    // an empty list wipes all stored announcements; each item is validated before
                    // it is saved.
                    for(AnnouncementData data : datalist) {
                        validateData(data);
                        dbClient.Save(data);
                    }
                }
            }
        });
    }

    public void DeleteLocalAnnouncementData() throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                dbClient.DeleteAll(AnnouncementData.class);
            }
        });
    }

    public AnnouncementData GetAnnounceDataFromCache(Context context, String sharedPrefName, String sharedPrefKey) {
        SharedPreferences sharedPref = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        String data = sharedPref.getString(sharedPrefKey, "");

        GsonMapper mapper = new GsonMapper();
        // Whatever the mapper produces for the stored text is returned as is; when the key is
        // absent, the empty-string default is what reaches the mapper.
        AnnouncementData announceData = mapper.read(data,AnnouncementData.class);
        return announceData;
    }

    public void SaveAnnounceDataToCache(Context context, AnnouncementData announceData, String sharedPrefName, String sharedPrefKey) {
        GsonMapper mapper = new GsonMapper();
        String json = mapper.write(announceData);

        final SharedPreferences sharedPref = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString(sharedPrefKey, json);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later GetAnnounceDataFromCache in the same process sees the new value.
        edit.apply();
    }

}
