package com.evnonex.ngemart.libsignin.component;

import android.app.Activity;

import com.evnonex.ngemart.libsignin.handler.IProcessHandler;
import com.evnonex.ngemart.libsignin.provider.IdentityProvider;
import com.google.firebase.auth.FirebaseAuth;

public class GoogleModule {
    public static final String PROVIDER_ID = "google.com";
    public static final int RC_SIGN_IN = 9001;
    private final IProcessHandler handler;

    /**
     * The web client id names this app to Google's sign-in; the sign-in screen of stubs/ issues
     * tokens without it.
     */
    public GoogleModule(IProcessHandler handler, String webClientId) {
        this.handler = handler;
    }

    IdentityProvider getGoogleProvider(Activity activity, FirebaseAuth firebaseAuth) {
        return new IdentityProvider(activity, firebaseAuth, handler, PROVIDER_ID, RC_SIGN_IN);
    }
}
