/*
 * Bundles one CustomerMapData, null until set, with an int selectedIndex, 0 by default.
 * getContract returns null.
 */
package com.fenlelio.ngemart.manager.interfaces.data.agent;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

public class CustomerMapGroupData extends Data {
    public CustomerMapData customerMapData;
    public int selectedIndex;
    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
