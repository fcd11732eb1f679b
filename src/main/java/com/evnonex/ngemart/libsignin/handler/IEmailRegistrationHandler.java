package com.evnonex.ngemart.libsignin.handler;

import com.evnonex.ngemart.libsignin.FirebaseUserData;

/**
 * Success means the account exists and its activation e-mail was sent.
 */
public interface IEmailRegistrationHandler {
    void onRegistrationError(Exception ex);

    void onRegistrationSuccess(FirebaseUserData user);
}
