/*
 * Exercises DbClient on a Manager built with the Robolectric application, reset before each test
 * by a fresh ManagerSetup. The tests cover key-based replace on save, the round trip of field
 * types and the nesting and rollback of transactions. They also check that a table whose shape
 * differs from its data class is reported for upgrade and rebuilt. Counts asserted at the end of
 * each test rest on the rows written earlier in the same test.
 */
package com.fenlelio.ngemart.libgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.Cursor;

import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.interfaces.data.AboutData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutData;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbClientTest {
    private Local manager;
    private DbClient db;

    /**
     * Exposes the Manager constructor with the application context, a null second argument and a
     * fresh ManagerSetup.
     */
    static class Local extends Manager {
        Local() throws Exception {
            super(RuntimeEnvironment.getApplication(), null, new ManagerSetup());
        }
    }

    private static AboutData about(String id, String website) {
        AboutData a = new AboutData();
        a.defaultId = id;
        a.website = website;
        return a;
    }

    @Before
    public void setUp() throws Exception {
        // The setup runs again before each test, so no test depends on another's configuration.
        ManagerSetup.doSetup(null);
        manager = new Local();
        db = manager.GetInstanceDbClient();
    }

    @Test
    public void saveReplacesTheRowWithTheSameKey() throws Exception {
        // Two saves under key "1" must leave one row holding the later value.
        db.Save(about("1", "old"));
        db.Save(about("1", "new"));
        db.Save(about("2", "other"));
        // Returns two rows: "1" now holds "new", and "2" holds "other".
        List<AboutData> rows = db.Query(AboutData.class, "SELECT * FROM About ORDER BY defaultId");
        assertEquals(2, rows.size());
        assertEquals("new", rows.get(0).website);
        assertEquals("other", db.Find(AboutData.class, "2").website);
        db.Delete(rows.get(0));
        assertNull(db.Find(AboutData.class, "1"));
    }

    @Test
    public void fieldsConvertByTheirJavaType() throws Exception {
        CheckoutData c = new CheckoutData();
        // Covers an Integer, a double with a fraction, a Date with milliseconds and a null field.
        c.subTotal = 12000;
        c.deliveryCharge = 1500.5;
        c.tanggalPengiriman = new Date(1709634030123L);
        c.S_OSD = null;
        db.Save(c);
        // The key comes from the saved object, so Save must have filled checkoutId.
        CheckoutData back = db.Find(CheckoutData.class, c.checkoutId);
        assertEquals(Integer.valueOf(12000), back.subTotal);
        assertEquals(1500.5, back.deliveryCharge, 0);
        assertEquals(c.tanggalPengiriman, back.tanggalPengiriman);
        assertNull(back.S_OSD);
        Cursor cursor = db.Query("SELECT tanggalPengiriman FROM Checkout");
        cursor.moveToFirst();
        // Dates are stored as text in the default time zone with milliseconds, so the .123 part
        // survives the round trip.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(c.tanggalPengiriman), cursor.getString(0));

        CustomerData customer = new CustomerData();
        customer.id = "c1";
        customer.gpsActive = true;
        db.Save(customer);
        CustomerData customerBack = db.Find(CustomerData.class, "c1");
        // A true boolean comes back true, and a field that was never set comes back false.
        assertTrue(customerBack.gpsActive);
        assertFalse(customerBack.updateCoordinate);

        // only the selected columns are set; the others keep what the constructor gave them
        CheckoutData partial = db.Query(CheckoutData.class, "SELECT checkoutId, 'x' AS noSuchField FROM Checkout").get(0);
        assertEquals(c.checkoutId, partial.checkoutId);
        // subTotal was not selected, so it keeps the value 0 from the constructor instead of the
        // saved 12000.
        assertEquals(Integer.valueOf(0), partial.subTotal);
    }

    @Test
    public void transactionsNestAndRollBackWhatIsLeftOpen() throws Exception {
        // A write from a second manager, nested inside a read on the first, must still commit row
        // "1".
        manager.DbExecuteRead(read -> {
            new Local().DbExecuteWrite(write -> write.Save(about("1", "inner")));
            return null;
        });
        // Committing inside the write block keeps row "2".
        manager.DbExecuteWrite(write -> {
            write.Save(about("2", "committed inside"));
            write.CommitTransaction();
        });
        try {
            // The exception leaves the block, and the row saved before it is rolled back.
            manager.DbExecuteWrite(write -> {
                write.Save(about("3", "thrown"));
                throw new IllegalStateException();
            });
            fail();
        } catch (IllegalStateException expected) {
        }
        // The transaction begun on this client is still open when the connection is released, and
        // the later commit does not keep row "4".
        DbClient taken = manager.GetDbClient();
        taken.BeginTransaction();
        taken.Save(about("4", "left open"));
        taken.ReleaseConnection();
        taken.CommitTransaction();

        // Only rows "1" and "2" remain.
        assertEquals(2, db.Query(AboutData.class, "SELECT * FROM About").size());
        assertNull(db.Find(AboutData.class, "3"));
    }

    @Test
    public void upgradeRebuildsTablesThatDifferFromTheirContract() throws Exception {
        assertFalse(db.isNeedUpgrade());
        db.Execute("DROP TABLE About");
        // A one-column About table no longer matches the class, so an upgrade must be reported.
        db.Execute("CREATE TABLE About (defaultId TEXT)");
        assertTrue(db.isNeedUpgrade());
        db.doUpgrade();
        assertFalse(db.isNeedUpgrade());
        // A successful save and read of website shows that the rebuilt table has its columns
        // again.
        db.Save(about("1", "after"));
        assertEquals("after", db.Find(AboutData.class, "1").website);
    }
}
