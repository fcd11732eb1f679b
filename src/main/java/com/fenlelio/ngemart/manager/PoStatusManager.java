/*
 * Tracks purchase-order entry for the current employee. It combines server calls through
 * restClient with one flag kept in the app's "entry_po" SharedPreferences file.
 * ProcessPoByEmployee wraps an id list in a request body and posts it. CancelPoEntry tells the
 * server first and then clears the local PO entry data through PurchaseOrderManager. The
 * shopper-processing flag is read and written only on the device.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;

import java.util.List;

public class PoStatusManager extends Manager {

    private static final String ENTRY_PO = "entry_po";
    private static final String SHOPPER_PROCESS_PO_KEY = "shopper_process_po_key";

    public PoStatusManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "PoStatus", new UserContext(context), new ManagerSetup());
    }

    public boolean IsExistPoStatusByEmployee() throws Exception {
        return restClient.get(Boolean.class, "IsExistPoStatusByEmployee");
    }

    public List<String> GetPoidListByEmployee() throws Exception {
        // The response is read as a String array and returned as a List.
        return restClient.getList(String[].class, "GetPoidListByEmployee");
    }

    public void ProcessPoByEmployee(List<String> poIdList) throws Exception {
        POListParam data = new POListParam();
        data.poIdList = poIdList;

        // An empty list sends no request. A null list throws NullPointerException at size().
        if (poIdList.size() > 0) restClient.post("ProcessPoByEmployee", data);
    }

    public void CancelPoEntry() throws Exception {
        // The local data is deleted only after the server call returns. If put throws, the local
        // PO entry data is kept.
        restClient.put("CancelPoEntry");
        PurchaseOrderManager purchaseOrderManager = new PurchaseOrderManager(context);
        purchaseOrderManager.deletePOEntryDataFromLocal();
    }

    public boolean isPoProcessByShopperFromLocal() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ENTRY_PO, Context.MODE_PRIVATE);
        // Returns false when the flag has never been written.
        return sharedPreferences.getBoolean(SHOPPER_PROCESS_PO_KEY, false);
    }

    public void setIsPoProcessByShopperStatus(boolean isProcess) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ENTRY_PO, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sharedPreferences.edit();
        mEditor.putBoolean(SHOPPER_PROCESS_PO_KEY, isProcess);
        // apply() writes to disk asynchronously, but later reads through SharedPreferences see the
        // new value at once.
        mEditor.apply();
    }

    /**
     * A request body holding only the id list. getContract returns null, and the class is used
     * only as the POST payload.
     */
    private class POListParam extends Data {
        @Override
        public Contract getContract() throws Exception {
            return null;
        }

        private List<String> poIdList;
    }
}
