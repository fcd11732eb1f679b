/*
 * Maps an old product id to the id of the product that replaces it; getContract returns null, so
 * no contract object comes with this type.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

public class ReplacementProductData extends Data {
    public String oldProductId;
    public String replacementProductId;

    @Override
    public String toString() {
        return "ReplacementProductData{" +
                "oldProductId='" + oldProductId + '\'' +
                ", replacementProductId='" + replacementProductId + '\'' +
                '}';
    }

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
