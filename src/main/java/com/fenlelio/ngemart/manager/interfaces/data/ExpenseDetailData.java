/*
 * One expense detail: an id and a double value, with ExpenseDetailContract as its contract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.ExpenseDetailContract;

public class ExpenseDetailData extends Data {
    public String id;
    public double value;

    @Override
    public Contract getContract() throws Exception {
        return new ExpenseDetailContract();
    }

    @Override
    public String toString() {
        // The value is printed inside quotes, e.g. value='12.5'.
        return "ExpenseDetailData{" +
                "id='" + id + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
