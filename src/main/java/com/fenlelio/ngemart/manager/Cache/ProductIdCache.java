/*
 * Keeps the full product id list in a static field shared by every instance, backed by a JSON copy
 * in private shared preferences. FillList loads it once, from preferences or, when nothing is
 * stored, from ProductIdListManager; ForceToFillList always reloads from the manager and
 * overwrites the stored copy. GetListId pages through the active rows of one category and
 * GetProductIdByBarcode scans for a barcode, and both fill the list first if it is still null.
 */
package com.fenlelio.ngemart.manager.Cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.manager.ProductIdListManager;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData;

import java.util.ArrayList;
import java.util.List;

public class ProductIdCache {
    private static final Object cacheLock = new Object();
    private String TAG = "ProductIdCache";
    private Context context;
    private static List<ProductIdListData> listId;
    private GsonMapper mapper = new GsonMapper();

    private static final String CACHE_NAME = "cache";
    private static final String PRODUCT_ID_LIST = "productIdList";

    public ProductIdCache(Context context) {
        this.context = context;
    }

    /**
     * Does nothing once the list is held, so stored data is not read again until the process
     * restarts or ForceToFillList replaces the list.
     */
    public void FillList() throws Exception {
        if (listId == null) {
            String data = getSharedPreferences().getString(CACHE_NAME, "");
            Log.d(TAG, "FillList: count sharef preference " + data.length());
            if (data.equals("")) {
                JustFillCache();
            } else {
                listId = mapper.readList(data, ProductIdListData[].class);
            }
        }
    }

    private void JustFillCache() throws Exception {
        Log.v(TAG, "GetListId: get from db count START");
        ProductIdListManager productIdListManager = new ProductIdListManager(context);
        // Loading and persisting happen under the static lock, so two reloads through this method
        // cannot interleave their assignment and write.
        synchronized (cacheLock) {
            listId = productIdListManager.GetProductIdListData();
            writeSharedPreference(listId);
        }
        Log.v(TAG, "GetListId: get from db count " + listId.size());
    }

    private void writeSharedPreference(List<ProductIdListData> productIdListData) {
        SharedPreferences sharedPrefs = getSharedPreferences();
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        GsonMapper gsonMapper = new GsonMapper();

        prefsEditor.putString(CACHE_NAME, gsonMapper.writeList(productIdListData));
        prefsEditor.apply();
    }

    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(PRODUCT_ID_LIST, Context.MODE_PRIVATE);
    }

    public void ForceToFillList() throws Exception {
        JustFillCache();
    }

    public List<ProductIdListData> GetListId(String categoryId1, int from, int length) throws Exception {
        Log.d(TAG, "GetListId: " + from + " " + length);
        List<ProductIdListData> result = new ArrayList<ProductIdListData>();
        if (listId == null) {
            FillList();
        }

        // Only active rows of the requested category are counted toward the paging window
        int iteration = 0;
        for (ProductIdListData row : listId) {
            if (row.active == 1) {
                if (row.categoryId1.equals(categoryId1)) {
                    // For example, with from 10 and length 5, the first ten matching rows only
                    // advance iteration, the next five are added, and the next matching row stops
                    // the loop because result already holds five.
                    if (iteration >= from) {
                        if (result.size() >= length) {
                            Log.d(TAG, "GetListId: Iteration result.size() >= length");
                            break;
                        }
                        if (iteration > from + length) {
                            Log.d(TAG, "GetListId: Iteration iteration >= (from +  length)");
                            break;
                        }
                        result.add(row);
                    }
                    iteration++;
                    Log.d(TAG, "GetListId: Iteration " + iteration);
                }
            }
        }

        Log.d(TAG, "GetListId: " + result.size());
        return result;
    }

    public ProductIdListData GetProductIdByBarcode(String barcodeId) throws Exception {
        ProductIdListData result = null;
        if (listId == null) {
            FillList();
        }

        // The loop does not stop at a match, so when several rows share a barcode the last one is
        // returned; null means no row matched.
        for (ProductIdListData row : listId) {
            if (row.barcodeId.equals(barcodeId)) {
                result = row;
            }
        }
        return result;
    }
}
