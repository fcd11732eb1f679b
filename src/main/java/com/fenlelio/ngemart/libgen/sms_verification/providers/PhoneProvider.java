/*
 * Starts SMS verification for a phone number and reports through callbacks that share the listener
 * used by the inherited sign-in path.
 */
package com.fenlelio.ngemart.libgen.sms_verification.providers;

import android.support.v7.app.AppCompatActivity;

import com.fenlelio.ngemart.libgen.sms_verification.handlers.IVerificationProcess;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

public class PhoneProvider extends FirebaseProvider {
    private PhoneAuthCallBacks phoneAuthCallBacks;
    /**
     * Kept here because the base class holds its activity privately.
     */
    private AppCompatActivity activity;

    public PhoneProvider(AppCompatActivity activity, FirebaseAuth firebaseAuth, IVerificationProcess listener) {
        super(activity, firebaseAuth, listener);
        this.activity = activity;
        this.phoneAuthCallBacks = new PhoneAuthCallBacks(listener);
    }

    /**
     * Sends the request with a 60-second timeout tied to the activity; PhoneAuthCallBacks passes
     * the verification id of a sent code to onProcessSucceed and failures to onProcessFailed.
     */
    public void requestVerificationCode(String phoneNumber){
        PhoneAuthProvider.getInstance()
            .verifyPhoneNumber(
                phoneNumber,
                60,
                TimeUnit.SECONDS,
                activity,
                phoneAuthCallBacks);
    }
}
