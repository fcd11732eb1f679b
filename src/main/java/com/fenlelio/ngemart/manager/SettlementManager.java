/*
 * Wraps the server's Settlement endpoints for cash balance, undelivered seals, returned goods and
 * saving settlements. The constructor gives the base class a route made of the mart domain plus
 * "Settlement". Each method passes restClient a relative endpoint name, adding a query parameter
 * where it takes one. Results come back as a double or as lists of BoxSOStatusData or
 * ReturnedGoodsData.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.BoxSOStatusData;
import com.fenlelio.ngemart.manager.interfaces.data.ReturnedGoodsData;

import java.util.List;

public class SettlementManager extends Manager {

    public SettlementManager(Context ctx) throws Exception {
        super(ctx, new NgRouteUrl().getUrlDomainMart() + "Settlement", new UserContext(ctx), new ManagerSetup());
    }

    public double GetCashBalance() throws Exception {
        return restClient.get(double.class, "GetCashBalance");
    }

    /**
     * Same endpoint as the no-argument overload, but the balance is asked for the given employeeId
     * through the query string.
     */
    public double GetCashBalance(String employeeId) throws Exception {
        return restClient.get(double.class, "GetCashBalance?employeeId=" + employeeId);
    }

    public List<BoxSOStatusData> GetUndeliveredSealForPoint(String dmanId) throws Exception {
        return restClient.getList(BoxSOStatusData[].class, "GetUndeliveredSealForPoint?employeeId=" + dmanId);
    }

    /**
     * Takes no id and calls the GetUndeliveredSealForDelman endpoint, unlike
     * GetUndeliveredSealForPoint, which sends an employeeId.
     */
    public List<BoxSOStatusData> GetUndeliveredSeal() throws Exception {
        return restClient.getList(BoxSOStatusData[].class, "GetUndeliveredSealForDelman");
    }

    public List<ReturnedGoodsData> GetReturnOfGoodsDetail() throws Exception {
        return restClient.getList(ReturnedGoodsData[].class, "GetReturnOfGoodsDetail");
    }

    /**
     * The argument is sent under the query name delmanId.
     */
    public void SaveSettlement(String dmanId) throws Exception {
        restClient.post("SaveSettlement?delmanId=" + dmanId);
    }

    public void SaveSettlementForShopper(String shopperId) throws Exception {
        restClient.post("SaveSettlementForShopper?shopperId=" + shopperId);
    }

    public List<ReturnedGoodsData> GetReturnOfGoodsDetailByEmployee(String employeeId) throws Exception {
        return restClient.getList(ReturnedGoodsData[].class, "GetReturnOfGoodsDetailByEmployee?employeeId=" + employeeId);
    }
}
