/*
 * Turns free-text user input into address suggestions by calling the Google Places text search web
 * service with the caller's API key, asking for results in Indonesian. It then flattens the
 * response into an AddressData holding parallel lists of place names, formatted addresses and
 * locations.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.RestClient;
import com.fenlelio.ngemart.manager.interfaces.data.AddressData;
import com.fenlelio.ngemart.manager.interfaces.data.SuggestionAddressData;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SuggestionAddressManager {

    private static final String GOOGLE_MAPS_API_URL_PLACES = "https://maps.googleapis.com/maps/api/place/textsearch/json";
    private static final String QUERY_PARAM = "?query=";
    private static final String PROJECT_API_KEY_PARAM = "&key=";
    private static final String LANGUAGE_ID_PARAM = "&language=id";

    private Context context;

    public SuggestionAddressManager(Context context) {
        this.context = context;
    }

    public AddressData GetSuggestionAddressList(String userInput, String projectApiKey) throws Exception {
        // The trimmed input is URL-encoded as UTF-8, e.g. " jalan raya " becomes "jalan%20raya".
        userInput = URLEncoder.encode(userInput.trim(), "UTF-8").replace("+", "%20");
        // Parameters are appended in the order query, language, key; projectApiKey is added as
        // given, without encoding.
        String fullURL = GOOGLE_MAPS_API_URL_PLACES + QUERY_PARAM + userInput + LANGUAGE_ID_PARAM + PROJECT_API_KEY_PARAM + projectApiKey;

        // A standalone RestClient is created here instead of a Manager route, and it is given the
        // complete URL built above.
        RestClient client = new RestClient();
        SuggestionAddressData data = client.get(SuggestionAddressData.class, fullURL);

        return GetAddressDataList(data);
    }

    private AddressData GetAddressDataList(SuggestionAddressData dataList) {
        List<String> publicName = new ArrayList<>();
        List<String> address = new ArrayList<>();
        List<SuggestionAddressData.Location> location = new ArrayList<>();
        AddressData data = null;
        List<SuggestionAddressData.Result> filteredResults;

        // With no results the method returns null instead of an AddressData with empty lists.
        if (dataList.results.size() > 0) {

            filteredResults = dataList.results;
            if (filteredResults.size() > 0) {

                // The three loops walk the same results in the same order, so index i of each list
                // describes one place; for example, publicNameList.get(2) and addressList.get(2)
                // both come from the third result.
                for (SuggestionAddressData.Result result : filteredResults) {
                    address.add(result.formatted_address);
                }

                for (SuggestionAddressData.Result result : filteredResults) {
                    location.add(result.geometry.location);
                }

                for (SuggestionAddressData.Result result : filteredResults) {
                    publicName.add(result.name);
                }
            }

            data = new AddressData();
            data.publicNameList = publicName;
            data.addressList = address;
            data.locationList = location;
        }

        return data;
    }
}
