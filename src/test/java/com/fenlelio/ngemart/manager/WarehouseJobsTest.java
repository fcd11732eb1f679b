/*
 * Each test starts the stub server for "shop" and drives one warehouse flow against the server's
 * sample data and the managers' local tables. Packing fetches the day's open sales orders, groups
 * their lines, orders the products by bin, and lowers each product's quantity as it is assigned to
 * order lines; the box is saved last. Receiving goods lowers a purchase order's remaining
 * quantities. Put-away changes the bin that packing later picks from. Moving stock lowers the
 * on-hand count at the origin. Packing state is kept locally per product and screen position, and
 * per order.
 */
package com.fenlelio.ngemart.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.fenlelio.ngemart.manager.interfaces.data.MovingStockData;
import com.fenlelio.ngemart.manager.interfaces.data.PackingOrderStateData;
import com.fenlelio.ngemart.manager.interfaces.data.PackingProductData;
import com.fenlelio.ngemart.manager.interfaces.data.PackingProductStateData;
import com.fenlelio.ngemart.manager.interfaces.data.Param.PackedParamData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.PurchaseOrderData;
import com.fenlelio.ngemart.manager.interfaces.data.PurchaseOrderItemData;
import com.fenlelio.ngemart.manager.interfaces.data.PutAwayData;
import com.fenlelio.ngemart.manager.interfaces.data.ReceivingGoodsData;
import com.fenlelio.ngemart.manager.interfaces.data.ReceivingGoodsItemData;
import com.fenlelio.ngemart.manager.interfaces.data.SalesOrderDetailData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The warehouse app's jobs through the managers (packing, packing state, put-away, receiving,
 * moving stock, sales orders to pack), against the stand-in server on its sample data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WarehouseJobsTest extends ManagerJobs {
    @Before
    public void start() throws Exception {
        serve("shop");
    }

    /**
     * Sets only the three fields OrderProductByBin is given here; bin and status are read or set
     * later.
     */
    private static PackingProductData product(String productId, String paymentType, float qty) {
        PackingProductData p = new PackingProductData();
        p.productId = productId;
        p.paymentType = paymentType;
        p.qty = qty;
        return p;
    }

    @Test
    public void theDaysOpenOrdersArePickedBinByBinAndPackedIntoABox() throws Exception {
        SalesOrderManager orders = new SalesOrderManager(app);
        List<String> open = orders.getOpenOfSoIdToday();
        List<SalesOrderDetailData> lines = new ArrayList<>();
        // Each open order is fetched and saved locally, and the local order reads below depend on
        // it.
        for (String id : open)
            lines.addAll(orders.GetSalesOrderByIdAndSaveLocally(id).listItemData);
        List<PackingProductData> toPack = new ArrayList<>();
        // The lines of all open orders are grouped before packing rows are made from them.
        for (SalesOrderDetailData line : SalesOrderDetailData.getGroupedData(lines))
            toPack.add(product(line.idProduct, line.paymentType, line.qty));
        PackingManager packing = new PackingManager(app);
        // The rows come back from GetAllProductLocally in bin order, as the assertion below shows.
        packing.OrderProductByBin(toPack);

        List<String> shelf = new ArrayList<>();
        for (PackingProductData p : packing.GetAllProductLocally()) {
            shelf.add(p.binId + " " + p.productId);
            // Every local line of the product is fully assigned: its qtyToDelivery is set to its
            // qty, and that qty comes off the packing row, so the row ends at zero when the lines
            // add up to it.
            for (SalesOrderDetailData line : orders.GetSalesOrderAndProductLocally(open, p)) {
                line.qtyToDelivery = line.qty;
                packing.UpdateQtyToDeliveryOfSalesOrder(line);
                p.qty -= line.qty;
            }
            // Marked done and saved, so CheckAllQtyIsZero reads the lowered quantities.
            p.status = true;
            packing.UpdatePackingProductDataLocally(p);
        }
        // A-01 comes before A-02, and inside A-01 P004 precedes P002, so the order within a bin is
        // not by product id.
        assertEquals(List.of("A-01 P004", "A-01 P002", "A-02 P001"), shelf);
        assertTrue(packing.CheckAllQtyIsZero(packing.GetAllProductLocally()));
        for (SalesOrderDetailData line : orders.GetSalesOrderLocally("SO01").listItemData)
            assertEquals(line.qty, line.qtyToDelivery, 0);

        PackedParamData box = new PackedParamData();
        box.salesOrderIdList = open;
        box.boxId = "BOX01";
        box.amount = 170000;
        // Saving the box with the open order ids marks them packed, and the workplace query
        // returns them in the same order.
        packing.SavePackingOrder(box);
        assertEquals(open, orders.getPackedOrdersByWorkplace());
    }

    @Test
    public void goodsReceivedForAPurchaseOrderLowerWhatItStillAwaits() throws Exception {
        ReceivingGoodsData receipt = new ReceivingGoodsData();
        receipt.id = "RG01";
        receipt.idPurchaseOrder = "PO01";
        receipt.nFaktur = "F-0601";
        for (ProductData p : new ProductManager(app).GetProductByIdPurchaseOrder("PO01")) {
            ReceivingGoodsItemData item = new ReceivingGoodsItemData();
            item.idProduct = p.id;
            item.unit = p.unit;
            // Receiving 12 of P002 leaves it at 0.0 remaining, and receiving 2 of P004 leaves it
            // at 3.0.
            item.qty = p.id.equals("P002") ? 12 : 2;
            receipt.listItemData.add(item);
        }
        ReceivingGoodsManager receiving = new ReceivingGoodsManager(app);
        receiving.Save(receipt);

        List<String> remaining = new ArrayList<>();
        for (PurchaseOrderData po : new PurchaseOrderManager(app).GetList())
            if (po.id.equals("PO01"))
                for (PurchaseOrderItemData item : po.listItemData)
                    remaining.add(item.idProduct + " " + item.remainingQty);
        assertEquals(List.of("P002 0.0", "P004 3.0"), remaining);
        try {
            // Save throws NullPointerException on null instead of ignoring it.
            receiving.Save(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void productsToPutAwayAreListedByBinThenNameAndPickedFromTheBinTheyWentTo() throws Exception {
        new ProductManager(app).GetProductByIdPurchaseOrder("PO01");
        PutAwayManager putAway = new PutAwayManager(app);
        putAway.GetProductList();

        // The list is ordered by bin and then by name, so in A-01 P004 comes before P002.
        List<PutAwayData> local = putAway.GetProductLocallyOrderByName();
        List<String> order = new ArrayList<>();
        for (PutAwayData p : local)
            order.add(p.binId + " " + p.productId);
        assertEquals(List.of("A-01 P004", "A-01 P002", "A-02 P001"), order);

        local.get(2).binId = "B-01";
        // Moving P001 to B-01 through put-away changes the bin that packing gives for it.
        putAway.SubmitPutAwayProduct(List.of(local.get(2)));
        assertEquals("B-01", new PackingManager(app).OrderProductByBin(List.of(product("P001", "COD", 1))).get(0).binId);
    }

    @Test
    public void aScannedBarcodesCarriageReturnIsDroppedAndTheStockMovedLeavesItsOrigin() throws Exception {
        MovingStockManager moving = new MovingStockManager(app);
        assertEquals("Rusak", moving.GetMovingStockInfo("GOOD_TO_BAD").stockTypeDestination);
        // The scanner's trailing carriage return is dropped, so this finds the same product as the
        // plain barcode used below.
        MovingStockData rice = moving.GetMovingStockDataByBarcode("8990000000001\r", "GOOD_TO_BAD");
        assertEquals(20, rice.qtyOnHand, 0);

        rice.qty = 3;
        // Moving 3 out of the 20 on hand leaves 17 at the origin.
        moving.SubmitMovingStock(List.of(rice.GetBaseMovingStockData()), "GOOD_TO_BAD");
        assertEquals(17, moving.GetMovingStockDataByBarcode("8990000000001", "GOOD_TO_BAD").qtyOnHand, 0);
    }

    @Test
    public void packingStateIsKeptPerProductAndScreenPositionAndPerOrder() throws Exception {
        PackingStateManager states = new PackingStateManager(app);
        // P001 gets two state rows, at positions "1" and "2"; updating position 2 leaves position
        // 1 at 0, so the key is the product plus the position.
        for (String position : new String[]{"1", "2"}) {
            PackingProductStateData s = new PackingProductStateData();
            s.productId = "P001";
            s.screenPosition = position;
            s.screenState = 0;
            states.SavePackingProductState(s);
        }
        PackingProductStateData second = states.GetProductStateData("P001", "2");
        second.screenState = 1;
        states.UpdateProductState(second);
        assertEquals(0, (int) states.GetProductStateData("P001", "1").screenState);
        assertEquals(1, (int) states.GetProductStateData("P001", "2").screenState);

        PackingOrderStateData order = new PackingOrderStateData();
        order.idOrder = "SO01";
        order.screenState = 2;
        order.sealImage = "c2VhbA==";
        states.SavePackingOrderState(order);
        // Deleting all product states leaves the order states in place, with the seal image string
        // as it was given.
        states.DeleteAllProductState();
        assertNull(states.GetProductStateData("P001", "1"));
        assertEquals("c2VhbA==", states.GetOrderStateData("SO01").sealImage);
        states.DeleteAllOrderState();
        assertNull(states.GetOrderStateData("SO01"));
    }

    @Test
    public void sealCaptureAndCashReturnFollowTheStoredOrdersPaymentMethods() throws Exception {
        SalesOrderManager orders = new SalesOrderManager(app);
        for (String id : orders.getOpenOfSoIdToday())
            orders.GetSalesOrderByIdAndSaveLocally(id);

        // Of SO01 and SO02 only SO01 needs a seal photo and only SO02 is cash return, so the check
        // is true for both orders together and false for SO01 alone.
        assertEquals(List.of("SO01"), orders.GetSoIsNeedCaptureSeal(List.of("SO01", "SO02")));
        assertTrue(orders.CheckSalesOrderWithPaymentMethodIsCashRetur(List.of("SO01", "SO02")));
        assertFalse(orders.CheckSalesOrderWithPaymentMethodIsCashRetur(List.of("SO01")));
        assertEquals("SO02", orders.GetSalesOrderWithPaymentMethodIsCashRetur(List.of("SO01", "SO02")).get(0).id);
    }
}
