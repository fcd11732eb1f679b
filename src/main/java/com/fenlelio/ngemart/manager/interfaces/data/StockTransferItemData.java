/*
 * Serializable pair of a product id and a quantity; qty is a boxed Integer, so it may be null and
 * holds whole units only.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import java.io.Serializable;

public class StockTransferItemData implements Serializable{
    public String productId;
    public Integer qty;

    @Override
    public String toString() {
        return "StockTransferItemData{" +
                "productId='" + productId + '\'' +
                ", qty=" + qty +
                '}';
    }
}
