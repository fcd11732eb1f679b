/*
 * Adds nothing to FirebaseProvider; it gives the credential sign-in path its own type so the
 * component can hold it apart.
 */
package com.fenlelio.ngemart.libgen.sms_verification.providers;

import android.support.v7.app.AppCompatActivity;

import com.fenlelio.ngemart.libgen.sms_verification.handlers.IVerificationProcess;
import com.google.firebase.auth.FirebaseAuth;

public class GoogleFirebaseProvider extends FirebaseProvider {
    public GoogleFirebaseProvider(AppCompatActivity activity, FirebaseAuth firebaseAuth, IVerificationProcess listener) {
        super(activity, firebaseAuth, listener);
    }
}
