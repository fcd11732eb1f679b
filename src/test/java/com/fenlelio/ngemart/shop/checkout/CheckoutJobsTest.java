package com.fenlelio.ngemart.shop.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenlelio.ngemart.manager.CartItemManager;
import com.fenlelio.ngemart.shop.HomeActivity;
import com.fenlelio.ngemart.shop.LauncherJobs;
import com.fenlelio.ngemart.shop.component.CartListBroadcaster;
import com.fenlelio.ngemart.shop.login.AuthActivity;
import com.fenlelio.ngemart.shop.order.history.HistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;

/**
 * The checkout jobs from the cart drawer of HomeActivity, stepped from the app's start as the
 * README's tap lines step them, against the stand-in server's sample data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // the phone of Start
public class CheckoutJobsTest extends LauncherJobs {
    /** A new delivery address, found by the map's search (the new account has none). */
    static final String ADDRESS = "tvAddressSuggestion=Institut Teknologi,wait:1,pick:tvAddressSuggestion:1,Pilih Lokasi Ini,OK,"
            + "inputPhoneNumber=081234567890,inputAddressAlias=Rumah,btnSaveAddingAddress";
    /** Signed in with Google; 2 bags of rice (promo 60.000) and 2 of sugar (155.000, free delivery) to the checkout's address step. */
    static final String SIGNED_IN_CART = "Lewati,Lewati,Masuk,btnGoogleSignIn,btnClose,Sembako,Beli,+,Beli,+#2,btnCartMenu,Pesan Sekarang," + ADDRESS;

    /** 8 of the 15 bags of detergent go first; then 9 are wanted, 7 are left, and the order is sent. */
    private static final String STOCK_GONE = "Lewati,Lewati,Masuk,btnGoogleSignIn,btnClose,Kebersihan,Beli,+,+,+,+,+,+,+,btnCartMenu,Pesan Sekarang," + ADDRESS
            + ",Lanjut,Pilih Pembayaran,Bayar,OK,Lihat Status Pesanan,back,Kebersihan,Beli,+,+,+,+,+,+,+,+,Pesan Sekarang,Lanjut,Pilih Pembayaran,Bayar,OK";

    @Before
    public void launch() throws Exception {
        forgetCart();
        serve(9999, 443);
        start.launch();
    }

    /**
     * The tests share the app's process, whose cart is kept in memory too, with the product cards
     * listening to it: a fresh install starts with neither, and a test leaves neither to the next.
     */
    public static void forgetCart() throws Exception {
        CartItemManager cart = new CartItemManager(RuntimeEnvironment.getApplication());
        cart.GetCartItemDataListActualLocally();
        cart.DeleteAllCartItemDataByType();
        CartListBroadcaster.unregisterAll();
    }

    /** The text shown after the first one equal to label. */
    static String after(List<String> texts, String label) {
        return texts.get(texts.indexOf(label) + 1);
    }

    @Test
    public void aNewUserChecksOutTheCartAndFindsTheOrderInHistory() throws Exception {
        steps(start, "Lewati,Lewati,Mulai Belanja,btnClose,Sembako,Beli,+,Beli,+#2,btnCartMenu,Pesan Sekarang");
        assertEquals(AuthActivity.class, start.current().getClass());

        steps(start, "btnGoogleSignIn,tvAddressSuggestion=Institut Teknologi,wait:1,pick:tvAddressSuggestion:1,Pilih Lokasi Ini,OK,"
                + "inputAddressAlias=Rumah,btnSaveAddingAddress");
        assertTrue(start.texts().contains("Nomor HP harus diisi lengkap"));
        steps(start, "inputPhoneNumber=081234567890,btnSaveAddingAddress,checkout_choose_date_card,checkout_choose_time_card,time:06:00,OK");
        assertTrue(start.texts().contains("Pengiriman paling cepat pukul 09:00."));

        steps(start, "OK,back,Lanjut");
        List<String> review = start.texts();
        assertEquals("Rp 155.000,-", after(review, "Subtotal"));
        assertEquals("Rp 0,-", after(review, "Ongkos kirim"));
        steps(start, "Pilih Pembayaran,Bayar");
        assertTrue(start.texts().contains("Bayar pesanan sebesar Rp 155.000,- ?")); // cash on delivery
        steps(start, "OK");
        assertTrue(start.texts().contains("Pesanan Anda sudah kami terima. Terima kasih!"));

        start.tap("Lihat Status Pesanan");
        assertEquals(HistoryActivity.class, start.current().getClass());
        assertTrue(start.texts().contains("Rp155.000,-"));
        steps(start, "back,btnCartMenu");
        assertEquals(HomeActivity.class, start.current().getClass());
        assertTrue(start.texts().contains("Keranjang belanja kosong"));
    }

    @Test
    public void whatTheStockLacksFollowsInASecondOrder() throws Exception {
        steps(start, STOCK_GONE);
        assertEquals(CheckoutInvalidQtyActivity.class, start.current().getClass());
        assertEquals("9", after(start.texts(), "Dipesan"));
        assertEquals("7", after(start.texts(), "Stok tersedia"));

        steps(start, "btnOrderSebagian,Simpan");
        assertTrue(start.texts().contains("Pesanan Anda sudah kami terima. Terima kasih!"));
        start.tap("Lihat Status Pesanan");
        List<String> orders = start.texts();
        assertTrue(orders.containsAll(List.of("Rp76.000,-", "Rp266.000,-", "Rp304.000,-"))); // 2 later without charge, 7 now, the first 8
        start.tap("back");
        List<String> home = start.texts();
        assertTrue(home.contains("Keranjang belanja kosong"));
        assertEquals("Beli", after(home, "Rp.  38.000,-")); // the detergent's card is told that the cart is empty
    }

    @Test
    public void backFromTheSecondOrdersTimeSendsNothingAndWhatIsInStockThenGoesAsOneOrder() throws Exception {
        steps(start, STOCK_GONE);
        steps(start, "btnOrderSebagian,back");
        assertEquals(CheckoutInvalidQtyActivity.class, start.current().getClass());

        steps(start, "btn_order_seadanya,Lihat Status Pesanan");
        List<String> orders = start.texts();
        assertTrue(orders.containsAll(List.of("Rp266.000,-", "Rp304.000,-"))); // 7 now, the first 8
        assertFalse(orders.contains("Rp76.000,-"));
    }

    @Test
    public void theSameCartTwiceADayIsSentAgainAfterAsking() throws Exception {
        steps(start, SIGNED_IN_CART + ",Lanjut,Pilih Pembayaran,Bayar,OK,Lihat Status Pesanan,back,Sembako,Beli,+,Beli,+#2,Pesan Sekarang,Lanjut,Pilih Pembayaran,Bayar");
        assertTrue(start.texts().contains("Pesanan dengan barang yang sama sudah dikirim hari ini. Kirim lagi?"));

        steps(start, "OK,OK,Lihat Status Pesanan");
        assertEquals(2, Collections.frequency(start.texts(), "Rp155.000,-"));
    }

    @Test
    public void theNewCustomersDepositIsTakenOffWhatIsLeftToPay() throws Exception {
        steps(start, SIGNED_IN_CART + ",Lanjut,Pilih Pembayaran");
        List<String> first = start.texts();
        assertEquals("Rp 10.000,-", after(first, "Saldo")); // the registration bonus of the sign-in
        assertEquals("Rp 145.000,-", after(first, "Total bayar"));

        // The next order: the deposit is used up, the first order's rest still to pay.
        steps(start, "Bayar,OK,Lihat Status Pesanan,back,Sembako,Beli#2,Pesan Sekarang,Lanjut,Pilih Pembayaran");
        List<String> next = start.texts();
        assertEquals("Rp 0,-", after(next, "Saldo"));
        assertTrue(next.contains("Rp 145.000,-"));
        assertEquals("Rp 172.500,-", after(next, "Total bayar")); // 17.500 + 10.000 delivery + 145.000
    }
}
