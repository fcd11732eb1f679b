package com.evnonex.ngemart.libsignin.handler;

/**
 * Success carries the address the reset e-mail was sent to.
 */
public interface IEmailResetPasswordHandler {
    void onResetPasswordError(Exception ex);

    void onResetPasswordSuccess(String email);
}
