/*
 * Walks the profile, referral sharing and push notification flows through the launched app. Each
 * step string is an on-screen text, a view id name, an id=value entry, or a push:, back or
 * relaunch command. Each test starts after the servers on ports 9999 and 443 are up and the app is
 * launched. It then checks on-screen texts, the server's records in server.store, posted
 * notifications and started intents.
 */
package com.fenlelio.ngemart.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.shop.order.history.HistoryDetailActivity;
import com.fenlelio.ngemart.shop.suggestionOrder.SuggestionOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.server.Store;

/** The profile, referral share and notification jobs of the README, stepped from the launcher as Start steps them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Start.Affinity.class) // Start's phone
public class ProfileJobsTest extends LauncherJobs {
    /**
     * Skips both intro screens, signs in with the Google button and presses btnClose. Two tests
     * start from this signed-in state.
     */
    private static final String[] GOOGLE = {"Lewati", "Lewati", "btnLogin", "btnGoogleSignIn", "btnClose"};

    @Before
    public void startServer() throws Exception {
        // Both ports are served before launch, so the app's first requests already find a server.
        serve(9999, 443);
        start.launch();
    }

    /** The signed-in user, on the server. */
    private Store.User user() throws Exception {
        // Looks up the active user id in the server's users map, so the asserts check what the
        // server stored and not only what the screen shows.
        return server.store.users.get(new UserManager(start.current()).GetUserActive());
    }

    @Test
    public void anEmailUserSavesNameAndPhoneAndChangesThePasswordAfterTheRightOldOne() throws Exception {
        // Registers an email account, confirms with OK, then signs in with the same credentials.
        steps("Lewati", "Lewati", "btnLogin", "btnSignin", "tvDaftar", "edEmail=sari@contoh.id", "edUserName=Sari", "edPassword=rahasia1",
                "btnRegister", "OK", "btnSignin", "edUserName=sari@contoh.id", "edPassword=rahasia1", "btnSignin", "btnClose");
        // An address is saved before the profile edits. The phone is later read from this
        // address's server record, found through the user's defaultCustomerId.
        Shopper.address(start.current().getApplication(), "Rumah", "Jl. Cihampelas No.160", -6.8945, 107.6048);
        steps("btnHomeMenu", "btnProfile", "txtName", "et_profile_name=Sari Dewi", "btn_save_profile",
                "tvProfilePhoneNumber", "et_profile_phone=081299990000", "btn_save_profile");
        assertTrue(start.texts().containsAll(List.of("Sari Dewi", "sari@contoh.id", "081299990000")));
        assertEquals("Sari Dewi", user().fullName);
        assertEquals("081299990000", server.store.addresses.get(user().defaultCustomerId).get("custPhone").getAsString());

        // A wrong old password is rejected before any new password is asked for.
        steps("Ganti Kata Sandi", "edPasswordLogin=salah123", "btnLogin");
        assertTrue(start.texts().contains("The password is wrong"));
        // After the correct old password, the new one is typed twice and confirmed.
        steps("OK", "edPasswordLogin=rahasia1", "btnLogin", "edPassword=baru1234", "edPasswordConfirm=baru1234", "btnConfirm");
        assertEquals("Kata sandi berhasil diubah", ShadowToast.getTextOfLatestToast());
        // Asking again with the old password now fails, which shows that the change took effect.
        steps("btnCancel", "Ganti Kata Sandi", "edPasswordLogin=rahasia1", "btnLogin");
        assertTrue(start.texts().contains("The password is wrong"));
    }

    @Test
    public void theReferralCodeOfTheHeaderIsSharedThroughTheChooser() throws Exception {
        steps(GOOGLE);
        steps("btnHomeMenu");
        // The code comes from the server's user record and must appear in the menu header and then
        // on the share screen.
        String code = user().referralId;
        assertTrue(start.texts().contains(code));
        steps("btnShare");
        assertTrue(start.texts().contains(code));

        // Clicked directly, not through steps, so the started intent can be read. Idling the main
        // looper lets the click handler start the chooser.
        start.current().findViewById(R.id.btnShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(start.current().getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent under EXTRA_INTENT, and that intent's text must carry
        // the code.
        String text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Pakai kode undangan saya: " + code));
    }

    @Test
    public void eachPushIsListedAndCountedAndOpensItsScreen() throws Exception {
        steps(GOOGLE);
        String address = Shopper.address(start.current().getApplication(), "Rumah", "Jl. Cihampelas No.160", -6.8945, 107.6048);
        // A real order id is needed so that the cancel push can point at an existing order.
        String order = Shopper.order(start.current().getApplication(), address, "COD");
        // Five pushes with different subjects. The suggestion push's optData joins the user id,
        // the address id and a day with |@|.
        steps("push:subjectId=shop.payment.message;referenceId=;message=Pembayaran pesanan diterima;serverDate=2026-12-17T10:00:00",
                "push:subjectId=shop.deposit.bonus;referenceId=;message=Bonus saldo Rp 15.000;serverDate=2026-12-17T10:01:00",
                "push:subjectId=shop.common;referenceId=;message=Promo akhir pekan;serverDate=2026-12-17T10:02:00",
                "push:subjectId=shop.cancel.order;referenceId=" + order + ";message=Pesanan " + order + " dibatalkan;serverDate=2026-12-17T10:03:00",
                "push:subjectId=shop.suggestion.order;referenceId=shop.suggestion.order;message=Saatnya belanja lagi;optData="
                        + user().id + "|@|" + address + "|@|2026/12/18;serverDate=2026-12-17T10:04:00");
        NotificationManager notifications = (NotificationManager) start.current().getSystemService(Context.NOTIFICATION_SERVICE);
        // Each push posts its own system notification.
        assertEquals(5, shadowOf(notifications).getAllNotifications().size());

        steps("relaunch", "btnHomeMenu");
        assertTrue(start.texts().contains("5")); // Notifikasi's unread count
        steps("Notifikasi");
        // containsAll checks presence only, not order. The suggestion entry shows a title line
        // before its message.
        assertTrue(start.texts().containsAll(List.of("Saran pesanan baru\nSaatnya belanja lagi", "Pesanan " + order + " dibatalkan",
                "Promo akhir pekan", "Bonus saldo Rp 15.000", "Pembayaran pesanan diterima")));
        // Tapping the cancel entry opens that order's detail screen.
        steps("Pesanan " + order + " dibatalkan");
        assertEquals(HistoryDetailActivity.class, start.current().getClass());
        // This entry leads to the suggestion screen, and back returns to the list.
        steps("back", "txt_notif_msg#1");
        assertEquals(SuggestionOrderActivity.class, start.current().getClass());
        steps("back");
        assertEquals(NotificationActivity.class, start.current().getClass());
        // A common promo push opens the home screen.
        steps("Promo akhir pekan");
        assertEquals(HomeActivity.class, start.current().getClass());
    }
}
