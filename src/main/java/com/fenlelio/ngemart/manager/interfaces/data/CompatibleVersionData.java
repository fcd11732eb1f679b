/*
 * Carries a minimum code version number and an info message, and names CompatibleVersionContract
 * as its contract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.CompatibleVersionContract;

public class CompatibleVersionData extends Data {

    /**
     * This is a primitive int, so it reads 0 until set.
     */
    public int minimumCodeVersion ;
    public String infoMessage;

    @Override
    public Contract getContract() throws Exception {
        // A new contract object is built on every call.
        return new CompatibleVersionContract();
    }

    @Override
    public String toString() {
        return "CompatibleVersionData{" +
                "minimumCodeVersion=" + minimumCodeVersion +
                ", infoMessage='" + infoMessage + '\'' +
                '}';
    }
}
