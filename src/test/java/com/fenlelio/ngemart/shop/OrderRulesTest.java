/*
 * Drives the order detail, return, balance history and home suggestion screens in Robolectric
 * against the server that a fresh Shopper starts before each test and stops after it. Each test
 * places orders or deposits through Shopper, opens an activity with an intent, and clicks views or
 * dialog buttons. It then calls Shopper.settle so that worker threads and the main looper finish
 * before Shopper.texts reads the visible texts. The filter helper hands activity results back by
 * hand between the history, filter and date screens, since Robolectric only records the intents an
 * activity starts.
 */
package com.fenlelio.ngemart.shop;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.fenlelio.ngemart.manager.SalesOrderManager;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.shop.balance.history.BalanceHistoryActivity;
import com.fenlelio.ngemart.shop.balance.history.BalanceHistoryFilterActivity;
import com.fenlelio.ngemart.shop.balance.history.BalanceHistoryFilterDateActivity;
import com.fenlelio.ngemart.shop.order.history.HistoryDetailActivity;
import com.fenlelio.ngemart.shop.order.history.ReturnOrderActivity;
import com.fenlelio.ngemart.shop.order.history.ReturnOrderSummaryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.support.design.widget.NavigationView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The rules the order jobs rest on: buttons by state, return quantities and methods, balance filters, the suggestion settings. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {
    /**
     * Labels of the detail screen's action buttons. buttons() keeps only these from all shown
     * texts, in screen order, so the expected lists also check their order.
     */
    private static final List<String> BUTTONS = List.of("Pesan Lagi", "Retur", "Kirim Ulang", "Batalkan Pesanan");
    /**
     * Rebuilt for each test, and stop runs after each one, so the next Shopper can start its
     * server on the same port 9999.
     */
    private Shopper shopper;

    @Before
    public void start() throws Exception {
        shopper = new Shopper();
    }

    @After
    public void stop() {
        shopper.stop();
    }

    /** The order's buttons that its detail shows. */
    private List<String> buttons(String orderId) throws Exception {
        // Opens the detail with the order id under the extra "id" and reads every visible text,
        // dialogs included. retainAll then drops everything but the button labels, keeping their
        // display order and any duplicates.
        List<String> shown = new ArrayList<>(Shopper.texts(shopper.open(HistoryDetailActivity.class, new Intent().putExtra("id", orderId))));
        shown.retainAll(BUTTONS);
        return shown;
    }

    @Test
    public void eachOrderStateOffersItsOwnButtons() throws Exception {
        // Six orders of the same basket. Only card pays by CC; each of the others is later steered
        // into its own state.
        String open = shopper.order("COD"), card = shopper.order("CC"), cancelled = shopper.order("COD");
        String undelivered = shopper.order("COD"), delivered = shopper.order("COD"), deliveredLongAgo = shopper.order("COD");
        assertEquals(List.of("Pesan Lagi", "Retur", "Batalkan Pesanan"), buttons(open));
        assertEquals(List.of("Pesan Lagi", "Retur"), buttons(card)); // unpaid: no cancel

        // Opened once before the cancel, so the stored copy still says open when it opens again.
        buttons(cancelled);
        // Cancels through the manager, not the button, so the state the detail shows comes only
        // from opening it again.
        new SalesOrderManager(shopper.app).CustomerCancelOrder(cancelled);
        assertEquals(List.of("Pesan Lagi"), buttons(cancelled));

        // courier marks an order undelivered (UND) with no close time, or closed (CLO) with
        // dtmClose moved daysAgo days back. With 4 the order falls past the return window and with
        // 0 it stays inside it.
        shopper.courier(undelivered, "UND", 0);
        shopper.courier(delivered, "CLO", 0);
        shopper.courier(deliveredLongAgo, "CLO", 4);
        assertEquals(List.of("Kirim Ulang"), buttons(undelivered));
        assertEquals(List.of("Pesan Lagi", "Retur"), buttons(delivered));
        assertEquals(List.of("Pesan Lagi"), buttons(deliveredLongAgo)); // returns only within 3 days
    }

    /** Presses a button of the dialog shown last, then lets it settle. */
    private static void press(int which) throws Exception {
        // Handles both the support AlertDialog and the framework one. A DatePickerDialog is a
        // framework AlertDialog, so the date screen's picker goes through the second branch.
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        Shopper.settle();
    }

    @Test
    public void aReturnTakesAtMostTheDeliveredQuantityAndOneOfTheMethods() throws Exception {
        // The order holds P002 with quantity 2 and P004 with quantity 1. It is closed today, so it
        // can still be returned.
        String delivered = shopper.order("COD");
        shopper.courier(delivered, "CLO", 0);
        ReturnOrderActivity returns = shopper.open(ReturnOrderActivity.class, new Intent().putExtra("id", delivered));
        returns.findViewById(R.id.btnReview).performClick();
        // Reviewing with no line selected only shows the no-item toast.
        assertEquals(returns.getString(R.string.return_order_activity_no_item_alert), ShadowToast.getTextOfLatestToast());

        // The first line: 2 bottles delivered.
        returns.findViewById(R.id.item_radioBtn).performClick();
        Shopper.settle();
        Dialog quantity = ShadowDialog.getLatestDialog();
        EditText input = quantity.findViewById(R.id.input_return_qty);
        // The quantity dialog starts at the delivered count.
        assertEquals("2", input.getText().toString());
        // 3 is more than the 2 delivered. The same input is edited again after each press, so the
        // dialog has to stay usable after a rejected value.
        input.setText("3");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Shopper.texts(returns).contains("*Jumlah Retur Maksimal: 2"));
        // 0 is rejected as well, so the accepted values run from 1 to the delivered count.
        input.setText("0");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Shopper.texts(returns).contains("*Jumlah Retur Harus Tidak Boleh 0"));
        input.setText("1");
        press(DialogInterface.BUTTON_POSITIVE);
        // 1 is accepted and shows up in the line's quantity text.
        assertEquals("1", ((android.widget.TextView) returns.findViewById(R.id.txt_return_qty)).getText().toString());

        returns.findViewById(R.id.btnReview).performClick();
        Shopper.settle();
        Dialog methods = ShadowDialog.getLatestDialog();
        methods.findViewById(R.id.radio_rtn_parent).performClick(); // refund: cash or deposit still to choose
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Shopper.texts(returns).contains("Pilih salah satu jenis retur"));
        // Choosing the deposit option completes the choice, so the next positive press starts the
        // summary screen.
        methods.findViewById(R.id.radio_rtn_saldo).performClick();
        press(DialogInterface.BUTTON_POSITIVE);

        Intent summary = shadowOf(returns).getNextStartedActivity();
        assertEquals(ReturnOrderSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals("DEPOSIT", summary.getStringExtra("RETURN_METHOD"));
        // The list travels as JSON text. The regex asks for exactly one object, with productId
        // P002 ahead of returnQty 1.
        assertTrue(summary.getStringExtra("RETURN_ORDER_DATA_LIST").matches("\\[\\{[^}]*\"productId\":\"P002\"[^}]*\"returnQty\":1[^}]*}]"));
    }

    /** The screen the activity started for a result last, its permission requests aside. */
    private static Intent asked(Activity activity) {
        // Skips intents that have no component, such as permission requests, and returns the first
        // one that has a target screen. If the queue runs empty first, the null result makes it
        // throw.
        Intent intent;
        do
            intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        while (intent.getComponent() == null);
        return intent;
    }

    /** Picks the filter row, as the filter screen returns it to the history; the history's texts. */
    private List<String> filter(BalanceHistoryActivity history, int row, int[] day) throws Exception {
        // The history asks for the filter screen for a result. Its intent is passed back with the
        // result so that receiveResult can match the request code.
        history.findViewById(R.id.btnFilter).performClick();
        Intent asked = asked(history);
        BalanceHistoryFilterActivity filter = shopper.open(BalanceHistoryFilterActivity.class, asked);
        ListView rows = filter.findViewById(R.id.lvFilter);
        // Builds the row's view from the adapter and clicks it, which works only because the row
        // view carries its own click listener. The test uses rows 0, 1 and 3.
        rows.getAdapter().getView(row, null, rows).performClick();
        if (day != null) { // the date screen: the same day as start and end
            Intent askedDates = asked(filter);
            BalanceHistoryFilterDateActivity dates = shopper.open(BalanceHistoryFilterDateActivity.class, askedDates);
            // Both cards get the same day, so the range covers a single day. day[1] is Calendar's
            // zero-based month.
            for (int card : new int[]{R.id.crdStartDate, R.id.crdEndDate}) {
                dates.findViewById(card).performClick();
                DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
                picker.updateDate(day[0], day[1], day[2]);
                press(DialogInterface.BUTTON_POSITIVE);
            }
            dates.findViewById(R.id.btnFilter).performClick();
            // The date screen's result goes to the filter screen first, which then sets its own
            // result for the history.
            shadowOf(filter).receiveResult(askedDates,
                    shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
        }
        shadowOf(history).receiveResult(asked, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        Shopper.settle();
        return Shopper.texts(history);
    }

    @Test
    public void theBalanceHistoryShowsTheEntriesOfTheChosenMonthsOrDays() throws Exception {
        // Puts the older deposit at 10:00 on the 2nd of last month, so it always falls in last
        // month and matches the single-day filter below.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        lastMonth.set(Calendar.DAY_OF_MONTH, 2);
        lastMonth.set(Calendar.HOUR_OF_DAY, 10);
        // Each deposit's balance is the stored balance plus the amount: 50.000 first, then 70.000
        // after today's 20.000.
        shopper.deposit(50000, lastMonth.getTime(), "Bonus registrasi");
        shopper.deposit(20000, new java.util.Date(), "Bonus referral");
        BalanceHistoryActivity history = shopper.open(BalanceHistoryActivity.class, new Intent());
        List<String> shown = Shopper.texts(history); // the last three months
        // The default range holds both entries, opening at Rp 0 and closing at Rp 70.000.
        assertTrue(shown.toString(), shown.containsAll(List.of("Tiga bulan terakhir", "Bonus registrasi", "Bonus referral", "Rp 0", "Rp 70.000")));

        // Row 0 is this month: only today's bonus, opening at the 50.000 carried over.
        shown = filter(history, 0, null);
        assertTrue(shown.containsAll(List.of("Bulan ini", "Bonus referral", "Rp 50.000", "Rp 70.000")));
        assertTrue(!shown.contains("Bonus registrasi"));
        // Row 1 is last month: only the older bonus, going from 0 to 50.000.
        shown = filter(history, 1, null);
        assertTrue(shown.containsAll(List.of("Bulan lalu", "Bonus registrasi", "Rp 0", "Rp 50.000")));
        assertTrue(!shown.contains("Bonus referral"));
        // Row 3 opens the date screen, here set to the older deposit's day.
        shown = filter(history, 3, new int[]{lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH), 2});
        assertTrue(shown.toString(), shown.contains("Bonus registrasi") && !shown.contains("Bonus referral"));
    }

    private boolean[] popupAndMenuEntry(boolean banner, boolean visible) throws Exception {
        // Both flags go into the server's shop record before HomeActivity opens.
        shopper.server.store.shop.addProperty("suggestionBanner", banner);
        shopper.server.store.shop.addProperty("suggestionVisible", visible);
        HomeActivity home = shopper.open(HomeActivity.class, new Intent());
        // The popup is a fragment under this tag. When it shows, its hide button is pressed, so
        // the next call checks whether the hide holds.
        boolean popup = home.getSupportFragmentManager().findFragmentByTag("TAG_SUGGESTION_POPUP") != null;
        boolean entry = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_suggestion_order).isVisible();
        if (popup)
            ((android.support.v4.app.DialogFragment) home.getSupportFragmentManager().findFragmentByTag("TAG_SUGGESTION_POPUP")).getDialog().findViewById(R.id.btn_suggestion_hide).performClick();
        return new boolean[]{popup, entry};
    }

    @Test
    public void theSuggestionPopupAndMenuEntryFollowTheServersSettingsAndALaterHides() throws Exception {
        new UserManager(shopper.app).SetActiveUserIsAnonymous(false); // as a sign-in leaves it
        // With both flags off, neither the popup nor the menu entry shows.
        assertEquals("[false, false]", java.util.Arrays.toString(popupAndMenuEntry(false, false)));
        assertEquals("[true, true]", java.util.Arrays.toString(popupAndMenuEntry(true, true))); // "Nanti" pressed
        assertEquals("[false, true]", java.util.Arrays.toString(popupAndMenuEntry(true, true))); // not again today
    }
}
