package com.fenlelio.ngemart.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenlelio.ngemart.manager.CartItemManager;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.manager.interfaces.data.CartItemData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The sample data's promo (Promo Gajian at WP01: Beras Pandan Wangi 60.000 and Sabun Mandi 14.000,
 * the workplace holding 20 of each) from the home screen of a new user, stepped as Start steps it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // Start's phone
public class PromoJobsTest extends LauncherJobs {
    private static final List<String> SEMBAKO = List.of("Beras Pandan Wangi 5 kg", "Gula Pasir 1 kg", "Minyak Goreng 2 L");

    @Before
    public void home() throws Exception {
        serve(9999);
        start.launch();
        steps("Lewati", "Lewati", "Mulai Belanja", "btnClose");
    }

    /** The texts of this product's card, from its name to the next product's. */
    private List<String> card(String product) {
        List<String> texts = start.texts();
        int from = texts.indexOf(product), to = from + 1;
        while (to < texts.size() && !SEMBAKO.contains(texts.get(to)))
            to++;
        return texts.subList(from, to);
    }

    @Test
    public void theLogoEntersThePromoWithItsStockAndBackLeavesItForTheWholeCatalogue() throws Exception {
        assertTrue(start.texts().contains("Promo Gajian"));
        start.tap("Sembako");
        assertTrue(start.texts().containsAll(SEMBAKO));
        assertTrue(start.texts().containsAll(List.of("Rp.  60.000,-", "Rp.  34.000,-", "Rp.  17.500,-")));
        assertFalse(start.texts().contains("Stok: "));

        start.tap("btnHomeMenu");
        start.tap("rl_root_logo");
        assertTrue(start.texts().contains("< Kembali"));
        start.tap("Sembako");
        List<String> beras = card("Beras Pandan Wangi 5 kg");
        assertEquals("20", beras.get(beras.indexOf("Stok: ") + 1));

        start.tap("btnHomeMenu");
        start.tap("< Kembali");
        assertFalse(start.texts().contains("< Kembali"));
        start.tap("Sembako");
        assertTrue(start.texts().containsAll(SEMBAKO));
        assertFalse(start.texts().contains("Stok: "));
    }

    @Test
    public void inThePromoTheCartStopsAtTheStock() throws Exception {
        start.tap("rl_root_logo");
        // What Beras's card leaves in the promo's cart after 20 taps of its "+".
        CartItemData beras = new CartItemData();
        beras.productId = "P001";
        beras.productName = "Beras Pandan Wangi 5 kg";
        beras.qty = 20;
        beras.price = 60000;
        beras.priceId = "PROMO01";
        beras.type = "promo";
        beras.meId = new UserManager(start.current()).GetUserActive();
        beras.isAvailableInWorkplace = true;
        CartItemManager cart = new CartItemManager(start.current());
        cart.SaveCartItemDataToLocal(beras);
        ((HomeActivity) start.current()).onAddToCartList();
        start.tap("btnCartMenu");
        start.tap("btnAddItemQty");

        assertEquals(20, cart.GetCartItemDataByProductId("P001").qty, 0);
        assertTrue(start.texts().contains(start.current().getString(R.string.card_qty_order_greater_than_stock)));
        start.tap("back");
        start.tap("< Kembali"); // the home rows the app keeps for the day, as the next test expects them
    }
}
