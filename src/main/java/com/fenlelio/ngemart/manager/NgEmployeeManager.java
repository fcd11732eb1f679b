/*
 * Fetches employee lists from the NgEmployee endpoints, with each array response returned as a
 * list.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.NgEmployeeData;

import java.util.List;

public class NgEmployeeManager extends Manager {
    public NgEmployeeManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "NgEmployee", new UserContext(context), new ManagerSetup());
    }

    public List<NgEmployeeData> GetShopperList() throws Exception {
        return restClient.getList(NgEmployeeData[].class, "GetShopperList");
    }

    /**
     * This call uses the same data type as GetShopperList but reads from a separate settlement
     * endpoint.
     */
    public List<NgEmployeeData> GetShopperListForSettlement() throws Exception {
        return restClient.getList(NgEmployeeData[].class, "GetShopperListForSettlement");
    }
}
