package com.fenlelio.ngemart.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.BoxSOStatusManager;
import com.fenlelio.ngemart.manager.CheckoutManager;
import com.fenlelio.ngemart.manager.CustomerAddressManager;
import com.fenlelio.ngemart.manager.ManagerJobs;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutItemData;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stub.server.Store;
import stub.server.StubServer;

/**
 * A shopper of the stand-in server's sample data for the rule tests: signed in (anonymously, as
 * SilentRegisterAddressActivity leaves it) with an address in WP01; orders placed through the
 * app's checkout manager; activities built as the app starts them and run until settled.
 */
class Shopper {
    final StubServer server;
    final Application app = RuntimeEnvironment.getApplication();
    final String customerId;

    Shopper() throws Exception {
        server = new StubServer(new File(System.getProperty("stub.data", "stubs/data"))).start(9999);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ManagerJobs.signInAnonymouslyAt(app, -6.8931, 107.6105);
        customerId = address("Sari", "Jl. Cihampelas No.160", -6.8945, 107.6048);
    }

    String address(String name, String street, double latitude, double longitude) throws Exception {
        return address(app, name, street, latitude, longitude);
    }

    String order(String paymentMethod) throws Exception {
        return order(app, customerId, paymentMethod);
    }

    /** Saves an address for the app's user as the address form does; its customer id. */
    static String address(Application app, String name, String street, double latitude, double longitude) throws Exception {
        CustomerAddressData address = new CustomerAddressData();
        address.custName = name;
        address.custAddress = street;
        address.custBuilding = "";
        address.custPhone = "081200000001";
        address.custLatitude = latitude;
        address.custLongitude = longitude;
        CustomerAddressManager addresses = new CustomerAddressManager(app);
        addresses.SaveCustomerAddress(address);
        List<CustomerAddressData> local = addresses.getCustomerAddressDataListLocally();
        return local.get(local.size() - 1).custId;
    }

    /** Two oil bottles and a case of water for the app's user, sent as the checkout sends them; the order id. */
    static String order(Application app, String customerId, String paymentMethod) throws Exception {
        CheckoutData checkout = new CheckoutData();
        checkout.customerId = customerId;
        checkout.paymentMethod = paymentMethod;
        checkout.specialNoteDelivery = "";
        for (String[] line : new String[][]{{"P002", "2"}, {"P004", "1"}}) {
            CheckoutItemData item = new CheckoutItemData();
            item.productId = line[0];
            item.qty = Integer.valueOf(line[1]);
            checkout.items.add(item);
        }
        return new CheckoutManager(app).SendCheckoutData(checkout).fsoId;
    }

    /**
     * The courier's side, as the staff app's delivery manager calls the server: the order delivered
     * in full ("CLO", its close moved daysAgo days back), or not delivered ("UND").
     */
    void courier(String orderId, String status, int daysAgo) throws Exception {
        BoxSOStatusManager boxes = new BoxSOStatusManager(app);
        Start.courier(boxes, boxes.GetProductSealForDelman(orderId), !status.equals("UND"));
        if (!status.equals("UND"))
            server.store.orders.get(orderId).history.addProperty("dtmClose",
                    new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L)));
    }

    /** The shopper's user id on the server. */
    String userId() throws Exception {
        return new UserManager(app).GetUserActive();
    }

    /** A deposit booked on the shopper's balance at that time, as the stand-in books a bonus. */
    void deposit(double amount, Date when, String description) throws Exception {
        Store.User user = server.store.users.get(userId());
        JsonObject row = new JsonObject();
        row.addProperty("custId", user.id);
        row.addProperty("transactionId", "T" + user.ledger.size());
        row.addProperty("docId", "D" + user.ledger.size());
        row.addProperty("transactionDate", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(when));
        row.addProperty("transactionCode", 1);
        row.addProperty("tranDescription", description);
        row.addProperty("amount", amount);
        row.addProperty("balance", server.store.balance(user) + amount);
        row.addProperty("refTransactionId", "");
        row.addProperty("refDocId", "");
        row.addProperty("refSoId", "");
        user.ledger.add(row);
    }

    <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper and waits for the app's worker threads until both are idle. */
    static void settle() throws InterruptedException {
        for (int quiet = 0, i = 0; quiet < 5 && i < 600; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            quiet = !workersBusy() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    private static boolean workersBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            boolean worker = false, waiting = false;
            for (StackTraceElement frame : thread.getValue()) {
                worker |= frame.getMethodName().equals("runWorker");
                waiting |= frame.getMethodName().equals("getTask");
            }
            if (thread.getKey() != Thread.currentThread() && worker && !waiting)
                return true;
        }
        return false;
    }

    /** The texts shown by the activity and its dialogs. */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing())
                texts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void texts(View view, List<String> texts) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), texts);
    }

    void stop() {
        server.stop();
    }
}
