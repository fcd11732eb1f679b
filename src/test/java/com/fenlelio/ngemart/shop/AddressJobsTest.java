/*
 * Steps the app from launch through sign-in and the profile to the new-address map, and checks
 * four things in turn. A searched place and a dragged pin each give the address the server returns
 * for that point. Confirming a covered point leads to the address form, and saving it returns to
 * the profile with the new card. A point outside coverage opens the refusal screen instead. Each
 * test starts the server, then launches the app through Start.
 */
package com.fenlelio.ngemart.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlelio.ngemart.shop.address.AddNewAddressActivity;
import com.fenlelio.ngemart.shop.address.ChooseAreaActivity;
import com.fenlelio.ngemart.shop.address.NoAvailableAreaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The address job of the README, stepped from the launcher as Start steps it, on the map stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Start.Affinity.class) // Start's phone
public class AddressJobsTest extends LauncherJobs {
    @Before
    public void startServer() throws Exception {
        // serve makes a fresh Start bound to the new server, so launch must come after it; both
        // ports are served.
        serve(9999, 443);
        start.launch();
    }

    @Test
    public void anAddressIsFoundBySearchAndDragThenSavedAndOneOutsideCoverageIsRefused() throws Exception {
        // The Google sign-in and close steps must come before the menu, since btnProfile is tapped
        // from the home menu they reach.
        steps("Lewati", "Lewati", "btnLogin", "btnGoogleSignIn", "btnClose", "btnHomeMenu", "btnProfile", "btnAddNewAddress");
        assertEquals(ChooseAreaActivity.class, start.current().getClass());
        assertTrue(start.texts().contains("Jl. Ganesa No.10, Lb. Siliwangi, Kota Bandung, Jawa Barat, 40132")); // the phone's place

        // The wait step lets the suggestions arrive before one is picked; the address checked next
        // is the one the server gives for the picked place.
        steps("tvAddressSuggestion=Gedung Sate", "wait:1", "pick:tvAddressSuggestion:1");
        assertTrue(start.texts().contains("Jl. Diponegoro No.22, Citarum, Kota Bandung, Jawa Barat, 40115"));
        steps("drag:-6.8945;107.6048");
        assertTrue(start.texts().contains("Jl. Cihampelas No.160, Cipaganti, Kota Bandung, Jawa Barat, 40131"));

        steps("Pilih Lokasi Ini", "OK");
        assertEquals(AddNewAddressActivity.class, start.current().getClass());
        // The form is prefilled from the chosen point, district with subdistrict and street, so
        // only the phone number and alias are typed next.
        assertTrue(start.texts().containsAll(List.of("Cipaganti - Coblong", "Jl. Cihampelas No.160")));
        steps("inputPhoneNumber=081234567890", "inputAddressAlias=Kantor", "btnSaveAddingAddress");
        assertEquals(ProfileActivity.class, start.current().getClass());
        // The saved card shows the alias, the street and the district joined to the postal code.
        assertTrue(start.texts().containsAll(List.of("Kantor", "Jl. Cihampelas No.160", "Cipaganti - 40131")));

        steps("btnAddNewAddress", "drag:-6.8115;107.618", "Pilih Lokasi Ini", "OK"); // Lembang
        assertEquals(NoAvailableAreaActivity.class, start.current().getClass());
    }
}
