/*
 * Holds a packing session id with its start and end dates, linked to PackingContract; a new
 * instance has null dates.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.PackingContract;

import java.util.Date;

public class PackingData extends Data
{
    public String id;
    public Date dateStart;
    public Date dateEnd;

    @Override
    public Contract getContract() throws Exception {
        return new PackingContract();
    }

    @Override
    public String toString() {
        // Only the two dates are printed; id is left out of the text.
        return "PackingData{" +
                "dateStart=" + dateStart +
                ", dateEnd=" + dateEnd +
                '}';
    }
}
