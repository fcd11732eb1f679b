/*
 * Wraps the Cash route of the server: moving cash points out to a shopper and reading cash
 * balances for the current user or for a given shopper.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;

public class CashManager extends Manager {

    public CashManager(Context context) throws Exception{
        super(context, new NgRouteUrl().getUrlDomainMart() + "Cash", new UserContext(context), new ManagerSetup());
    }

    /**
     * Zero or negative amounts are rejected locally before any request is made. The shopper id and
     * amount are sent as query parameters.
     */
    public void CreateCashOutPointToShopper(String meId, Number amount) throws Exception {
        if(amount.doubleValue() <= 0)
            throw new Exception("Jumlah Cash out harus lebih besar dari 0");

        restClient.post("CreateCashOutPointToShopper?meId=" + meId + "&amount=" + amount);
    }

    public double getCashBalance() throws Exception {
        return restClient.get(Double.class, "GetCashBalance");
    }

    public double getShopperCashBalanceByMeId(String shopperId) throws Exception{
        return restClient.get(Double.class, "GetShopperCashBalanceByMeId?meId=" + shopperId);
    }
}
