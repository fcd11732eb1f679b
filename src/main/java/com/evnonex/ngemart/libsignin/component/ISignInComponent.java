package com.evnonex.ngemart.libsignin.component;

import com.evnonex.ngemart.libsignin.provider.EmailProvider;
import com.evnonex.ngemart.libsignin.provider.IdentityProvider;

/**
 * Implementations throw IllegalStateException for a provider whose module was not set.
 */
public interface ISignInComponent {
    EmailProvider getEmail();

    IdentityProvider getGoogle();

    IdentityProvider getFacebook();

    /**
     * Signs out of Firebase, so the next sign-in authenticates again.
     */
    void signOutAll();
}
