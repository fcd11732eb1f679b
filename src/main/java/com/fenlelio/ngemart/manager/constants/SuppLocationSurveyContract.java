/*
 * Describes the SuppLocationSurvey table, which records a longitude and latitude for each supplier
 * along with survey and counter times and an upload flag. Names and types are returned as
 * index-aligned arrays, and the key combines the supplier id, both coordinates and dtmSurvey.
 */
package com.fenlelio.ngemart.manager.constants;

import com.fenlelio.ngemart.libgen.Contract;

public class SuppLocationSurveyContract extends Contract {

    public class Column {
        static public final String SUPPLIER_ID = "suppId";
        static public final String LONG = "longitude";
        static public final String LAT = "latitude";
        static public final String DTM_SURVEY = "dtmSurvey";
        static public final String UPDATED = "updated";
        static public final String IS_UPLOADED = "isUploaded";
        static public final String DTM_COUNTER = "dtmCounter";

    }

    public class Type {
        static public final String SUPPLIER_ID = TEXT;
        /**
         * Longitude, latitude and dtmSurvey are typed TEXT, while updated and dtmCounter use DATE.
         */
        static public final String LONG = TEXT;
        static public final String LAT = TEXT;
        static public final String DTM_SURVEY = TEXT;
        static public final String UPDATED = DATE;
        static public final String IS_UPLOADED = TEXT;
        static public final String DTM_COUNTER = DATE;
    }

    public SuppLocationSurveyContract() throws Exception {
    }

    @Override
    public String getTableName() {
        return "SuppLocationSurvey";
    }

    @Override
    public String[] getListColumn() {
        return new String[]{Column.SUPPLIER_ID, Column.LONG, Column.LAT, Column.DTM_SURVEY,
                Column.UPDATED, Column.IS_UPLOADED, Column.DTM_COUNTER};
    }

    @Override
    public String[] getListType() {
        return new String[]{Type.SUPPLIER_ID, Type.LONG, Type.LAT, Type.DTM_SURVEY,
                Type.UPDATED, Type.IS_UPLOADED, Type.DTM_COUNTER};
    }

    @Override
    public String[] getPrimaryKey() {
        // Because both coordinates and the survey time are part of the key, one supplier can hold
        // several rows, one for each distinct location and survey time.
        return new String[]{Column.SUPPLIER_ID, Column.LONG, Column.LAT, Column.DTM_SURVEY};
    }
}
