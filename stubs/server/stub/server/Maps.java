/*
 * Google's reverse geocoding and place text search as the stand-in server (see StubServer) answers
 * them, from the places of its data folder (places.json), in the JSON shape the app's
 * ExtendedMapManager and SuggestionAddressManager read.
 */
package stub.server;

import static stub.server.ShopRoutes.obj;
import static stub.server.Store.num;
import static stub.server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Answers a geocode call with up to three results from the one place nearest the given
 * coordinates, and a text search with every place whose name or formatted address contains the
 * lowercased query. The components and result methods give each place its JSON shape.
 */
final class Maps {
    private Maps() {
    }

    /**
     * No key parameter is read, so any request is answered, whereas Google answers REQUEST_DENIED
     * to a request without a valid API key.
     */
    static Object answer(Store st, String path, Map<String, String> q) {
        JsonArray results = new JsonArray();
        if (path.endsWith("/geocode/json")) {
            String[] ll = q.getOrDefault("latlng", "").split(",");
            if (ll.length != 2)
                return obj("results", results, "status", "INVALID_REQUEST");
            JsonObject p = Store.nearest(st.places, Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()), "lat", "lng");
            if (p != null) {
                JsonArray all = components(p);
                JsonArray fromKelurahan = new JsonArray(), postal = new JsonArray();
                for (int i = 1; i < all.size(); i++)
                    fromKelurahan.add(all.get(i));
                postal.add(all.get(all.size() - 1));
                for (int i = 3; i < all.size() - 1; i++)
                    postal.add(all.get(i));
                results.add(result(p, "street_address", address(p), all));
                results.add(result(p, "administrative_area_level_4", address(p).substring(str(p, "street").length() + 2), fromKelurahan));
                results.add(result(p, "postal_code", str(p, "city") + ", " + str(p, "state") + " " + str(p, "postalCode"), postal));
            }
        } else if (path.endsWith("/place/textsearch/json")) {
            String query = q.getOrDefault("query", "").toLowerCase().trim();
            for (JsonObject p : st.places)
                if (!query.isEmpty() && (str(p, "name").toLowerCase().contains(query) || address(p).toLowerCase().contains(query))) {
                    JsonObject r = result(p, "point_of_interest", address(p), null);
                    r.addProperty("name", str(p, "name"));
                    r.addProperty("id", str(p, "id"));
                    r.addProperty("reference", str(p, "id"));
                    results.add(r);
                }
            return obj("html_attributions", new JsonArray(), "results", results, "status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
        } else {
            throw new StubServer.Fail(404, "Not found: " + path);
        }
        return obj("results", results, "status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
    }

    static String address(JsonObject p) {
        return str(p, "street") + ", " + str(p, "kelurahan") + ", Kec. " + str(p, "kecamatan") + ", " + str(p, "city") + ", "
                + str(p, "state") + " " + str(p, "postalCode") + ", " + country(p);
    }

    static String country(JsonObject p) {
        return p.has("country") ? str(p, "country") : "Indonesia";
    }

    /** Street, kelurahan, kecamatan, city, province, country, postal code: Google's component order. */
    static JsonArray components(JsonObject p) {
        JsonArray a = new JsonArray();
        String[][] parts = {{str(p, "street"), "route"}, {str(p, "kelurahan"), "administrative_area_level_4"},
                {str(p, "kecamatan"), "administrative_area_level_3"}, {str(p, "city"), "administrative_area_level_2"},
                {str(p, "state"), "administrative_area_level_1"}, {country(p), "country"}, {str(p, "postalCode"), "postal_code"}};
        for (String[] x : parts) {
            JsonArray types = new JsonArray();
            types.add(x[1]);
            if (!x[1].equals("route") && !x[1].equals("postal_code"))
                types.add("political");
            a.add(obj("long_name", x[0], "short_name", x[0], "types", types));
        }
        return a;
    }

    static JsonObject result(JsonObject p, String type, String formatted, JsonArray components) {
        JsonArray types = new JsonArray();
        types.add(type);
        JsonObject loc = obj("lat", num(p, "lat"), "lng", num(p, "lng"));
        JsonObject r = obj("formatted_address", formatted, "place_id", str(p, "id") + "-" + type, "types", types,
                "geometry", obj("location", loc, "location_type", "ROOFTOP",
                        "viewport", obj("northeast", loc, "southwest", loc)));
        if (components != null)
            r.add("address_components", components);
        return r;
    }
}
