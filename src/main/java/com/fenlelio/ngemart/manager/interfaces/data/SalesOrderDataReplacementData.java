/*
 * Serializable pair of a sales order and checkout data carried together; getContract returns null.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

import java.io.Serializable;

public class SalesOrderDataReplacementData extends Data implements Serializable {
    public SalesOrderData salesOrderData;
    /**
     * Both references start null, and toString prints each through its own toString.
     */
    public CheckoutData checkoutData;

    @Override
    public String toString() {
        return "SalesOrderDataReplacementData{" +
                "salesOrderData=" + salesOrderData +
                ", checkoutData=" + checkoutData +
                '}';
    }

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
