/*
 * Sends a phone number through RequestVerificationCodeFragment, then reads the code from the log.
 * It feeds the returned id into VerificationCodeFragment. There, a wrong code must report an error
 * and the right code must validate. Each click is followed by idling the main looper, so that
 * callbacks posted to it reach SmsHostActivity before the asserts.
 */
package com.evnonex.ngemart.baseui.sms_verification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.evnonex.ngemart.baseui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsVerificationTest {

    @Test
    public void phoneNumberGetsCodeAndOnlyThatCodeVerifies() {
        SmsHostActivity host = Robolectric.buildActivity(SmsHostActivity.class).setup().get();
        Bundle requestArgs = new Bundle();
        requestArgs.putString(RequestVerificationCodeFragment.PHONE_NUMBER, "081234567890");
        RequestVerificationCodeFragment request = new RequestVerificationCodeFragment();
        request.setArguments(requestArgs);
        host.show(request);

        // The click starts the request, which reports back only after the looper runs below.
        host.findViewById(R.id.btnSendPhoneNumber).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.error);
        assertNotNull(host.verificationId);
        // The code is taken from the most recent log line under this tag, because earlier lines
        // may belong to other requests.
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("PhoneAuthProvider");
        String message = sms.get(sms.size() - 1).msg;
        // Takes the last six characters; a line ending in "…482913" gives "482913".
        String code = message.substring(message.length() - 6);

        Bundle codeArgs = new Bundle();
        codeArgs.putString(RequestVerificationCodeFragment.VERIFICATION_TOKEN, host.verificationId);
        codeArgs.putString(RequestVerificationCodeFragment.REQUESTED_PHONE_NUMBER, "081234567890");
        VerificationCodeFragment verify = new VerificationCodeFragment();
        verify.setArguments(codeArgs);
        host.show(verify);
        EditText codeField = host.findViewById(R.id.txtVerificationCode);

        // Any six-digit value other than the real code is wrong; choosing between the two
        // constants guarantees a mismatch.
        codeField.setText(code.equals("000000") ? "111111" : "000000");
        host.findViewById(R.id.btnVerifyCode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The wrong code must both set an error and leave the host unvalidated.
        assertNotNull(host.error);
        assertFalse(host.validated);

        // The error from the failed attempt stays set, so only validated is checked after this.
        codeField.setText(code);
        host.findViewById(R.id.btnVerifyCode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.validated);
    }
}
