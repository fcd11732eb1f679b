/*
 * Pairs a product id with a double quantity. It supplies no contract, because getContract returns
 * null.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

public class BaseMovingStockData extends Data {
    public String productId;
    public double qty;

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
