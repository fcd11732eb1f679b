package com.fenlelio.ngemart.shop;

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
        }
    }
}
