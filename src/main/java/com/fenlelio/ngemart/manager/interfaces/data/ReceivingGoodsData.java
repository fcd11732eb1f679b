/*
 * Header of a goods receipt linked to a purchase order, with its item lines, a note, nFaktur and
 * fdnStockTransferId; getContract returns ReceivingGoodsContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.ReceivingGoodsContract;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReceivingGoodsData extends Data {
    /**
     * Starts empty so items can be appended at once; toString prints only header fields, not these
     * items.
     */
    public List<ReceivingGoodsItemData> listItemData = new ArrayList<>();

    public String id;
    public String idPurchaseOrder;
    public Date dtmPeriode;
    public String note;
    public String nFaktur;
    /**
     * Like the other ids here, this stays null until assigned and is not part of toString.
     */
    public String fdnStockTransferId;

    @Override
    public Contract getContract() throws Exception {
        return new ReceivingGoodsContract();
    }

    @Override
    public String toString() {
        return "ReceivingGoodsData{" +
                "id='" + id + '\'' +
                ", idPurchaseOrder='" + idPurchaseOrder + '\'' +
                ", dtmPeriode=" + dtmPeriode +
                ", note='" + note + '\'' +
                ", note='" + nFaktur + '\'' +
                '}';
    }
}
