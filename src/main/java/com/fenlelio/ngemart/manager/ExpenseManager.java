/*
 * Handles expenses. It downloads expense mappings and caches them by full replacement, and it
 * keeps a local draft of expense detail rows that are added, checked, totalled and deleted one at
 * a time. createCashOut posts all current draft rows with a receipt image. The draft is not
 * cleared by that post, only by deleteExpenseDetailAll. Past cash-outs and their images are read
 * straight from the server without caching.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.database.DatabaseUtils;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.ExpenseDetailContract;
import com.fenlelio.ngemart.manager.constants.ExpenseMappingContract;
import com.fenlelio.ngemart.manager.interfaces.data.ExpenseData;
import com.fenlelio.ngemart.manager.interfaces.data.ExpenseDetailData;
import com.fenlelio.ngemart.manager.interfaces.data.ExpenseMappingData;

import java.util.Date;
import java.util.List;

public class ExpenseManager extends Manager {

    public ExpenseManager(Context c) throws Exception {
        super(c, new NgRouteUrl().getUrlDomainMart() + "Expense", new UserContext(c),new ManagerSetup());
    }

    public List<ExpenseMappingData> getExpenseMappingList() throws Exception {
        final List<ExpenseMappingData> results = restClient.getList(ExpenseMappingData[].class, "getExpenseMappingList");
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                // The table is cleared before the null check, so a null or empty download still
                // leaves no local mappings, and the null is returned to the caller.
                dbClient.DeleteAll(ExpenseMappingData.class);
                if (results != null && results.size() > 0) {
                    for (ExpenseMappingData data : results) {
                        dbClient.Save(data);
                    }
                }
            }
        });
        return results;
    }

    public List<ExpenseMappingData> getExpenseMappingListLocally() throws Exception {
        return DbExecuteRead(new IDbExecuteRead<List<ExpenseMappingData>>() {
            @Override
            public List<ExpenseMappingData> DoAction(DbClient dbClient) throws Exception {
                String table = new ExpenseMappingContract().getTableName();
                return dbClient.Query(ExpenseMappingData.class, "SELECT * FROM " + table);
            }
        });
    }

    public void createCashOut(String image) throws Exception {
        // An empty image string is rejected with a NullPointerException carrying a message for the
        // user. A null image throws from isEmpty itself.
        if (image.isEmpty()) {
            throw new NullPointerException("Struk biaya belum di foto");
        }

        ExpenseData data = new ExpenseData();
        data.image = image;
        // The payload takes every draft detail row present at this moment; an empty draft is still
        // posted.
        data.expenseDetailDataList = getExpenseDetailListLocally();
        // The timestamp is the device clock at submit time.
        data.updated = new Date();
        // The draft rows remain after a successful post; the caller must call
        // deleteExpenseDetailAll to start a new draft.
        restClient.post("CreateCashOutExpense", data);
    }

    public void saveExpenseDetail(final ExpenseDetailData expenseDetailData) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                dbClient.Save(expenseDetailData);
            }
        });
    }

    public boolean isExpenseDetailExist(String id) throws Exception {
        // Existence is checked by fetching the row by id; null means no match.
        return getExpenseDetail(id) != null;
    }

    private ExpenseDetailData getExpenseDetail(final String id) throws Exception {
        List<ExpenseDetailData> result = DbExecuteRead(new IDbExecuteRead<List<ExpenseDetailData>>() {
            @Override
            public List<ExpenseDetailData> DoAction(DbClient dbClient) throws Exception {
                String table = new ExpenseDetailContract().getTableName();
                // The id is quoted with sqlEscapeString, so embedded quotes stay inside the string
                // literal.
                return dbClient.Query(ExpenseDetailData.class, "SELECT * FROM " + table + " where id = " + DatabaseUtils.sqlEscapeString(id));
            }
        });
        // Only the first matching row is returned; an empty or null result gives null.
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    public double getTotalExpense() throws Exception {
        // Sums value over all draft rows. For example, rows of 10.5 and 4.5 give 15.0, and an
        // empty draft gives 0.
        double total = 0;
        List<ExpenseDetailData> expenses = getExpenseDetailListLocally();
        for (ExpenseDetailData expense: expenses) {
            total += expense.value;
        }
        return total;
    }

    public List<ExpenseDetailData> getExpenseDetailListLocally() throws Exception {
        return DbExecuteRead(new IDbExecuteRead<List<ExpenseDetailData>>() {
            @Override
            public List<ExpenseDetailData> DoAction(DbClient dbClient) throws Exception {
                String table = new ExpenseDetailContract().getTableName();
                return dbClient.Query(ExpenseDetailData.class, "SELECT * FROM " + table);
            }
        });
    }

    public void deleteExpenseDetail(final String id) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                // The row is looked up by id first, so an unknown id deletes nothing and throws
                // nothing.
                ExpenseDetailData expenseDetailData = getExpenseDetail(id);
                if(expenseDetailData != null){
                    dbClient.Delete(expenseDetailData);
                }
            }
        });
    }

    public void deleteExpenseDetailAll() throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                // Clears the whole draft, for example after a cash-out has been posted.
                dbClient.DeleteAll(ExpenseDetailData.class);
            }
        });
    }

    public List<ExpenseData> GetCashOutExpenseByEmployee(String employeeId) throws Exception {
        // The employeeId is appended unencoded.
        return restClient.getList(ExpenseData[].class, "GetCashOutExpenseByEmployee?employeeId="+employeeId);
    }

    public String GetExpenseImage(String expenseId) throws Exception {
        // The image is returned as whatever string the server sends for the given document id.
        return restClient.get(String.class, "GetExpenseImage?docId="+expenseId);
    }
}
