/*
 * Pairs an areaId with a meId as a Data subtype that supplies no Contract; toString prints meId
 * first, then areaId.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

public class MeAreaData extends Data{
    public String areaId;
    public String meId;

    @Override
    public Contract getContract() throws Exception {
        return null;
    }

    @Override
    public String toString() {
        return "MeAreaData{" +
                "meId='" + meId + '\'' +
                ", areaId='" + areaId + '\'' +
                '}';
    }
}
