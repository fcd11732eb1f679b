/*
 * Adds barcode, name, type and on-hand quantity to a base moving-stock record and can strip itself
 * back to a plain base record.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;

public class MovingStockData extends BaseMovingStockData {
    public String barcode;
    public String name;
    public String movingStockType;
    public double qtyOnHand;

    /**
     * Only the inherited productId and qty are copied; the four fields declared here are dropped,
     * and other fields of the copy keep what the no-argument constructor sets.
     */
    public BaseMovingStockData GetBaseMovingStockData() {
        BaseMovingStockData baseMovingStockData = new BaseMovingStockData();
        baseMovingStockData.productId = productId;
        baseMovingStockData.qty = qty;

        return baseMovingStockData;
    }

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
