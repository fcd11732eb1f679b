/*
 * Callback for the result of checking a code: success, or an exception.
 */
package com.evnonex.ngemart.baseui.sms_verification.verification_handler;

public interface ICodeVerification {

    void onCodeValidated();

    void onError(Exception e);
}
