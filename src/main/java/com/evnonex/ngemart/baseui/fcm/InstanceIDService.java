/*
 * Wraps the Firebase instance-ID API so callers can fetch or delete this device's push-messaging
 * token. The token is requested with the "FCM" scope for a given sender ID. Token refreshes are
 * not acted on.
 */
package com.evnonex.ngemart.baseui.fcm;

import android.content.Context;

import com.evnonex.ngemart.baseui.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

public class InstanceIDService extends FirebaseInstanceIdService {


    @Override
    public void onTokenRefresh() {
    }

    @Deprecated
    public static String GetDeviceToken(Context context) throws IOException {
        // Reads the sender ID from the string resources, then delegates to the String overload so
        // both paths request the token the same way.
        String SENDER_ID = context.getResources().getString(R.string.firebaseSenderID);
        return GetDeviceToken(SENDER_ID);
    }

    public static String GetDeviceToken(String SENDER_ID) throws IOException {
        // The second argument is the scope, so the token is issued for the "FCM" scope of this
        // sender.
        return FirebaseInstanceId.getInstance().getToken(SENDER_ID,"FCM");
    }

    public static void DeleteDeviceToken() throws IOException {
        // Deleting the instance ID also invalidates the tokens issued for it, so the next
        // GetDeviceToken call obtains a new one.
        FirebaseInstanceId.getInstance().deleteInstanceId();
    }
}
