/*
 * Runs the delivery app's jobs with the server started for "delman". The first two tests start
 * from an order placed by aShopperOrders through the shop's managers. The tests show the order's
 * status moving through its states: the seal fetched for the delman reports "OPE", while the local
 * copy after a bare fetch reads "OTW". Cancelling makes it "UND", redelivery sets the server
 * status back to "OPE", and a finished delivery is "CLO" both locally and on the server. The other
 * tests need no order and cover box choice, cash sums and delivery charge returns.
 */
package com.fenlelio.ngemart.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.fenlelio.ngemart.manager.interfaces.data.BoxData;
import com.fenlelio.ngemart.manager.interfaces.data.BoxSOStatusData;
import com.fenlelio.ngemart.manager.interfaces.data.BoxSOStatusPaymentData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutItemData;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressPhotoData;
import com.fenlelio.ngemart.manager.interfaces.data.DeliveryDateResult;
import com.fenlelio.ngemart.manager.interfaces.data.DeliveryOrderData;
import com.fenlelio.ngemart.manager.interfaces.data.DelmanBoxStatusData;
import com.fenlelio.ngemart.manager.interfaces.data.DeliveryChargeReturn.DcrCustomerData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The delivery apps' jobs (the delman's orders on the way, boxes, delivery and sales orders,
 * address photos, undelivered orders, cash and settlement, delivery charge returns) through the
 * managers, against the stand-in server; these managers have no screen in the shop, so this test
 * is their caller. The orders delivered are placed by a shopper through the shop's managers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeliveryJobsTest extends ManagerJobs {
    @Before
    public void start() throws Exception {
        serve("delman");
        setAndroidId();
    }

    /** A shopper at Cihampelas orders two sacks of rice, cash on delivery, through the shop's managers. */
    private CheckoutData aShopperOrders() throws Exception {
        // Signs in anonymously for "shop" and stores that token, so the order is placed as a
        // shopper even though the server was started for "delman".
        new TokenLocalManager(app).SaveNgToken(new UserManager(app).SignInAnonymously("shop"), "shop");
        CustomerAddressData address = new CustomerAddressData();
        address.custName = "Sari";
        address.custAddress = "Jl. Cihampelas No.160";
        address.custPhone = "081200000001";
        address.custLatitude = -6.8945;
        address.custLongitude = 107.6048;
        CustomerAddressManager addresses = new CustomerAddressManager(app);
        addresses.SaveCustomerAddress(address);
        CheckoutData order = new CheckoutData();
        // The custId is read from the local list because the list is where the saved address's id
        // is taken from.
        order.customerId = addresses.getCustomerAddressDataListLocally().get(0).custId;
        order.paymentMethod = "COD";
        CheckoutItemData rice = new CheckoutItemData();
        rice.productId = "P001";
        rice.qty = 2;
        order.items.add(rice);
        // The returned CheckoutData supplies fsoId, customerId, subTotal and deliveryCharge, which
        // the tests use afterwards.
        return new CheckoutManager(app).SendCheckoutData(order);
    }

    /**
     * Collects each row's soId in list order, so whole lists can be compared with List.of.
     */
    private static List<String> soIds(List<? extends BoxSOStatusData> l) {
        List<String> ids = new ArrayList<>();
        for (BoxSOStatusData b : l)
            ids.add(b.soId);
        return ids;
    }

    @Test
    public void aDelmanDeliversAShoppersOrderAndTheServerClosesIt() throws Exception {
        CheckoutData order = aShopperOrders();

        BoxSOStatusManager boxes = new BoxSOStatusManager(app);
        // The employee's box status list is fetched and saved locally before a single seal is
        // read.
        boxes.SaveDelmanBoxStatusDataList(boxes.GetDelmanBoxStatusListByEmployee());
        // Keyed by the order's fsoId; the soId and doId of the returned row then drive the address
        // lookup and the payment.
        DelmanBoxStatusData onTheWay = boxes.GetProductSealForDelman(order.fsoId);
        assertEquals("OPE", onTheWay.soStatus);

        // At the door: the order's address, photographed and sent.
        CustomerAddressData address = new CustomerAddressManager(app).GetCustomerAddressDataByFSoId(onTheWay.soId);
        assertEquals("Jl. Cihampelas No.160", address.custAddress);
        CustomerAddressPhotoData photo = new CustomerAddressPhotoData();
        photo.custId = address.custId;
        // The delivery id is given the same value as custId.
        photo.custDeliveryId = address.custId;
        photo.deliveryAddressImage = "iVBORw0KGgo=";
        CustomerAddressPhotoManager photos = new CustomerAddressPhotoManager(app);
        photos.SaveAddressPhotoDataToServer(photo);

        BoxSOStatusPaymentData paid = new BoxSOStatusPaymentData();
        paid.soId = onTheWay.soId;
        paid.doId = onTheWay.doId;
        // The amount paid is subTotal plus deliveryCharge, both taken from the shopper's checkout
        // result.
        paid.decAmount = order.subTotal + order.deliveryCharge;
        boxes.DoneDelivery(paid);

        // After DoneDelivery the local copy and the server both report "CLO", and the employee's
        // list is empty because this was its only order.
        assertEquals("CLO", boxes.GetProductSealLocallyForDelman(order.fsoId).soStatus);
        assertEquals("CLO", boxes.GetBoxSOStatus(order.fsoId).soStatus);
        assertTrue(boxes.GetDelmanBoxStatusListByEmployee().isEmpty());
        // Fetches the photos named in the list into the local database, where they are read back
        // by custId.
        photos.GetCustomerAddressPhotoListFromServer(List.of(photo));
        assertEquals("iVBORw0KGgo=", photos.GetCustAddresPhotoFromLocalDB(address.custId));
    }

    @Test
    public void anUndeliveredOrderIsRedeliveredOnceAtTheCustomersTime() throws Exception {
        CheckoutData order = aShopperOrders();
        BoxSOStatusManager boxes = new BoxSOStatusManager(app);
        DelmanBoxStatusData fetched = boxes.GetProductSealForDelman(order.fsoId);
        assertEquals("OTW", boxes.GetProductSealLocallyForDelman(order.fsoId).soStatus);

        // Cancelling turns the local status to "UND", and the unbag list for "UND" then holds
        // exactly this order.
        boxes.cancelBoxSOStatus(fetched);
        assertEquals("UND", boxes.GetProductSealLocallyForDelman(order.fsoId).soStatus);
        UnbagManager unbag = new UnbagManager(app);
        assertEquals(List.of(order.fsoId), soIds(unbag.GetListOfBoxSOStatusByStatus("UND")));

        // The server's default delivery time for the customer is used as the redelivery time.
        DeliveryDateResult when = new UtilityManager(app).getDefaultDeliveryTimeByCust(order.customerId);
        UndeliveredOrderManager undelivered = new UndeliveredOrderManager(app);
        // After redelivery the server status is "OPE" with the given time, and no order is left as
        // "UND".
        undelivered.redeliverByEmp(order.fsoId, when.suggestedDate);
        BoxSOStatusData status = boxes.GetBoxSOStatus(order.fsoId);
        assertEquals("OPE", status.soStatus);
        assertEquals(when.suggestedDate, status.dtmToDelivery);
        assertTrue(unbag.GetListOfBoxSOStatusByStatus("UND").isEmpty());
        try {
            // Redelivering an order that is already open again must throw with a message starting
            // with "400".
            undelivered.redeliverByEmp(order.fsoId, when.suggestedDate);
            fail("an order on the way is redelivered again");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("400"));
        }
    }

    @Test
    public void aChosenBoxsOrdersAreKeptWithTheirLines() throws Exception {
        BoxManager box = new BoxManager(app);
        BoxData chosen = box.GetAvailableBoxes();
        // The box returned by GetAvailableBoxes is confirmed by its id.
        assertTrue(box.ConfirmChooseBox(chosen.id));
        assertEquals(40, box.GetConfigVolumeBoxData().volume, 0);
        // Read a second time, so a repeated read must still give 40.
        assertEquals(40, box.GetConfigVolumeBoxData().volume, 0);

        DeliveryOrderManager deliveries = new DeliveryOrderManager(app);
        // Delivery orders for the chosen box are fetched and saved; locally there must be one,
        // "DO01", whose first line has quantity 2.
        deliveries.SaveDeliveryOrders(deliveries.GetDeliveryOrders(chosen.id));
        List<DeliveryOrderData> local = deliveries.GetDeliveryOrdersLocally();
        assertEquals(1, local.size());
        assertEquals("DO01", local.get(0).id);
        assertEquals(2, local.get(0).listItemData.get(0).qty, 0);

        SalesOrderManager sales = new SalesOrderManager(app);
        sales.SaveSalesOrders(sales.GetSalesOrders(chosen.id));
        assertEquals("P001", sales.GetSalesOrderLocally("SO01").listItemData.get(0).idProduct);
        // Of the two orders, only "SO01" needs a seal capture.
        assertEquals(List.of("SO01"), sales.GetSoIsNeedCaptureSeal(List.of("SO01", "SO02")));
        // The check is true for SO01 and SO02 together but false for SO01 alone, so SO02 is the
        // order that makes it true.
        assertTrue(sales.CheckSalesOrderWithPaymentMethodIsCashRetur(List.of("SO01", "SO02")));
        assertFalse(sales.CheckSalesOrderWithPaymentMethodIsCashRetur(List.of("SO01")));
    }

    @Test
    public void cashFiguresAreTheSumsOfTheAmountsTheServerHolds() throws Exception {
        CashManager cash = new CashManager(app);
        // Two cash-outs for "S01" sum to 20000 + 15000.5 = 35000.5.
        cash.CreateCashOutPointToShopper("S01", 20000);
        cash.CreateCashOutPointToShopper("S01", 15000.5);
        try {
            // A cash-out of 0 is refused with this message and adds nothing to the balance.
            cash.CreateCashOutPointToShopper("S01", 0);
            fail("a cash-out of nothing is made");
        } catch (Exception e) {
            assertEquals("Jumlah Cash out harus lebih besar dari 0", e.getMessage());
        }
        assertEquals(35000.5, cash.getShopperCashBalanceByMeId("S01"), 0);
        // A shopper with no cash-outs gives a balance of 0 rather than an error.
        assertEquals(0, cash.getShopperCashBalanceByMeId("S02"), 0);

        // The first delman in the server's list is used; their settlement cash balance is expected
        // to be 214500.
        String delman = new DelmanManager(app).GetDelmanUserList().get(0).id;
        assertEquals(214500, new SettlementManager(app).GetCashBalance(delman), 0);
    }

    @Test
    public void deliveryChargeReturnListsReplaceTheirLocalCopies() throws Exception {
        DeliveryChargeReturnManager returns = new DeliveryChargeReturnManager(app);
        // The unfiltered call returns two rows.
        assertEquals(2, returns.GetListOfDcrCustomerData().size());
        returns.GetListOfDcrCustomerData("budi");
        // After the filtered fetch the local copy holds a single row, even though the unfiltered
        // call returned two.
        List<DcrCustomerData> local = returns.GetListOfDcrCustomerDataLocally();
        assertEquals(1, local.size());
        assertEquals("budi@example.com", local.get(0).email);

        // Checkout data for "E02" is fetched and stored locally, and its first entry is order
        // "SO01".
        returns.GetListOfDcrCheckoutData("E02");
        assertEquals("SO01", returns.GetListOfDcrCheckoutDataLocally().get(0).orderId);
    }
}
