/*
 * Plain holder of a box id, an amount and a list of sales order ids, left at Java defaults of
 * null, 0.0 and null.
 */
package com.fenlelio.ngemart.manager.interfaces.data.agent;

import java.util.List;

public class PackedParamData {
    public String boxId ;
    public double amount ;
    public List<String> salesOrderIdList;
}
