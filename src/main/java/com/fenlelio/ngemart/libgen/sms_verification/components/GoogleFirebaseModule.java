/*
 * Keeps one verification listener and passes it to each GoogleFirebaseProvider it creates, so
 * sign-in results from that provider reach the listener.
 */
package com.fenlelio.ngemart.libgen.sms_verification.components;

import android.support.v7.app.AppCompatActivity;

import com.fenlelio.ngemart.libgen.sms_verification.handlers.IVerificationProcess;
import com.fenlelio.ngemart.libgen.sms_verification.providers.GoogleFirebaseProvider;
import com.google.firebase.auth.FirebaseAuth;

public class GoogleFirebaseModule {
    private IVerificationProcess listener;

    public GoogleFirebaseModule(IVerificationProcess listener) {
        this.listener = listener;
    }

    /**
     * Package-private, so PhoneVerificationComponent calls it; each call returns a new provider.
     */
    GoogleFirebaseProvider getPhoneProvider(AppCompatActivity activity, FirebaseAuth firebaseAuth){
        return new GoogleFirebaseProvider(activity, firebaseAuth, listener);
    }
}
