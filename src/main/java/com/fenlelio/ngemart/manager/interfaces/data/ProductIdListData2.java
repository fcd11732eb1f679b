/*
 * Holds only a productId, as a Data subtype that supplies no Contract and declares no toString of
 * its own.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

public class ProductIdListData2 extends Data
{
    public String productId;

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
