/*
 * Keeps the screen position and state of one product during packing as a Serializable Data record
 * tied to PackingProductStateContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.PackingProductStateContract;

import java.io.Serializable;

public class PackingProductStateData extends Data implements Serializable {
    public String productId;
    public String screenPosition;
    /**
     * Boxed Integer, so it stays null until assigned; toString prints it inside quotes.
     */
    public Integer screenState;

    @Override
    public Contract getContract() throws Exception {
        return new PackingProductStateContract();
    }

    @Override
    public String toString() {
        return "PackingProductStateData{" +
                "productId='" + productId + '\'' +
                ", screenPosition='" + screenPosition + '\'' +
                ", screenState='" + screenState + '\'' +
                '}';
    }

    /**
     * Sets nothing; every field starts null.
     */
    public PackingProductStateData()
    {
    }
}
