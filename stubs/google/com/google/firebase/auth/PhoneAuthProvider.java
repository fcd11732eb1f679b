// Stand-in for Firebase Auth's PhoneAuthProvider. A phone number in international form gets a
// verification id and a six-digit code; the SMS carrying the code is written to the log. The code
// sent for a verification id is the one that verifies it in FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    static final String PROVIDER_ID = "phone";
    private static final PhoneAuthProvider instance = new PhoneAuthProvider();
    /** verification id -> {phone number, code} */
    private static final Map<String, String[]> sentCodes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    /** The callbacks run on the main thread; no code is read back from the SMS automatically. */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        String number = phoneNumber == null ? "" : phoneNumber.replaceAll("[\\s()-]", "");
        if (!number.matches("\\+\\d{8,15}")) {
            main.post(() -> callbacks.onVerificationFailed(
                    new FirebaseException("Not a phone number in international form: " + phoneNumber)));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        synchronized (sentCodes) {
            sentCodes.put(verificationId, new String[]{number, code});
        }
        Log.i("PhoneAuthProvider", "SMS to " + number + ": verification code " + code);
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /** The number the credential's code was sent to, or null when it is not the code sent. */
    static String numberVerifiedBy(PhoneAuthCredential credential) {
        synchronized (sentCodes) {
            String[] sent = sentCodes.get(credential.token);
            return sent != null && sent[1].equals(credential.code) ? sent[0] : null;
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
    }
}
