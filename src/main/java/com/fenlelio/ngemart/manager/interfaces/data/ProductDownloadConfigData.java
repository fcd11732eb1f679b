/*
 * Holds a per-day download flag and the lastCall date, as a Data subtype that supplies no
 * Contract; the flag starts false.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

import java.util.Date;

public class ProductDownloadConfigData extends Data
{
    public boolean isDownloadDataPerDay;
    public Date lastCall;

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
