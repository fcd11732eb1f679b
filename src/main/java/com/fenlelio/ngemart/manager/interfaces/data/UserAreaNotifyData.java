/*
 * Holds an id and an area string; getContract returns null, so this type supplies no contract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

public class UserAreaNotifyData extends Data {
    public String id, area;

    /**
     * Prints area before id, each one quoted.
     */
    @Override
    public String toString() {
        return "UserAreaNotifyData{" +
                "area='" + area + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
