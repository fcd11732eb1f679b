/*
 * Holds a purchase order header with its item lines and returns PurchaseOrderContract from
 * getContract. It is Serializable, so the values it holds, including the items in listItemData,
 * must be serializable too; PurchaseOrderItemData implements Serializable for that reason.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.PurchaseOrderContract;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PurchaseOrderData extends Data implements Serializable {
    /**
     * Starts as an empty ArrayList so callers can add items without a null check.
     */
    public List<PurchaseOrderItemData> listItemData = new ArrayList<>();

    public String id;
    public String idPrincipal;
    public Date dtmPeriode;
    public String status;
    /**
     * This is a boxed Double, so it is null until set, and unboxing it while unset throws
     * NullPointerException.
     */
    public Double totalPo;
    public boolean isEmpo;

    public String description;
    public boolean isFdnStockTransfer;

    @Override
    public Contract getContract() throws Exception {
        return new PurchaseOrderContract();
    }

    @Override
    public String toString() {
        return "PurchaseOrderData{" +
                "idPrincipal='" + idPrincipal + '\'' +
                ", dtmPeriode=" + dtmPeriode +
                ", status='" + status + '\'' +
                ", id='" + id + '\'' +
                ", description='" + description + '\'' +
                ", isFdnStockTransfer=" + isFdnStockTransfer +
                ", isEmpo=" + isEmpo +
                ", listItemData=" + listItemData +
                '}';
    }
}
