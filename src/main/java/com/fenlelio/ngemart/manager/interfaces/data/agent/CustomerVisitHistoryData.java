/*
 * Summarises one customer's history: last visit and last order as strings, a fail reason, the last
 * order value and a flag for whether the record is a customer. The updated field is stamped at
 * construction, and getContract maps it to CustomerVisitHistoryContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data.agent;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.agent.CustomerVisitHistoryContract;

import java.util.Date;

public class CustomerVisitHistoryData extends Data {
    public String custId = "";
    /**
     * The last visit and last order times are kept as strings, not Date values, so no parsing
     * happens here.
     */
    public String dtmLastVisit = "";
    public String failReason = "";
    public String dtmLastOrder = "";
    public double lastOrderValue = 0.0;
    /**
     * Defaults to true, so a record is treated as a customer unless set otherwise.
     */
    public boolean isCustomer = true;

    public CustomerVisitHistoryData() {
        updated = new Date();
    }

    @Override
    public Contract getContract() throws Exception {
        return new CustomerVisitHistoryContract();
    }

    @Override
    public String toString() {
        // Only the string fields are quoted. The numeric value, the boolean and updated are
        // printed bare.
        return "CustomerVisitHistoryData{" +
                "custId='" + custId + '\'' +
                ", dtmLastVisit='" + dtmLastVisit + '\'' +
                ", failReason='" + failReason + '\'' +
                ", dtmLastOrder='" + dtmLastOrder + '\'' +
                ", lastOrderValue=" + lastOrderValue +
                ", isCustomer=" + isCustomer +
                ", updated=" + updated +
                '}';
    }
}
