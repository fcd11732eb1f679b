/*
 * Reads the app's store links from the Project service. Its base URL is either the default built
 * from the SM domain or one the caller passes in.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;

public class ProjectManager extends Manager {

    public ProjectManager(Context context) throws Exception {
        super(
                context,
                new NgRouteUrl().getUrlDomainSm() + "Project",
                new UserContext(context),
                new com.fenlelio.ngemart.manager.Config.ManagerSetup()
        );
    }

    /**
     * Uses baseUrlDomainMember as the whole base URL; unlike the default constructor, it appends
     * nothing such as "Project".
     */
    public ProjectManager(Context context, String baseUrlDomainMember) throws Exception {
        super(
                context,
                baseUrlDomainMember,
                new UserContext(context),
                new com.fenlelio.ngemart.manager.Config.ManagerSetup()
        );
    }

    /**
     * Returns the text the service sends back for GetPlayStoreLink; getAppStoreLink does the same
     * for GetAppStoreLink.
     */
    public String getPlayStoreLink() throws Exception {
        return restClient.get(String.class, "GetPlayStoreLink");
    }

    public String getAppStoreLink() throws Exception {
        return restClient.get(String.class, "GetAppStoreLink");
    }
}
