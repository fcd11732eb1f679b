/*
 * Holds one product's price under a price id with currency and lastCall and created dates, without
 * the bonus and discount lists that ProductPriceData carries; tied to
 * ProductPriceNoDiscountContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.ProductPriceNoDiscountContract;

import java.util.Date;

public class ProductPriceNoDiscountData extends Data {
    public String productId;
    public String priceId;
    /**
     * Boxed Double with no constructor default, so it is null until set and unboxing it then
     * throws NullPointerException.
     */
    public Double priceProduct;
    public String currency;
    public Date lastCall;
    public Date created;

    @Override
    public Contract getContract() throws Exception {
        return new ProductPriceNoDiscountContract();
    }

    @Override
    public String toString() {
        return "ProductPriceNoDiscountData{" +
                "productId='" + productId + '\'' +
                ", priceId='" + priceId + '\'' +
                ", priceProduct=" + priceProduct +
                ", currency='" + currency + '\'' +
                ", lastCall=" + lastCall +
                ", created=" + created +
                '}';
    }
}
