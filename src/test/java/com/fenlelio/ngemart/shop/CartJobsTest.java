/*
 * Steps a new user through a product's detail screen and the cart, and a signed-in user through
 * the favourites. On the detail screen it checks the shown prices, the quantity buttons, the
 * reports, which it reads back from the server, the pager and the video link. In the cart it
 * checks that quantity changes update the totals and a delete empties it. It checks that ordering
 * without an account leads to sign-in. Favourites added on detail screens are listed from the cart
 * and one is removed again.
 */
package com.fenlelio.ngemart.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fenlelio.ngemart.shop.login.AuthActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** A product's detail screen, the cart and the favourites, stepped from the start as Start steps them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // Start's phone
public class CartJobsTest extends LauncherJobs {
    @Before
    public void launch() throws Exception {
        serve(9999);
        start.launch();
    }

    private String text(int id) {
        // Reads the text of a view on the current screen by id; the view must be a TextView.
        return ((TextView) start.current().findViewById(id)).getText().toString();
    }

    /** What the server kept of the app's posts to ReportedProduct with this action. */
    private static String reported(String action) throws Exception {
        // Asks the server over HTTPS on port 9999 for what it kept under the given action for
        // P001; the tests only check that the body contains the id.
        URL url = new URL("https://api.example:9999/api/ng/mart/ReportedProduct/Find?_action=" + action + "&productId=P001");
        return new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void theDetailShowsTheProductTakesAQuantityReportsSwipesAndPlaysItsVideo() throws Exception {
        steps("Lewati", "Lewati", "Mulai Belanja", "btnClose", "Sembako", "imgProduct");
        assertEquals(ProductDetailActivity.class, start.current().getClass());
        // The discount rate follows the two prices: 72.000 less 60.000 is 12.000, and 12.000 /
        // 72.000 is 16.67%.
        assertTrue(start.texts().containsAll(List.of("Beras Pandan Wangi 5 kg", "Rp 72.000,- ", "-16.67%", "Rp 60.000,-",
                "Beras Pandan Wangi 5 kg, dikirim dari gudang terdekat.")));
        steps("btnAddItem", "btnAddItem");
        // Two add taps leave the detail's counter at 2.
        assertEquals("2", text(R.id.tvItemCounter));

        steps("menu:mnuReportPriceTooExpensive", "menu:mnuReportWrongName");
        // Each menu report is posted to the server and found again there under its own action.
        assertTrue(reported("ReportInvalidProductPrice").contains("P001"));
        assertTrue(reported("ReportInvalidProductName").contains("P001"));

        start.tap("swipe:left");
        // A left swipe moves the pager to page 1; the swipe right brings back the first product
        // before its video is played.
        assertEquals(1, ((ViewPager) start.current().findViewById(R.id.productDetailPager)).getCurrentItem());
        start.tap("swipe:right");
        start.tap("btnPlayVideo");
        assertEquals(YoutubeVideoActivity.class, start.current().getClass());
        // The video screen gets its URL through the URL_VIDEO extra.
        assertEquals("https://www.youtube.com/watch?v=ngemart0001", start.current().getIntent().getStringExtra(YoutubeVideoActivity.URL_VIDEO));

        steps("back", "back");
        assertEquals(HomeActivity.class, start.current().getClass());
        // Going back twice reaches home, where the product's card shows the quantity set on the
        // detail screen.
        assertEquals("2", text(R.id.tvQtyItemCounter)); // Beras's card
        assertTrue(start.texts().contains("Rp.  60.000,-"));
    }

    @Test
    public void theCartTakesChangesAndDeletesAProductAndSendsANewUserToSignInToOrder() throws Exception {
        steps("Lewati", "Lewati", "Mulai Belanja", "btnClose", "Sembako", "Beli", "btnIncreaseQtyItem"); // Beras, at the promo's price
        // The counter counts the products in the cart, so one product shows 1.
        assertEquals("1", text(R.id.tvCartCount));

        steps("btnCartMenu", "btnAddItemQty");
        // Three at the promo price of 60.000 make 180.000; one fewer gives 2 × 60.000 = 120.000.
        assertTrue(start.texts().containsAll(List.of("Total 3 Item", "Rp.  180.000,-")));
        start.tap("btnReduceItemQty");
        assertTrue(start.texts().containsAll(List.of("Total 2 Item", "Rp.  120.000,-")));
        start.tap("btnDelete");
        assertTrue(start.texts().contains("Hapus Beras Pandan Wangi 5 kg dari keranjang?"));
        start.tap("OK");
        assertTrue(start.texts().containsAll(List.of("Total 0 Item", "Keranjang belanja kosong")));
        // With the cart empty the counter is hidden.
        assertFalse(start.current().findViewById(R.id.tvCartCount).isShown());

        steps("back", "Beli", "btnCartMenu", "Pesan Sekarang");
        // Ordering without having signed in opens AuthActivity.
        assertEquals(AuthActivity.class, start.current().getClass());
    }

    @Test
    public void aSignedInUserMarksFavouritesFindsThemFromTheCartAndUnmarksOne() throws Exception {
        steps("Lewati", "Lewati", "Masuk", "btnGoogleSignIn", "btnClose", "Sembako", "imgProduct", "btnFavorite");
        assertTrue(start.texts().contains("Produk ditambahkan ke favorit"));
        steps("swipe:left", "btnFavorite#2", "back", "btnCartMenu", "Lihat Favorit");
        // Both marked products are listed, and a product never marked is not.
        assertTrue(start.texts().containsAll(List.of("Beras Pandan Wangi 5 kg", "Gula Pasir 1 kg")));
        assertFalse(start.texts().contains("Minyak Goreng 2 L"));

        steps("imgProduct", "btnFavorite");
        assertTrue(start.texts().contains("Hapus produk dari favorit?"));
        steps("OK", "back");
        // After the removal is confirmed, only the other favourite remains.
        assertTrue(start.texts().contains("Gula Pasir 1 kg"));
        assertFalse(start.texts().contains("Beras Pandan Wangi 5 kg"));
    }
}
