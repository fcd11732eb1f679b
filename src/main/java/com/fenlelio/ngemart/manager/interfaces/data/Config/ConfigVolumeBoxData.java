/*
 * Holds one volume record with an id, a volume kept as text and a numeric uomVolume, and supplies
 * ConfigVolumeBoxContract as its contract.
 */
package com.fenlelio.ngemart.manager.interfaces.data.Config;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.Config.ConfigVolumeBoxContract;

public class ConfigVolumeBoxData extends Data {
    public String id;
    /**
     * volume is stored as a String, while uomVolume beside it is a double, so the two are read and
     * compared differently.
     */
    public String volume;
    public double uomVolume;

    /**
     * Each call builds a new ConfigVolumeBoxContract instead of reusing one.
     */
    @Override
    public Contract getContract() throws Exception {
        return new ConfigVolumeBoxContract();
    }

    @Override
    public String toString() {
        return "ConfigVolumeBoxData{" +
                "id='" + id + '\'' +
                ", uomVolume=" + uomVolume + '\'' +
                ", volume='" + volume + '\'' +
                '}';
    }
}
