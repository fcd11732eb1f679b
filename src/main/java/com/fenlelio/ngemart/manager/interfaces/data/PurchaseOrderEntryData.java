/*
 * Holds a purchase order entry header with its item lines and the ids of the purchase orders it
 * refers to, and returns PurchaseOrderEntryContract from getContract. Unlike PurchaseOrderData, it
 * is not declared Serializable, and it adds totalFaktur.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.PurchaseOrderEntryContract;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PurchaseOrderEntryData extends Data {
    /**
     * Both lists start empty rather than null, so toString and callers can iterate them right
     * away.
     */
    public List<PurchaseOrderEntryItemData> listItemData = new ArrayList<>();

    public List<String> poIdReferenceList = new ArrayList<>();

    public String id;
    public String idPrincipal;
    public Date dtmPeriode;
    public String status;
    /**
     * totalPo and totalFaktur are boxed Doubles that stay null until assigned; toString then
     * prints them as null.
     */
    public Double totalPo;
    public Double totalFaktur;
    public boolean isEmpo;

    public String description;
    public boolean isFdnStockTransfer;

    @Override
    public Contract getContract() throws Exception {
        return new PurchaseOrderEntryContract();
    }

    @Override
    public String toString() {
        return "PurchaseOrderEntryData{" +
                "idPrincipal='" + idPrincipal + '\'' +
                ", dtmPeriode=" + dtmPeriode +
                ", status='" + status + '\'' +
                ", id='" + id + '\'' +
                ", description='" + description + '\'' +
                ", isFdnStockTransfer=" + isFdnStockTransfer +
                ", isEmpo=" + isEmpo +
                ", listItemData=" + listItemData +
                ", totalPo=" + totalPo +
                ", totalFaktur=" + totalFaktur +
                '}';
    }
}
