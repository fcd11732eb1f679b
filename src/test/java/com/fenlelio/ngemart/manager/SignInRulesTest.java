/*
 * Each test starts the stub server for "shop" and sets the Android id before any sign-in. Sign-in
 * goes through UserManager or LoginHandler with one of two kinds of token. A JWT-shaped token that
 * has expired fails with a NullPointerException whose message is "access token expired". A plain
 * e-mail is taken by the server as the account itself. The tests check what a failed or a
 * successful sign-in leaves in the referral store, the token stores, and the user's saved
 * provider, workplace and anonymous flag.
 */
package com.fenlelio.ngemart.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.util.Base64;

import com.fenlelio.ngemart.manager.Handler.LoginHandler;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import stub.server.Store;

/** The rules the sign-in and sign-out jobs rest on, against the stand-in server on its sample data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInRulesTest extends ManagerJobs {
    @Before
    public void start() throws Exception {
        serve("shop");
        setAndroidId();
    }

    /** A provider's ID token whose hour has passed. */
    private static String expiredIdToken() {
        // URL-safe, unpadded, single-line Base64 gives the header.payload.signature layout of a
        // JWT, and the payload's exp of 1 second after the epoch is long past.
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                + Base64.encodeToString("{\"sub\":\"old\",\"exp\":1}".getBytes(StandardCharsets.UTF_8), flags) + ".x";
    }

    @Test
    public void theStoredReferralCodeGoesWithTheNextSuccessfulSignInOnly() throws Exception {
        // This user's referral id equals the stored code, so the server can link the account that
        // signs up next to this referrer.
        Store.User siti = new Store.User();
        siti.id = "U900001";
        siti.referralId = "SITI01";
        server.store.users.put(siti.id, siti);
        ReferralManager referrals = new ReferralManager(app);
        referrals.SaveRefByFromPrefs("SITI01");
        UserManager users = new UserManager(app);

        // The expired token fails, and the stored referral code must survive the failure so that
        // it can go with the next attempt.
        try {
            users.SignIn(expiredIdToken(), "shop");
            fail();
        } catch (NullPointerException e) {
            assertEquals("access token expired", e.getMessage());
        }
        assertEquals("SITI01", referrals.GetRefByFromPrefs());

        users.SignIn("budi@contoh.id", "shop"); // a token that is no JWT names the account itself
        // After the successful sign-in the stored code becomes "", and the new budi account
        // records SITI01 as its referrer.
        assertEquals("", referrals.GetRefByFromPrefs());
        for (Store.User u : server.store.users.values())
            if (u.email.equals("budi@contoh.id"))
                assertEquals("SITI01", u.referredBy);
    }

    @Test
    public void anEmailWithAPlusSignSignsInAsThatVeryAccount() throws Exception {
        new UserManager(app).SignIn("budi+toko@contoh.id", "shop");
        // The account is stored with the plus sign kept in its e-mail address.
        assertTrue(server.store.users.values().stream().anyMatch(u -> "budi+toko@contoh.id".equals(u.email)));
    }

    @Test
    public void aLoginThatFailsLeavesNoTokenProviderOrWorkplaceWhileATokenSavedAgainKeepsThem() throws Exception {
        String token = new UserManager(app).SignIn("budi@contoh.id", "shop").token;
        TokenLocalManager tokens = new TokenLocalManager(app);
        tokens.SaveNgToken(token, "shop");
        UserManager users = new UserManager(app);
        users.SaveProvider("password");
        users.SetWorkplaceId("WP01");
        users.SetActiveUserIsAnonymous(true);
        // Saving the same token a second time must not reset the provider, workplace or anonymous
        // flag set just before.
        tokens.SaveNgToken(token, "shop"); // as DbUpgradeManager keeps it over an upgrade
        assertEquals("password", users.GetProvider());
        assertEquals("WP01", users.GetWorkPlaceId());

        // LoginHandler.start is given a FirebaseAuth user created with an e-mail and a password,
        // together with the expired token.
        FirebaseUser account = FirebaseAuth.getInstance().createUserWithEmailAndPassword("budi@contoh.id", "rahasia1").getResult().getUser();
        try {
            new LoginHandler(app, "sender").start(account, expiredIdToken(), "shop", true, true, true);
            fail();
        } catch (NullPointerException e) {
            assertEquals("access token expired", e.getMessage());
        }
        // After the failed login the token is gone from both TokenLocalManager and UserContext,
        // the provider and workplace are "", and the anonymous flag is false.
        assertNull(tokens.GetNgToken());
        assertNull(new UserContext(app).GetToken());
        assertEquals("", users.GetProvider());
        assertEquals("", users.GetWorkPlaceId());
        assertFalse(users.GetActiveUserIsAnonymous());
    }
}
