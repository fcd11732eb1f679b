/*
 * Holds one reason entry for an order line: order id, item number, reason id and description,
 * quantity and order item type. The item number is a double, and every field starts empty or at
 * zero.
 */
package com.fenlelio.ngemart.manager.interfaces.data.FSo;

public class FSoItemReasonData_c2 {
    public String szFSoId;
    public double shItemNumber;
    public String szReasonId;
    public String szReasonDesc_J;
    public double decQty;
    public String szOrderItemTypeId;

    public FSoItemReasonData_c2() {
        this.szFSoId = "";
        this.shItemNumber = 0.0;
        this.szReasonId = "";
        this.szReasonDesc_J = "";
        this.decQty = 0.0;
        this.szOrderItemTypeId = "";
    } // FSoItemReasonData_c2
} // FSoItemReasonData_c2
