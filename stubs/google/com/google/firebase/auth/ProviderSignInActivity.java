// Stand-in for the Google and Facebook sign-in screens (their SDKs and servers cannot be had here).
// Started for a result with a provider id, it returns RESULT_OK at once with a token for this
// device's account of that provider, one account per provider for the run; the token goes to
// OAuthProvider.getCredential.
package com.google.firebase.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ProviderSignInActivity extends Activity {
    public static final String EXTRA_PROVIDER_ID = "providerId";
    public static final String EXTRA_ID_TOKEN = "idToken";
    private static final Map<String, String> accounts = new HashMap<>();

    public static Intent newIntent(Context context, String providerId) {
        return new Intent(context, ProviderSignInActivity.class).putExtra(EXTRA_PROVIDER_ID, providerId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String providerId = getIntent().getStringExtra(EXTRA_PROVIDER_ID);
        String token;
        synchronized (accounts) {
            token = accounts.get(providerId);
            if (token == null) {
                token = UUID.randomUUID().toString();
                accounts.put(providerId, token);
            }
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ID_TOKEN, token));
        finish();
    }
}
