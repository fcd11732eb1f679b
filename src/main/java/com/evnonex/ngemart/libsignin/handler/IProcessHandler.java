package com.evnonex.ngemart.libsignin.handler;

import com.google.firebase.auth.FirebaseUser;

/**
 * Receives the outcome of a sign-in on the UI thread. showProgressDialog is called when the
 * component begins talking to Firebase; the token is the user's Firebase ID token.
 */
public interface IProcessHandler {
    void onSignInSuccess(FirebaseUser user, String token);

    void onSignInError(Exception e);

    void showProgressDialog();
}
