/*
 * Describes one product line to order from a supplier: quantity, unit, price, and a flag that
 * starts false for whether an order was created.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

public class ProductToOrder extends Data {

    public String productId;
    public String supplierId;

    public double qty;

    public String uom;
    public double price;
    public boolean orderIsCreated;

    @Override
    public Contract getContract() throws Exception {
        return null;
    }


}
