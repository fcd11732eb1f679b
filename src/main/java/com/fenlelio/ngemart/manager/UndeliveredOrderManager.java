/*
 * Thin client for the UndeliveredOrder server route. It reads undelivered order groups, either all
 * of them or one by customer id, and sends PUT requests for redelivery or forced unbagging. Each
 * id is appended to the query string unchanged, and no method checks its arguments or keeps state.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.UndeliveredOrderGroupData;

import java.util.Date;
import java.util.List;

public class UndeliveredOrderManager extends Manager {

    public UndeliveredOrderManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "UndeliveredOrder", new UserContext(context), new ManagerSetup());
    }

    /**
     * The desired date travels as the request body while the order id goes in the query.
     * redeliverByEmp differs only in the endpoint it calls.
     */
    public void redeliverByCust(String soId, Date desiredDeliveryDate) throws Exception {
        restClient.put("RedeliverByCust?soId=" + soId, desiredDeliveryDate);
    }

    public void redeliverByEmp(String soId, Date desiredDeliveryDate) throws Exception {
        restClient.put("RedeliverByEmp?soId=" + soId, desiredDeliveryDate);
    }

    public List<UndeliveredOrderGroupData> getListOfUndeliveredGroup() throws Exception {
        return restClient.getList(UndeliveredOrderGroupData[].class, "GetListOfUndeliveredOrderGroup");
    }

    public UndeliveredOrderGroupData getUndeliveredOrderGroup(String custId) throws Exception {
        return restClient.get(UndeliveredOrderGroupData.class, "getUndeliveredOrderGroup?custId=" + custId);
    }

    public void forceUnbagAll(String hoCustId) throws Exception {
        restClient.put("ForceUnbagAll?hoCustId=" + hoCustId);
    }

    /**
     * The order id is sent under the orderId parameter name.
     */
    public void forceUnbag(String soId) throws Exception {
        restClient.put("ForceUnbag?orderId=" + soId);
    }
}
