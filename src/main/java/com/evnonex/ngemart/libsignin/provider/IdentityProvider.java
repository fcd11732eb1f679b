package com.evnonex.ngemart.libsignin.provider;

import android.app.Activity;
import android.content.Intent;

import com.evnonex.ngemart.libsignin.handler.IProcessHandler;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.OAuthProvider;
import com.google.firebase.auth.ProviderSignInActivity;

/**
 * Sign-in through an outside account (Google, Facebook): signIn opens the provider's sign-in
 * screen for a result under this provider's request code; the host hands that result back to
 * onActivityResult, whose token signs in to Firebase.
 */
public class IdentityProvider extends FirebaseProvider {
    private final String providerId;
    private final int requestCode;

    public IdentityProvider(Activity activity, FirebaseAuth firebaseAuth, IProcessHandler handler, String providerId, int requestCode) {
        super(activity, firebaseAuth, handler);
        this.providerId = providerId;
        this.requestCode = requestCode;
    }

    public void signIn() {
        activity.startActivityForResult(ProviderSignInActivity.newIntent(activity, providerId), requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK) {
            return;
        }
        handler.showProgressDialog();
        String token = data == null ? null : data.getStringExtra(ProviderSignInActivity.EXTRA_ID_TOKEN);
        completeSignIn(firebaseAuth.signInWithCredential(OAuthProvider.getCredential(providerId, token, null)));
    }
}
