/*
 * Sends product reports to the ReportedProduct service. Each method posts the product id as a
 * query parameter to a named action, one for a wrong name and one for a wrong price. Neither call
 * sends a body or stores anything locally.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;

public class ReportedProductManager extends Manager {

    public ReportedProductManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "ReportedProduct", new UserContext(context), new ManagerSetup());
    }

    /**
     * Alternate constructor that takes the full service address instead of the default route.
     */
    public ReportedProductManager(Context context, String service) throws Exception {
        super(context, service, new UserContext(context), new ManagerSetup());
    }

    public void ReportInvalidProductName(String productId) throws Exception {

        restClient.post("ReportInvalidProductName" + "?productId=" + productId);

    }

    public void ReportInvalidProductPrice(String productId) throws Exception {

        restClient.post("ReportInvalidProductPrice" + "?productId=" + productId);

    }

}
