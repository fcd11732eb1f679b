// Stand-in for Firebase Auth's AuthCredential: what a sign-in provider hands to
// FirebaseAuth.signInWithCredential, a provider id with the token or code it issued.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    public String getProvider() {
        return provider;
    }
}
