/*
 * Records an id with its lastCall and created dates, tied to ProductIdListCallTimeContract; both
 * dates start null, and toString prints all three, with dates via Date.toString.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.ProductIdListCallTimeContract;

import java.util.Date;

public class ProductIdListCallTimeData extends Data {
    public String id;
    public Date lastCall;
    public Date created;

    @Override
    public Contract getContract() throws Exception {
        return new ProductIdListCallTimeContract();
    }

    @Override
    public String toString() {
        return "ProductIdListCallTimeData{" +
                "id='" + id + '\'' +
                ", lastCall=" + lastCall +
                ", created=" + created +
                '}';
    }
}
