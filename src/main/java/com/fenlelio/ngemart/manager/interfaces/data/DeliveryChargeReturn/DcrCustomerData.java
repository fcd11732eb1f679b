/*
 * Pairs a customer's email with a name and supplies DcrCustomerContract as its contract.
 */
package com.fenlelio.ngemart.manager.interfaces.data.DeliveryChargeReturn;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.DeliveryChargeReturn.DcrCustomerContract;

public class DcrCustomerData extends Data {
    public String email, name;

    @Override
    public Contract getContract() throws Exception {
        return new DcrCustomerContract();
    }

    /**
     * Prints email before name; neither field has an initial value, so an unset one prints as
     * null.
     */
    @Override
    public String toString() {
        return "DcrCheckoutData{" +
                "email='" + email + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
