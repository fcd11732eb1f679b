package com.fenlelio.ngemart.shop.checkout;

import static com.fenlelio.ngemart.shop.checkout.CheckoutJobsTest.SIGNED_IN_CART;
import static com.fenlelio.ngemart.shop.checkout.CheckoutJobsTest.forgetCart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlelio.ngemart.shop.LauncherJobs;
import com.fenlelio.ngemart.shop.order.history.HistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;

/**
 * Card payment from the cart drawer for a Google account, stepped from the app's start: the
 * stand-in card page (it takes no payment), its countdown and the payment-status pushes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // the phone of Start
public class PaymentJobsTest extends LauncherJobs {
    @Before
    public void launch() throws Exception {
        forgetCart();
        serve(9999, 443);
        start.launch();
    }

    /** The push the payment server sends for an order's card payment. */
    private static String push(List<String> page, String status) {
        String order = page.stream().filter(t -> t.startsWith("Pembayaran WP01.SO")).findFirst().get().substring(11);
        return "push:subjectId=shop.payment.status;optData=" + order + "|@||@|" + status + "|@|CC|@|145000";
    }

    @Test
    public void aCardPaymentEndsByItsPageAndPushOrByItsCountdown() throws Exception {
        steps(start, SIGNED_IN_CART + ",Lanjut,Pilih Pembayaran,Kartu kredit,Bayar");
        assertEquals(PaymentCreditCardActivity.class, start.current().getClass());
        List<String> page = start.texts();
        assertTrue(page.contains("Batas akhir pembayaran : 05:01"));
        assertTrue(page.contains("Rp 145000")); // 155.000 less the deposit of 10.000

        steps(start, "link:Batal," + push(page, "FAI"));
        assertTrue(start.texts().contains("Pembayaran gagal. Silakan coba lagi."));
        start.tap("Kembali");
        assertEquals(CheckoutPaymentActivity.class, start.current().getClass());

        // Left unpaid, the page closes when its 5 minutes are up.
        steps(start, "Kartu kredit,Bayar,wait:302");
        assertEquals(CheckoutPaymentActivity.class, start.current().getClass());

        steps(start, "Kartu kredit,Bayar");
        steps(start, push(start.texts(), "PAI"));
        assertTrue(start.texts().contains("Pesanan Anda sudah kami terima. Terima kasih!"));
        start.tap("Lihat Status Pesanan");
        assertEquals(HistoryActivity.class, start.current().getClass());
        assertEquals(2, Collections.frequency(start.texts(), "Pembayaran gagal"));
    }

    @Test
    public void backAfterTheCardPageIsSentWaitsForThePaymentInsteadOfCancellingIt() throws Exception {
        steps(start, SIGNED_IN_CART + ",Lanjut,Pilih Pembayaran,Kartu kredit,Bayar,link:Batal,back");
        assertTrue(start.texts().contains("Menunggu konfirmasi pembayaran."));
    }
}
