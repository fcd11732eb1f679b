package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;

/**
 * Registers the device's push messaging token for the signed-in user, on the same "MeDevice"
 * route as DeviceManager.
 */
public class DeviceTokenManager extends Manager {
    public DeviceTokenManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainSm() + "MeDevice", new UserContext(context), new ManagerSetup());
    }

    /** The token goes in the body, as a JSON string. */
    public void SendToken(String fcmToken) throws Exception {
        restClient.post("SaveToken?p=android", fcmToken);
    }
}
