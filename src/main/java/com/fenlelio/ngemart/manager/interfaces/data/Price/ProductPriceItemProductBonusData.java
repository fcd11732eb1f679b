/*
 * Holds one product bonus rule under a price id, with quantity fields and the id of a bonus
 * product. getContract ties it to ProductPriceItemProductBonusContract, returning a new instance
 * on each call.
 */
package com.fenlelio.ngemart.manager.interfaces.data.Price;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.Price.ProductPriceItemProductBonusContract;

public class ProductPriceItemProductBonusData extends Data{
    public String productId;
    public double decMinQty;
    public double decUnitQty;
    public double decQty;
    public String szBonusProductId;
    public String priceId;

    @Override
    public Contract getContract() throws Exception {
        return new ProductPriceItemProductBonusContract();
    }

    @Override
    public String toString() {
        // priceId is left out of the output, while szBonusProductId is included.
        return "ProductPriceItemProductBonusData{" +
                "productId='" + productId + '\'' +
                ", decMinQty='" + decMinQty + '\'' +
                ", decUnitQty='" + decUnitQty + '\'' +
                ", decQty=" + decQty +
                ", szBonusProductId='" + szBonusProductId + '\'' +
                '}';
    }
}
