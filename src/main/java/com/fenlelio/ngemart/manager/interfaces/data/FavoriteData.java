/*
 * Holds one favourite product by its id, with FavoriteContract as its contract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.FavoriteContract;

public class FavoriteData extends Data {

    public String productId;

    @Override
    public String toString() {
        return "FavoriteData{" +
                "productId='" + productId + '\'' +
                '}';
    }

    @Override
    public Contract getContract() throws Exception {
        // Each call builds a new FavoriteContract.
        return new FavoriteContract();
    }
}
