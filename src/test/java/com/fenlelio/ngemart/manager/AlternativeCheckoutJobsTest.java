/*
 * Drives an agent's checkout through Checkout_c2Manager in one chain, where each step feeds the
 * next. The saved address's custId keys the delivery-time calls and both orders. The validated
 * date becomes the order's delivery time. The FSoData_c2 returned by GetFSoPrice is embedded in
 * the c2 order. A second order placed without pricing then gives the history its two entries.
 * Expected money figures follow from the server's product prices, e.g. 3 × 32500 + 2 × 7500 =
 * 112500.
 */
package com.fenlelio.ngemart.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.fenlelio.ngemart.manager.interfaces.data.CheckoutData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutData_c2;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutItemData;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.fenlelio.ngemart.manager.interfaces.data.DeliveryDateResult;
import com.fenlelio.ngemart.manager.interfaces.data.FSo.FSoData_c2;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The alternative checkout of the staff apps' managers, with the delivery-time checks
 * and order-history paging the shop never reaches, as an agent's app joins them against the
 * stand-in server, which prices carts from its sample products.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlternativeCheckoutJobsTest extends ManagerJobs {
    @Before
    public void start() throws Exception {
        serve("shop");
    }

    /**
     * Builds a cart line that sets only the product id and the quantity.
     */
    private static CheckoutItemData item(String productId, int qty) {
        CheckoutItemData i = new CheckoutItemData();
        i.productId = productId;
        i.qty = qty;
        return i;
    }

    @Test
    public void anAgentPricesACartChecksOutBothWaysAndPagesTheOrders() throws Exception {
        // The token from the agent sign-in is stored before any other manager call, so the calls
        // that follow can use it.
        new TokenLocalManager(app).SaveNgToken(new UserManager(app).SignIn("agen@ngemart.example", "agent").token, "agent");
        CustomerAddressData shop = new CustomerAddressData();
        shop.custName = "Warung Bu Iis";
        shop.custAddress = "Jl. Dago No.12";
        shop.custLatitude = -6.8931;
        shop.custLongitude = 107.6105;
        // The test reads shop.custId after this call, so the save is expected to set the id on the
        // object it was passed.
        new CustomerAddressManager(app).SaveCustomerAddressOnly(shop);

        UtilityManager utility = new UtilityManager(app);
        // Asks for one hour after the suggested default, a time the validation is expected to
        // accept with an empty warning.
        DateTime wanted = utility.getDefaultDeliveryTimeByCust(shop.custId).getSuggestedDateJoda().plusHours(1);
        DeliveryDateResult checked = utility.validateDeliveryTimeByCust(shop.custId, wanted);
        assertEquals("", checked.warningMessage);

        CheckoutData cart = new CheckoutData();
        cart.customerId = shop.custId;
        cart.paymentMethod = "COD";
        cart.items.add(item("P002", 3));
        cart.items.add(item("P005", 2));
        Checkout_c2Manager checkout = new Checkout_c2Manager(app);
        // Null before pricing, so the local price read later can only have been written by
        // GetFSoPrice.
        assertNull(checkout.GetFSoPriceLocally());
        FSoData_c2 price = checkout.GetFSoPrice(cart);
        // 3 × 32500 + 2 × 7500 = 97500 + 15000 = 112500, the same figure later expected as the
        // order's subTotal; a delta of 0 demands an exact match.
        assertEquals(3 * 32500 + 2 * 7500, price.decAmount, 0);
        assertEquals(price.decAmount, checkout.GetFSoPriceLocally().decAmount, 0);

        CheckoutData_c2 order = new CheckoutData_c2();
        order.fsoData = price;
        order.customerId = shop.custId;
        order.paymentMethod = "COD";
        order.items = cart.items;
        // Uses the validated date. The later check that made.dtmDelivery equals wanted means
        // validation must return the accepted time unchanged.
        order.dtmDelivery = checked.suggestedDate;
        CheckoutData_c2 made = checkout.SendCheckoutData(order);
        // The created order must carry the same id at top level and inside its fsoData.
        assertEquals(made.fsoId, made.fsoData.szFSoId);
        assertEquals(Integer.valueOf(112500), made.subTotal);
        assertEquals(wanted.toDate(), made.dtmDelivery);

        // A second order goes through the plain CheckoutData overload without a prior price, so
        // the history holds two orders.
        CheckoutData more = new CheckoutData();
        more.customerId = shop.custId;
        more.paymentMethod = "COD";
        more.items.add(item("P008", 1));
        checkout.SendCheckoutData(more);

        OrderHistoryManager history = new OrderHistoryManager(app);
        assertEquals(Integer.valueOf(2), history.GetOrderHistoryLength());
        // The first entry of this page is the priced order, while the latest-order detail holds
        // the second order's only product, P008.
        assertEquals(made.fsoId, history.GetOrderHistoryByPaging(1, 2).get(0).id);
        assertEquals("P008", history.GetLatesOrderHistoryDataList().orderHistoryDetailDataList.get(0).productId);
    }
}
