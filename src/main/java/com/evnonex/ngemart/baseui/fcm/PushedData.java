package com.evnonex.ngemart.baseui.fcm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The common fields of a pushed message, read from its data map under their own names. optData
 * holds further fields separated by "|@|"; serverDate comes as yyyy-MM-dd'T'HH:mm:ss, the server's
 * date format.
 */
public class PushedData {
    public String referenceId;
    public String message;
    public String optData;
    public Date serverDate;

    public static PushedData getDataFromMap(Map<String, String> data) throws ParseException {
        PushedData pushedData = new PushedData();
        pushedData.referenceId = data.get("referenceId");
        pushedData.message = data.get("message");
        pushedData.optData = data.get("optData");
        String serverDate = data.get("serverDate");
        if (serverDate != null) {
            pushedData.serverDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(serverDate);
        }
        return pushedData;
    }
}
