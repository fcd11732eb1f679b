/*
 * Wires SignInComponent through its builder with a recorder that serves as both the process
 * handler and the registration handler. The test registers an account, then signs in with the same
 * email and password. The signed-in user must match the registered uid and come with its ID token.
 * A second component must refuse a wrong password without delivering a user. The main looper is
 * idled after each call so that asynchronous results arrive before they are checked.
 */
package com.evnonex.ngemart.libsignin.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.evnonex.ngemart.libsignin.FirebaseUserData;
import com.evnonex.ngemart.libsignin.handler.IEmailRegistrationHandler;
import com.evnonex.ngemart.libsignin.handler.IProcessHandler;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInComponentTest {

    /**
     * One field holds errors from both interfaces, so a null value here means neither sign-in nor
     * registration failed.
     */
    private static class Recorder implements IProcessHandler, IEmailRegistrationHandler {
        FirebaseUser user;
        String token;
        Exception error;
        FirebaseUserData registered;
        int progressShown;

        @Override public void onSignInSuccess(FirebaseUser user, String token) { this.user = user; this.token = token; }
        @Override public void onSignInError(Exception e) { error = e; }
        @Override public void showProgressDialog() { progressShown++; }
        @Override public void onRegistrationError(Exception ex) { error = ex; }
        @Override public void onRegistrationSuccess(FirebaseUserData user) { registered = user; }
    }

    @Test
    public void emailSignInGivesUserWithTokenAndRefusesWrongPassword() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder handler = new Recorder();
        // init takes the application context and the activity; the email module receives the
        // handler that gets sign-in results.
        ISignInComponent signIn = SignInComponent.builder()
                .init(activity.getApplicationContext(), activity)
                .firebaseModule(new FirebaseModule())
                .emailAuthModule(new EmailAuthModule(handler))
                .build();

        signIn.getEmail().register("ani@example.com", "rahasia1", "Ani", handler);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(handler.error);
        // The registered user's email must be the one passed to register.
        assertEquals("ani@example.com", handler.registered.email);

        signIn.getEmail().authenticate("ani@example.com", "rahasia1");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(handler.error);
        // Sign-in must return the same account that registration created.
        assertEquals(handler.registered.uid, handler.user.getUid());
        // The token passed to onSignInSuccess must equal the ID token that the signed-in user
        // itself reports.
        assertEquals(handler.user.getIdToken(false).getResult().getToken(), handler.token);
        // The count covers the whole test so far, so exactly one progress dialog is shown across
        // registration and sign-in.
        assertEquals(1, handler.progressShown);

        // A fresh recorder keeps the earlier success out of this check.
        Recorder wrong = new Recorder();
        SignInComponent.builder().init(activity.getApplicationContext(), activity)
                .firebaseModule(new FirebaseModule()).emailAuthModule(new EmailAuthModule(wrong)).build()
                .getEmail().authenticate("ani@example.com", "salah");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(wrong.error);
        assertNull(wrong.user);
    }
}
