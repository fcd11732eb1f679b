/*
 * Each test starts the stub server for the "shop" app id and builds the local database before any
 * manager runs. The first test runs one download to completion and reads the result back through
 * the table-backed list manager, the call-time manager and the cache. The second shows that a
 * second plain download on the same day leaves the old data in place, while a forced download
 * refreshes both the table and the cache.
 */
package com.fenlelio.ngemart.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.fenlelio.ngemart.manager.Cache.ProductIdCache;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Product-id list download and database setup of the staff apps' managers, as a staff
 * app runs them at its start, against the stand-in server on its sample products.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProductIdDownloadJobsTest extends ManagerJobs {
    @Before
    public void start() throws Exception {
        serve("shop");
        // Built before every test, so the download and the local reads all work on a freshly made
        // database.
        new DbSetupManager(app).setUpDb();
    }

    /**
     * Keeps the manager's row order, so each assertion checks the order of the ids as well as
     * which ids are present.
     */
    private static List<String> ids(List<ProductIdListData> rows) {
        List<String> ids = new ArrayList<>();
        for (ProductIdListData r : rows)
            ids.add(r.productId);
        return ids;
    }

    @Test
    public void aFreshInstallDownloadsTheListIntoTheTableAndTheCache() throws Exception {
        ProductIdListDownloadManager.GetProductIdList(app);
        // The local reads below run only after WaitUntilDone returns, so they see the finished
        // download.
        ProductIdListDownloadManager.WaitUntilDone();

        ProductIdListManager local = new ProductIdListManager(app);
        assertEquals(12, local.GetMaxLengthProductPerCategory(""));
        assertEquals(List.of("P010", "P012"), ids(local.GetProductIdDataByKeyWord("Sabun")));
        assertFalse(new ProductIdListCallTimeManager(app).isNeedToUpdateList());
        ProductIdCache cache = new ProductIdCache(app);
        // Called with 1 and 2, the cache gives P006 before P005, and the assertion pins that
        // order.
        assertEquals(List.of("P006", "P005"), ids(cache.GetListId("CAT02", 1, 2)));
        assertEquals("P004", cache.GetProductIdByBarcode("8990000000004").productId);
    }

    @Test
    public void aListFetchedTodayIsFetchedAgainOnlyWhenForced() throws Exception {
        ProductIdListDownloadManager.GetProductIdList(app);
        // P001 is renamed on the server after the first download, so a later local read shows
        // whether the list was fetched again.
        server.store.product("P001").addProperty("name", "Beras Rojolele 5 kg");

        ProductIdListDownloadManager.GetProductIdList(app);
        ProductIdListDownloadManager.WaitUntilDone();
        ProductIdListManager local = new ProductIdListManager(app);
        // The second plain call comes on the same day as the first, so the table still lacks the
        // new name.
        assertEquals(List.of(), ids(local.GetProductIdDataByKeyWord("Rojolele")));

        // The checks after the forced download need no WaitUntilDone, and the new name shows up in
        // both the table and the barcode cache.
        ProductIdListDownloadManager.ForceProductIdList(app);
        assertEquals(List.of("P001"), ids(local.GetProductIdDataByKeyWord("Rojolele")));
        assertEquals("Beras Rojolele 5 kg", new ProductIdCache(app).GetProductIdByBarcode("8990000000001").name);
    }
}
