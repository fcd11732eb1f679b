package com.fenlelio.ngemart.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.fenlelio.ngemart.shop.address.CoverageAreaActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import stub.server.StubServer;

/** The account jobs of the README (side menu), stepped from the launcher as Start steps them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // the phone of Start
public class AccountJobsTest {
    private StubServer server;
    private Start start;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(new File(System.getProperty("stub.data", "stubs/data"))).start(9999);
        start = new Start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps the view and takes the activity it starts, outside the app ones included. */
    private Intent started(int id) {
        start.current().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(start.current().getApplication()).getNextStartedActivity();
    }

    /** The drawer slides in as the screen is drawn: Start draws it when it saves the screen. */
    private void openSideMenu() throws Exception {
        start.tap("btnHomeMenu");
        start.save(File.createTempFile("side-menu", ".png"));
    }

    @Test
    public void aboutShowsTheShopsDataAndItsPhoneAndMailStartACallAndAMail() throws Exception {
        start.launch();
        shadowOf(start.current().getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        start.tap("Lewati");
        start.tap("Lewati");
        start.tap("Mulai Belanja");
        start.tap("btnClose");
        openSideMenu();
        start.tap("Tentang Ngemart");

        assertEquals(AboutActivity.class, start.current().getClass());
        assertTrue(start.texts().containsAll(List.of("Ngemart mengantar kebutuhan harian dari gudang terdekat ke rumah Anda.",
                "Jl. Ir. H. Juanda No.100, Bandung 40132", "halo@ngemart.example", "022-2500-123")));
        Intent call = started(R.id.tvCustumerServiceTelp);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:022-2500-123", call.getDataString());
        Intent mail = started(R.id.tvEmail).getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"halo@ngemart.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void signingOutLeadsBackToTheFirstStartsChoice() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("dewi@contoh.id", "rahasia3");
        FirebaseAuth.getInstance().signOut();
        start.launch();
        start.tap("Lewati");
        start.tap("Lewati");
        start.tap("btnLogin");
        start.tap("btnSignin");
        start.tap("edUserName=dewi@contoh.id");
        start.tap("edPassword=rahasia3");
        start.tap("btnSignin");
        assertEquals(HomeActivity.class, start.current().getClass());
        start.tap("btnClose");
        openSideMenu();
        start.tap("Keluar");

        assertEquals(CoverageAreaActivity.class, start.current().getClass());
        assertTrue(start.texts().containsAll(List.of("Mulai Belanja", "Masuk")));
    }
}
