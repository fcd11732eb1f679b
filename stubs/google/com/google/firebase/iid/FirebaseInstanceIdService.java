// Stand-in for Firebase's FirebaseInstanceIdService: a service told when the device token changes.
// The FirebaseInstanceId stand-in never renews a token by itself, so onTokenRefresh is not called.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
