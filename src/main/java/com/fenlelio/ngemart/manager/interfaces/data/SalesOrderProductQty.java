/*
 * Per-product ordered and remaining quantity within a sales order, with payment type and
 * replacement product id; defaults are empty strings, zero quantities and isReview true.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

public class SalesOrderProductQty extends Data {
    public String soId = "";
    public String productId = "";
    public double orderQty = 0;
    public double remainingQty = 0;
    public String paymentType = "";
    public boolean isReview = true;
    public String replacementProductId = "";

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
