/*
 * Records one supplier location survey, with longitude, latitude and survey time all held as
 * strings, an upload flag and a dtmCounter date, and supplies SuppLocationSurveyContract.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.SuppLocationSurveyContract;

import java.util.Date;

public class SuppLocationSurveyData extends Data {
    public String suppId, longitude, latitude, dtmSurvey;
    /**
     * Every new record starts with isUploaded false.
     */
    public boolean isUploaded = false;
    public Date dtmCounter;

    @Override
    public Contract getContract() throws Exception {
        return new SuppLocationSurveyContract();
    }

    /**
     * dtmCounter is left out of the printed form, while the other fields all appear, with the
     * strings quoted.
     */
    @Override
    public String toString() {
        return "SuppLocationSurveyData{" +
                "suppId='" + suppId + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", dtmSurvey='" + dtmSurvey + '\'' +
                ", isUploaded=" + isUploaded +
                '}';
    }
}
