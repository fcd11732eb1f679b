/*
 * Holds one product's base price under a price id, with currency, timestamps and three lists of
 * bonus, pricing and discount-bonus items; tied to ProductPriceContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.ProductPriceContract;
import com.fenlelio.ngemart.manager.interfaces.data.Price.ProductPriceItemDiscBonusData;
import com.fenlelio.ngemart.manager.interfaces.data.Price.ProductPriceItemPricingData;
import com.fenlelio.ngemart.manager.interfaces.data.Price.ProductPriceItemProductBonusData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class ProductPriceData extends Data {
    public List<ProductPriceItemProductBonusData> productBonuses;

    public List<ProductPriceItemPricingData> pricings;

    public List<ProductPriceItemDiscBonusData> discBonuses;

    public String productId;
    public String priceId;
    public Double priceProduct;
    public String currency;
    public Date lastCall;
    public Date created;

    /**
     * Fills every field with a non-null default: empty strings, price 0.0, both dates set to now
     * via Joda DateTime, and empty lists, so callers can read or append without null checks.
     */
    public ProductPriceData() {
        this.productId = "";
        this.priceId = "";
        this.priceProduct = 0d;
        this.currency = "";
        // lastCall and created come from two separate now() calls and can differ by a few
        // milliseconds.
        this.lastCall = DateTime.now().toDate();
        this.created = DateTime.now().toDate();
        this.productBonuses = new ArrayList();
        this.pricings = new ArrayList();
        this.discBonuses = new ArrayList();
    }

    @Override
    public Contract getContract() throws Exception {
        return new ProductPriceContract();
    }

    @Override
    public String toString() {
        // The three item lists are left out of the text.
        return "ProductPriceData{" +
                "productId='" + productId + '\'' +
                ", priceId='" + priceId + '\'' +
                ", priceProduct=" + priceProduct +
                ", currency='" + currency + '\'' +
                ", lastCall=" + lastCall +
                ", created=" + created +
                '}';
    }
}
