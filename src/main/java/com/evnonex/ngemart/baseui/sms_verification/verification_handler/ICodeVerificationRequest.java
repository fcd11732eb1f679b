/*
 * Callback for a code request: failure as an exception, or success carrying the correct code.
 */
package com.evnonex.ngemart.baseui.sms_verification.verification_handler;

public interface ICodeVerificationRequest {

    void onRequestError(Exception e);

    void onRequestSuccess(String correctCode);

}
