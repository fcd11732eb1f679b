package com.fenlelio.ngemart.libgen.sms_verification.providers;

import com.fenlelio.ngemart.libgen.sms_verification.handlers.IVerificationProcess;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

/**
 * Maps Firebase phone verification events onto IVerificationProcess.
 */
public class PhoneAuthCallBacks extends PhoneAuthProvider.OnVerificationStateChangedCallbacks {
    private IVerificationProcess processHandler;

    public PhoneAuthCallBacks(IVerificationProcess processHandler) {
        this.processHandler = processHandler;
    }

    @Override
    public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
        // This callback will be invoked in two situations:
        // 1 - Instant verification. In some cases the phone number can be instantly
        //     verified without needing to send or enter a verification code.
        // 2 - Auto-retrieval. On some devices Google Play services can automatically
        //     detect the incoming verification SMS and perform verification without
        //     user action.
    }

    @Override
    public void onVerificationFailed(FirebaseException e) {
        // This callback is invoked in an invalid request for verification is made,
        // for instance if the the phone number format is not valid.
        processHandler.onProcessFailed(e);
    }

    @Override
    public void onCodeSent(String verificationId,
                           PhoneAuthProvider.ForceResendingToken token) {
        // Success here means the SMS was sent, not that the user is verified; the ID is later
        // combined with the code the user types.
        super.onCodeSent(verificationId, token);
        processHandler.onProcessSucceed(verificationId);
    }
}
