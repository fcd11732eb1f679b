// Stand-in for Firebase Auth's FirebaseAuth (the sign-in service cannot be had here). Accounts live
// in memory for the run: e-mail accounts are registered here and sign in with their own password
// only; phone accounts sign in with the SMS code PhoneAuthProvider sent; Google and Facebook accounts
// sign in with the token their sign-in screen returned and have an e-mail address at the provider.
// Results come back as completed Tasks.
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseAuth {
    private static final String EMAIL_PROVIDER = "password";
    private static final FirebaseAuth instance = new FirebaseAuth();

    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = key(EMAIL_PROVIDER, email.toLowerCase(Locale.ROOT));
        if (users.containsKey(key)) {
            return failed("An account already exists for " + email);
        }
        FirebaseUser user = new FirebaseUser(EMAIL_PROVIDER, email, null);
        user.password = password;
        users.put(key, user);
        return signedIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = users.get(key(EMAIL_PROVIDER, email.toLowerCase(Locale.ROOT)));
        if (user == null) {
            return failed("There is no account for " + email);
        }
        if (!user.password.equals(password)) {
            return failed("The password is wrong");
        }
        return signedIn(user);
    }

    /** The mail is written to the log. */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!users.containsKey(key(EMAIL_PROVIDER, email.toLowerCase(Locale.ROOT)))) {
            return Tasks.forException(new FirebaseException("There is no account for " + email));
        }
        Log.i("FirebaseAuth", "Password reset mail sent to " + email);
        return Tasks.forResult(null);
    }

    /** Phone credentials name the number their code was sent to; other providers, their account. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String account = credential instanceof PhoneAuthCredential
                ? PhoneAuthProvider.numberVerifiedBy((PhoneAuthCredential) credential) : credential.token;
        if (account == null) {
            return failed("The " + credential.provider + " credential is not valid");
        }
        String key = key(credential.provider, account);
        FirebaseUser user = users.get(key);
        if (user == null) {
            boolean phone = credential instanceof PhoneAuthCredential;
            // A Google or Facebook account comes with its e-mail address.
            user = new FirebaseUser(credential.provider,
                    phone ? null : account.substring(0, Math.min(8, account.length())) + "@" + credential.provider,
                    phone ? account : null);
            users.put(key, user);
        }
        return signedIn(user);
    }

    private static String key(String provider, String account) {
        return provider + ":" + account;
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    private static Task<AuthResult> failed(String message) {
        return Tasks.forException(new FirebaseException(message));
    }
}
