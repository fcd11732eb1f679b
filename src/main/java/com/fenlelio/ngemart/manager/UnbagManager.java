/*
 * Wraps the Unbag server route: it posts a list of barcodes to unbag and fetches BoxSOStatusData
 * records filtered by a status value.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.BoxSOStatusData;

import java.util.List;

public class UnbagManager extends Manager {

    public UnbagManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "Unbag", new UserContext(context), new ManagerSetup());
    }

    public void SaveUnbag(List<String> barCodeData) throws Exception {
        restClient.post("SaveUnbag", barCodeData);
    }

    /**
     * An empty status throws before any request is made. A non-empty status is appended to the
     * query string unchanged, and the array response comes back as a list.
     */
    public List<BoxSOStatusData> GetListOfBoxSOStatusByStatus(String status) throws Exception{
        if (status.isEmpty() || status.equals("")){
            throw new Exception("Status is empty.");
        }
        return restClient.getList(BoxSOStatusData[].class, "GetListOfBoxSOStatusByStatus?status=" + status);
    }
}
