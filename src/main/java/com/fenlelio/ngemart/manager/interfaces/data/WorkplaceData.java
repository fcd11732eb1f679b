/*
 * Pairs a workplace id with its name; getContract returns null, so this type supplies no contract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

public class WorkplaceData extends Data {
    public String wpId, wpName;

    /**
     * Prints wpId, then wpName, each quoted.
     */
    @Override
    public String toString() {
        return "WorkplaceData{" +
                "wpId='" + wpId + '\'' +
                ", wpName='" + wpName + '\'' +
                '}';
    }

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
