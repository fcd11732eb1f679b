/*
 * Describes one product line in packing: id, quantity, status, bin, name and payment type, tied to
 * PackingProductContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.PackingProductContract;

public class PackingProductData extends Data
{
    public String productId;
    /**
     * Quantity is a float, so fractional amounts are allowed and a new record starts at 0.0.
     */
    public float qty;
    /**
     * Primitive boolean; a new record starts with status false.
     */
    public boolean status;
    public String binId;
    public String productName;
    public String paymentType;

    @Override
    public Contract getContract() throws Exception {
        return new PackingProductContract();
    }

    @Override
    public String toString() {
        return "PackingProductData{" +
                "productId='" + productId + '\'' +
                ", qty=" + qty +
                ", status=" + status +
                ", binId='" + binId + '\'' +
                ", productName='" + productName + '\'' +
                ", paymentType='" + paymentType + '\'' +
                '}';
    }
}
