/*
 * Handles the refer-a-friend bonus through the CustomerGift service. It registers the bonus and
 * reads the bonus description, the share text and the bonus value. The second constructor lets the
 * caller supply the whole base URL in place of the default.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;

public class ReferralBonusManager extends Manager {
    public ReferralBonusManager(Context context) throws Exception {
        super(
                context,
        new NgRouteUrl().getUrlDomainMart() + "CustomerGift",
                new UserContext(context),
                new com.fenlelio.ngemart.manager.Config.ManagerSetup()
        );
    }

    public ReferralBonusManager(Context context, String baseUrlDomainMember) throws Exception {
        super(
                context,
                baseUrlDomainMember,
                new UserContext(context),
                new com.fenlelio.ngemart.manager.Config.ManagerSetup()
        );
    }

    /**
     * Posts with no body, and the reply is not read.
     */
    public void RegisterReferFriendBonus() throws Exception {
        restClient.post("RegisterReferFriendBonus");
    }

    public String GetReferralBonusDescription() throws Exception {
        return restClient.get(String.class, "GetReferralBonusDescription");
    }

    public String GetReferralBonusShareDescription() throws Exception {
        return restClient.get(String.class, "GetReferralBonusShareDescription");
    }

    /**
     * Double.TYPE asks restClient for the primitive double type rather than the boxed Double.
     */
    public double GetReferralBonusValue() throws Exception {
        return restClient.get(Double.TYPE, "GetReferralBonusValue");
    }
}
