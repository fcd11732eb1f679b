/*
 * Pairs a sync type with a call time, with LastSyncTimeContract as its contract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.LastSyncTimeContract;

import java.util.Date;

public class LastSyncTimeData extends Data {

    public String syncType;
    public Date callTime;

    @Override
    public String toString() {
        // The date is printed through Date.toString, without quotes.
        return "LastSyncTimeData{" +
                "syncType='" + syncType + '\'' +
                ", callTime=" + callTime +
                '}';
    }

    @Override
    public Contract getContract() throws Exception {
        return new LastSyncTimeContract();
    }
}
