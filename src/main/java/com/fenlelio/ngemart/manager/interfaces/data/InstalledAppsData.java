/*
 * Records one installed app by package name. The class is Serializable and names
 * InstalledAppsContract as its contract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.InstalledAppsContract;

import java.io.Serializable;

public class InstalledAppsData extends Data implements Serializable {
    public String packageName;

    public InstalledAppsData() {
        // Starts as an empty string, so toString and comparisons see no null on a fresh instance.
        this.packageName = "";
    }

    @Override
    public Contract getContract() throws Exception {
        return new InstalledAppsContract();
    }

    @Override
    public String toString() {
        return "InstalledAppsData{" +
                "packageName='" + packageName + '\'' +
                '}';
    }
}
