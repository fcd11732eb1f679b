/*
 * Links one order to one packing session as a Serializable Data record tied to
 * PackingOrderContract; both ids are null until set.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.PackingOrderContract;

import java.io.Serializable;

public class PackingOrderData extends Data implements Serializable {
    public String idPacking;
    public String idOrder;

    /**
     * Sets nothing, so both ids stay null.
     */
    public PackingOrderData()
    {

    }

    @Override
    public Contract getContract() throws Exception {
        return new PackingOrderContract();
    }

    @Override
    public String toString() {
        return "PackingOrderData{" +
                "idPacking='" + idPacking + '\'' +
                ", idOrder='" + idOrder + '\'' +
                '}';
    }
}
