/*
 * Wraps the Couriers route on the mart domain: the courier list and the service cost are requested
 * by posting a CheckoutData, while one service type and one courier image are fetched by id
 * through query parameters. Nothing is stored locally; each method returns the server's
 * deserialized reply.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutData;
import com.fenlelio.ngemart.manager.interfaces.data.CourierImage;
import com.fenlelio.ngemart.manager.interfaces.data.CourierServiceType;
import com.fenlelio.ngemart.manager.interfaces.data.Couriers;
import com.fenlelio.ngemart.manager.interfaces.data.CouriersServiceTypeCost;

import java.util.List;

public class CouriersManager extends Manager {
    public CouriersManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "Couriers", new UserContext(context), new ManagerSetup());
    }

    /**
     * Posts the checkout and maps the returned array into a list of couriers available for it.
     */
    public List<Couriers> GetCouriersList(CheckoutData checkoutData) throws Exception {
        if(checkoutData == null)
            throw new NullPointerException("checkoutData is Null");

        return restClient.postList(Couriers[].class, "GetCouriersList", checkoutData);
    }

    /**
     * Both ids are joined into the query string as they are, with no null check, so a null id is
     * sent as the text "null".
     */
    public CourierServiceType GetCourierServiceTypeById(String courierId, String courierServiceTypeId) throws Exception {
        return restClient.get(CourierServiceType.class,
                "GetCourierServiceTypeById?courierId="+courierId+"&courierServiceTypeId="+courierServiceTypeId);
    }

    public CourierImage GetCourierImage(String courierId) throws Exception {
        if(courierId == null)
            throw new NullPointerException("courierId is Null");

        // The courierId is appended to the query string without encoding.
        return restClient.get(CourierImage.class, "GetCourierImage?courierId="+courierId);
    }

    /**
     * Returns the cost of the courier service chosen in the posted checkout.
     */
    public CouriersServiceTypeCost GetCourierServiceCostByCheckoutData(CheckoutData checkoutData) throws Exception {
        if(checkoutData == null)
            throw new NullPointerException("checkoutData is Null");

        return restClient.post(
                CouriersServiceTypeCost.class,
                "GetCourierServiceCostByCheckoutData",
                checkoutData
        );
    }
}
