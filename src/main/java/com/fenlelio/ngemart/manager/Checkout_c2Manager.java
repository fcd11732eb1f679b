/*
 * Talks to the Checkout_c2 route on the ngeretail domain: it fetches FSo price data for a
 * CheckoutData, mirrors each reply into one private SharedPreferences entry, and posts checkout
 * payloads in two forms. GetFSoPriceLocally only reads what the most recent GetFSoPrice call left
 * behind, so it returns null until a non-null reply has been stored.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutData_c2;
import com.fenlelio.ngemart.manager.interfaces.data.FSo.FSoData_c2;

public class Checkout_c2Manager extends Manager {
    private static final String CHECKOUT_FSO_PRICE_KEY = "com.evnonex.ngemart.shop.CHECKOUT_FSO_PRICE_KEY";
    private static final String CHECKOUT_FSO = "checkout_fso";

    public Checkout_c2Manager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainNgeretail() + "Checkout_c2", new UserContext(context), new ManagerSetup());
    }

    /**
     * A null reply removes the stored entry, so GetFSoPriceLocally then returns null rather than
     * an older price; a non-null reply replaces the entry with its JSON.
     */
    public FSoData_c2 GetFSoPrice(final CheckoutData checkoutData) throws Exception {
        GsonMapper jsonMapper = new GsonMapper();
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECKOUT_FSO_PRICE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor patch = sharedPreferences.edit();

        FSoData_c2 fsoData = restClient.post(FSoData_c2.class, "GetFSoData_c2", checkoutData);
        if(fsoData == null)
            patch.remove(CHECKOUT_FSO).apply();
        else
            patch.putString(CHECKOUT_FSO, jsonMapper.write(fsoData)).apply();

        return fsoData;
    }

    public FSoData_c2 GetFSoPriceLocally() throws Exception {
        GsonMapper jsonMapper = new GsonMapper();
        SharedPreferences sharedPreferences = context.getSharedPreferences(CHECKOUT_FSO_PRICE_KEY, Context.MODE_PRIVATE);

        // The empty default stands for "no entry", which happens before any fetch or after a null
        // reply.
        String getCache = sharedPreferences.getString(CHECKOUT_FSO, "");

        if(getCache.equals(""))
            return null;

        return jsonMapper.read(getCache, FSoData_c2.class);
    }

    /**
     * Sends the c2 form of the checkout and returns the server's CheckoutData_c2 reply.
     */
    public CheckoutData_c2 SendCheckoutData(CheckoutData_c2 checkoutData_c2) throws Exception {
        if (checkoutData_c2 == null)
            throw new NullPointerException("checkoutData_c2");

        return restClient.post(
                CheckoutData_c2.class,
                "Checkout_c2",
                checkoutData_c2
        );
    }

    /**
     * Sends a plain CheckoutData to the "Checkout" route of this service and ignores the reply.
     */
    public void SendCheckoutData(CheckoutData checkoutData) throws Exception {
        if (checkoutData == null)
            throw new NullPointerException("checkoutData");

        restClient.post(
                "Checkout",
                checkoutData
        );
    }
}
