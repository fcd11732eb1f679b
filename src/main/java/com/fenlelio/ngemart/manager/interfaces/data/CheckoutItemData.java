/*
 * One line item of a checkout: product, price id, unit, quantity and price, plus a
 * suggestion-order flag. There is no constructor, so qty and price start as null and
 * isSuggestionOrder starts as false.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

import java.io.Serializable;

public class CheckoutItemData extends Data implements Serializable {
    public String productId;
    public Integer qty;
    public Integer price;
    public String priceId;
    public String uom;
    public boolean isSuggestionOrder;

    @Override
    public String toString() {
        // The boolean is printed inside quotes, e.g. isSuggestionOrder='false'.
        return "CheckoutItemData{" +
                "productId='" + productId + '\'' +
                ", qty=" + qty +
                ", price=" + price +
                ", priceId='" + priceId + '\'' +
                ", uom='" + uom + '\'' +
                ", isSuggestionOrder='" + isSuggestionOrder + '\'' +
                '}';
    }

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
