/*
 * Holds a suggested order for a customer with its item list; getContract returns
 * SuggestionOrderContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.SuggestionOrderContract;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SuggestionOrderData extends Data {

    public Date S_OSD;
    public int S_TWS;
    public String meId;
    public String hashkey;
    public List<SuggestionOrderItemData> itemList;
    public String customerId;

    /**
     * The constructor starts itemList as an empty ArrayList, so items can be added right after
     * construction.
     */
    public SuggestionOrderData() {
        this.itemList = new ArrayList<>();
    }

    @Override
    public Contract getContract() throws Exception {
        return new SuggestionOrderContract();
    }
}
