package com.evnonex.ngemart.libsignin.provider;

import android.app.Activity;

import com.evnonex.ngemart.libsignin.handler.IProcessHandler;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Finishes a Firebase sign-in: the signed-in user and its ID token go to the handler, or the
 * first failure does. Listeners are bound to the activity, so results arrive on the UI thread.
 */
public abstract class FirebaseProvider {
    protected final Activity activity;
    protected final FirebaseAuth firebaseAuth;
    protected final IProcessHandler handler;

    FirebaseProvider(Activity activity, FirebaseAuth firebaseAuth, IProcessHandler handler) {
        this.activity = activity;
        this.firebaseAuth = firebaseAuth;
        this.handler = handler;
    }

    protected void completeSignIn(Task<AuthResult> signIn) {
        signIn.addOnCompleteListener(activity, task -> {
            if (!task.isSuccessful()) {
                handler.onSignInError(task.getException());
                return;
            }
            FirebaseUser user = task.getResult().getUser();
            // false reuses the cached token unless it has expired.
            user.getIdToken(false).addOnCompleteListener(activity, tokenTask -> {
                if (!tokenTask.isSuccessful()) {
                    handler.onSignInError(tokenTask.getException());
                } else {
                    handler.onSignInSuccess(user, tokenTask.getResult().getToken());
                }
            });
        });
    }
}
