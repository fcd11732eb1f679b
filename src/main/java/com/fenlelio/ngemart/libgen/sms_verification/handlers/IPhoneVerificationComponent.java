/*
 * Gives access to the phone-code provider and the credential sign-in provider built by the
 * verification component.
 */
package com.fenlelio.ngemart.libgen.sms_verification.handlers;

import com.fenlelio.ngemart.libgen.sms_verification.providers.GoogleFirebaseProvider;
import com.fenlelio.ngemart.libgen.sms_verification.providers.PhoneProvider;

public interface IPhoneVerificationComponent {
    PhoneProvider getPhoneProvider();
    GoogleFirebaseProvider getGoogleFirebaseProvider();
}
