/*
 * Serializable return line against an order history entry, holding product details with ordered,
 * delivered, remaining and return quantities; getContract returns ReturnOrderContract. Only
 * returnQty and returnFlag have accessor methods, although every field is public.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.ReturnOrderContract;

import java.io.Serializable;

public class ReturnOrderData extends Data implements Serializable{
    public String orderHistoryId;
    public String productId;
    public String productName;
    public String productPhoto;
    /**
     * The quantities are boxed Integers, so each may be null, and arithmetic on an unset one
     * throws NullPointerException on unboxing.
     */
    public Integer productQty;
    public String productUom;
    public Integer deliveredQty;
    public Integer remainingQty;
    public Integer returnQty;

    /**
     * productPrice is an Integer, so a price holds whole units only.
     */
    public Integer productPrice;
    public String returnFlag;



    @Override
    public String toString() {
        return "ReturnOrderData{" +
                "orderHistoryId='" + orderHistoryId + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productPhoto='" + productPhoto + '\'' +
                ", productQty=" + productQty +
                ", productUom='" + productUom + '\'' +
                ", deliveredQty=" + deliveredQty +
                ", remainingQty=" + remainingQty +
                ", returnQty=" + returnQty +
                ", productPrice=" + productPrice +
                ", returnFlag='" + returnFlag + '\'' +
                '}';
    }

    public Integer getReturnQty() {
        return returnQty;
    }

    /**
     * Accepts null, which clears the return quantity.
     */
    public void setReturnQty(Integer returnQty) {
        this.returnQty = returnQty;
    }

    public String getReturnFlag() {
        return returnFlag;
    }

    /**
     * Stores the flag as given; no allowed values are checked here.
     */
    public void setReturnFlag(String returnFlag) {
        this.returnFlag = returnFlag;
    }

    @Override
    public Contract getContract() throws Exception {
        return new ReturnOrderContract();
    }
}
