/*
 * Carries a last download sync date and a list of zip codes. Both stay null until assigned, and
 * getContract returns null.
 */
package com.fenlelio.ngemart.manager.interfaces.data.agent;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

import java.util.Date;
import java.util.List;

public class CustomerTagSyncData extends Data {
    public Date lastDownloadSync;
    public List<String> zipCodeList;

    @Override
    public String toString() {
        // String concatenation prints "null" for unset fields instead of throwing. The list is
        // rendered by its own toString.
        return "CustomerTagSyncData{" +
                "lastDownloadSync=" + lastDownloadSync +
                ", zipCodeList=" + zipCodeList +
                '}';
    }
    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
