package com.fenlelio.ngemart.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.shop.address.CoverageAreaActivity;
import com.fenlelio.ngemart.shop.login.AuthActivity;
import com.fenlelio.ngemart.shop.login.AuthEmailActivity;
import com.fenlelio.ngemart.shop.login.ReferralActivity;
import com.fenlelio.ngemart.shop.login.RegisterActivity;
import com.fenlelio.ngemart.shop.login.ResetPasswordActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.server.Store;

/** The first start's sign-in jobs of the README, stepped from the launcher as Start steps them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Start.Affinity.class) // Start's phone
public class SignInJobsTest extends LauncherJobs {
    @Before
    public void startServer() throws Exception {
        // Runs before every test, so each test gets a server on port 9999 whose store it may still
        // change before launch().
        serve(9999);
    }

    /**
     * From the launcher, the first "Lewati" leads to ReferralActivity and the second skips it,
     * which leaves the screen with btnLogin and btnChooseArea.
     */
    private void toCoverageArea() throws Exception {
        start.launch();
        start.tap("Lewati");
        start.tap("Lewati");
    }

    @Test
    public void aReferralCodeIsLookedUpUnknownOnesStayAndAKnownOneShowsItsReferrer() throws Exception {
        // The user is put into the store before launch, so the lookup of code SITI01 finds it.
        Store.User siti = new Store.User(); // a customer who signed in on another phone
        siti.id = "U900001";
        siti.referralId = "SITI01";
        siti.fullName = "Siti Aminah";
        siti.email = "siti@contoh.id";
        server.store.users.put(siti.id, siti);
        start.launch();
        start.tap("Lewati");
        assertEquals(ReferralActivity.class, start.current().getClass());
        // The continue button is hidden while the referral field is empty.
        assertFalse(start.texts().contains("Lanjutkan"));

        // "id=text" focuses the field and types into it; the button shows once there is text.
        start.tap("edReferredBy=TIDAKADA");
        start.tap("btnLanjutkan");
        assertTrue(start.texts().contains("Kode referral tidak ada"));
        start.tap("OK");
        assertEquals(ReferralActivity.class, start.current().getClass());
        // Emptying the field hides the button again, so a rejected code leaves the user on this
        // screen.
        start.tap("edReferredBy=");
        assertFalse(start.texts().contains("Lanjutkan"));

        start.tap("edReferredBy=SITI01");
        start.tap("btnLanjutkan");
        assertTrue(start.texts().containsAll(List.of("Siti Aminah", "siti@contoh.id")));
        // Text matching ignores case and searches the topmost window first, so this taps the
        // dialog's button rather than the activity's.
        start.tap("lanjutkan"); // the dialog's button, topmost
        assertEquals(CoverageAreaActivity.class, start.current().getClass());
    }

    @Test
    public void anEmailAccountSignsInWithItsPasswordOnlyAndGetsTheWorkplaceOfTheLocation() throws Exception {
        // The account exists before launch but is signed out, so the app starts without a user and
        // must sign in by password.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("budi@contoh.id", "rahasia1");
        FirebaseAuth.getInstance().signOut();
        toCoverageArea();
        start.tap("btnLogin");
        assertEquals(AuthActivity.class, start.current().getClass());
        start.tap("btnSignin");
        assertEquals(AuthEmailActivity.class, start.current().getClass());

        // Signing in with empty fields only shows the required-email message.
        start.tap("btnSignin");
        assertTrue(start.texts().contains("Email harus diisi"));
        start.tap("edUserName=budi@contoh.id");
        start.tap("edPassword=salah");
        start.tap("btnSignin");
        assertTrue(start.texts().contains("The password is wrong"));
        start.tap("OK");
        start.tap("edPassword=rahasia1");
        start.tap("btnSignin");

        assertEquals(HomeActivity.class, start.current().getClass());
        assertTrue(start.texts().containsAll(List.of("Sembako", "Minuman", "Makanan Ringan", "Kebersihan")));
        // The workplace comes from the phone's last location, which launch() sets inside WP01.
        assertEquals("WP01", new UserManager(start.current()).GetWorkPlaceId());
    }

    @Test
    public void anAccountIsRegisteredItsPasswordResetAndThePrivacyPolicyAndTermsShown() throws Exception {
        toCoverageArea();
        start.tap("btnLogin");
        start.tap("btnSignin");
        start.tap("tvDaftar");
        assertEquals(RegisterActivity.class, start.current().getClass());
        // Each policy page opens over the register screen, and "Setuju" closes it before the next
        // step.
        start.tap("tvPrivacyPolicy");
        assertTrue(start.texts().containsAll(List.of("Kebijakan Privasi", "Anda dapat mengubah data profil dan alamat kapan saja melalui menu Profil.")));
        start.tap("Setuju");
        start.tap("tvTermCondition"); // the server's page; "Setuju" shows once it has loaded
        assertTrue(start.texts().contains("Pesanan dikirim ke alamat di area layanan. Pembayaran di tempat atau dengan kartu kredit. Saldo dipakai untuk pesanan berikutnya."));
        start.tap("Setuju");
        start.tap("edEmail=rina@contoh.id");
        start.tap("edUserName=Rina");
        start.tap("edPassword=rahasia2");
        start.tap("btnRegister");
        // The message keeps its line breaks, so the whole string must match exactly.
        assertTrue(start.texts().contains("Email untuk aktivasi telah dikirim ke : \nrina@contoh.id\nKlik OK untuk masuk"));
        start.tap("OK");
        assertEquals(AuthActivity.class, start.current().getClass());

        start.tap("btnSignin");
        start.tap("tvResetPassword");
        assertEquals(ResetPasswordActivity.class, start.current().getClass());
        // As on sign-in, an empty email is refused before any request is made.
        start.tap("btnResetPassword");
        assertTrue(start.texts().contains("Email harus diisi"));
        start.tap("edEmailReset=lain@contoh.id");
        start.tap("btnResetPassword");
        // An address with no account gets an error dialog, and OK keeps the reset screen open.
        assertTrue(start.texts().contains("There is no account for lain@contoh.id"));
        start.tap("OK");
        start.tap("edEmailReset=rina@contoh.id");
        start.tap("btnResetPassword");
        assertTrue(start.texts().contains("Email telah dikirim ke : \nrina@contoh.id"));
        start.tap("OK");
        assertEquals(AuthActivity.class, start.current().getClass());
    }

    @Test
    public void belowTheServersMinimumVersionTheUpdateDialogBlocksTheButtonsAndOpensTheStorePage() throws Exception {
        // minimumCodeVersion is raised to 2 before launch, so the app's own version falls below
        // the server's minimum.
        server.store.shop.getAsJsonObject("compatibleVersion").addProperty("minimumCodeVersion", 2);
        toCoverageArea();
        assertTrue(start.texts().containsAll(List.of("Ngemart Update", "Versi aplikasi ini sudah tidak didukung, silakan perbarui.")));
        assertFalse(start.current().findViewById(R.id.btnChooseArea).isEnabled());
        assertFalse(start.current().findViewById(R.id.btnLogin).isEnabled());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted, so the store intent is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // peek leaves the intent queued, so settle() still gets it; the host does not open it
        // because it resolves outside the app.
        Intent store = shadowOf(start.current().getApplication()).peekNextStartedActivity();
        assertNotNull(store);
        assertEquals("https://play.google.com/store/apps/details?id=com.fenlelio.ngemart.shop", store.getDataString());
        start.settle();
        // After the store page has been asked for, the dialog still blocks the area screen's
        // buttons.
        assertFalse(start.current().findViewById(R.id.btnChooseArea).isEnabled());
    }
}
