/*
 * Returns fixed relative API path prefixes for four backend domains, each ending in a slash, and
 * keeps no state.
 */
package com.fenlelio.ngemart.manager.Config;

@SuppressWarnings("unused")
public class NgRouteUrl {
    public String getUrlDomainMart() {
        return "api/ng/mart/";
    }

    public String getUrlDomainAgent() {
        return "api/gin/agent/";
    }
    
    public String getUrlDomainNgeretail() {
        return "api/gin/ngeretail/";
    }

    public String getUrlDomainSm() {
        return "api/ng/sm/";
    }
}
