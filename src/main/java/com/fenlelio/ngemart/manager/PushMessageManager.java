/*
 * Sends a push message by posting it to the Send action of the Push service. A null message throws
 * NullPointerException before any request goes out, and the reply is not read.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.PushMessageData;

public class PushMessageManager extends Manager {

    public PushMessageManager(Context context) throws Exception {
        super(
                context,
                new NgRouteUrl().getUrlDomainMart() + "Push",
                new UserContext(context),
                new com.fenlelio.ngemart.manager.Config.ManagerSetup()
        );
    }

    public void SendMessage(PushMessageData pushMessageData) throws Exception {
        if (pushMessageData == null) {
            throw new NullPointerException("pushMessageData is null");
        }

        restClient.post("Send",
                pushMessageData);
    }
}
