/*
 * Checks the home screen for a new user who skipped the intro. A category lists its products with
 * prices and discounts, and each sort reorders them. Typed text suggests products, and the search
 * history can have entries removed or be cleared. An unknown keyword shows the not-found text, and
 * a barcode number lists its one product. The what's-new banner stays gone once closed, even after
 * a relaunch. products() reduces the screen's texts to the known product names, so that order can
 * be compared.
 */
package com.fenlelio.ngemart.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenlelio.ngemart.shop.interfacing.ProductListManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** The home screen's browse, search, barcode and what's-new jobs of a new user, stepped as Start steps them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // Start's phone
public class BrowseJobsTest extends LauncherJobs {
    /**
     * Only these names count in products(); any other text on the screen does not affect the order
     * compared.
     */
    private static final List<String> PRODUCTS = List.of("Air Mineral 600 ml isi 24", "Kopi Bubuk 200 g",
            "Teh Melati Celup isi 25", "Sabun Cuci Piring 780 ml", "Sabun Mandi Batang isi 4");

    /** The home screen of a new user, its "what's new" banner still over it. */
    @Before
    public void home() throws Exception {
        serve(9999);
        start.launch();
        // The two skips and "Mulai Belanja" leave the home screen with its what's-new banner still
        // open, so most tests close it first.
        steps("Lewati", "Lewati", "Mulai Belanja");
    }

    private List<String> products() {
        // Keeps screen order and duplicates, which the search test relies on when the box and the
        // card both show a name.
        return start.texts().stream().filter(PRODUCTS::contains).collect(Collectors.toList());
    }

    @Test
    public void aCategoryListsItsProductsWithPricesAndDiscountsInTheOrderOfEachSort() throws Exception {
        start.tap("btnClose");
        start.tap("Minuman");
        assertEquals(List.of("Air Mineral 600 ml isi 24", "Kopi Bubuk 200 g", "Teh Melati Celup isi 25"), products());
        // The list must show the prices and a discount rate, not only the names.
        assertTrue(start.texts().containsAll(List.of("Rp.  48.000,-", "-12.50%", "Rp.  24.000,-", "Rp.  21.000,-", "Rp.  7.500,-")));

        start.tap("btnSort");
        start.tap("Harga Unit Terendah"); // 300 a teabag, 2.000 a bottle, 21.000 a pack
        assertEquals(List.of("Teh Melati Celup isi 25", "Air Mineral 600 ml isi 24", "Kopi Bubuk 200 g"), products());
        start.tap("btnSort");
        start.tap("Harga Barang Terendah");
        // By item price alone the coffee comes before the water, unlike the unit-price order
        // above.
        assertEquals(List.of("Teh Melati Celup isi 25", "Kopi Bubuk 200 g", "Air Mineral 600 ml isi 24"), products());
        start.tap("btnSort");
        start.tap("Diskon Tertinggi");
        assertEquals(List.of("Kopi Bubuk 200 g", "Air Mineral 600 ml isi 24", "Teh Melati Celup isi 25"), products());
        start.tap("btnSort");
        start.tap("Nama"); // the lists the app keeps for the day, as the next test expects them
    }

    @Test
    public void typingSuggestsProductsAPickedOneIsListedAndItsHistoryCanBeCleared() throws Exception {
        start.tap("btnClose");
        start.tap("etSearch=sabun");
        assertTrue(start.texts().containsAll(List.of("Sabun Cuci Piring 780 ml", "Sabun Mandi Batang isi 4")));

        start.tap("Sabun Mandi Batang isi 4");
        assertEquals(List.of("Sabun Mandi Batang isi 4", "Sabun Mandi Batang isi 4"), products()); // the box, the card
        assertTrue(start.texts().contains("Rp.  14.000,-"));

        start.tap("etSearch=");
        assertTrue(start.texts().contains("Hapus semua riwayat"));
        assertEquals(2, Collections.frequency(start.texts(), "Sabun Mandi Batang isi 4")); // the card, the history
        start.tap("Hapus semua riwayat");
        assertFalse(start.texts().contains("Hapus semua riwayat"));
        // After clearing, only the card's text remains.
        assertEquals(1, Collections.frequency(start.texts(), "Sabun Mandi Batang isi 4"));

        start.tap("etSearch=kaviar");
        // The ime step submits the typed keyword; a keyword matching nothing shows the not-found
        // string from the app's resources.
        start.tap("ime:etSearch");
        assertTrue(start.texts().contains(start.current().getString(R.string.home_activity_scan_barcode_not_found)));
    }

    @Test
    public void aKeywordSearchedAfterOneWasRemovedFromTheHistoryIsKeptBesideTheOthers() throws Exception {
        steps("btnClose", "etSearch=sabun", "ime:etSearch", "etSearch=kopi", "ime:etSearch", "etSearch=teh", "ime:etSearch", "etSearch=");
        start.tap("btnRemoveHistory#3"); // the oldest, "sabun"
        steps("etSearch=air", "ime:etSearch", "etSearch=");
        // Removing "sabun" first lets the newer "air" be kept alongside "teh" and "kopi".
        assertTrue(start.texts().containsAll(List.of("air", "teh", "kopi")));
    }

    @Test
    public void aScannedBarcodeListsItsProduct() throws Exception {
        start.tap("btnClose");
        start.tap("etSearch=8990000000012");
        // A numeric keyword submitted this way is handled as a barcode: the list manager's type
        // becomes SEARCH_BY_BARCODE and the list holds only the matching product.
        start.tap("ime:etSearch");

        assertEquals(List.of("Sabun Mandi Batang isi 4"), products());
        assertEquals(ProductListManager.Type.SEARCH_BY_BARCODE, ((HomeActivity) start.current()).GetProductListManager().GetType());
    }

    @Test
    public void whatsNewShowsOnceUntilClosed() throws Exception {
        assertTrue(start.texts().contains("Selamat datang di Ngemart"));
        start.tap("btnClose");
        assertFalse(start.texts().contains("Selamat datang di Ngemart"));

        // The relaunch step reopens the app; home opens on its categories and the banner is not
        // shown again once closed.
        start.tap("relaunch");
        assertEquals(HomeActivity.class, start.current().getClass());
        assertTrue(start.texts().contains("Sembako"));
        assertFalse(start.texts().contains("Selamat datang di Ngemart"));
    }
}
