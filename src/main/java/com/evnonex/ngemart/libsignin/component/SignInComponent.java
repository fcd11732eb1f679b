/*
 * Built through the Builder: modules are collected first, then build creates the component, and
 * its constructor turns each set module into a provider. Every provider shares one FirebaseAuth
 * and the activity stored by init. Getters for providers whose module was never set throw instead
 * of returning null, and signOutAll signs out of that shared FirebaseAuth.
 */
package com.evnonex.ngemart.libsignin.component;

import android.app.Activity;
import android.content.Context;

import com.evnonex.ngemart.libsignin.provider.EmailProvider;
import com.evnonex.ngemart.libsignin.provider.IdentityProvider;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Holds the providers of the modules set on the Builder, sharing one FirebaseAuth instance. The
 * host activity starts the sign-in screens and scopes the Firebase listeners.
 */
public class SignInComponent implements ISignInComponent {
    private final FirebaseAuth firebaseAuth;
    private EmailProvider emailProvider;
    private IdentityProvider googleProvider;
    private IdentityProvider facebookProvider;

    /**
     * Providers are created here, so init must be called before build; otherwise they receive
     * whatever activity field the Builder holds, which may be null.
     */
    private SignInComponent(Builder builder) {
        firebaseAuth = builder.firebaseModule.provideFirebaseAuth();
        if (builder.emailAuthModule != null) {
            emailProvider = builder.emailAuthModule.getEmailProvider(builder.activity, firebaseAuth);
        }
        if (builder.googleModule != null) {
            googleProvider = builder.googleModule.getGoogleProvider(builder.activity, firebaseAuth);
        }
        if (builder.facebookModule != null) {
            facebookProvider = builder.facebookModule.getFacebookProvider(builder.activity, firebaseAuth);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each setter rejects null at once with IllegalStateException, so a module cannot be unset by
     * passing null.
     */
    public static final class Builder {
        private Activity activity;
        private FirebaseModule firebaseModule;
        private EmailAuthModule emailAuthModule;
        private GoogleModule googleModule;
        private FacebookModule facebookModule;

        /**
         * The application context is taken for the providers' SDKs; those of stubs/ need none.
         */
        public Builder init(Context appContext, Activity hostActivity) {
            // Only the host activity is kept; it becomes the providers' activity and the owner of
            // their Firebase listeners.
            this.activity = hostActivity;
            return this;
        }

        public Builder firebaseModule(FirebaseModule firebaseModule) {
            this.firebaseModule = required(firebaseModule, FirebaseModule.class.getCanonicalName());
            return this;
        }

        public Builder emailAuthModule(EmailAuthModule emailAuthModule) {
            this.emailAuthModule = required(emailAuthModule, EmailAuthModule.class.getCanonicalName());
            return this;
        }

        public Builder googleModule(GoogleModule googleModule) {
            this.googleModule = required(googleModule, GoogleModule.class.getCanonicalName());
            return this;
        }

        public Builder facebookModule(FacebookModule facebookModule) {
            this.facebookModule = required(facebookModule, FacebookModule.class.getCanonicalName());
            return this;
        }

        /**
         * Only the Firebase module is required.
         */
        public SignInComponent build() {
            // This check fails only when firebaseModule was never called. Other modules may be
            // missing and just leave their provider null.
            required(firebaseModule, FirebaseModule.class.getCanonicalName());
            return new SignInComponent(this);
        }
    }

    /**
     * Returns its argument unchanged, or throws IllegalStateException naming the missing piece,
     * for example "com.evnonex.ngemart.libsignin.component.GoogleModule must be set" from
     * getGoogle without a GoogleModule.
     */
    private static <M> M required(M module, String moduleName) {
        if (module == null) {
            throw new IllegalStateException(moduleName + " must be set");
        }
        return module;
    }

    @Override
    public EmailProvider getEmail() {
        return required(emailProvider, EmailAuthModule.class.getCanonicalName());
    }

    @Override
    public IdentityProvider getGoogle() {
        return required(googleProvider, GoogleModule.class.getCanonicalName());
    }

    @Override
    public IdentityProvider getFacebook() {
        return required(facebookProvider, FacebookModule.class.getCanonicalName());
    }

    @Override
    public void signOutAll() {
        // Signs out of the shared instance, which affects every provider of this component at
        // once.
        firebaseAuth.signOut();
    }
}
