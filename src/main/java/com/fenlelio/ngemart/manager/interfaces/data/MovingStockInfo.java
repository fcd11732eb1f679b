/*
 * Describes a stock move by origin and destination stock type and warehouse; all four start as
 * empty strings, not null, and no Contract is supplied.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

public class MovingStockInfo extends Data
{
    public String stockTypeOrigin = "";
    public String stockTypeDestination = "";
    public String warehouseOrigin = "";
    public String warehouseDestination = "";

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
