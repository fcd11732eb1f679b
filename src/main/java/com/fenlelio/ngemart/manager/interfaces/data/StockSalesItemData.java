/*
 * Links one product id to one promo id and returns StockSalesItemContract from getContract; both
 * ids are null until set, and toString prints them in quotes.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.StockSalesItemContract;

public class StockSalesItemData extends Data {
    public String promoId;
    public String productId;

    @Override
    public Contract getContract() throws Exception {
        return new StockSalesItemContract();
    }

    @Override
    public String toString() {
        return "StockSalesItemData{" +
                "promoId='" + promoId + '\'' +
                ", productId='" + productId + '\'' +
                '}';
    }
}
