package com.evnonex.ngemart.libsignin;

/**
 * The account a registration created: its Firebase uid, the e-mail it signs in with and the name
 * given at registration.
 */
public class FirebaseUserData {
    public final String uid;
    public final String email;
    public final String displayName;

    public FirebaseUserData(String uid, String email, String displayName) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
    }
}
