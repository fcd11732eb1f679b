/*
 * Groups ProductIdListData2 entries under a key and callTime; no Contract is supplied.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

import java.util.Date;
import java.util.List;

public class ProductIdListGroup extends Data
{
    public String key;
    public Date callTime;
    public List<ProductIdListData2> productIdListData2List;

    /**
     * key starts empty and callTime at construction time; the list is not created here and stays
     * null until assigned.
     */
    public ProductIdListGroup()
    {
        this.key = "";
        this.callTime = new Date();
    }

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
