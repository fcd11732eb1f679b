package com.fenlelio.ngemart.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.fenlelio.ngemart.shop.login.AuthActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stub.server.StubServer;

/** A product's detail screen and the cart, for a new user who starts shopping, stepped as Start steps them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // Start's phone
public class CartJobsTest {
    private StubServer server;
    private Start start;

    @Before
    public void sembako() throws Exception {
        server = new StubServer(new File(System.getProperty("stub.data", "stubs/data"))).start(9999);
        start = new Start();
        start.launch();
        for (String tap : new String[]{"Lewati", "Lewati", "Mulai Belanja", "btnClose", "Sembako"})
            start.tap(tap);
    }

    @After
    public void stop() {
        server.stop();
    }

    private String cartCount() {
        return ((TextView) start.current().findViewById(R.id.tvCartCount)).getText().toString();
    }

    /** What the server kept of the app's posts to ReportedProduct with this action. */
    private static String reported(String action) throws Exception {
        URL url = new URL("https://api.example:9999/api/ng/mart/ReportedProduct/Find?_action=" + action + "&productId=P001");
        return new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void theDetailShowsTheProductTakesAQuantityReportsAndPlaysItsVideo() throws Exception {
        start.tap("imgProduct");
        assertEquals(ProductDetailActivity.class, start.current().getClass());
        assertTrue(start.texts().containsAll(List.of("Beras Pandan Wangi 5 kg", "Rp 72.000,- ", "-16.67%", "Rp 60.000,-",
                "Beras Pandan Wangi 5 kg, dikirim dari gudang terdekat.")));
        start.tap("btnAddItem");
        start.tap("btnAddItem");
        assertEquals("2", ((TextView) start.current().findViewById(R.id.tvItemCounter)).getText().toString());

        Toolbar toolbar = start.current().findViewById(R.id.myToolBar);
        toolbar.getMenu().performIdentifierAction(R.id.mnuReportPriceTooExpensive, 0);
        start.settle();
        toolbar.getMenu().performIdentifierAction(R.id.mnuReportWrongName, 0);
        start.settle();
        assertTrue(reported("ReportInvalidProductPrice").contains("P001"));
        assertTrue(reported("ReportInvalidProductName").contains("P001"));

        start.tap("btnPlayVideo");
        assertEquals(YoutubeVideoActivity.class, start.current().getClass());
        assertEquals("https://www.youtube.com/watch?v=ngemart0001", start.current().getIntent().getStringExtra(YoutubeVideoActivity.URL_VIDEO));
    }

    @Test
    public void theCartTakesProductsChangesAndDeletesThemAndSendsANewUserToSignInToOrder() throws Exception {
        start.tap("Beli"); // Beras Pandan Wangi, at the promo's price
        start.tap("Beli"); // Gula Pasir
        start.tap("btnIncreaseQtyItem");
        assertEquals("2", cartCount());

        start.tap("btnCartMenu");
        start.save(File.createTempFile("drawer", ".png")); // the drawer slides in as the screen is drawn
        start.tap("btnAddItemQty"); // the newest first: Gula Pasir
        assertTrue(start.texts().containsAll(List.of("Total 4 Item", "Rp.  35.000,-", "Rp.  120.000,-", "Rp.  155.000,-")));
        start.tap("btnReduceItemQty");
        start.tap("btnDelete");
        assertTrue(start.texts().contains("Hapus Gula Pasir 1 kg dari keranjang?"));
        start.tap("OK");
        assertTrue(start.texts().containsAll(List.of("Total 2 Item", "Rp.  120.000,-")));
        assertEquals("1", cartCount());

        start.tap("Pesan Sekarang");
        assertEquals(AuthActivity.class, start.current().getClass());
    }
}
