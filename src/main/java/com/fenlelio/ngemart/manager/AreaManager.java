/*
 * Resolves delivery areas from the Area route of the SM server and mirrors them into a local
 * AreaData table. GetAreaData reads locally first and falls back to the server. Both GetAreaData
 * and GetAreaDataFromServer write a fetched area back with UpdateAreaDataLocally, which replaces
 * only that one record. GetAreaUnfilteredUsingMapsAddressInfo instead replaces the whole table
 * with the single area it receives. Some calls add a key parameter built as a lowercase MD5 hash
 * of a fixed string with its dashes removed.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Encyptor;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.AreaContract;
import com.fenlelio.ngemart.manager.interfaces.data.AreaData;
import com.fenlelio.ngemart.manager.interfaces.data.MapsAddressInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AreaManager extends Manager {

    /**
     * Supplies the local table name used in the raw SELECT of GetAreaDataListFromLocal.
     */
    private AreaContract areaContract;

    public AreaManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainSm() + "Area", new UserContext(context), new ManagerSetup());
        this.areaContract = new AreaContract();
    }

    public AreaData GetAreaData(String areaId) throws Exception {
        return DbExecuteRead(dbClient -> {
            AreaData areaData = dbClient.<AreaData>Find(AreaData.class, areaId);
            // Only a local miss goes to the network, and a server miss becomes an Area Not Found
            // exception, so this method never returns null.
            if (areaData == null) {
                //local is not available, get from server
                areaData = restClient.get(AreaData.class, "GetArea?areaId=" + areaId);
                if (areaData == null) {
                    throw new Exception("Area Not Found");
                } else {
                    //save the new data to local
                    UpdateAreaDataLocally(areaData);
                }
            }
            return areaData;
        });
    }

    private void SaveAreaDataListLocally(final List<AreaData> dataList) throws Exception {
        // An empty list leaves the existing rows untouched; a non-empty list deletes every area
        // row first, so the table ends up holding exactly the given items.
        if (!dataList.isEmpty()) {
            DbExecuteWrite(dbClient -> {
                dbClient.DeleteAll(AreaData.class);
                for (AreaData areadata : dataList) {
                    validateData(areadata);
                    dbClient.Save(areadata);
                }
            });
        }
    }

    private void UpdateAreaDataLocally(AreaData areaData) throws Exception {
        DbExecuteWrite(dbClient -> {
            // Deleting before saving replaces the stored copy of this one area without touching
            // other areas.
            dbClient.<AreaData>Delete(areaData);
            dbClient.Save(areaData);
        });
    }

    public List<AreaData> GetAreaDataListFromLocal(Boolean isMandatory) throws Exception {
        return DbExecuteRead(dbClient -> {
            String query = "SELECT * FROM " + areaContract.getTableName();
            List<AreaData> datalist = dbClient.Query(AreaData.class, query);
            // isMandatory must not be null, since it is unboxed here. When true, only areas with a
            // non-empty workplaceId are kept, so three rows with workplaceId "W1", "" and null
            // give a one-item list.
            if (isMandatory) {
                List<AreaData> filterList = new ArrayList<>();
                for (AreaData data : datalist) {
                    if (data.workplaceId != null && !data.workplaceId.equals("")) {
                        filterList.add(data);
                    }
                }
                return filterList;
            }
            return datalist;
        });
    }

    public AreaData GetAreaUnfilteredUsingMapsAddressInfo(MapsAddressInfo mapsAddressInfo) throws Exception {
        String urlAction = "GetAreaUnfilteredUsingMapsAddressInfo?key=" + Encyptor.GetMD5Hash("API_KEY_PLACEHOLDER").replace("-", "").toLowerCase();
        /*overiding authorization*/
        restClient.setAuthorization("", new NgRouteUrl().getUrlDomainSm() + "Area");

        // The request is sent after the authorization has been reset with an empty first value and
        // the area route. A returned area becomes the only row in the local table, because
        // SaveAreaDataListLocally clears the table first; a null result leaves local data alone
        // and is returned as null.
        AreaData areaData = restClient.post(AreaData.class, urlAction, mapsAddressInfo);
        if (areaData != null) {
            List<AreaData> areaLocalData = new ArrayList<>();
            areaLocalData.add(areaData);

            SaveAreaDataListLocally(areaLocalData);
        }

        return areaData;
    }

    public String GetInfoAvailabelCoverageArea() throws Exception {
        String urlAction = "GetInfoAvailableCoverageArea?key=" + Encyptor.GetMD5Hash("API_KEY_PLACEHOLDER").replace("-", "").toLowerCase();
        return restClient.get(String.class, urlAction);
    }

    public AreaData GetAreaDataFromServer(final String areaId) throws Exception {
        String urlAction = "GetArea?areaId=" + areaId;

        AreaData areaData = restClient.get(AreaData.class, urlAction);
        if (areaData == null) {
            throw new Exception("Area Not Found");
        }
        //update local data
        UpdateAreaDataLocally(areaData);

        return areaData;
    }

    public Date CheckAndGetWorkDay(Date dtmCurrent) throws Exception {
        // The timestamp uses the device's default time zone and carries no zone offset, so the
        // server receives local wall-clock time.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

        String urlAction = "CheckAndGetWorkDay?dtmCurrent=" + format.format(dtmCurrent);
        return restClient.get(Date.class, urlAction);
    }

}
