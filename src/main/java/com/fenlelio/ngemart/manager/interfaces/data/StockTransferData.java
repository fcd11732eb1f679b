/*
 * Serializable stock transfer request with a customer id, a count of invalid items and the item
 * list; getContract returns null.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

import java.io.Serializable;
import java.util.List;

public class StockTransferData extends Data implements Serializable {
    public String customerId;
    public Integer invalidItemsTotal;
    public List<StockTransferItemData> items;

    @Override
    public String toString() {
        return "StockTransferData{" +
                "customerId='" + customerId + '\'' +
                ", invalidItemsTotal=" + invalidItemsTotal +
                ", items=" + items +
                '}';
    }

    @Override
    public Contract getContract() throws Exception {
        return null;
    }

    /**
     * Returns a fixed key string, the same for every instance and independent of the fields.
     */
    public String getStringParam() {
        return "STOCK_TRANSFER_DATA_PARAM";
    }
}
