/*
 * Reports failure with an exception, or success with an id or token.
 */
package com.fenlelio.ngemart.libgen.sms_verification.handlers;

public interface IVerificationProcess {
    void onProcessFailed(Exception e);
    void onProcessSucceed(String verificationId);
}
