/*
 * Records whether one product on one purchase order has been checked, and ties the record to
 * POItemChecklistContract through getContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.POItemChecklistContract;

public class POItemChecklistData extends Data {
    public String idPurchaseOrder;
    public String idProduct;
    /**
     * Primitive boolean, so a new record starts unchecked (false).
     */
    public boolean isChecked;

    @Override
    public Contract getContract() throws Exception {
        return new POItemChecklistContract();
    }

    @Override
    public String toString() {
        return "POItemChecklistData{" +
                "idPurchaseOrder='" + idPurchaseOrder + '\'' +
                ", idProduct='" + idProduct + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }

}
