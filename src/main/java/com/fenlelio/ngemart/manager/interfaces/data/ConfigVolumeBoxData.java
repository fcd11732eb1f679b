/*
 * Holds one box volume setting: an id, the unit of volume and the volume value, linked to
 * ConfigVolumeBoxContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.Config.ConfigVolumeBoxContract;

public class ConfigVolumeBoxData extends Data {

    public String id;

    public String uomVolume;

    /**
     * This is a boxed Double, so it may be null when unset.
     */
    public Double volume;

    @Override
    public Contract getContract() throws Exception {
        return new ConfigVolumeBoxContract();
    }
}
