/*
 * Supplies release REST settings with a fixed API host, since setApiHost always throws; the app id
 * is fixed to "shop" and the principal id is empty.
 */
package com.fenlelio.ngemart.shop.base;

import com.fenlelio.ngemart.libgen.RestConfig;

public class ReleaseRestConfig implements RestConfig {

    private String apiHost = "https://api.example:9999/";

    @Override
    public String GetApiHost() throws Exception {
        return apiHost;
    }

    @Override
    public void setApiHost(String newHost) throws Exception {
       throw new Exception("Host is readonly");
    }

    @Override
    public String GetAppId() throws Exception {
        return "shop";
    }

    @Override
    public String GetPrincipalId() throws Exception {
        return "";
    }


}
