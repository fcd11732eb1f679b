// Stand-in for Firebase's FirebaseException (the Firebase SDK is not to be had here): the error the
// Firebase stand-ins hand to their callers.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
