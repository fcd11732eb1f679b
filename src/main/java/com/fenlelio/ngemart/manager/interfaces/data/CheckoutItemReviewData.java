/*
 * Per-product result of reviewing a checkout line: ordered and reviewed quantity, stock, price,
 * unit and an availability flag. The numeric fields are primitives, so they read 0 until set.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

public class CheckoutItemReviewData extends Data {
    public String productId;
    public double qtyOrder;
    public double qtyReview;
    public String priceId;
    public String uom;
    public boolean isAvailable;
    public double price;
    public double stock;

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
