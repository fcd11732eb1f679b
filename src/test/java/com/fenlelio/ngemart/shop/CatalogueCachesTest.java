/*
 * Exercises the caches behind the home lists for an anonymous shopper signed in at a fixed point,
 * with a StubServer serving the sample data. An id list keeps its first order until a new sort is
 * stored. After the promo and the stock are loaded, the lists leave out a product with no stock,
 * and the prices and stock come from the promo. Each test clears the id lists and sets the price
 * cache's forced mode before it runs, since the memory caches outlive a test.
 */
package com.fenlelio.ngemart.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.fenlelio.ngemart.manager.Cache.ProductIdCache2;
import com.fenlelio.ngemart.manager.Cache.ProductPriceCache2;
import com.fenlelio.ngemart.manager.Cache.ProductStockCache;
import com.fenlelio.ngemart.manager.LruCache.ProductPriceCache;
import com.fenlelio.ngemart.manager.ManagerJobs;
import com.fenlelio.ngemart.manager.StockSalesManager;
import com.fenlelio.ngemart.manager.interfaces.ProductSortEnum;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData2;
import com.fenlelio.ngemart.shop.fragment.product.Sort;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import stub.server.StubServer;

/**
 * The caches that the home lists rest on (product ids per category, prices, the promo's stock),
 * for an anonymous shopper at WP01 of the sample data, whose promo names P001 and P012.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueCachesTest {
    private StubServer server;
    private Application app;
    private ProductIdCache2 ids;

    @Before
    public void start() throws Exception {
        // The stub.data system property picks the data folder, with stubs/data as the default.
        server = new StubServer(new File(System.getProperty("stub.data", "stubs/data"))).start(9999);
        app = RuntimeEnvironment.getApplication();
        // The device id is set before the anonymous sign-in.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // As SilentRegisterAddressActivity leaves it.
        ManagerJobs.signInAnonymouslyAt(app, -6.8931, 107.6105);
        // The memory caches live as long as the process, the one of earlier tests too.
        ids = new ProductIdCache2(app);
        ids.ClearAllListId();
        ProductPriceCache.SetForcedCache();
    }

    @After
    public void stop() {
        server.stop();
    }

    private List<String> ids(String category, int from, int length, ProductSortEnum sort) throws Exception {
        // Maps the returned entries to their product ids, in the order the cache returns them.
        return ids.GetListId(category, from, length, sort.getValue()).stream().map(d -> d.productId).collect(Collectors.toList());
    }

    @Test
    public void aCategorysIdsStayInTheirFirstOrderUntilAnotherSortIsChosen() throws Exception {
        assertEquals(List.of("P004", "P006", "P005"), ids("CAT02", 0, 80, ProductSortEnum.NAME));
        // Asking for another sort without storing it as the chosen one still returns the cached
        // name order.
        assertEquals(List.of("P004", "P006", "P005"), ids("CAT02", 0, 80, ProductSortEnum.PRODUCT_PRICE));

        new Sort(app).setChosenSortType(ProductSortEnum.PRODUCT_PRICE);
        // Once Sort stores the price sort, the same call returns price order; the slice from 1
        // with length 1 then yields the middle id, P006.
        assertEquals(List.of("P005", "P006", "P004"), ids("CAT02", 0, 80, ProductSortEnum.PRODUCT_PRICE));
        assertEquals(List.of("P006"), ids("CAT02", 1, 1, ProductSortEnum.PRODUCT_PRICE));
        // The full count stays 3 whatever slice was read.
        assertEquals(3, ids.GetMaxLengthDataByCategory("CAT02", ProductSortEnum.PRODUCT_PRICE.getValue()));
    }

    @Test
    public void aStoredPromoListsTheProductsInStockAtItsPricesWhereItNamesThemAndTheirStockIsHeld() throws Exception {
        assertEquals(List.of("P008", "P009", "P007"), ids("CAT03", 0, 80, ProductSortEnum.NAME)); // P009: none at WP01

        new StockSalesManager(app).GetPromoIsActiveFromServerAndSaveToLocal();
        new ProductStockCache(app).FillForceProductStockListAllCategory();
        // Clearing after loading the promo and the stock makes the list rebuild with them, which
        // drops P009.
        ids.ClearAllListId();
        assertEquals(List.of("P008", "P007"), ids("CAT03", 0, 80, ProductSortEnum.NAME));
        assertEquals(List.of("P001", "P003", "P002"), ids("CAT01", 0, 80, ProductSortEnum.NAME));

        ProductPriceCache2 prices = new ProductPriceCache2(app);
        ProductPriceCache2.PriceCacheData beras = prices.GetPriceCache("P001");
        assertEquals(60000, beras.priceData.priceProduct, 0);
        // The first read of P001 is marked as coming from the server; a second read of the same id
        // is not, as the check two lines down shows.
        assertTrue(beras.dataFromServer);
        assertEquals(17500, prices.GetPriceCache("P003").priceData.priceProduct, 0);
        assertFalse(prices.GetPriceCache("P001").dataFromServer);

        ProductStockCache stock = new ProductStockCache(app);
        // Stock values are the ones the promo holds per product, including 0 for P009.
        assertEquals(20, stock.GetProductStockByProductId("P001").stock, 0);
        assertEquals(40, stock.GetProductStockByProductId("P003").stock, 0);
        assertEquals(0, stock.GetProductStockByProductId("P009").stock, 0);
    }
}
