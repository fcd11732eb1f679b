/*
 * Links a referral id to whoever referred it, returning ReferralContract from getContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.ReferralContract;

public class ReferralData extends Data {

    public String referredBy;

    public String referralId;

    @Override
    public Contract getContract() throws Exception {
        return new ReferralContract();
    }

    @Override
    public String toString() {
        // Unlike most toString methods in this package, this one prints the values without quotes.
        return "ReferralData{" +
                "referredBy=" + referredBy +
                ", referralId=" + referralId +
                '}';
    }
}
