/*
 * Hands out the default FirebaseApp's FirebaseAuth through a package-private method.
 */
package com.evnonex.ngemart.libsignin.component;

import com.google.firebase.auth.FirebaseAuth;

public class FirebaseModule {
    FirebaseAuth provideFirebaseAuth() {
        return FirebaseAuth.getInstance();
    }
}
