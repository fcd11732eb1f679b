/*
 * Tests ExpenseManager's expense flow with one manager built per test after the server is started
 * for "shop". spend() saves one detail keyed by its kind id, and getTotalExpense sums the details
 * currently kept. createCashOut sends the cash-out with a receipt image, which the employee's
 * cash-out list and GetExpenseImage then return.
 */
package com.fenlelio.ngemart.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.fenlelio.ngemart.manager.interfaces.data.ExpenseData;
import com.fenlelio.ngemart.manager.interfaces.data.ExpenseDetailData;
import com.fenlelio.ngemart.manager.interfaces.data.ExpenseMappingData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The expense job through ExpenseManager: expense kinds from the stand-in server, details kept
 * locally with their total, a cash-out sent with its receipt photo and read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExpenseJobsTest extends ManagerJobs {
    /**
     * Sent as the receipt image and expected back unchanged after the round trip.
     */
    private static final String RECEIPT = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    private ExpenseManager expenses;

    @Before
    public void start() throws Exception {
        serve("shop");
        expenses = new ExpenseManager(app);
    }

    /**
     * The detail's id is the expense kind, so saving the same kind twice replaces its value
     * instead of adding a second detail.
     */
    private void spend(String kind, double value) throws Exception {
        ExpenseDetailData detail = new ExpenseDetailData();
        detail.id = kind;
        detail.value = value;
        expenses.saveExpenseDetail(detail);
    }

    @Test
    public void expensesOfTheDayAreCashedOutWithTheReceiptPhoto() throws Exception {
        expenses.getExpenseMappingList();
        List<ExpenseMappingData> kinds = expenses.getExpenseMappingListLocally();
        spend(kinds.get(0).id, 50000);
        spend(kinds.get(1).id, 15000);
        // 50000 + 15000 = 65000.
        assertEquals(65000, expenses.getTotalExpense(), 0);

        expenses.createCashOut(RECEIPT);
        // The details are cleared explicitly after the cash-out, after which the total reads 0.
        expenses.deleteExpenseDetailAll();
        assertEquals(0, expenses.getTotalExpense(), 0);

        List<ExpenseData> cashOuts = expenses.GetCashOutExpenseByEmployee("E01");
        assertEquals(1, cashOuts.size());
        // One cash-out for "E01" carrying the 65000 total; its docId is then used to fetch the
        // image.
        assertEquals(65000, cashOuts.get(0).decAmount, 0);
        assertEquals(RECEIPT, expenses.GetExpenseImage(cashOuts.get(0).docId));
    }

    @Test
    public void aDetailSavedAgainReplacesItsValueAndOneDeletedLeavesTheOthers() throws Exception {
        spend("BBM", 50000);
        spend("BBM", 40000);
        spend("PARKIR", 15000);
        // The second "BBM" replaces the first, so the total is 40000 + 15000 = 55000 rather than
        // 105000.
        assertEquals(55000, expenses.getTotalExpense(), 0);

        expenses.deleteExpenseDetail("PARKIR");
        assertFalse(expenses.isExpenseDetailExist("PARKIR"));
        assertTrue(expenses.isExpenseDetailExist("BBM"));
        // After "PARKIR" is deleted, only BBM's 40000 remains.
        assertEquals(40000, expenses.getTotalExpense(), 0);
    }

    @Test
    public void aCashOutWithoutTheReceiptPhotoIsRefusedAndNothingIsSent() throws Exception {
        spend("BBM", 50000);
        try {
            // An empty receipt makes createCashOut throw NullPointerException with this message;
            // the empty server list afterwards shows that nothing was sent.
            expenses.createCashOut("");
            fail();
        } catch (NullPointerException e) {
            assertEquals("Struk biaya belum di foto", e.getMessage());
        }
        assertTrue(expenses.GetCashOutExpenseByEmployee("E01").isEmpty());
    }
}
