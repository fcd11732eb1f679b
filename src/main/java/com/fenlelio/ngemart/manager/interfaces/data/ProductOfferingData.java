/*
 * Lists a product offering with price id, name, stock and creation date, tied to
 * ProductOfferingContract, and orders offerings by product name.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import android.support.annotation.NonNull;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.ProductOfferingContract;

import java.io.Serializable;
import java.util.Date;

public class ProductOfferingData extends Data implements Serializable, Comparable<ProductOfferingData> {
    public String productId;
    public String priceId;
    public String productName;
    /**
     * stock is a double, so fractional stock is kept and a new record starts at 0.0.
     */
    public double stock;
    public Date created;

    @Override
    public Contract getContract() throws Exception {
        return new ProductOfferingContract();
    }

    @Override
    public int compareTo(@NonNull ProductOfferingData compareProduct) {
        // Uses String.compareTo, so ordering is case-sensitive by UTF-16 code unit: 'Zeta' sorts
        // before 'apple' because 'Z' (90) is below 'a' (97). A null productName on either side
        // throws NullPointerException.
        int compareProductName = productName.compareTo(compareProduct.productName);


        //if duplicate product name
        if (compareProductName == 0) {
            compareProductName = productName.compareTo(compareProduct.productName);
        }

        return compareProductName;
    }

    @Override
    public String toString() {
        return "ProductOfferingData{" +
                "productId='" + productId + '\'' +
                ", priceId='" + priceId + '\'' +
                ", productName='" + productName + '\'' +
                ", stock=" + stock +
                ", created='" + created + '\'' +
                '}';
    }
}
