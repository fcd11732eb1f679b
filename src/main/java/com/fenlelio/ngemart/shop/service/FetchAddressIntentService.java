/*
 * Resolves a location to a street address on the IntentService worker thread and hands the result
 * back through the ResultReceiver the caller put in the intent. Only the first geocoder match is
 * used, and each failure, such as a missing location, no match or a geocoder error, goes through
 * one catch block. That block turns the exception message into a FAILURE_RESULT, so the caller
 * gets exactly one reply whenever a receiver is present.
 */
package com.fenlelio.ngemart.shop.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.fenlelio.ngemart.shop.util.AppUtils.LocationConstants;

import java.util.List;
import java.util.Locale;

/**
 * Turns the location passed under LOCATION_DATA_EXTRA into an address with the platform Geocoder
 * and sends it to the RECEIVER: SUCCESS_RESULT with the address parts, or FAILURE_RESULT with a
 * message under RESULT_DATA_KEY.
 */
public class FetchAddressIntentService extends IntentService {

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The platform can pass a null intent, and there is nothing to read from it.
        if (intent == null) {
            return;
        }
        ResultReceiver receiver = intent.getParcelableExtra(LocationConstants.RECEIVER);
        Location location = intent.getParcelableExtra(LocationConstants.LOCATION_DATA_EXTRA);
        // Without a receiver no result can be delivered, so the request is dropped without a
        // reply.
        if (receiver == null) {
            return;
        }

        Bundle bundle = new Bundle();
        try {
            // A missing location is thrown rather than returned, so it reaches the caller as a
            // FAILURE_RESULT with this message.
            if (location == null) {
                throw new Exception("No location data provided");
            }

            // The Indonesian locale makes the geocoder return names in that language where it has
            // them.
            Geocoder geocoder = new Geocoder(this, new Locale("in", "ID"));
            // Asks for at most one match; an IOException from the geocoder falls into the same
            // catch block.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                throw new Exception("No address found");
            }

            Address address = addresses.get(0);
            bundle.putString(LocationConstants.LOCATION_DATA_ADDRESS_LINE, address.getAddressLine(0));
            bundle.putString(LocationConstants.LOCATION_DATA_LOCALITY, address.getLocality());
            bundle.putString(LocationConstants.LOCATION_DATA_SUB_LOCALITY, address.getSubLocality());
            bundle.putString(LocationConstants.LOCATION_DATA_ADMIN_AREA, address.getAdminArea());
            bundle.putString(LocationConstants.LOCATION_DATA_COUNTRY_NAME, address.getCountryName());
            bundle.putString(LocationConstants.LOCATION_DATA_POSTAL_CODE, address.getPostalCode());
            bundle.putString(LocationConstants.LOCATION_DATA_FEATURE_NAME, address.getFeatureName());
            bundle.putString(LocationConstants.LOCATION_DATA_THROUGH_FARE, address.getThoroughfare());
            // Any field the geocoder lacks is stored as null under its key.
            receiver.send(LocationConstants.SUCCESS_RESULT, bundle);
        } catch (Exception e) {
            // The caller reads this message, for example "No address found" when the geocoder
            // returns an empty list.
            bundle.putString(LocationConstants.RESULT_DATA_KEY, e.getMessage());
            receiver.send(LocationConstants.FAILURE_RESULT, bundle);
        }
    }
}
