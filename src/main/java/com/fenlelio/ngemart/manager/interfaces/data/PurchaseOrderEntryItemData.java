/*
 * One item line of a purchase order entry, tied to its parent by idPurchaseOrder, carrying
 * ordered, remaining and input quantities with prices and amounts; getContract returns
 * PurchaseOrderEntryItemContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.PurchaseOrderEntryItemContract;

public class PurchaseOrderEntryItemData extends Data {
    public String idPurchaseOrder;
    public String idProduct;
    public String unit;

    public double qty;
    /**
     * Primitive fields default to 0 and false, so an unset line reads as zero quantity and
     * unchecked.
     */
    public double remainingQty;
    public boolean isChecked;

    public double purchasingUnit;
    public double price;
    public double amount;

    /**
     * inputQty and inputAmount are kept apart from qty and amount; nothing in this class computes
     * one from another.
     */
    public double inputQty;
    public double inputAmount;


    @Override
    public Contract getContract() throws Exception {
        return new PurchaseOrderEntryItemContract();
    }

    @Override
    public String toString() {
        return "PurchaseOrderEntryItemData{" +
                "idPurchaseOrder='" + idPurchaseOrder + '\'' +
                ", idProduct='" + idProduct + '\'' +
                ", unit='" + unit + '\'' +
                ", qty=" + qty +
                ", remainingQty=" + remainingQty +
                ", isChecked=" + isChecked +
                ", purchasingUnit=" + purchasingUnit +
                ", price=" + price +
                ", amount=" + amount +
                ", inputQty=" + inputQty +
                ", inputAmount=" + inputAmount +
                '}';
    }
}
