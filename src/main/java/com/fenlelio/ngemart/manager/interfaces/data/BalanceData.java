/*
 * A customer balance record holding owner ids, a currency code and symbol, and the amount as a
 * double, linked to BalanceContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.BalanceContract;

public class BalanceData extends Data {
    public String userId;
    public String customerId;
    public String defaultCurrency;
    public String currencySymbol;
    /**
     * This is a primitive double, so an unset balance reads as 0.0 rather than null.
     */
    public double balanceAmount;

    @Override
    public Contract getContract() throws Exception {
        return new BalanceContract();
    }

    @Override
    public String toString() {
        // balanceAmount is wrapped in quotes here, the same as the string fields.
        return "BalanceData{" +
                "userId='" + userId + '\'' +
                ", customerId='" + customerId + '\'' +
                ", defaultCurrency='" + defaultCurrency + '\'' +
                ", currencySymbol='" + currencySymbol + '\'' +
                ", balanceAmount='" + balanceAmount + '\'' +
                '}';
    }
}
