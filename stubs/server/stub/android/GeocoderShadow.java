/*
 * Stand-in for the phone's geocoding backend (Google's, behind android.location.Geocoder), which
 * cannot be had here and which Robolectric leaves without answers. A shadow of Geocoder, named in
 * src/test/resources/robolectric.properties: getFromLocation asks Google's reverse geocoding (the
 * stand-in server's maps.googleapis.com, reached through stubs/hosts) and turns each result's
 * address components into an Address: route as thoroughfare and feature name, kelurahan
 * (administrative_area_level_4) as sub-locality, city (level 2) as locality, province (level 1)
 * as admin area, country, postal code.
 */
package stub.android;

import android.location.Address;
import android.location.Geocoder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class GeocoderShadow {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        JsonObject answer;
        URL url = new URL("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude);
        try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            answer = JsonParser.parseReader(in).getAsJsonObject();
        }
        List<Address> addresses = new ArrayList<>();
        for (JsonElement e : answer.getAsJsonArray("results")) {
            if (addresses.size() >= maxResults)
                break;
            JsonObject result = e.getAsJsonObject();
            JsonObject location = result.getAsJsonObject("geometry").getAsJsonObject("location");
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, result.get("formatted_address").getAsString());
            address.setLatitude(location.get("lat").getAsDouble());
            address.setLongitude(location.get("lng").getAsDouble());
            for (JsonElement c : result.getAsJsonArray("address_components")) {
                String name = c.getAsJsonObject().get("long_name").getAsString();
                switch (c.getAsJsonObject().getAsJsonArray("types").get(0).getAsString()) {
                    case "route":
                        address.setThoroughfare(name);
                        address.setFeatureName(name);
                        break;
                    case "administrative_area_level_4":
                        address.setSubLocality(name);
                        break;
                    case "administrative_area_level_2":
                        address.setLocality(name);
                        break;
                    case "administrative_area_level_1":
                        address.setAdminArea(name);
                        break;
                    case "country":
                        address.setCountryName(name);
                        break;
                    case "postal_code":
                        address.setPostalCode(name);
                        break;
                }
            }
            addresses.add(address);
        }
        return addresses;
    }
}
