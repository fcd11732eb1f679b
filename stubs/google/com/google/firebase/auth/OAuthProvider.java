// Stand-in for Firebase Auth's OAuthProvider: turns the token an outside provider (Google,
// Facebook) returned into a credential for FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

public class OAuthProvider {
    public static AuthCredential getCredential(String providerId, String idToken, String accessToken) {
        return new AuthCredential(providerId, idToken != null ? idToken : accessToken);
    }
}
