/*
 * Pairs fCallId with a store image string and maps to CustomerTagImageContract. No constructor
 * here stamps updated, so it keeps whatever the inherited field holds.
 */
package com.fenlelio.ngemart.manager.interfaces.data.agent;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.agent.CustomerTagImageContract;

public class CustomerTagImageData extends Data {
    public String fCallId = "";
    public String storeImage = "";

    @Override
    public Contract getContract() throws Exception {
        return new CustomerTagImageContract();
    }

    @Override
    public String toString() {
        // Prints both strings and updated, each in single quotes.
        return "CustomerTagImageData{" +
                "fCallId='" + fCallId + '\'' +
                ", storeImage='" + storeImage + '\'' +
                ", updated ='" + updated + '\'' +
                '}';
    }
}
