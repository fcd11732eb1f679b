/*
 * Describes a product category with its description, regular and promo price ids, type and
 * priority, plus lastCall and created timestamps, as a Serializable Data record tied to
 * ProductCategoryContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.ProductCategoryContract;

import java.io.Serializable;
import java.util.Date;

public class ProductCategoryData extends Data implements Serializable {
    public String productCategoryId;
    public String description;
    public String priceId;
    public String promoPriceId;
    public String categoryType;
    /**
     * Boxed Integer, so priority is null until set and unboxing it while null throws
     * NullPointerException.
     */
    public Integer categoryPriority;
    public Date lastCall;
    public Date created;

    @Override
    public Contract getContract() throws Exception {
        return new ProductCategoryContract();
    }

    @Override
    public String toString() {
        // Dates print through Date.toString, in the default time zone.
        return "ProductCategoryData{" +
                "productCategoryId='" + productCategoryId + '\'' +
                ", description='" + description + '\'' +
                ", priceId='" + priceId + '\'' +
                ", promoPriceId='" + promoPriceId + '\'' +
                ", categoryType='" + categoryType + '\'' +
                ", categoryPriority=" + categoryPriority +
                ", lastCall=" + lastCall +
                ", created=" + created +
                '}';
    }
}
