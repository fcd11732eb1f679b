/*
 * Holds a customer id, a name and two address lines tied to an order id; the constructor sets all
 * five fields to empty strings so none starts null.
 */
package com.fenlelio.ngemart.manager.interfaces.data.FSo;

public class FSoDummyCustInfoData_c2 {
    public String szFSoId;
    public String szCustId;
    public String szCustNm;
    public String szAddress_1;
    public String szAddress_2;

    public FSoDummyCustInfoData_c2() {
        this.szFSoId = "";
        this.szCustId = "";
        this.szCustNm = "";
        this.szAddress_1 = "";
        this.szAddress_2 = "";
    } // FSoDummyCustInfoData_c2
} // FSoDummyCustInfoData_c2
