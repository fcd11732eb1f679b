/*
 * Opens HomeActivity through Robolectric as another screen would start it. A StubServer is started
 * on port 9999 first, and an anonymous shopper is signed in at a fixed point. Because loading is
 * asynchronous, settle pumps the main looper until a condition holds or its tries run out. The
 * tests then check the category rows and the refresh page shown when the server is down. They also
 * check that the cart counter follows the local cart, and that a reorder intent opens the cart
 * drawer.
 */
package com.fenlelio.ngemart.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.CartItemManager;
import com.fenlelio.ngemart.manager.ManagerJobs;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.manager.constants.CartItemContract;
import com.fenlelio.ngemart.manager.interfaces.data.CartItemData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * HomeActivity as the other screens open it, for an anonymous shopper of the stand-in server's
 * sample data.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The category names in the order the rows must show them; settleOnCategories waits for
     * exactly this list.
     */
    private static final List<String> CATEGORIES = List.of("Sembako", "Minuman", "Makanan Ringan", "Kebersihan");
    private StubServer server;
    private Application app;

    private void startServer() throws Exception {
        // Kept separate so the refresh test can start the server again after stopping it.
        server = new StubServer(new File(System.getProperty("stub.data", "stubs/data"))).start(9999);
    }

    @Before
    public void start() throws Exception {
        startServer();
        app = RuntimeEnvironment.getApplication();
        // The device id is set before the anonymous sign-in.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        // As SilentRegisterAddressActivity leaves it before it starts HomeActivity.
        ManagerJobs.signInAnonymouslyAt(app, -6.9140, 107.6100);
    }

    @After
    public void stop() {
        server.stop();
    }

    private HomeActivity open(Intent intent) {
        // setup() drives the activity through creation to a resumed, visible state before it is
        // returned.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        return controller.get();
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        // Tries up to 300 times, idling the main looper and sleeping 20 ms each time, about 6
        // seconds at most; it never fails on timeout, so the asserts after it decide.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs work posted by the last pass, whether or not the condition held.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> categoryNames(HomeActivity activity) {
        List<String> names = new ArrayList<>();
        ViewGroup rows = activity.findViewById(R.id.llCategory);
        // A missing container gives an empty list, which the refresh test relies on while the
        // refresh page is showing.
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tvCategoryName);
            names.add(name.getText().toString());
        }
        return names;
    }

    private static void settleOnCategories(HomeActivity activity) throws InterruptedException {
        settle(() -> categoryNames(activity).equals(CATEGORIES));
    }

    @Test
    public void opensOnTheCategoriesOfTheWorkplace() throws Exception {
        HomeActivity activity = open(new Intent(app, HomeActivity.class));

        settleOnCategories(activity);

        assertEquals(CATEGORIES, categoryNames(activity));
    }

    @Test
    public void aFailedLoadShowsTheRefreshPageWhoseButtonLoadsTheHomeAgain() throws Exception {
        // Stopping the server before opening makes the home load fail.
        server.stop();
        HomeActivity activity = open(new Intent(app, HomeActivity.class));
        // The wait ends once the refresh page's button exists.
        settle(() -> activity.findViewById(R.id.btn_refresh) != null);
        TextView message = activity.findViewById(R.id.tv_message);
        assertFalse(message.getText().toString().isEmpty());
        assertTrue(categoryNames(activity).isEmpty());

        startServer();
        // The server must be running again before the click, or the reload would fail too.
        activity.findViewById(R.id.btn_refresh).performClick();
        settleOnCategories(activity);

        assertEquals(CATEGORIES, categoryNames(activity));
    }

    @Test
    public void theCartCounterFollowsTheCart() throws Exception {
        HomeActivity activity = open(new Intent(app, HomeActivity.class));
        TextView counter = activity.findViewById(R.id.tvCartCount);
        settleOnCategories(activity);
        // The counter starts hidden while the cart is empty.
        assertFalse(counter.getVisibility() == View.VISIBLE);

        CartItemManager cart = new CartItemManager(app);
        // Two products at quantity 2 each give 4 units, yet the counter must show 2, the number of
        // products.
        for (String productId : new String[]{"P001", "P004"}) {
            CartItemData item = new CartItemData();
            item.productId = productId;
            item.productName = productId;
            item.qty = 2;
            item.price = 10000;
            item.type = "normal";
            item.meId = new UserManager(app).GetUserActive();
            item.isAvailableInWorkplace = true;
            cart.SaveCartItemDataToLocal(item);
        }
        // What a product card reports after it has put an item into the cart.
        activity.onAddToCartList();
        settle(() -> "2".contentEquals(counter.getText()));
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals("2", counter.getText().toString());

        // Emptying the cart and reporting a removal makes the counter hide again.
        cart.DeleteAllCartItemDataByType();
        activity.onRemoveFromCartList();
        settle(() -> counter.getVisibility() != View.VISIBLE);
        assertFalse(counter.getVisibility() == View.VISIBLE);
    }

    @Test
    public void showCartDrawerOpensTheCart() throws Exception {
        HomeActivity home = open(new Intent(app, HomeActivity.class));
        settleOnCategories(home);
        // A plain open leaves the end drawer, which holds the cart, closed.
        assertFalse(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.END));

        // As HistoryDetailActivity sends it after putting an old order into the cart.
        Intent reorder = new Intent(app, HomeActivity.class);
        // This extra pair makes HomeActivity open its end drawer once loaded.
        reorder.putExtra(CartItemContract.KeyLabel.CART_EXTRA_LABEL, CartItemContract.KeyLabel.CART_METHOD_NAME);
        HomeActivity activity = open(reorder);
        settleOnCategories(activity);

        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.END));
    }
}
