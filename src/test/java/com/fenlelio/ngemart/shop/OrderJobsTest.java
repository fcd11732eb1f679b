/*
 * Steps a Google-signed-in user through the order screens. Before each test it clears the cart and
 * adds an address, then places a cash-on-delivery order through Shopper and keeps that order's id.
 * From the history, the order is cancelled and ordered again, and an undelivered order is given a
 * new delivery time. A delivered bottle is returned for cash at a pickup time. Other tests put the
 * past-order suggestion into the cart and list the deposit history down to the order's detail.
 * Courier steps set the order's state on the server before the screens are opened.
 */
package com.fenlelio.ngemart.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.fenlelio.ngemart.manager.CartItemManager;
import com.fenlelio.ngemart.shop.balance.history.BalanceHistoryActivity;
import com.fenlelio.ngemart.shop.balance.history.BalanceHistoryDetailActivity;
import com.fenlelio.ngemart.shop.order.history.HistoryActivity;
import com.fenlelio.ngemart.shop.order.history.HistoryDetailActivity;
import com.fenlelio.ngemart.shop.order.history.ReturnOrderSummaryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The order jobs of the README, stepped from the launcher as Start steps them, for a Google
 * account that has ordered two oil bottles and a case of water (as the checkout sends it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Start.Affinity.class) // Start's phone
public class OrderJobsTest extends LauncherJobs {
    /**
     * The id Shopper.order returns; screens show it with "WP01." removed or from index 12 on.
     */
    private String order;

    @Before
    public void signInAndOrder() throws Exception {
        serve(9999, 443);
        start.launch();
        steps("Lewati", "Lewati", "btnLogin", "btnGoogleSignIn", "btnClose");
        new CartItemManager(start.current()).DeleteAllCartItemDataByType(); // its static copy outlives a test
        String address = Shopper.address(start.current().getApplication(), "Rumah", "Jl. Cihampelas No.160", -6.8945, 107.6048);
        // The order is placed for the signed-in user at the new address before any screen is
        // stepped.
        order = Shopper.order(start.current().getApplication(), address, "COD");
    }

    /**
     * The sample shop's first work day four days on or later, for the date pickers (date:YYYY-MM-DD),
     * and how the lists show it at 10:00.
     */
    private String[] inFourDays() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 4);
        day.set(Calendar.HOUR_OF_DAY, 10);
        day.set(Calendar.MINUTE, 0);
        // The sample shop's toWorkDay moves the day forward to one of its work days.
        server.store.toWorkDay(day);
        // The first form feeds the date step; the second, in the default locale, is how the lists
        // show the day at 10:00.
        return new String[]{new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()),
                new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(day.getTime())};
    }

    @Test
    public void theOrderOpensFromTheHistoryIsCancelledThenOrderedAgain() throws Exception {
        steps("btnHomeMenu", "Riwayat Pesanan", "ohd_card_view");
        assertEquals(HistoryDetailActivity.class, start.current().getClass());
        // The detail offers both ordering again and cancelling while the order is still open.
        assertTrue(start.texts().containsAll(List.of(order.replace("WP01.", ""), "Minyak Goreng 2 L", "Air Mineral 600 ml isi 24", "Rp 126.000 ,-",
                "Pesan Lagi", "Batalkan Pesanan")));

        steps("Batalkan Pesanan", "OK", "ohd_card_view");
        assertTrue(start.texts().stream().anyMatch(text -> text.startsWith("Dibatalkan oleh pelanggan")));
        assertTrue(start.texts().contains("Pesan Lagi"));
        // Once cancelled, only "Pesan Lagi" remains.
        assertFalse(start.texts().contains("Batalkan Pesanan"));

        steps("Pesan Lagi", "OK");
        assertEquals(HomeActivity.class, start.current().getClass());
        assertTrue(((DrawerLayout) start.current().findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.END));
        // Ordering again fills the cart with the old order's two products and opens home with the
        // cart drawer showing.
        assertTrue(start.texts().containsAll(List.of("Keranjang", "Total 2 Item", "Minyak Goreng 2 L", "Air Mineral 600 ml isi 24")));
    }

    @Test
    public void anUndeliveredOrderIsSentAgainAtTheChosenTime() throws Exception {
        String[] day = inFourDays();
        // The courier step marks the order undelivered on the server before the history is opened;
        // the steps then choose a date and 10:00.
        steps("courier:undelivered", "btnHomeMenu", "Riwayat Pesanan", "btnRedeliver", "OK", "redeliveryDateCardView", "date:" + day[0], "OK",
                "redeliveryHoursCardView", "time:10:00", "OK", "btnSaveRedelivery");

        assertEquals(HistoryActivity.class, start.current().getClass());
        assertEquals("Jadwal kirim ulang tersimpan", ShadowToast.getTextOfLatestToast());
        assertTrue(start.texts().contains(day[1]));
        assertFalse(start.texts().contains("Kirim Ulang"));
        // The server's record of the order holds the new box status after the redelivery is saved.
        assertEquals("OPE", server.store.orders.get(order).history.get("boxStatus").getAsString());
    }

    @Test
    public void aDeliveredBottleIsReturnedForCashAtAPickupTime() throws Exception {
        String[] day = inFourDays();
        steps("courier:delivered", "btnHomeMenu", "Riwayat Pesanan", "btnReturnGoods", "item_radioBtn", "input_return_qty=3", "setuju");
        // Asking for 3 of the 2 bottles ordered shows the maximum instead of going on.
        assertTrue(start.texts().contains("*Jumlah Retur Maksimal: 2"));

        steps("input_return_qty=1", "setuju", "btnReview", "Kembalikan dana", "Tunai", "setuju");
        assertEquals(ReturnOrderSummaryActivity.class, start.current().getClass());
        // The summary names the bottle, its refund and the cash refund.
        assertTrue(start.texts().containsAll(List.of("Minyak Goreng 2 L", "Rp 34.000", "Pengembalian tunai")));

        steps("btnDoRetur", "ya", "checkout_choose_date_card", "date:" + day[0], "OK", "checkout_choose_time_card", "time:10:00", "OK",
                "save_time_btn");
        assertEquals(HistoryActivity.class, start.current().getClass());
        // The history lists the return, named after its order, at the chosen pickup time.
        assertTrue(start.texts().containsAll(List.of("Retur/tukar untuk " + order, day[1])));
        steps("ohd_card_view#1"); // the return, newest first
        assertEquals(HistoryDetailActivity.class, start.current().getClass());
        // The return shows as one bottle at Rp 0 that can still be cancelled.
        assertTrue(start.texts().containsAll(List.of("Minyak Goreng 2 L", "1 x ", "Rp 0 ,-", "Batalkan Pesanan")));
    }

    @Test
    public void theSuggestionFromThePastOrderGoesIntoTheCart() throws Exception {
        // Raising the second suggested item's quantity brings the suggestion to 4 items before it
        // goes into the cart.
        steps("btnHomeMenu", "Saran Pesanan", "btnIncreaseQtyItem#2", "btnSuggestionOrder", "OK");

        assertEquals(HomeActivity.class, start.current().getClass());
        assertTrue(((DrawerLayout) start.current().findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.END));
        assertTrue(start.texts().containsAll(List.of("Total 4 Item", "Minyak Goreng 2 L", "Air Mineral 600 ml isi 24", "Rp.  164.000,-")));
    }

    @Test
    public void theDepositHistoryListsTheBonusAndThePaymentWhoseDetailOpensTheOrder() throws Exception {
        steps("btnHomeMenu", "Riwayat Pesanan", "back", "btnHomeMenu");
        assertTrue(start.texts().contains("Rp 0,-")); // the header's balance: the registration bonus went to the order

        steps("llSaldo");
        assertEquals(BalanceHistoryActivity.class, start.current().getClass());
        // The payment line names the order by its id from index 12 on.
        String payment = "Pembelian dengan no. Order " + order.substring(12);
        assertTrue(start.texts().containsAll(List.of("Tiga bulan terakhir", "Bonus registrasi", "Rp 10.000", payment, "-Rp 10.000")));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // The filter's fifth choice, index 4, takes a start and end date, both set to today here.
        steps("btnFilter", "pick:lvFilter:4", "crdStartDate", "date:" + today, "OK", "crdEndDate", "date:" + today, "OK", "btnFilter");
        String range = new SimpleDateFormat("dd MMM yyyy").format(new java.util.Date());
        // The chosen range heads the list, and both the bonus and the payment from today are still
        // listed.
        assertTrue(start.texts().containsAll(List.of(range + " - " + range, "Bonus registrasi", payment)));

        steps("Lihat rincian");
        assertEquals(BalanceHistoryDetailActivity.class, start.current().getClass());
        assertTrue(start.texts().containsAll(List.of("Rincian Pembayaran", "Rp 10.000", order.substring(12))));
        // The invoice number opens the order's detail, matched by its id without "WP01.".
        steps("tvInvoiceNo");
        assertEquals(HistoryDetailActivity.class, start.current().getClass());
        assertTrue(start.texts().contains(order.replace("WP01.", "")));
    }
}
