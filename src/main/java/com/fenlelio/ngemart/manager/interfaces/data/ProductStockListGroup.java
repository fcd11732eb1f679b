/*
 * Groups a list of ProductStockData under a string key; the key starts empty, while the list stays
 * null until assigned.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

import java.util.List;

public class ProductStockListGroup extends Data {
    public List<ProductStockData> productStockDataList;
    public String key ="";

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
