/*
 * Pairs a product id with its stock amount, held as a double so fractional stock fits; getContract
 * yields null.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

public class ProductStockData extends Data {

    public double stock;

    public String productId;

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
