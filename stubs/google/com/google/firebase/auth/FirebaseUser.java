// Stand-in for Firebase Auth's FirebaseUser: an account of the FirebaseAuth stand-in. Its ID token is
// generated here in the shape of a JWT whose claims name the user (an unsigned one: no key is to be
// had), valid for an hour and kept until then unless a refresh is asked for.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class FirebaseUser {
    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    private final String uid = UUID.randomUUID().toString();
    private final String provider;
    private final String email;
    private final String phoneNumber;
    private String displayName;
    String password;
    private String idToken;
    private long idTokenExpiry;

    FirebaseUser(String provider, String email, String phoneNumber) {
        this.provider = provider;
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public List<String> getProviders() {
        return Collections.singletonList(provider);
    }

    /** The stand-in keeps no profile photos. */
    public Uri getPhotoUrl() {
        return null;
    }

    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        long now = System.currentTimeMillis() / 1000;
        if (idToken == null || forceRefresh || now >= idTokenExpiry) {
            try {
                JSONObject claims = new JSONObject().put("sub", uid).put("email", email).put("name", displayName)
                        .put("phone_number", phoneNumber).put("iat", now).put("exp", now + TOKEN_LIFETIME_SECONDS);
                idToken = base64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64(claims.toString()) + "."
                        + base64(UUID.randomUUID().toString());
                idTokenExpiry = now + TOKEN_LIFETIME_SECONDS;
            } catch (JSONException e) {
                return Tasks.forException(e);
            }
        }
        return Tasks.forResult(new GetTokenResult(idToken));
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public synchronized Task<Void> updateProfile(UserProfileChangeRequest request) {
        displayName = request.displayName;
        return Tasks.forResult(null);
    }

    public Task<Void> updatePassword(String password) {
        if (this.password == null) {
            return Tasks.forException(new FirebaseException("This account signs in without a password"));
        }
        this.password = password;
        return Tasks.forResult(null);
    }

    /** The mail is written to the log. */
    public Task<Void> sendEmailVerification() {
        Log.i("FirebaseAuth", "Verification mail sent to " + email);
        return Tasks.forResult(null);
    }
}
