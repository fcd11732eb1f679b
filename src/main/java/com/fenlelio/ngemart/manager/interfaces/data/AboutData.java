/*
 * Holds about information, such as app name, build version and contact fields, as public strings,
 * linked to AboutContract through getContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.AboutContract;

public class AboutData extends Data {
    public String defaultId;
    public String aboutNgemart;
    public String customerService;
    public String headquarterAddress;
    public String website;
    public String email;
    public String buildVersion;
    public String whatsapp;
    public String appName;

    /**
     * Returns a new AboutContract on each call rather than a cached one.
     */
    public Contract getContract() throws Exception {
        return new AboutContract();
    }

    @Override
    public String toString() {
        // Prints every declared field, each wrapped in single quotes.
        return "AboutData{" +
                "defaultId='" + defaultId + '\'' +
                ", aboutNgemart='" + aboutNgemart + '\'' +
                ", customerService='" + customerService + '\'' +
                ", headquarterAddress='" + headquarterAddress + '\'' +
                ", website='" + website + '\'' +
                ", email='" + email + '\'' +
                ", buildVersion='" + buildVersion + '\'' +
                ", whatsapp='" + whatsapp + '\'' +
                ", appName='" + appName + '\'' +
                '}';
    }
}
