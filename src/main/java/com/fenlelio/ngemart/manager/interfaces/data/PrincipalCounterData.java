/*
 * Stores an integer counter under an id, tied to PrincipalCounterContract; counter starts at 0 in
 * a new instance, and toString prints id then counter.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.PrincipalCounterContract;

public class PrincipalCounterData extends Data {
    public int counter;
    public String id;

    @Override
    public Contract getContract() throws Exception {
        return new PrincipalCounterContract();
    }

    @Override
    public String toString() {
        return "PrincipalCounterData{" +
                "id='" + id + '\'' +
                ", counter=" + counter +
                '}';
    }
}
