/*
 * Posts a CheckoutData object to the Checkout action of the mart Checkout service, the same route
 * used for checkouts, and keeps nothing locally.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutData;

public class ReturnOrderManager extends Manager {

        public ReturnOrderManager(Context context) throws Exception {
            super(context, new NgRouteUrl().getUrlDomainMart() + "Checkout", new UserContext(context), new ManagerSetup());
        }

    /**
     * Nothing is returned; any exception from the post reaches the caller.
     */
    public void sendReturnOrderData(final CheckoutData checkoutData) throws Exception {

            restClient.post(CheckoutData.class, "Checkout", checkoutData);
        }
    }
