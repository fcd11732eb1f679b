/*
 * Handles box selection against the Box route and caches the volume box configuration locally.
 * GetConfigVolumeBoxData keeps one configuration row under id "1" and refetches it when it is
 * missing or when its updated date is more than one calendar day behind today. It saves whatever
 * result it ends up with. toCalendar truncates both dates to local midnight so that the age is
 * counted in whole days.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.BoxData;
import com.fenlelio.ngemart.manager.interfaces.data.ConfigVolumeBoxData;

import java.util.Calendar;
import java.util.Date;

public class BoxManager extends Manager {

    public BoxManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "Box", new UserContext(context), new ManagerSetup());
    }

    public boolean IsSettlementDone() throws Exception {
        Boolean issettlementdone = restClient.get(boolean.class,
                "IsSettlementDone");
        return issettlementdone;
    }

    public BoxData GetAvailableBoxes() throws Exception {
        return restClient.get(BoxData.class, "getAvailableBox");
    }

    public boolean ConfirmChooseBox(String idbox) throws Exception {
        // The box id travels in the query string and no body is posted.
        return restClient.post(boolean.class,
                "submit?boxId=" + idbox);
    }

    public BoxData GetEmptyBox() throws Exception {
        BoxData emptyBox = restClient.get(BoxData.class, "GetEmptyBox");
        return emptyBox;
    }

    public ConfigVolumeBoxData GetConfigVolumeBoxData() throws Exception {
        ConfigVolumeBoxData configBoxData = DbExecuteRead(
                new IDbExecuteRead<ConfigVolumeBoxData>() {
                    @Override
                    public ConfigVolumeBoxData DoAction(DbClient dbClient)
                            throws Exception {
                        return dbClient.<ConfigVolumeBoxData>Find(ConfigVolumeBoxData.class, "1");
                    }
                });

        if(configBoxData==null){
            configBoxData = restClient.get(ConfigVolumeBoxData.class, "GetConfigVolumeBox");
        }else{
            Calendar selectedCal = toCalendar(configBoxData.updated);
            Calendar nowCal = toCalendar(new Date());

            long miliseconds1 = selectedCal.getTimeInMillis();
            long miliseconds2 = nowCal.getTimeInMillis();
            long diff = miliseconds2 - miliseconds1;

            // Both times sit at midnight, so diff counts calendar days. A row updated on a Monday
            // and read on Wednesday gives 2 and triggers a refetch, while reading it on Tuesday
            // gives 1 and keeps the cached row.
            long diffDays = diff / (24 * 60 * 60 * 1000);
            if (diffDays > 1) {
                configBoxData = restClient.get(ConfigVolumeBoxData.class, "GetConfigVolumeBox");
            }
        }

        final ConfigVolumeBoxData insertObj = configBoxData;
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception{
                // A null from the server skips the save, and the method then returns null.
                // Otherwise the fixed id 1 makes each save overwrite the same row that the Find
                // above reads, even when the cached row was still fresh.
                if (insertObj == null) return;
                insertObj.id="1";
                dbClient.Save(insertObj);
            }
        });
        return configBoxData;
    }

    private Calendar toCalendar(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Zeroing the time fields moves the date to the start of its day in the device's default
        // time zone.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }
}
