/*
 * Pairs an order id with its status string for a push update and returns PushOrderStatusContract
 * from getContract; both fields are null until set, and toString prints them as null.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.PushOrderStatusContract;

public class PushOrderStatusData extends Data {

    public String idOrder;

    public String status;

    @Override
    public Contract getContract() throws Exception {
        return new PushOrderStatusContract();
    }

    @Override
    public String toString() {
        return "PushOrderStatusData{" +
                "idOrder='" + idOrder + '\'' +
                ", status=" + status +
                '}';
    }
}
