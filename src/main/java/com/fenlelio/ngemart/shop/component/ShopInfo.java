/*
 * Supplies a currency symbol from a static field shared by all instances, which starts as "Rp. ".
 * getCurrencySymbol starts a BalanceDownloader only when that field is empty. It returns the
 * current value at once without waiting, so a downloaded symbol shows only on later calls.
 */
package com.fenlelio.ngemart.shop.component;

import android.content.Context;
import android.os.AsyncTask;

import com.fenlelio.ngemart.manager.BalanceManager;
import com.fenlelio.ngemart.manager.interfaces.data.BalanceData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.evnonex.ngemart.baseui.AsyncTaskResult;

public class ShopInfo {

    private final Object lock = new Object();
    private Context context;
    private static String currencySymbol = "Rp. ";


    public ShopInfo(Context context) {
        this.context = context;
    }

    public String getCurrencySymbol() throws Exception{
        if (currencySymbol.equals("")) {
            BalanceDownloader task = new BalanceDownloader();
            task.execute();
            return currencySymbol;
        }
        return currencySymbol;
    }

    /**
     * Reads the balance in the background and, when the balance is non-null, copies its
     * currencySymbol into the static field under lock. Exceptions are kept in result rather than
     * thrown.
     */
    private class BalanceDownloader extends AsyncTask<ProductData, Integer, AsyncTaskResult<Boolean>> {
        AsyncTaskResult<Boolean> result = new AsyncTaskResult<>();
        @Override
        protected AsyncTaskResult<Boolean> doInBackground(ProductData... productDatas) {
            try {
                BalanceManager balanceManager = new BalanceManager(context);


                BalanceData balance = balanceManager.getBalanceData();
                if (balance != null) {
                    synchronized (lock) {
                        currencySymbol = balance.currencySymbol;
                    }
                }
            }
            catch (Exception ex) {
                result.isError = true;
                result.exception = ex;
            }
            return result;

        }
    }

}
