/*
 * Holds a principal's id and name as a Serializable Data record tied to PrincipalContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.PrincipalContract;

import java.io.Serializable;

public class PrincipalData extends Data implements Serializable{
    public String id;
    public String name;

    @Override
    public Contract getContract() throws Exception {
        return new PrincipalContract();
    }

    @Override
    public String toString() {
        // Only name is printed; id is left out of the text.
        return "PrincipalData{" +
                "name='" + name + '\'' +
                '}';
    }
}
