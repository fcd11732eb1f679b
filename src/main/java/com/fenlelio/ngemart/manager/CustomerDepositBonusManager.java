/*
 * Client for the mart domain's CustomerGift route, whose one call asks the server to register a
 * new-registration bonus through the inherited REST client.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;

public class CustomerDepositBonusManager extends Manager {

    public CustomerDepositBonusManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "CustomerGift", new UserContext(context), new ManagerSetup());
    }

    public void RegisterNewRegistrationBonus() throws Exception {
        // Posts with no body and reads the reply as a String, which is then discarded.
        restClient.post(String.class, "RegisterNewRegistrationBonus");
    }

}
