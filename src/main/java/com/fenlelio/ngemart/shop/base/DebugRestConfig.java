/*
 * Supplies debug REST settings: an API host that setApiHost can replace at runtime, the fixed app
 * id "shop" and an empty principal id.
 */
package com.fenlelio.ngemart.shop.base;

import com.fenlelio.ngemart.libgen.RestConfig;

public class DebugRestConfig implements RestConfig {

    private String apiHost = "http://api-debug.example:9999/";

    @Override
    public String GetApiHost() throws Exception {
        return apiHost;
    }

    @Override
    public void setApiHost(String newHost) throws Exception {
        apiHost = newHost;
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
