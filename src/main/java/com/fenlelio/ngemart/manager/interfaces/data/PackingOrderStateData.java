/*
 * Saves the packing screen state and seal image for one order as a Serializable Data record tied
 * to PackingOrderStateContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.PackingOrderStateContract;

import java.io.Serializable;

public class PackingOrderStateData extends Data implements Serializable {
    public String idOrder;
    /**
     * Boxed Integer, so it is null until assigned, unlike an int that would start at 0.
     */
    public Integer screenState;
    public String sealImage;

    @Override
    public Contract getContract() throws Exception {
        return new PackingOrderStateContract();
    }

    @Override
    public String toString() {
        // screenState is printed inside quotes even though it is a number.
        return "PackingOrderStateData{" +
                "idOrder='" + idOrder + '\'' +
                ", screenState='" + screenState + '\'' +
                ", sealImage='" + sealImage + '\'' +
                '}';
    }

    public PackingOrderStateData()
    {
    }
}
