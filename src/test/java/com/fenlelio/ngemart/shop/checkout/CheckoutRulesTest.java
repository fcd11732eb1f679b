/*
 * Checks the checkout rules end to end by driving the app's managers and two checkout screens
 * against a local StubServer on port 9999. Before each test the server starts, the device id is
 * fixed, the app signs in through LoginHandler and one customer address is saved, and every order
 * built here carries that address's customer id. After each test the server stops and the cart is
 * emptied. Orders are built with line and order, cart stores them where the screens read them,
 * settle runs the main looper until a condition holds, and shownMessage reads the visible dialog's
 * text.
 */
package com.fenlelio.ngemart.shop.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.BalanceManager;
import com.fenlelio.ngemart.manager.CartItemManager;
import com.fenlelio.ngemart.manager.CheckoutManager;
import com.fenlelio.ngemart.manager.CouriersManager;
import com.fenlelio.ngemart.manager.CustomerAddressManager;
import com.fenlelio.ngemart.manager.Handler.LoginHandler;
import com.fenlelio.ngemart.manager.OrderHistoryManager;
import com.fenlelio.ngemart.manager.PaymentGatewayManager;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.manager.interfaces.data.CartItemData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutData;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.fenlelio.ngemart.manager.interfaces.data.PaymentGateway.GetLinkParamData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryData;
import com.fenlelio.ngemart.manager.interfaces.data.StockTransferData;
import com.fenlelio.ngemart.manager.interfaces.data.StockTransferItemData;
import com.fenlelio.ngemart.shop.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.OAuthProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * The rules checkout rests on, through the app's managers and screens, for a Google account signed
 * in as AuthActivity signs it in, with an address in Coblong (WP01), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutRulesTest {
    private StubServer server;
    private Application app;
    private String customerId;

    @Before
    public void start() throws Exception {
        // The stub data directory comes from the stub.data system property and falls back to
        // stubs/data relative to the working directory.
        server = new StubServer(new File(System.getProperty("stub.data", "stubs/data"))).start(9999);
        app = RuntimeEnvironment.getApplication();
        // The device id is set before signIn so it is already in place when the login runs.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        signIn();
        CustomerAddressData address = new CustomerAddressData();
        address.custName = "Sari";
        address.custAddress = "Jl. Dago No.10";
        address.custPhone = "081200000001";
        address.custLatitude = -6.8931;
        address.custLongitude = 107.6105;
        CustomerAddressManager addresses = new CustomerAddressManager(app);
        addresses.SaveCustomerAddress(address);
        // The address is read back from local storage to get the custId it was stored with; get(0)
        // relies on it being the first stored address.
        customerId = addresses.getCustomerAddressDataListLocally().get(0).custId;
    }

    @After
    public void stop() throws Exception {
        server.stop();
        // Empties the cart so the next test does not inherit lines saved by this one.
        CheckoutJobsTest.forgetCart();
    }

    /** As AuthActivity finishes a Google sign-in. */
    private void signIn() throws Exception {
        // getResult() is read at once, which works only if the sign-in task has already completed;
        // the Tasks API throws IllegalStateException on an unfinished task.
        FirebaseUser user = FirebaseAuth.getInstance()
                .signInWithCredential(OAuthProvider.getCredential("google.com", "google-account-of-this-phone", null)).getResult().getUser();
        String idToken = user.getIdToken(false).getResult().getToken();
        // The deposit test calls this method a second time to show that signing in again adds no
        // second balance.
        new LoginHandler(app, app.getString(R.string.fcmSenderId)).start(user, idToken, "shop", true, true, true);
    }

    /**
     * Builds one cart line whose price is per unit, with the product id doubling as its name,
     * empty priceId and uom, type normal and available in the workplace.
     */
    private static CartItemData line(String productId, int qty, int price) {
        CartItemData item = new CartItemData();
        item.productId = productId;
        item.productName = productId;
        item.qty = qty;
        item.price = price;
        item.priceId = "";
        item.uom = "";
        item.type = "normal";
        item.isAvailableInWorkplace = true;
        return item;
    }

    /**
     * Each order pays cash on delivery and belongs to the saved customer; subTotal is left unset,
     * so tests that need it set it themselves.
     */
    private CheckoutData order(CartItemData... lines) {
        CheckoutData checkout = new CheckoutData();
        checkout.customerId = customerId;
        checkout.paymentMethod = "COD";
        checkout.setItemsFromCartItems(List.of(lines));
        return checkout;
    }

    /** Fills the cart and stores the checkout the earlier steps leave for the next screen. */
    private void cart(CheckoutData checkout, CartItemData... lines) throws Exception {
        // Clearing first means a second call in the same test replaces the cart instead of adding
        // to it.
        CheckoutJobsTest.forgetCart(); // the empty cart the home screen loads
        CartItemManager cart = new CartItemManager(app);
        for (CartItemData line : lines) {
            // Each line takes the active user's id before it is saved.
            line.meId = new UserManager(app).GetUserActive();
            cart.SaveCartItemDataToLocal(line);
        }
        // The checkout screens built after this call load this stored checkout.
        new CheckoutManager(app).SaveCheckoutDataLocally(checkout);
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s), idling the main looper each time, then
     * idles once more so work posted by the last step still runs. With () -> true the loop body
     * never runs and only the final idle happens. A timeout does not fail here; the assertions
     * that follow catch it.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns "" when no dialog has been shown, when the latest one is dismissed, or when it has
     * no android.R.id.message view, as with a TimePickerDialog, so an empty result means no
     * message is on screen.
     */
    private static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing())
            return "";
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void deliveryIsChargedBelowTheFreeDeliveryThresholdOnly() throws Exception {
        CouriersManager couriers = new CouriersManager(app);
        // small totals 1 × 68000 = 68000; big totals 2 × 68000 + 17500 = 153500, on the other side
        // of the free-delivery threshold.
        CheckoutData small = order(line("P001", 1, 68000)), big = order(line("P001", 2, 68000), line("P003", 1, 17500));

        assertEquals(10000, couriers.GetCourierServiceCostByCheckoutData(small).shippingCost, 0);
        assertEquals(0, couriers.GetCourierServiceCostByCheckoutData(big).shippingCost, 0);

        new CheckoutManager(app).SendCheckoutData(small);
        new CheckoutManager(app).SendCheckoutData(big);
        // The history is newest first, so index 0 is big (153500, no charge) and index 1 is small
        // (68000 + 10000 = 78000).
        List<OrderHistoryData> orders = new OrderHistoryManager(app).GetOrderHistoryDataList();
        assertEquals(153500, orders.get(0).totalPrice, 0);
        assertEquals(0, orders.get(0).deliveryCharge, 0);
        assertEquals(78000, orders.get(1).totalPrice, 0);
        assertEquals(10000, orders.get(1).deliveryCharge, 0);
    }

    @Test
    public void theEarliestDeliveryHourIsTheOpeningHourPlusTheProcessingTime() throws Exception {
        CheckoutData checkout = order(line("P001", 1, 68000));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 12);
        // Delivery is set for tomorrow at noon so the check runs against a whole operating day.
        checkout.tanggalPengiriman = tomorrow.getTime();
        cart(checkout);
        CheckoutChooseTimeActivity screen = Robolectric.buildActivity(CheckoutChooseTimeActivity.class).setup().get();
        // The operating-hours label only becomes visible once the hours have loaded.
        settle(() -> screen.findViewById(R.id.txt_operational_hour).getVisibility() == View.VISIBLE);
        assertEquals("09:00 - 21:00", text(screen, R.id.txt_operational_hour));

        String[] shown = new String[3];
        // Three picks: 06:00 is before opening, 21:30 is after closing and 09:00 is exactly the
        // earliest allowed hour.
        int[][] times = {{6, 0}, {21, 30}, {9, 0}};
        for (int i = 0; i < times.length; i++) {
            screen.findViewById(R.id.checkout_choose_time_card).performClick();
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(times[i][0], times[i][1]);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle(() -> true);
            shown[i] = shownMessage();
            // The message dialog is dismissed so that the next round's shownMessage does not read
            // it again.
            if (!shown[i].isEmpty())
                ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals("Pengiriman paling cepat pukul 09:00.", shown[0]);
        assertTrue(shown[1], shown[1].contains("21:00"));
        assertEquals("", shown[2]);
        // Only the accepted 09:00 reaches the time label; the rejected picks leave it alone.
        assertEquals("09:00", text(screen, R.id.tvCheckoutTime));
    }

    @Test
    public void aRejectedHourLeavesTheDeliveryTimeThatIsSaved() throws Exception {
        CheckoutData checkout = order(line("P001", 1, 68000));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        // The day goes through the server store's toWorkDay before its hour is set to 12.
        server.store.toWorkDay(day);
        day.set(Calendar.HOUR_OF_DAY, 12);
        checkout.tanggalPengiriman = day.getTime();
        cart(checkout);
        CheckoutChooseTimeActivity screen = Robolectric.buildActivity(CheckoutChooseTimeActivity.class).setup().get();
        settle(() -> screen.findViewById(R.id.txt_operational_hour).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.checkout_choose_time_card).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(6, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> true);
        assertEquals("Pengiriman paling cepat pukul 09:00.", shownMessage());
        ShadowDialog.getLatestDialog().dismiss();
        // Saving right after a rejected pick must keep the stored noon hour instead of 06:00.
        screen.findViewById(R.id.save_time_btn).performClick();

        Calendar saved = Calendar.getInstance();
        saved.setTime(new CheckoutManager(app).GetCheckoutDataLocally().tanggalPengiriman);
        assertEquals(12, saved.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void theRegistrationDepositComesOffWhatIsLeftToPay() throws Exception {
        // A new account starts with a balance of 10000, and signing in a second time leaves it
        // unchanged.
        assertEquals(10000, new BalanceManager(app).getBalanceDataFromServer().balanceAmount, 0);
        signIn(); // once a customer, no second bonus
        assertEquals(10000, new BalanceManager(app).getBalanceDataFromServer().balanceAmount, 0);

        CheckoutData checkout = order(line("P001", 2, 68000), line("P003", 1, 17500));
        // Set by hand because order leaves it unset: 2 × 68000 + 17500 = 153500.
        checkout.subTotal = 153500;
        cart(checkout);
        CheckoutPaymentActivity payment = Robolectric.buildActivity(CheckoutPaymentActivity.class).setup().get();
        // The balance spinner disappears once the balance has loaded.
        settle(() -> payment.findViewById(R.id.progressBarSaldo).getVisibility() == View.GONE);
        assertEquals("Rp 10.000,-", text(payment, R.id.txt_saldo));
        // 153500 − 10000 = 143500, shown with dots as thousands separators.
        assertEquals("Rp 143.500,-", text(payment, R.id.tvNetTotal));

        // The order placed takes the deposit: its bill and its card payment are what is left.
        checkout.paymentMethod = "CC";
        CheckoutData placed = new CheckoutManager(app).SendCheckoutData(checkout);
        // A balance of 0 shows that the whole deposit went into this order.
        assertEquals(0, new BalanceManager(app).getBalanceDataFromServer().balanceAmount, 0);
        assertEquals(List.of(143500.0), new OrderHistoryManager(app).GetPreviousOrderAmountList());
        GetLinkParamData link = new GetLinkParamData();
        link.trx_invoice = placed.fsoId;
        // The gateway is asked for the placed order's own subTotal, so the asserted 143500 shows
        // the deposit was already taken off it.
        link.trx_amount = placed.subTotal;
        assertEquals(143500, (int) new PaymentGatewayManager(app).GetPaymentLink(link).trx_amount);
    }

    @Test
    public void anOrderLikeOneSentTodayIsSentOnlyAfterAsking() throws Exception {
        CartItemData rice = line("P001", 2, 68000), sugar = line("P003", 1, 17500);
        CheckoutData checkout = order(rice, sugar);
        checkout.subTotal = 153500;
        // Here the lines also go into the cart, because the payment screen compares the cart with
        // its cached last order.
        cart(checkout, rice, sugar);
        String again = app.getString(R.string.double_checkout_message);
        String[] shown = new String[2];
        // With qty 1 the cache differs from the cart (P001 × 2). With qty 2 it holds the same
        // lines in a different order, and the warning is still expected, so the order of lines
        // does not matter to the match.
        for (int qty : new int[]{1, 2}) {
            // What CheckoutPaymentActivity keeps of the last order sent.
            new CheckoutManager(app).FillCheckoutCache(List.of(line("P003", 1, 17500), line("P001", qty, 68000)));
            CheckoutPaymentActivity payment = Robolectric.buildActivity(CheckoutPaymentActivity.class).setup().get();
            settle(() -> payment.findViewById(R.id.progressBarSaldo).getVisibility() == View.GONE);
            payment.findViewById(R.id.btnExecuteCheckout).performClick();
            settle(() -> true);
            shown[qty - 1] = shownMessage();
            // Only the repeat warning is confirmed; confirming it should lead on to the
            // cash-on-delivery question with the total.
            if (shown[qty - 1].equals(again)) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                settle(() -> true);
                assertTrue(shownMessage(), shownMessage().endsWith("153.500,- ?")); // then the cash-on-delivery question
            }
            // Each round ends with no dialog showing, so the next round's message is its own.
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertTrue(shown[0], shown[0].endsWith("153.500,- ?"));
        assertEquals(again, shown[1]);
    }

    @Test
    public void aSplitOrderIsStoredWholeOrNotAtAll() throws Exception {
        CheckoutManager checkouts = new CheckoutManager(app);
        OrderHistoryManager history = new OrderHistoryManager(app);
        // WP01 holds 20 bags of rice: the first order takes them all, the second waits for more.
        CheckoutData tooMuch = order(line("P001", 21, 68000)), now = order(line("P001", 20, 68000)), later = order(line("P001", 5, 68000));
        later.deliveryCharge = 0;
        try {
            // The first order fails on stock, so neither order may be stored; the exception
            // message must carry the stock error text.
            checkouts.SendCheckoutData(List.of(tooMuch, later));
            fail("more than the stock was taken");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Stok tidak cukup"));
        }
        assertTrue(history.GetOrderHistoryDataList().isEmpty());

        checkouts.SendCheckoutData(new ArrayList<>(List.of(now, later)));

        List<OrderHistoryData> orders = history.GetOrderHistoryDataList(); // newest first
        assertEquals(2, orders.size());
        // later, sent second, comes first, at 5 × 68000 = 340000 with the zero delivery charge it
        // was given.
        assertEquals(5 * 68000, orders.get(0).totalPrice, 0);
        assertEquals(0, orders.get(0).deliveryCharge, 0);
        assertEquals(20 * 68000, orders.get(1).totalPrice, 0);
        // With all 20 taken, a check for a single bag reports one invalid item.
        assertEquals(1, (int) checkouts.ValidateStockQty(stock("P001", 1)).invalidItemsTotal);
    }

    /**
     * Builds a stock check for one product for the saved customer, with the invalid-item count
     * starting at 0.
     */
    private StockTransferData stock(String productId, int qty) {
        StockTransferData request = new StockTransferData();
        request.customerId = customerId;
        request.invalidItemsTotal = 0;
        StockTransferItemData item = new StockTransferItemData();
        item.productId = productId;
        item.qty = qty;
        request.items = new ArrayList<>(List.of(item));
        return request;
    }
}
