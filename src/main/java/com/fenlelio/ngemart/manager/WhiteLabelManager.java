/*
 * Fetches white-label settings from the WhiteLabel route, taking the app and principal IDs from
 * the ManagerSetup rest configuration. GetAvailabelCoverageAreaInfo also sends a hashed key with
 * the request.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Encyptor;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.libgen.RestConfig;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;

public class WhiteLabelManager extends Manager {

    public WhiteLabelManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "WhiteLabel",
                new UserContext(context), new ManagerSetup());
    }

    public String GetFirebaseConfig() throws Exception {
        String appId = new ManagerSetup().getRestConfig().GetAppId();
        return restClient.get(String.class, "GetFirebaseConfig?appId="+appId);
    }

    public String GetAvailabelCoverageAreaInfo() throws Exception{

        // the request key is the lowercase MD5 hex of a shared secret
        String digest = "YOUR_COVERAGE_AREA_KEY";
        // After hashing, any hyphens are removed before the result is lowercased, so the key is
        // sent as one unbroken string.
        digest = Encyptor.GetMD5Hash(digest).replace("-","").toLowerCase();
        RestConfig config =  new ManagerSetup().getRestConfig();

        String principalId = config.GetPrincipalId();
        String appId = config.GetAppId();

        // An empty principal ID is sent as "-" so that the query parameter is never blank.
        if(principalId.isEmpty())
            principalId = "-";

        return  restClient.get(String.class, "GetAvailableCoverageAreaInfo?key="+digest+"&principalId="+principalId+"&appId="+appId);
    }
}
