/*
 * Reports a boolean update flag, false by default, for one fCallId and maps to
 * CustomerTagStatusContract. No constructor here sets updated.
 */
package com.fenlelio.ngemart.manager.interfaces.data.agent;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.agent.CustomerTagStatusContract;

public class CustomerTagStatusData extends Data {
    public String fCallId = "";
    public boolean updateStatus = false;

    @Override
    public Contract getContract() throws Exception {
        return new CustomerTagStatusContract();
    }

    @Override
    public String toString() {
        // The updated value is printed in single quotes, while the boolean updateStatus is printed
        // bare.
        return "CustomerTagStatusData{" +
                "fCallId='" + fCallId + '\'' +
                ", updateStatus=" + updateStatus +
                ", updated ='" + updated + '\'' +
                '}';
    }
}
