/*
 * Exercises an anonymous shopper's session. Each test first signs in anonymously at given
 * coordinates through signInAnonymouslyAt, then checks what the managers keep locally. @Before
 * starts the server for the "shop" app and sets the Android id, so every test starts from the same
 * setup. In these tests the sign-in yields workplace "WP01", which later appears on the saved
 * address.
 */
package com.fenlelio.ngemart.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductCategoryData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData2;
import com.fenlelio.ngemart.manager.interfaces.data.ProductPriceData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs of an anonymous shopper through the managers, against the stand-in server
 * (stubs/server) on its sample data, reached at the release host through stubs/hosts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnonymousShopJobsTest extends ManagerJobs {
    @Before
    public void start() throws Exception {
        serve("shop");
        setAndroidId();
    }

    @Test
    public void anonymousSignInStoresTheTokenAndTheWorkplaceOfTheLocation() throws Exception {
        // The helper returns the token, and the next line expects the same token in
        // TokenLocalManager, so the helper must also store it.
        String token = signInAnonymouslyAt(app, -6.8931, 107.6105);

        assertEquals(token, new TokenLocalManager(app).GetNgToken());
        UserManager users = new UserManager(app);
        assertEquals("WP01", users.GetWorkPlaceId());
        // After sign-in, the active user id and the id of the locally stored user must agree.
        assertEquals(users.GetUserActive(), users.GetUserDataFromLocal().id);
    }

    @Test
    public void categoriesAndPricesOfTheWorkplaceAreFetchedIntoTheDatabase() throws Exception {
        signInAnonymouslyAt(app, -6.9140, 107.6100);

        ProductCategoryManager categories = new ProductCategoryManager(app);
        // Fetches from the server first; the local list read next must keep the server's order of
        // the four categories.
        categories.getListCategoryDataFromServer();
        List<String> names = new ArrayList<>();
        for (ProductCategoryData c : categories.getCategoryDataListFromLocal())
            names.add(c.description);
        assertEquals(List.of("Sembako", "Minuman", "Makanan Ringan", "Kebersihan"), names);

        List<String> drinks = new ArrayList<>();
        // The product ids for "CAT02" are taken straight from the server call's return value, not
        // from local storage.
        for (ProductIdListData2 id : new ProductIdList2Manager(app).GetProductIdFromServer("CAT02", 0))
            drinks.add(id.productId);
        assertEquals(List.of("P004", "P005"), drinks);

        ProductPriceManager prices = new ProductPriceManager(app);
        // Round trip: the price fetched from the server is saved, then read back by product id.
        prices.SaveProductPriceData(prices.getProductPriceData("P002"));
        ProductPriceData local = prices.GetLocally("P002");
        // The product's listed price and its first pricing entry are kept as separate figures,
        // 34000 and 32500.
        assertEquals(34000, local.priceProduct, 0);
        assertEquals(32500, local.pricings.get(0).decPrice, 0);
    }

    @Test
    public void aSavedAddressIsListedAfterwards() throws Exception {
        signInAnonymouslyAt(app, -6.8931, 107.6105);
        CustomerAddressData address = new CustomerAddressData();
        address.custName = "Sari";
        address.custAddress = "Jl. Cihampelas No.160";
        address.custPhone = "081200000001";
        address.custLatitude = -6.8945;
        address.custLongitude = 107.6048;

        CustomerAddressManager addresses = new CustomerAddressManager(app);
        // The address is saved with no custId and no workplace, and afterwards it is expected to
        // have a non-empty custId and the signed-in workplace "WP01".
        addresses.SaveCustomerAddress(address);

        List<CustomerAddressData> local = addresses.getCustomerAddressDataListLocally();
        assertEquals(1, local.size());
        assertEquals("Jl. Cihampelas No.160", local.get(0).custAddress);
        assertEquals("WP01", local.get(0).custWorkplaceId);
        assertFalse(local.get(0).custId.isEmpty());
    }
}
