/*
 * Describes one product list entry: product id, name, barcode id, two category ids, an active flag
 * and a validity window, plus lastCall and created dates, as a Serializable Data record tied to
 * ProductIdListContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.ProductIdListContract;

import java.io.Serializable;
import java.util.Date;

public class ProductIdListData extends Data implements Serializable {
    public String productId;
    public String name;
    public String barcodeId;
    public String categoryId1;
    public String categoryId2;
    /**
     * active is an int rather than a boolean, and starts at 0 in a new instance.
     */
    public int active;
    /**
     * validStart and validEnd start null; nothing here checks that start precedes end.
     */
    public Date validStart;
    public Date validEnd;
    public Date lastCall;
    public Date created;

    @Override
    public Contract getContract() throws Exception {
        return new ProductIdListContract();
    }

    @Override
    public String toString() {
        return "ProductIdListData{" +
                "productId='" + productId + '\'' +
                ", name='" + name + '\'' +
                ", barcodeId='" + barcodeId + '\'' +
                ", categoryId1='" + categoryId1 + '\'' +
                ", categoryId2='" + categoryId2 + '\'' +
                ", active=" + active +
                ", validStart=" + validStart +
                ", validEnd=" + validEnd +
                ", lastCall=" + lastCall +
                ", created=" + created +
                '}';
    }
}
