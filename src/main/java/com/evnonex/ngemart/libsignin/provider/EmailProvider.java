/*
 * Wraps FirebaseAuth's e-mail account calls. authenticate goes through completeSignIn and the
 * shared IProcessHandler, while register, resetPassword and updatePassword each chain Firebase
 * tasks and report to the handler passed with the call. Completion listeners are bound to the
 * activity, so results arrive on its UI thread and are not delivered once the activity has
 * stopped.
 */
package com.evnonex.ngemart.libsignin.provider;

import android.app.Activity;

import com.evnonex.ngemart.libsignin.FirebaseUserData;
import com.evnonex.ngemart.libsignin.handler.IEmailRegistrationHandler;
import com.evnonex.ngemart.libsignin.handler.IEmailResetPasswordHandler;
import com.evnonex.ngemart.libsignin.handler.IEmailUpdatePasswordHandler;
import com.evnonex.ngemart.libsignin.handler.IProcessHandler;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

/**
 * E-mail and password accounts. Only authenticate reports through the module's IProcessHandler,
 * which may be null for the other flows; they report to the handler passed with each call.
 */
public class EmailProvider extends FirebaseProvider {

    public EmailProvider(Activity activity, FirebaseAuth firebaseAuth, IProcessHandler handler) {
        super(activity, firebaseAuth, handler);
    }

    public void authenticate(String email, String password) {
        // The module's handler must not be null here; the progress dialog is shown before the
        // request is sent.
        handler.showProgressDialog();
        completeSignIn(firebaseAuth.signInWithEmailAndPassword(email, password));
    }

    /**
     * Creates the account under the given name and sends its activation e-mail; success follows the
     * e-mail.
     */
    public void register(String email, String password, String fullName, IEmailRegistrationHandler registrationHandler) {
        // One-element array so the created user, set in the first step, can be read by later
        // lambdas, which cannot assign a local.
        FirebaseUser[] created = new FirebaseUser[1];
        // Steps run in order: create, set display name, send verification. The first failing step
        // skips the rest, and its exception is what onRegistrationError receives.
        firebaseAuth.createUserWithEmailAndPassword(email, password)
                .onSuccessTask(result -> (created[0] = result.getUser()).updateProfile(
                        new UserProfileChangeRequest.Builder().setDisplayName(fullName).build()))
                .onSuccessTask(ignored -> created[0].sendEmailVerification())
                .addOnCompleteListener(activity, task -> {
                    if (!task.isSuccessful()) {
                        registrationHandler.onRegistrationError(task.getException());
                    } else {
                        // The e-mail and name reported are the arguments as passed, not values
                        // read back from Firebase.
                        registrationHandler.onRegistrationSuccess(new FirebaseUserData(created[0].getUid(), email, fullName));
                    }
                });
    }

    public void resetPassword(String email, IEmailResetPasswordHandler resetHandler) {
        // Success echoes the address that was passed in.
        firebaseAuth.sendPasswordResetEmail(email).addOnCompleteListener(activity, task -> {
            if (!task.isSuccessful()) {
                resetHandler.onResetPasswordError(task.getException());
            } else {
                resetHandler.onResetPasswordSuccess(email);
            }
        });
    }

    /**
     * Changes the password of the user signed in last, so callers authenticate first.
     */
    public void updatePassword(String newPassword, IEmailUpdatePasswordHandler updateHandler) {
        FirebaseUser user = firebaseAuth.getCurrentUser();
        // With no signed-in user the error is reported synchronously, before any Firebase call.
        if (user == null) {
            updateHandler.onUpdatePasswordError(new IllegalStateException("No user is signed in"));
            return;
        }
        user.updatePassword(newPassword).addOnCompleteListener(activity, task -> {
            if (!task.isSuccessful()) {
                updateHandler.onUpdatePasswordError(task.getException());
            } else {
                updateHandler.onUpdatePasswordSuccess();
            }
        });
    }
}
