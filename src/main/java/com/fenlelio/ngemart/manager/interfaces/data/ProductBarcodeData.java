/*
 * Pairs a productId with a productName as a Data subtype that supplies no Contract; both start
 * null and toString prints both.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

public class ProductBarcodeData extends Data{
    public String productId;
    public String productName;


    @Override
    public Contract getContract() throws Exception {
        return null;
    }

    @Override
    public String toString() {
        return "ProductBarcodeData{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                '}';
    }
}
