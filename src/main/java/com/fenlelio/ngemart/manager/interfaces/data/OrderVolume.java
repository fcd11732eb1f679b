package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

/**
 * The packed volume of one order, as the server computes it. Not stored.
 */
public class OrderVolume extends Data {
    public String orderId;
    public double volume;

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
