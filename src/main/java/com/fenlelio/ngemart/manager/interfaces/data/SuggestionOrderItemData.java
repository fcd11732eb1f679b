/*
 * Holds a suggested quantity of one product for one customer, with a hashkey, a date and an
 * ordered quantity, and supplies SuggestionOrderItemContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.SuggestionOrderItemContract;

import java.util.Date;

public class SuggestionOrderItemData extends Data {
    public String customerId, productId, hashkey;
    /**
     * qty is a float while orderedQty is a double, so mixing them in arithmetic widens qty to
     * double; both start at 0.
     */
    public float qty = 0;
    public Date S_OSD;

    public double orderedQty = 0;

    @Override
    public Contract getContract() throws Exception {
        return new SuggestionOrderItemContract();
    }
}
