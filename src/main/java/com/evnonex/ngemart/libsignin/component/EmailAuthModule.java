package com.evnonex.ngemart.libsignin.component;

import android.app.Activity;

import com.evnonex.ngemart.libsignin.handler.IProcessHandler;
import com.evnonex.ngemart.libsignin.provider.EmailProvider;
import com.google.firebase.auth.FirebaseAuth;

public class EmailAuthModule {
    private final IProcessHandler handler;

    /**
     * The handler may be null when the provider is used only to register or reset passwords.
     */
    public EmailAuthModule(IProcessHandler handler) {
        this.handler = handler;
    }

    EmailProvider getEmailProvider(Activity activity, FirebaseAuth firebaseAuth) {
        return new EmailProvider(activity, firebaseAuth, handler);
    }
}
