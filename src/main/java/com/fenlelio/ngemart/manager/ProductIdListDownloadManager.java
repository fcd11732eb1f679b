/*
 * Coordinates a refresh of the local product-id list across threads, using static flags guarded by
 * one shared lock. GetProductIdList runs the refresh only when the call-time record says one is
 * due, and it records success or the exception in the flags. WaitUntilDone polls those flags, then
 * resets them and rethrows any stored error. ForceProductIdList downloads unconditionally and
 * touches none of the flags.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.manager.Cache.ProductIdCache;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData;

import java.util.List;

public class ProductIdListDownloadManager {

    private static String TAG = "ProductIdListDownloadManager";

    /**
     * Held for the whole refresh in GetProductIdList, so concurrent callers run one after another.
     */
    private static final Object lock = new Object();
    /**
     * The flags are volatile so that WaitUntilDone can poll them without the lock. A running
     * refresh shows as isProgress true and isDone false.
     */
    private static volatile boolean isDone;
    private static volatile boolean isProgress;
    private static volatile boolean isError;
    private static volatile Exception exception;

    public static Boolean IsLoading() {
        return !isDone && isProgress;
    }

    /**
     * Never throws. Any failure is stored in exception for WaitUntilDone to rethrow.
     */
    public static void GetProductIdList(final Context context) {
        try {

            synchronized (lock) {
                isDone = false;
                isError = false;
                exception = null;
                isProgress = true;

                ProductIdListCallTimeManager pIdListCallTimeManager = new ProductIdListCallTimeManager(context);
                ProductIdListManager pIdListManager = new ProductIdListManager(context);
                if (pIdListCallTimeManager.isNeedToUpdateList()) {
                    GetProductIdListFromServer(context, pIdListCallTimeManager, pIdListManager);
                }

                isProgress = false;
                isDone = true;
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Clearing isProgress ends any WaitUntilDone loop, and isError makes that wait throw
            // the stored exception.
            synchronized (lock) {
                exception = e;
                isError = true;
                isProgress = false;
                isDone = false;
            }
        }
    }

    /**
     * GetMaxUpdate is read before the download to fill the maxUpdated filter, and again after
     * saving, so the call-time row gets the newest stamp, including the new rows. An empty result
     * only refreshes lastCall and leaves the cache untouched.
     */
    private static void GetProductIdListFromServer(Context context, ProductIdListCallTimeManager pIdListCallTimeManager, ProductIdListManager pIdListManager) throws Exception {
        List<ProductIdListData> ProductIdListNew = pIdListManager.GetProductIdListFromServer(pIdListManager.GetMaxUpdate());
        if (ProductIdListNew.size() > 0) {
            pIdListManager.SaveProductIdListData(ProductIdListNew);
            pIdListCallTimeManager.UpdateCallTimeAndMaxUpdate(pIdListManager.GetMaxUpdate());
            new ProductIdCache(context).ForceToFillList();

        } else {
            pIdListCallTimeManager.UpdateCallTime();
        }
    }

    public static void ForceProductIdList(Context context) throws Exception {
        ProductIdListManager pIdListManager = new ProductIdListManager(context);
        ProductIdListCallTimeManager pIdListCallTimeManager = new ProductIdListCallTimeManager(context);
        GetProductIdListFromServer(context, pIdListCallTimeManager, pIdListManager);
    }

    /**
     * Polls every 10 ms while a refresh runs. If none is running (never started, finished or
     * failed), the loop is skipped.
     */
    public static void WaitUntilDone() throws Exception {
        while (!isDone && isProgress) {
            Thread.sleep(10);

            if (isError)
                throw exception;
        }

        // Resetting under the lock gives the next wait a clean state. Only the first waiter after
        // a failure sees the stored error.
        Exception error;
        synchronized (lock) {
            error = isError ? exception : null;
            isDone = false;
            isProgress = false;
            isError = false;
            exception = null;
        }
        if (error != null)
            throw error;
    }
}
