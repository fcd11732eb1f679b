/*
 * Holds an expense document id, a float amount, an image string and its detail lines. With no
 * constructor, the list starts null.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

import java.util.List;

public class ExpenseData extends Data {

    public String docId;
    public float decAmount;
    public String image;
    public List<ExpenseDetailData> expenseDetailDataList;

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
