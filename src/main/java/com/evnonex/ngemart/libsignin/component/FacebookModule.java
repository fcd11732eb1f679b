/*
 * Supplies SignInComponent with an IdentityProvider for the "facebook.com" provider id, tied to
 * the handler given here and to request code RC_SIGN_IN.
 */
package com.evnonex.ngemart.libsignin.component;

import android.app.Activity;

import com.evnonex.ngemart.libsignin.handler.IProcessHandler;
import com.evnonex.ngemart.libsignin.provider.IdentityProvider;
import com.google.firebase.auth.FirebaseAuth;

public class FacebookModule {
    public static final String PROVIDER_ID = "facebook.com";
    /**
     * IdentityProvider.onActivityResult ignores any result whose request code differs from this
     * one.
     */
    public static final int RC_SIGN_IN = 64206;
    private final IProcessHandler handler;

    public FacebookModule(IProcessHandler handler) {
        this.handler = handler;
    }

    IdentityProvider getFacebookProvider(Activity activity, FirebaseAuth firebaseAuth) {
        return new IdentityProvider(activity, firebaseAuth, handler, PROVIDER_ID, RC_SIGN_IN);
    }
}
