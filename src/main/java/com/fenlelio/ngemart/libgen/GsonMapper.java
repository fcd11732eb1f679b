/*
 * Converts between JSON and objects with one shared Gson whose only custom adapters are for Date.
 * Writing formats DATE_PATTERN; reading goes through parseDate, which reduces the text to one of
 * two patterns before parsing. read and readList turn blank input into null or an empty list
 * instead of passing it to Gson.
 */
package com.fenlelio.ngemart.libgen;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * JSON of the app, also used by RestClient: field names as in Java, dates as
 * "yyyy-MM-dd'T'HH:mm:ss" in local time; a date read may also have a space for the "T", carry a
 * fraction and a zone, or be a date alone.
 */
public class GsonMapper {
    /**
     * No zone in the pattern, so written dates carry local clock time without an offset.
     */
    static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, ctx) ->
                    new JsonPrimitive(new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date)))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, ctx) -> parseDate(json.getAsString()))
            .create();

    public GsonMapper() {
    }

    public <T> T read(String json, Class<T> cls) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        // A blank body returns null above, so Gson only sees text with content.
        return GSON.fromJson(json, cls);
    }

    public <T> List<T> readList(String json, Class<T[]> cls) {
        T[] array = read(json, cls);
        // Copied into an ArrayList so the caller may add or remove items; a JSON null gives an
        // empty list.
        return array == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(array));
    }

    public String write(Object o) {
        return GSON.toJson(o);
    }

    public String writeList(List<?> list) {
        return GSON.toJson(list);
    }

    static Date parseDate(String text) {
        // Example: "2020-01-02 03:04:05.123+07:00" becomes "2020-01-02T03:04:05.123+07:00" here.
        String s = text.trim().replace(' ', 'T'), zone = null;
        int at = Math.max(s.lastIndexOf('Z'), Math.max(s.lastIndexOf('+'), s.lastIndexOf('-')));
        // Requiring a position past 10 keeps the date's own hyphens at 4 and 7 from being taken as
        // a zone. In the example, '+' at 23 gives zone "+0700" and leaves
        // "2020-01-02T03:04:05.123".
        if (at > 10) {
            zone = s.charAt(at) == 'Z' ? "+0000" : s.substring(at).replace(":", "");
            s = s.substring(0, at);
        }
        int dot = s.indexOf('.');
        if (dot > 0) {
            // The fraction is dropped, so the milliseconds are lost: "…05.123" becomes "…05".
            s = s.substring(0, dot);
        }
        // Ten characters or fewer mean a date alone, parsed as local midnight.
        String pattern = s.length() <= 10 ? "yyyy-MM-dd" : DATE_PATTERN;
        if (zone != null) {
            s += zone;
            pattern += "Z";
        }
        // Parsing with a ParsePosition returns null instead of throwing and ignores trailing text.
        Date date = new SimpleDateFormat(pattern, Locale.US).parse(s, new ParsePosition(0));
        if (date == null) {
            throw new JsonParseException("Not a date: " + text);
        }
        return date;
    }
}
