/*
 * Holds a photo string for an soId and shItemNumber pair, linked to PreSealPhotoContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.PreSealPhotoContract;

public class PreSealPhoto extends Data{
    public String soId;
    public int shItemNumber;
    public String photo;

    public PreSealPhoto()
    {
        // photo starts empty rather than null, while soId stays null and shItemNumber starts at 0.
        photo = "";
    }

    @Override
    public Contract getContract() throws Exception {
        return new PreSealPhotoContract();
    }

    @Override
    public String toString() {
        // photo is printed without quotes, unlike soid.
        return "PreSealPhoto{" +
                "soid='" + soId + '\'' +
                ", shItemNumber=" + shItemNumber +
                ", photo=" + photo +
                '}';
    }
}
