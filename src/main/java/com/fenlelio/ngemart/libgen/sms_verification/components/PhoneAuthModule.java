/*
 * Keeps one verification listener and passes it to each PhoneProvider it creates, so code requests
 * and sign-ins report to that listener.
 */
package com.fenlelio.ngemart.libgen.sms_verification.components;

import android.support.v7.app.AppCompatActivity;

import com.fenlelio.ngemart.libgen.sms_verification.handlers.IVerificationProcess;
import com.fenlelio.ngemart.libgen.sms_verification.providers.PhoneProvider;
import com.google.firebase.auth.FirebaseAuth;

public class PhoneAuthModule {
    private IVerificationProcess listener;

    public PhoneAuthModule(IVerificationProcess listener) {
        this.listener = listener;
    }

    /**
     * Package-private and called from PhoneVerificationComponent; each call builds a new provider.
     */
    PhoneProvider getPhoneProvider(AppCompatActivity activity, FirebaseAuth firebaseAuth){
        return new PhoneProvider(activity, firebaseAuth, listener);
    }
}
