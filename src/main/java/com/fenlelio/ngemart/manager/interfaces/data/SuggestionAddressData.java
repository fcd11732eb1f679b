/*
 * Mirrors a place search result as nested plain classes: a status, attributions and a list of
 * Result entries, each with address, geometry, opening hours, photos and rating. Geometry holds a
 * Location point and a Viewport made of Northeast and Southwest corners. getContract returns null.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

import java.util.List;

public class SuggestionAddressData extends Data {
    /**
     * These fields keep snake_case names such as html_attributions, so renaming them changes the
     * names any field-based mapping sees.
     */
    public List<Object> html_attributions;
    public List<Result> results;
    public String status;

    /**
     * The nested classes are inner rather than static, so outside code must create them through an
     * existing instance, as outer.new Location().
     */
    public class Location {
        public double lat;
        public double lng;
    }

    public class Northeast {
        public double lat;
        public double lng;
    }

    public class OpeningHours {
        public boolean open_now;
        public List<Object> weekday_text;
    }

    public class Photo {
        public int height;
        public List<String> html_attributions;
        public String photo_reference;
        public int width;
    }

    public class Result {
        public String formatted_address;
        public Geometry geometry;
        public String icon;
        public String id;
        public String name;
        public OpeningHours opening_hours;
        public List<Photo> photos;
        public String place_id;
        public double rating;
        public String reference;
        public List<String> types;
    }

    public class Southwest {
        public double lat;
        public double lng;

    }

    public class Viewport {
        public Northeast northeast;
        public Southwest southwest;
    }

    public class Geometry {
        public Location location;
        public Viewport viewport;
    }


    @Override
    public String toString() {
        return "SuggestionAddressData{" +
                "html_attributions=" + html_attributions +
                ", results=" + results +
                ", status='" + status + '\'' +
                '}';
    }

    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
