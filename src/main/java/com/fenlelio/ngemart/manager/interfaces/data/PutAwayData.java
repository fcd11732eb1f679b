/*
 * Records a quantity of a product placed into a bin, returning PutAwayContract from getContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.PutAwayContract;

public class PutAwayData extends Data {
    public String productId;
    public String binId;
    /**
     * qty is a float, unlike the double quantities elsewhere here, so it keeps only about seven
     * significant digits.
     */
    public float qty;

    @Override
    public Contract getContract() throws Exception {
        return new PutAwayContract();
    }

    @Override
    public String toString() {
        return "PutAwayData{" +
                "productId='" + productId + '\'' +
                ", binId='" + binId + '\'' +
                ", qty=" + qty +
                '}';
    }
}
