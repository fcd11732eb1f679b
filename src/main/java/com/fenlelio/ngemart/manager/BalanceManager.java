/*
 * Fetches the user's balance from the Saldo route, keeps one copy in a local table and turns it
 * into display text. getBalanceDataFromServer saves each non-null response through
 * SaveBalanceData, which keeps a single row. getBalanceDataFromLocal reads the newest row by its
 * updated time. getBalanceData prefers the local copy and asks the server only when none is
 * stored, while deposit history and its item details come straight from the server without local
 * storage.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.BalanceContract;
import com.fenlelio.ngemart.manager.interfaces.data.BalanceData;
import com.fenlelio.ngemart.manager.interfaces.data.CustBalanceHistoryData;
import com.fenlelio.ngemart.manager.interfaces.data.CustBalanceHistoryItemDetailData;

import java.text.DecimalFormat;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class BalanceManager extends Manager {

    public BalanceManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "Saldo", new UserContext(context), new ManagerSetup());
    }

    public BalanceData getBalanceDataFromServer() throws Exception {
        BalanceData balance = restClient.get(BalanceData.class, "GetBalanceData");
        // SaveBalanceData ignores null, so an empty server response leaves the stored balance as
        // it was, and null is still returned.
        SaveBalanceData(balance);
        return balance;
    }

    public BalanceData getBalanceDataFromLocal() throws Exception {
        return DbExecuteRead(new IDbExecuteRead<BalanceData>() {
            @Override
            public BalanceData DoAction(DbClient dbClient) throws Exception {
                BalanceContract balanceContract = new BalanceContract();
                // Ordering by updated with LIMIT 1 picks the newest row if more than one exists.
                List<BalanceData> bcList = dbClient.Query(BalanceData.class, "SELECT * FROM " + balanceContract.getTableName() + " ORDER BY updated DESC LIMIT 1");
                if (!bcList.isEmpty()) {
                    return bcList.get(0);
                }
                return null;
            }
        });
    }

    public String GetBalanceValueFromServer() throws Exception {
        BalanceData balance = getBalanceDataFromServer();
        if (balance != null) {
            return FormatBalanceValue(balance);
        } else {
            return null;
        }
    }

    public String GetBalanceValueFromLocal() throws Exception {
        BalanceData balance = getBalanceDataFromLocal();
        if (balance != null) {
            return FormatBalanceValue(balance);
        } else {
            return null;
        }
    }

    private String FormatBalanceValue(BalanceData balance) {
        DecimalFormat myFormatter = new DecimalFormat("#,###");
        String formattedBalanceValue;
        // Negative amounts are wrapped in parentheses with the minus sign removed, and commas
        // become dots. With a comma grouping separator and symbol S, 1234567 gives "S 1.234.567,-"
        // and -5000 gives "(S 5.000,-)".
        if (balance.balanceAmount < 0) {
            formattedBalanceValue = "("+ balance.currencySymbol +" " +
                    myFormatter.format(balance.balanceAmount).replace("-","").replace(",", ".") + ",-)";

        } else {
            formattedBalanceValue = balance.currencySymbol + " " +
                    myFormatter.format(balance.balanceAmount).replace(",", ".") + ",-";
        }
        return formattedBalanceValue;
    }

    public void clearUserBalanceData() throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                dbClient.DeleteAll(BalanceData.class);
            }
        });
    }

    private static String getStringBefore(String str1, String str2) {
        // Returns the part of str1 before the first occurrence of str2, or an empty string when
        // str2 is absent; for "abc-def" and "-" the result is "abc".
        int pos = str1.indexOf(str2);
        if (pos == -1) {
            return "";
        } else {
            return str1.substring(0, pos);
        }
    }

    public BalanceData getBalanceData() throws Exception {
        return justGetBalanceData();
    }

    private BalanceData justGetBalanceData() throws Exception {
        BalanceData justCurrentBalance = getBalanceDataFromLocal();
        // A stored row, however old, wins over a server call. Only a missing row triggers a fetch,
        // and that fetch also stores its result.
        if (justCurrentBalance == null) {
            return getBalanceDataFromServer();
        } else {
            return justCurrentBalance;
        }
    }

    public void SaveBalanceData(final BalanceData balanceData) throws Exception {
        if (balanceData != null) {
            DbExecuteWrite(new IDbExecuteWrite() {
                @Override
                public void DoAction(DbClient dbClient) throws Exception {
                    // Clearing before saving keeps at most one balance row, which is the row the
                    // local read then returns.
                    dbClient.DeleteAll(BalanceData.class);
                    dbClient.Save(balanceData);
                }
            });
        }
    }

    public CustBalanceHistoryData getCustBalanceHistoryData(DateTime startDate, DateTime endDate) throws Exception {
        // Only the date part is sent, formatted in each DateTime's own zone, so the time of day is
        // dropped.
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
        String strStartDate = startDate.toString(fmt);
        String strEndDate = endDate.toString(fmt);

        String action = "GetCustDepositHistory3?startDateFilter=" + strStartDate + "&endDateFilter=" + strEndDate;

        return restClient.get(CustBalanceHistoryData.class, action);
    }

    public List<CustBalanceHistoryItemDetailData> getListOfCustBalanceHistoryItemDetailData(String transactionId, String documentId) throws Exception {
        // Both ids are appended unchanged as query values.
        String action = "GetDepositHistoryDetails?transactionId=" + transactionId + "&documentId=" + documentId;
        return restClient.getList(CustBalanceHistoryItemDetailData[].class, action);
    }
}
