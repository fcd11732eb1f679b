/*
 * Groups several sales order ids under one box id and amount.
 */
package com.fenlelio.ngemart.manager.interfaces.data.Param;

import java.util.List;

public class PackedParamData {
    public List<String> salesOrderIdList;
    public String boxId;
    public double amount;
}
