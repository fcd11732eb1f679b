/*
 * Sums up a customer's balance history: the total before, the current total and the history items.
 * The constructor starts with an empty id, zero totals and an empty list.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import java.util.ArrayList;
import java.util.List;

public class CustBalanceHistoryData {
    public String custId;
    public double totalAmountBefore;
    public double totalAmountCurrent;
    public List<CustBalanceHistoryItemData> itemList;

    public CustBalanceHistoryData() {
        custId = "";
        totalAmountBefore = 0;
        totalAmountCurrent = 0;

        itemList = new ArrayList<>();
    }
}
