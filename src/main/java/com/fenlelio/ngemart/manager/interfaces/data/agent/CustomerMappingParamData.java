/*
 * Plain holder, outside the Data hierarchy, for a customer id, name and address, all empty by
 * default.
 */
package com.fenlelio.ngemart.manager.interfaces.data.agent;

public class CustomerMappingParamData {
    public String custId = "";
    public String txCustName = "";
    public String txAddress = "";
}
