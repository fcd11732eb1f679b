/*
 * Wraps read-only server queries on the Utility route: the server's current date, plus three
 * checks that return a DeliveryDateResult for a customer. Each method makes a single GET call and
 * keeps no local state.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.DeliveryDateResult;

import java.util.Date;

import org.joda.time.DateTime;

public class UtilityManager extends Manager {

    public UtilityManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart()+"Utility",new UserContext(context), new ManagerSetup());
    }

    public Date GetCurrentDateOnServer() throws Exception {
        return restClient.get(Date.class, "GetCurrentServerDate");
    }

    public DeliveryDateResult validateDeliveryTimeByCust(String custId, DateTime dtmDelivery) throws Exception {
        // Formats the local date and time with seconds, without milliseconds or a zone offset, so
        // the server reads it as given.
        String date = dtmDelivery.toString("yyyy-MM-dd'T'HH:mm:ss");
        // custId and the formatted date are concatenated into the query without URL encoding.
        DeliveryDateResult result=restClient.get(DeliveryDateResult.class,"ValidateDeliveryTimeByCust?custId="+custId+"&dtmDelivery="+date);
        return result;
    }

    public DeliveryDateResult getDefaultDeliveryTimeByCust(String custId) throws Exception {
        DeliveryDateResult result=restClient.get(DeliveryDateResult.class,"GetDefaultDeliveryTimeByCust?custId="+custId);
        return result;
    }

    public DeliveryDateResult getOperationalHours(String custId ) throws Exception {
        DeliveryDateResult result=restClient.get(DeliveryDateResult.class,"GetOperationalHours?custId="+custId);
        return result;
    }
}
