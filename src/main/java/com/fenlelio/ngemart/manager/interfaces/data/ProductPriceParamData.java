/*
 * Pairs a productId and priceId with lastUpdate and created dates, as a Serializable Data subtype
 * that supplies no Contract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

import java.io.Serializable;
import java.util.Date;

public class ProductPriceParamData extends Data implements Serializable {
    public String productId;
    public String priceId;
    /**
     * Named lastUpdate here, while the other product records use lastCall for their timestamp.
     */
    public Date lastUpdate;
    public Date created;

    @Override
    public Contract getContract() throws Exception {
        return null;
    }

    @Override
    public String toString() {
        return "ProductPriceParamData{" +
                "productId='" + productId + '\'' +
                ", priceId='" + priceId + '\'' +
                ", lastUpdate=" + lastUpdate +
                ", created=" + created +
                '}';
    }
}
