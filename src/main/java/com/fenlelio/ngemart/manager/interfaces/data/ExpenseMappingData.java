/*
 * Holds only an expense mapping id, with ExpenseMappingContract as its contract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.ExpenseMappingContract;

public class ExpenseMappingData extends Data {

    public String id;

    @Override
    public Contract getContract() throws Exception {
        return new ExpenseMappingContract();
    }

    @Override
    public String toString() {
        // Labels itself ExpenseMapping in the text, not ExpenseMappingData, so a search for the
        // class name will not match this output.
        return "ExpenseMapping{" +
                "id='" + id + '\'' +
                '}';
    }
}
