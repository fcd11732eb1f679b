/*
 * Holds one discount bonus rule for a product under a price id, with three quantity fields, a
 * value and a type. getContract ties it to ProductPriceItemDiscBonusContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data.Price;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.Price.ProductPriceItemDiscBonusContract;

public class ProductPriceItemDiscBonusData extends Data{
    public String productId;
    public double decMinQty;
    public double decUnitQty;
    public double decInitQty;
    public double decValue;
    public String priceId;
    public String szType;

    @Override
    public Contract getContract() throws Exception {
        // Builds a fresh contract instance on every call.
        return new ProductPriceItemDiscBonusContract();
    }

    @Override
    public String toString() {
        // priceId is left out of the output, and the quantity fields are wrapped in quotes even
        // though they are numeric.
        return "ProductPriceItemDiscBonusData{" +
                "productId='" + productId + '\'' +
                ", decMinQty='" + decMinQty + '\'' +
                ", decUnitQty='" + decUnitQty + '\'' +
                ", decInitQty='" + decInitQty + '\'' +
                ", decValue=" + decValue +
                ", szType='" + szType + '\'' +
                '}';
    }
}
