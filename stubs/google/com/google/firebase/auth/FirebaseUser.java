// Stand-in for Firebase Auth's FirebaseUser: an account of the FirebaseAuth stand-in, with its ID
// token generated here and kept until a refresh is asked for.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class FirebaseUser {
    private final String uid = UUID.randomUUID().toString();
    private final String provider;
    private final String email;
    String password;
    private String idToken;

    FirebaseUser(String provider, String email) {
        this.provider = provider;
        this.email = email;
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

    /** The token names the user it was issued to, followed by a random part. */
    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (idToken == null || forceRefresh) {
            idToken = uid + "." + UUID.randomUUID().toString().replace("-", "");
        }
        return Tasks.forResult(new GetTokenResult(idToken));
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
