/*
 * Hosts the SMS verification fragments in tests and stores their callbacks in fields that the test
 * reads after each click.
 */
package com.evnonex.ngemart.baseui.sms_verification;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.sms_verification.verification_handler.ICodeVerification;
import com.evnonex.ngemart.baseui.sms_verification.verification_handler.ICodeVerificationRequest;

/** Test host of the SMS fragments: records what they report. */
public class SmsHostActivity extends NgemartActivity implements ICodeVerificationRequest, ICodeVerification {
    /**
     * Holds whatever onRequestSuccess passes in; the test uses it as the verification token for
     * the second fragment.
     */
    String verificationId;
    /**
     * Both error callbacks write to this field, so it shows the last error from either fragment.
     */
    Exception error;
    boolean validated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        super.onCreate(savedInstanceState);
    }

    void show(Fragment fragment) {
        // commitNow attaches the fragment synchronously, so its views can be found right after
        // this call returns.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
    }

    @Override public void onRequestSuccess(String correctCode) { verificationId = correctCode; }
    @Override public void onRequestError(Exception e) { error = e; }
    @Override public void onCodeValidated() { validated = true; }
    @Override public void onError(Exception e) { error = e; }
}
