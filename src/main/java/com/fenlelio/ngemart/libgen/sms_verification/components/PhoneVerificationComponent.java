/*
 * Assembles the SMS verification providers from optional modules through a builder. The Builder
 * collects an activity and up to three modules, and build() requires only the FirebaseModule,
 * whose FirebaseAuth both providers share. The private constructor runs initialize once and
 * creates a PhoneProvider and a GoogleFirebaseProvider only for the modules that were set. The
 * getters then hand out those providers and throw IllegalStateException for any that was not
 * configured.
 */
package com.fenlelio.ngemart.libgen.sms_verification.components;

import android.support.v7.app.AppCompatActivity;

import com.fenlelio.ngemart.libgen.sms_verification.handlers.IPhoneVerificationComponent;
import com.fenlelio.ngemart.libgen.sms_verification.providers.FirebaseProvider;
import com.fenlelio.ngemart.libgen.sms_verification.providers.GoogleFirebaseProvider;
import com.fenlelio.ngemart.libgen.sms_verification.providers.PhoneProvider;
import com.google.firebase.auth.FirebaseAuth;

public class PhoneVerificationComponent implements IPhoneVerificationComponent {
    /**
     * Stays null unless a PhoneAuthModule was given to the builder.
     */
    private PhoneProvider phoneProvider;
    /**
     * Stays null unless a GoogleFirebaseModule was given to the builder.
     */
    private GoogleFirebaseProvider googleFirebaseProvider;

    private PhoneVerificationComponent(Builder builder){
        this.initialize(builder);
    }

    public static Builder builder(){
        return new Builder();
    }

    public static final class Builder{
        private AppCompatActivity activity;
        private FirebaseModule firebaseModule;
        private PhoneAuthModule phoneAuthModule;
        private GoogleFirebaseModule googleFirebaseModule;

        public Builder(){
            // Empty
        }

        /**
         * build() does not check the activity; whatever is stored here, null included, goes to
         * each provider created.
         */
        public Builder init(AppCompatActivity activity){
            this.activity = activity;
            return this;
        }

        /**
         * Rejects null at once, as the other two module setters do, so a module is left out only
         * by not calling its setter.
         */
        public Builder firebaseModule(FirebaseModule firebaseModule) {
            if (firebaseModule == null){
                throw new IllegalStateException(FirebaseModule.class.getCanonicalName() + " must be set");
            }

            this.firebaseModule = firebaseModule;
            return this;
        }

        public Builder phoneAuthModule(PhoneAuthModule phoneAuthModule) {
            if (phoneAuthModule == null){
                throw new IllegalStateException(PhoneAuthModule.class.getCanonicalName() + " must be set");
            }

            this.phoneAuthModule = phoneAuthModule;
            return this;
        }

        public Builder googleFirebaseModule(GoogleFirebaseModule googleFirebaseModule) {
            if (googleFirebaseModule == null){
                throw new IllegalStateException(GoogleFirebaseModule.class.getCanonicalName() + " must be set");
            }

            this.googleFirebaseModule = googleFirebaseModule;
            return this;
        }

        /**
         * Only the FirebaseModule is checked here; a missing phone or Google module shows up
         * later, when its getter is called.
         */
        public PhoneVerificationComponent build(){
            if (firebaseModule == null){
                throw new IllegalStateException(FirebaseModule.class.getCanonicalName() + " must be set");
            }

            return new PhoneVerificationComponent(this);
        }
    }

    /**
     * Calls provideFirebaseAuth once so both providers share one FirebaseAuth; for example, a
     * builder with only the Firebase and phone-auth modules leaves googleFirebaseProvider null.
     */
    private void initialize(Builder builder){
        FirebaseAuth firebaseAuth = builder.firebaseModule.provideFirebaseAuth();

        if (builder.phoneAuthModule != null) {
            this.phoneProvider = builder.phoneAuthModule.getPhoneProvider(builder.activity, firebaseAuth);
        }

        if (builder.googleFirebaseModule != null) {
            this.googleFirebaseProvider = builder.googleFirebaseModule.getPhoneProvider(builder.activity, firebaseAuth);
        }
    }

    @Override
    public PhoneProvider getPhoneProvider() {
        // Fails fast instead of returning null when the builder had no PhoneAuthModule.
        if (this.phoneProvider == null){
            throw new IllegalStateException(PhoneProvider.class.getCanonicalName() +
                    " must be set");
        }

        return phoneProvider;
    }

    @Override
    public GoogleFirebaseProvider getGoogleFirebaseProvider() {
        // Throws when the builder had no GoogleFirebaseModule.
        if(this.googleFirebaseProvider == null){
            throw new IllegalStateException(GoogleFirebaseProvider.class.getCanonicalName() +
                    " must be set");
        }

        return this.googleFirebaseProvider;
    }
}
