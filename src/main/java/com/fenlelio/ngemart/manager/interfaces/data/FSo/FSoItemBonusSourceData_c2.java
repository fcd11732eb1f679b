/*
 * Records one bonus source for an order line: product, order item type, payment type, bonus amount
 * and quantity, and a parent id. Strings start empty and numbers start at zero, and FSoItemData_c2
 * keeps these records in its bonusSourceList.
 */
package com.fenlelio.ngemart.manager.interfaces.data.FSo;

public class FSoItemBonusSourceData_c2 {
    public String szProductId;
    public String szOrderItemTypeId;
    public String szPaymentType;
    public double decBonusAmount;
    public double decBonusQty;
    public String szParentId;

    public FSoItemBonusSourceData_c2() {
        this.szProductId = "";
        this.szOrderItemTypeId = "";
        this.szPaymentType = "";
        this.decBonusAmount = 0.0;
        this.decBonusQty = 0.0;
        this.szParentId = "";
    } // FSoItemBonusSourceData_c2
} // FSoItemBonusSourceData_c2
