package com.fenlelio.ngemart.shop;

import static com.fenlelio.ngemart.shop.checkout.CheckoutJobsTest.forgetCart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlelio.ngemart.shop.address.CoverageAreaActivity;
import com.fenlelio.ngemart.shop.login.OnboardingAppActivity;
import com.fenlelio.ngemart.shop.login.ReferralActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import stub.server.StubServer;

/** The start of the README on a fresh install, stepped as Start steps it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void aFreshStartGoesFromTheLauncherThroughOnboardingToTheHomeCategories() throws Exception {
        StubServer server = new StubServer(new File(System.getProperty("stub.data", "stubs/data"))).start(9999);
        try {
            Start start = new Start();
            start.launch();
            assertEquals(OnboardingAppActivity.class, start.current().getClass());
            assertTrue(start.texts().contains("Mulai")); // the last banner's page
            start.tap("Lewati");
            assertEquals(ReferralActivity.class, start.current().getClass());
            start.tap("Lewati");
            assertEquals(CoverageAreaActivity.class, start.current().getClass());
            start.tap("Mulai Belanja");

            assertEquals(HomeActivity.class, start.current().getClass());
            assertTrue(start.texts().containsAll(List.of("Sembako", "Minuman", "Makanan Ringan", "Kebersihan")));
        } finally {
            server.stop();
            forgetCart();
        }
    }

    /**
     * Google's sign-in screen answers AuthActivity through an activity result; a push reaches the
     * messaging service and the notification list, whose menu is built by its first frame; a
     * relaunch with the stored token goes from LoginActivity to HomeActivity, not round again.
     */
    @Test
    public void aGoogleSignInReturnsToAuthAPushIsListedAndARelaunchGoesHome() throws Exception {
        StubServer server = new StubServer(new File(System.getProperty("stub.data", "stubs/data"))).start(9999);
        try {
            Start start = new Start();
            start.launch();
            for (String step : List.of("Lewati", "Lewati", "Masuk", "btnGoogleSignIn"))
                start.tap(step);
            assertEquals(HomeActivity.class, start.current().getClass());

            for (String step : List.of("btnClose", "push:subjectId=shop.common;referenceId=R1;message=Halo dari Ngemart;serverDate=2025-06-02T10:00:00",
                    "btnHomeMenu", "Notifikasi"))
                start.tap(step);
            assertEquals(NotificationActivity.class, start.current().getClass());
            assertTrue(start.texts().contains("Halo dari Ngemart"));
            assertTrue(start.texts().stream().noneMatch(text -> text.contains("is null")));

            start.tap("relaunch");
            assertEquals(HomeActivity.class, start.current().getClass());
        } finally {
            server.stop();
            forgetCart();
        }
    }
}
