package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

/**
 * An employee (shopper) as listed by the server. Not stored.
 */
public class NgEmployeeData extends Data {
    public String id;
    public String name;

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
