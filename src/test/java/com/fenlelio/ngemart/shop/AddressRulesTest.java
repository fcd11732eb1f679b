/*
 * Adds two addresses through the Shopper fixture, opens the profile and taps the default radio
 * buttons of its cards. It checks that the tapped card becomes the only checked one and is stored
 * as the default both locally and on the server. It also checks that the product id lists kept in
 * shared preferences survive a move within the same workplace but are cleared when the default
 * moves to another workplace. Each test gets its own Shopper, which is stopped afterwards.
 */
package com.fenlelio.ngemart.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.fenlelio.ngemart.manager.Cache.ProductIdCache2;
import com.fenlelio.ngemart.manager.UserProfileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rule the address jobs rest on: which address is the default, and what a new workplace resets. */
@RunWith(RobolectricTestRunner.class)
public class AddressRulesTest {
    private Shopper shopper;

    @Before
    public void start() throws Exception {
        shopper = new Shopper();
    }

    @After
    public void stop() {
        shopper.stop();
    }

    /**
     * Finds the default radio button inside the i-th card; the index follows the cards' order in
     * the container.
     */
    private static RadioButton defaultButton(ViewGroup cards, int i) {
        return cards.getChildAt(i).findViewById(R.id.iv_default_address);
    }

    @Test
    public void theTappedAddressBecomesTheDefaultAndAnotherWorkplaceResetsTheProductLists() throws Exception {
        String sameWorkplace = shopper.address("Kos", "Jl. Dr. Setiabudi No.300", -6.859, 107.596);
        String otherWorkplace = shopper.address("Kantor", "Jl. Belitung No.1", -6.9147, 107.6098);
        ProfileActivity profile = shopper.open(ProfileActivity.class, new Intent());
        ViewGroup cards = profile.findViewById(R.id.ll_profile_card_container);
        // Three cards with only two addresses added here means one card was already there, and
        // that first card starts as the default.
        assertEquals(3, cards.getChildCount());
        assertTrue(defaultButton(cards, 0).isChecked());
        ProductIdCache2 productIds = new ProductIdCache2(shopper.app);
        productIds.ClearAllListId(); // its static copy outlives a test
        // Fills the CAT01 id list so that the "cache2" entry exists before any default change; the
        // later asserts watch that key.
        productIds.GetListId("CAT01", 0, 20, 0);
        SharedPreferences productLists = shopper.app.getSharedPreferences("productIdList2", 0);
        assertTrue(productLists.contains("cache2"));

        defaultButton(cards, 1).performClick();
        // settle lets the click's work finish before the radio states, the stored profile and the
        // server's record are read.
        Shopper.settle();
        assertFalse(defaultButton(cards, 0).isChecked());
        assertTrue(defaultButton(cards, 1).isChecked());
        assertEquals(sameWorkplace, new UserProfileManager(shopper.app).GetDefaultUserProfile().defaultCustomerId);
        // The default must agree in two places, the local profile and the server's user record.
        assertEquals(sameWorkplace, shopper.server.store.users.get(shopper.userId()).defaultCustomerId);
        assertTrue(productLists.contains("cache2")); // still WP01

        defaultButton(cards, 2).performClick();
        Shopper.settle();
        assertFalse(defaultButton(cards, 1).isChecked());
        assertEquals(otherWorkplace, shopper.server.store.users.get(shopper.userId()).defaultCustomerId);
        // Moving to the other workplace removes the "cache2" entry.
        assertFalse(productLists.contains("cache2")); // WP02 sells other things
    }
}
