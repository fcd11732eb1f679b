/*
 * Signs a phone credential into Firebase and, on success, fetches the user's ID token, reporting
 * each outcome to one listener. Subclasses reuse this sign-in path, and PhoneProvider adds the
 * step that requests the SMS code.
 */
package com.fenlelio.ngemart.libgen.sms_verification.providers;

import android.support.v7.app.AppCompatActivity;

import com.fenlelio.ngemart.libgen.sms_verification.handlers.IVerificationProcess;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;

public abstract class FirebaseProvider {
    private final FirebaseAuth firebaseAuth;
    private final IVerificationProcess listener;
    private final AppCompatActivity activity;

    public FirebaseProvider(AppCompatActivity activity, FirebaseAuth firebaseAuth, IVerificationProcess listener) {
        this.firebaseAuth = firebaseAuth;
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Two chained asynchronous steps, so the listener hears one outcome: the sign-in error, the
     * token error, or the token through onProcessSucceed. Both completion listeners are registered
     * with the activity, so they are removed when that activity stops.
     */
    public void authenticate(PhoneAuthCredential credential){
        firebaseAuth.signInWithCredential(credential)
            .addOnCompleteListener(activity, task -> {
                if (!task.isSuccessful()) {
                    this.listener.onProcessFailed(task.getException());
                } else {
                    FirebaseUser user = task.getResult().getUser();

                    // Passing false lets Firebase return a cached token that has not expired
                    // instead of forcing a refresh.
                    user.getIdToken(false).addOnCompleteListener(activity, taskToken -> {
                        if (!taskToken.isSuccessful()){
                            this.listener.onProcessFailed(taskToken.getException());
                        }else{
                            String token = taskToken.getResult().getToken();
                            this.listener.onProcessSucceed(token);
                        }
                    });
                }
            });
    }
}
