/*
 * Describes one reason by id, type and description, stamps updated at construction, and maps to
 * ReasonContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data.agent;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.agent.ReasonContract;

import java.util.Date;

public class ReasonData extends Data {
    public String szDescription = "";
    public String szReasonId = "";
    public String szReasonType = "";

    public ReasonData() {
        updated = new Date();
    }

    @Override
    public Contract getContract() throws Exception {
        return new ReasonContract();
    }
}
