/*
 * Told whether EmailProvider.updatePassword changed the password.
 */
package com.evnonex.ngemart.libsignin.handler;

public interface IEmailUpdatePasswordHandler {
    void onUpdatePasswordError(Exception e);

    void onUpdatePasswordSuccess();
}
