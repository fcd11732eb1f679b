/*
 * Each test starts the stub server on port 9999, launches the app through the launcher helper and
 * steps through screens by visible text or view id. The tests check which activity is current and
 * which texts it shows. For taps that leave the app, they read the intent that was started instead
 * of following it.
 */
package com.fenlelio.ngemart.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.fenlelio.ngemart.shop.address.CoverageAreaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The account jobs of the README (returning, side menu), stepped from the launcher as Start steps them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Start.Affinity.class) // Start's phone
public class AccountJobsTest extends LauncherJobs {
    @Before
    public void startServer() throws Exception {
        serve(9999);
    }

    /** Taps the view and takes the activity it starts, outside the app ones included. */
    private Intent started(int id) {
        // Idling the main looper lets the click's posted work run first; getNextStartedActivity
        // also takes the intent off Robolectric's queue of started activities.
        start.current().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(start.current().getApplication()).getNextStartedActivity();
    }

    @Test
    public void aReturningAnonymousShopperIsTakenBackToTheHomeCategories() throws Exception {
        start.launch();
        // Skipping twice and then choosing "Mulai Belanja" starts an anonymous shop, and after the
        // relaunch the shopper lands on HomeActivity without choosing again.
        steps("Lewati", "Lewati", "Mulai Belanja", "relaunch");

        assertEquals(HomeActivity.class, start.current().getClass());
        assertTrue(start.texts().containsAll(List.of("Sembako", "Minuman", "Makanan Ringan", "Kebersihan")));
    }

    @Test
    public void aboutAndContactUsShowTheShopsDataAndStartAMailAndACall() throws Exception {
        start.launch();
        // Granted before the taps, since the phone tap below starts ACTION_CALL, which needs
        // CALL_PHONE.
        shadowOf(start.current().getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        steps("Lewati", "Lewati", "Mulai Belanja", "btnClose", "btnHomeMenu", "Tentang Ngemart");
        assertEquals(AboutActivity.class, start.current().getClass());
        assertTrue(start.texts().containsAll(List.of("Ngemart mengantar kebutuhan harian dari gudang terdekat ke rumah Anda.",
                "Jl. Ir. H. Juanda No.100, Bandung 40132", "halo@ngemart.example", "022-2500-123")));
        // The e-mail tap starts a wrapping intent, so the ACTION_SEND is read from its
        // EXTRA_INTENT.
        Intent mail = started(R.id.tvEmail).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"halo@ngemart.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        steps("back", "btnHomeMenu", "Hubungi Kami");
        assertEquals(ContactUsActivity.class, start.current().getClass());
        assertTrue(start.texts().containsAll(List.of("022-2500-123", "6281200000000", "halo@ngemart.example")));
        Intent call = started(R.id.tvInfoTelepon);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:022-2500-123", call.getDataString());
    }

    @Test
    public void signingOutLeadsBackToTheFirstStartsChoiceThenAndOnTheNextStart() throws Exception {
        start.launch();
        // A Google sign-in followed by "Keluar" from the home menu returns to the coverage-area
        // choice.
        steps("Lewati", "Lewati", "btnLogin", "btnGoogleSignIn", "btnClose", "btnHomeMenu", "Keluar");
        assertEquals(CoverageAreaActivity.class, start.current().getClass());
        assertTrue(start.texts().containsAll(List.of("Mulai Belanja", "Masuk")));

        // The choice shows again after a relaunch, so the sign-out persists across starts.
        start.tap("relaunch");
        assertEquals(CoverageAreaActivity.class, start.current().getClass());
        assertTrue(start.texts().containsAll(List.of("Mulai Belanja", "Masuk")));
    }
}
