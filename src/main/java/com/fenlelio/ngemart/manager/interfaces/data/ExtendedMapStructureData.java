/*
 * Models a geocoding-style reply: a status plus results, each with address components, a formatted
 * address, geometry, a place id and types. Geometry nests bounds and a viewport, both built from
 * Northeast and Southwest corner points, and a Location point. Field names keep snake_case,
 * matching the keys of that reply shape.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

import java.util.List;

public class ExtendedMapStructureData extends Data {

    public List<Result> results;
    public String status;

    @Override
    public String toString() {
        return "ExtendedMapStructureData{" +
                "results=" + results +
                ", status='" + status + '\'' +
                '}';
    }

    @Override
    public Contract getContract() throws Exception {
        return null;
    }

    /**
     * These are inner classes, not static ones, so creating one directly needs an enclosing
     * ExtendedMapStructureData instance.
     */
    public class Northeast{
        public double lat;
        public double lng;
    }

    public class Southwest{
        public double lat;
        public double lng;
    }

    public class Viewport{
        public Northeast northeast;
        public Southwest southwest;
    }

    public class Bounds{
        public Northeast northeast;
        public Southwest southwest;
    }

    public class Location{
        public double lat;
        public double lng;
    }

    public class AddressComponent{
        public String long_name;
        public List<String> types;
        public String short_name;
    }

    public class Geometry{
        public Bounds bounds;
        public Location location;
        public String location_type;
        public Viewport viewport;
    }

    public class Result{
        public List<AddressComponent> address_components;
        public String formatted_address;
        public Geometry geometry;
        public String place_id;
        public List<String> types;
    }
}
