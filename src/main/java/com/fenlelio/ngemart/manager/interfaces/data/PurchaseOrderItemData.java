/*
 * One serializable item line of a purchase order, linked to its order by idPurchaseOrder, with
 * quantities, price, amount and a position; getContract returns PurchaseOrderItemContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.PurchaseOrderItemContract;

import java.io.Serializable;

public class PurchaseOrderItemData extends Data implements Serializable {
    public String idPurchaseOrder;
    public String idProduct;
    public String unit;
    public double qty;
    public double remainingQty;
    /**
     * position is an int that defaults to 0 and is not set or checked anywhere in this class.
     */
    public int position;
    public boolean isChecked;
    public double purchasingUnit;
    public double price;
    /**
     * amount is stored as given; nothing here multiplies price by qty.
     */
    public double amount;

    @Override
    public Contract getContract() throws Exception {
        return new PurchaseOrderItemContract();
    }

    @Override
    public String toString() {
        return "PurchaseOrderItemData{" +
                "idReceivingGoods='" + idPurchaseOrder + '\'' +
                ", idProduct='" + idProduct + '\'' +
                ", unit='" + unit + '\'' +
                ", qty=" + qty +
                ", remainingQty=" + remainingQty +
                ", isChecked=" + isChecked +
                ", purchasingUnit=" + purchasingUnit +
                '}';
    }
}
