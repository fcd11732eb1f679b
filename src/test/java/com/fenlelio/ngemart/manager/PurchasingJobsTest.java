/*
 * Each test starts the stub server for "shop" and then drives one purchasing flow through the
 * managers, mixing server calls with the local copies the managers keep. Purchase orders are
 * fetched, merged per principal and tracked by PoStatusManager. The employee's processing state
 * and the local entry draft are cleared together on submit or cancel. Principals are ranked by a
 * local pick counter. Supplier prices and location surveys are saved locally and stay pending
 * until they are saved again with isUploaded set.
 */
package com.fenlelio.ngemart.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.fenlelio.ngemart.manager.interfaces.data.POItemChecklistData;
import com.fenlelio.ngemart.manager.interfaces.data.PrincipalCounterData;
import com.fenlelio.ngemart.manager.interfaces.data.PurchaseOrderData;
import com.fenlelio.ngemart.manager.interfaces.data.PurchaseOrderEntryData;
import com.fenlelio.ngemart.manager.interfaces.data.SuppLocationSurveyData;
import com.fenlelio.ngemart.manager.interfaces.data.SuppProductPriceData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchasing app's jobs through the managers (purchase orders, PO status, principals,
 * supplier prices and location surveys), against the stand-in server on its sample data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PurchasingJobsTest extends ManagerJobs {
    @Before
    public void start() throws Exception {
        serve("shop");
    }

    @Test
    public void aPrincipalsOpenOrdersAreMergedIntoOneEntryAndSubmitted() throws Exception {
        PurchaseOrderManager orders = new PurchaseOrderManager(app);
        // The get below comes after GetList, so it reads PO01 from the list just fetched, which
        // has two item lines.
        orders.GetList();
        PurchaseOrderData po = orders.get("PO01");
        assertEquals(2, po.listItemData.size());

        // PO01 merges with PO03, and the status manager then records that id list for this
        // employee.
        List<String> merged = orders.GetMergingPurchaseOrderIdList(po.id);
        PoStatusManager status = new PoStatusManager(app);
        status.ProcessPoByEmployee(merged);
        assertEquals(List.of("PO01", "PO03"), status.GetPoidListByEmployee());

        // The merged data is saved as a local draft keyed by the same id list, and reading it back
        // gives a total of 760000 and a first-line qty of 18 from the sample data.
        orders.SavePOEntryDataToLocal(orders.GetMergingPurchaseOrderData(merged));
        PurchaseOrderEntryData entry = orders.GetPOEntryDataFromLocal(merged);
        assertEquals(760000, entry.totalPo, 0);
        assertEquals(18, entry.listItemData.get(0).qty, 0);
        // An input of 17 against the ordered 18 is submitted; the non-empty result and the null
        // draft afterward show that the submit went through and removed the draft.
        entry.listItemData.get(0).inputQty = 17;
        assertFalse(orders.SaveEntryPurchaseOrder(entry).isEmpty());
        assertNull(orders.GetPOEntryDataFromLocal(merged));
    }

    @Test
    public void aPurchaseOrderNotHeldIsFetchedOnceAndItsItemsCheckedLocally() throws Exception {
        PurchaseOrderManager orders = new PurchaseOrderManager(app);
        // The first get fetches PO02 from the server, and stopping the server then shows that the
        // second get is answered without it.
        orders.get("PO02");
        server.stop();
        PurchaseOrderData po = orders.get("PO02");
        assertEquals("P003", po.listItemData.get(0).idProduct);

        // The checklist is local and keyed by PO id: items start unchecked, a saved change is read
        // back, and deleting by PO id leaves no checklist for that order.
        orders.InsertPOItemChecklist(po.listItemData);
        POItemChecklistData item = orders.GetPOItemCheckList("PO02").get(0);
        assertFalse(item.isChecked);
        item.isChecked = true;
        orders.SavePOItemChecklist(item);
        assertTrue(orders.GetPOItemCheckList("PO02").get(0).isChecked);
        orders.DeletePOItemCheckList("PO02");
        assertFalse(orders.POItemChecklistIsExist("PO02"));
    }

    @Test
    public void cancellingAnEntryEndsTheProcessingAndDropsTheDraft() throws Exception {
        PoStatusManager status = new PoStatusManager(app);
        // An empty id list records no processing state, so the check stays false until a real id
        // is processed.
        status.ProcessPoByEmployee(new ArrayList<String>());
        assertFalse(status.IsExistPoStatusByEmployee());
        status.ProcessPoByEmployee(List.of("PO02"));
        assertTrue(status.IsExistPoStatusByEmployee());
        PurchaseOrderManager orders = new PurchaseOrderManager(app);
        orders.SavePOEntryDataToLocal(orders.GetMergingPurchaseOrderData(List.of("PO02")));

        // Cancelling clears both the employee's processing state and the draft saved for PO02.
        status.CancelPoEntry();
        assertFalse(status.IsExistPoStatusByEmployee());
        assertNull(orders.GetPOEntryDataFromLocal(List.of("PO02")));
    }

    @Test
    public void theLastPickedPrincipalsComeFirstAndARefreshKeepsTheRanking() throws Exception {
        PrincipalManager principals = new PrincipalManager(app);
        principals.GetListPrincipalCounterData(true);
        principals.IncrementPrincipalCounter("PR02");
        // The second fetch comes after PR02's counter is raised and must keep that count, or PR02
        // would not lead the ranking below.
        principals.GetListPrincipalCounterData(true);

        List<PrincipalCounterData> top = principals.GetPrincipalListFromLocalOrderByCounter();
        assertEquals("PR02", top.get(0).id);
        // Given only the top-ranked entry, the name ordering starts with PR01, not PR02.
        assertEquals("PR01", principals.GetPrincipalListFromLocalOrderByName(top.subList(0, 1)).get(0).id);
        assertEquals("Sumber Pangan", principals.Get("PR01").name);
    }

    @Test
    public void aSupplierPriceIsKeptOnePerBarcodeAndPendingUntilUploaded() throws Exception {
        SuppProductPriceManager prices = new SuppProductPriceManager(app);
        // No price is found before anything has been saved.
        assertNull(prices.GetSupplierProductPrice("S01", "8990000000002"));
        SuppProductPriceData price = new SuppProductPriceData();
        price.supplierId = "S01";
        price.barcodeId = "8990000000002";
        price.price = 31000;
        prices.SaveSupplierProductPriceLocally(price);
        price.price = 30500;
        // Two saves for the same supplier and barcode at different prices leave one pending row,
        // so the count is 1, not 2.
        prices.SaveSupplierProductPriceLocally(price);
        assertEquals(1, (int) prices.GetPendingDataCountFromLocal());

        // Sending the price does not clear the pending count by itself; the count drops to 0 only
        // after a local save with isUploaded set, and the single row keeps the price 30500.
        prices.SaveSupplierProductPrice(price);
        price.isUploaded = true;
        prices.SaveSupplierProductPriceLocally(price);
        assertEquals(0, (int) prices.GetPendingDataCountFromLocal());
        assertEquals(1, prices.GetSupplierProductPriceDataListFromLocal().size());
        assertEquals(30500, (int) prices.GetSupplierProductPrice("S01", "8990000000002").price);
        try {
            // An empty barcode makes the local lookup throw instead of returning null.
            prices.GetSupplierProductPriceFromLocal("S01", "");
            fail();
        } catch (Exception expected) {
        }
    }

    @Test
    public void aSupplierLocationSurveyIsKeptOnePerPlaceAndTime() throws Exception {
        SuppLocationSurveyManager surveys = new SuppLocationSurveyManager(app);
        SuppLocationSurveyData here = new SuppLocationSurveyData();
        here.suppId = "S01";
        here.longitude = "107.6105";
        here.latitude = "-6.8931";
        here.dtmSurvey = "2024-06-03 09:00:00";
        surveys.SaveSuppLocationSurveyLocally(here);
        // As with prices, saving again with isUploaded replaces the row instead of adding one,
        // since supplier, place and time are unchanged.
        surveys.SaveSuppLocationSurvey(here);
        here.isUploaded = true;
        surveys.SaveSuppLocationSurveyLocally(here);

        assertEquals(1, surveys.GetSupplierLocationSurveyDataListFromLocal().size());
        assertTrue(surveys.GetSupplierLocationSurveyFromLocal(here).isUploaded);
        // With the latitude blanked, the local lookup throws, so the lookup needs a latitude set.
        here.latitude = "";
        try {
            surveys.GetSupplierLocationSurveyFromLocal(here);
            fail();
        } catch (Exception expected) {
        }
    }
}
