/*
 * Holds one pricing row for a product under a price id: a price paired with a minimum quantity.
 * getContract ties it to ProductPriceItemPricingContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data.Price;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.Price.ProductPriceItemPricingContract;

public class ProductPriceItemPricingData extends Data{
    public String productId;
    public double decMinQty;
    public double decPrice;
    public String priceId;

    @Override
    public Contract getContract() throws Exception {
        return new ProductPriceItemPricingContract();
    }

    @Override
    public String toString() {
        // priceId is left out of the output.
        return "ProductPriceItemPricingData{" +
                "productId='" + productId + '\'' +
                ", decMinQty='" + decMinQty + '\'' +
                ", decPrice=" + decPrice +
                '}';
    }
}
