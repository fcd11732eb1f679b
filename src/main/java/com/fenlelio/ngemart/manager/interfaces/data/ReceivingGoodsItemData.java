/*
 * One item line of a goods receipt, tied to its receipt by idReceivingGoods, with a unit, a
 * quantity and a remaining quantity; getContract returns ReceivingGoodsItemContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.ReceivingGoodsItemContract;

public class ReceivingGoodsItemData extends Data {
    public String idReceivingGoods;
    public String idProduct;
    public String unit;
    /**
     * qty and remainingQty are independent doubles; nothing here keeps remainingQty at or below
     * qty.
     */
    public double qty;
    public double remainingQty;
    /**
     * position defaults to 0 and is not part of toString.
     */
    public int position;

    @Override
    public Contract getContract() throws Exception {
        return new ReceivingGoodsItemContract();
    }

    @Override
    public String toString() {
        return "ReceivingGoodsItemData{" +
                "idReceivingGoods='" + idReceivingGoods + '\'' +
                ", idProduct='" + idProduct + '\'' +
                ", unit='" + unit + '\'' +
                ", qty=" + qty +
                ", remainingQty=" + remainingQty +
                '}';
    }
}
