/*
 * Reverse-geocodes a coordinate through the Google Maps Geocoding API, asking for Indonesian
 * results, and builds an ExtendedPostalCodeData from the reply. Each result is matched only by the
 * first entry of its types list. For a result whose first type is postal_code, the postal code is
 * taken from that result's address components. The street address and sub-city are then filled
 * from separate scans of all results, where a later match overwrites an earlier one. If no result
 * is of type postal_code, the method returns null.
 */
package com.fenlelio.ngemart.manager;

import com.fenlelio.ngemart.libgen.RestClient;
import com.fenlelio.ngemart.manager.interfaces.data.ExtendedMapStructureData;
import com.fenlelio.ngemart.manager.interfaces.data.ExtendedPostalCodeData;

import java.util.List;

public class ExtendedMapManager{
    /**
     * The request URL is absolute, so this class does not use a Manager base route or user
     * context.
     */
    private  static final String GOOGLE_MAPS_API_URL_GEOCODE = "https://maps.googleapis.com/maps/api/geocode/json";
    private static final String LATLANG_PARAM = "?latlng=";
    private static final String LANGUAGE_ID_PARAM = "&language=id";

    public ExtendedMapManager(){
    }

    public ExtendedPostalCodeData GetExtendedMapStructure(double latitude, double longitude, String apiKey) throws Exception {
        // The coordinates are joined with a comma, so -6.2 and 106.8 become "-6.2,106.8".
        String latlang = Double.toString(latitude)+","+Double.toString(longitude);
        // This gives ...geocode/json?latlng=-6.2,106.8&language=id&key= followed by the apiKey,
        // which is appended unencoded.
        String url = GOOGLE_MAPS_API_URL_GEOCODE+LATLANG_PARAM+latlang+LANGUAGE_ID_PARAM+"&key="+apiKey;
        // A new RestClient is created for each call and given the full URL.
        RestClient restClient = new RestClient();
        ExtendedMapStructureData postalCodeData = restClient.get(ExtendedMapStructureData.class, url);
        return GetPostalCodeFromAddressComponent(postalCodeData);
    }


    private ExtendedPostalCodeData GetPostalCodeFromAddressComponent(ExtendedMapStructureData googleMapsAPIData) {
        ExtendedPostalCodeData result = null;
        // An empty results list skips the loop and returns null.
        if(googleMapsAPIData.results.size()>0) {
            for (ExtendedMapStructureData.Result addressData : googleMapsAPIData.results) {

                // The comparison is case-insensitive and looks only at types.get(0). If several
                // results match, the last one wins.
                if (addressData.types.get(0).equalsIgnoreCase("postal_code")) {
                    ExtendedPostalCodeData postalCodeData = GetPostalCodeFromAddressComponent(addressData.address_components);
                    postalCodeData.extendedFullAddress = GetStreetAddress(googleMapsAPIData);
                    postalCodeData.subCity = GetSubCity(googleMapsAPIData);
                    result = postalCodeData;
                }
            }
        }
        return result;
    }

    private String GetSubCity(ExtendedMapStructureData googleMapsAPIData) {
        String structuredAddressSubCity = "";
        if(googleMapsAPIData.results.size()>0) {
            for (ExtendedMapStructureData.Result addressData : googleMapsAPIData.results) {
                // This takes the first component's long_name from the last result whose first type
                // is administrative_area_level_4; the value stays "" when there is none.
                if (addressData.types.get(0).equalsIgnoreCase("administrative_area_level_4")) structuredAddressSubCity = addressData.address_components.get(0).long_name;
            }
        }
        return structuredAddressSubCity;
    }

    private String GetStreetAddress(ExtendedMapStructureData googleMapsAPIData) {
        String structuredAddress = "";
        if(googleMapsAPIData.results.size()>0) {
            for (ExtendedMapStructureData.Result addressData : googleMapsAPIData.results){
                // The formatted_address of the last street_address result is used, or "" if there
                // is none.
                if(addressData.types.get(0).equalsIgnoreCase("street_address")){
                    structuredAddress = addressData.formatted_address;
                }
            }
        }
        return structuredAddress;
    }

    private ExtendedPostalCodeData GetPostalCodeFromAddressComponent(List<ExtendedMapStructureData.AddressComponent> addressComponent) {
        ExtendedPostalCodeData result = null;
        if (addressComponent.size() > 0) {
            for (ExtendedMapStructureData.AddressComponent component : addressComponent) {
                // Unlike the result-level check, this uses case-sensitive equals. The last
                // postal_code component wins, and the result is null if none matches.
                if (component.types.get(0).equals("postal_code")) {
                    result = new ExtendedPostalCodeData();
                    result.postalCode = component.long_name;
                }
            }
        }
        return result;
    }
}
