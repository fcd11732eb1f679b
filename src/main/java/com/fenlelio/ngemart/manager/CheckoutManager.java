/*
 * Keeps checkout state in three places: a local table holding the current CheckoutData, a private
 * SharedPreferences file caching a cart item list with the time it was written, and the remote
 * Checkout routes reached through the inherited restClient. Saving to the table deletes all rows
 * first, so after SaveCheckoutDataLocally the table holds only that record, and
 * GetCheckoutDataLocally reads back its first row. The promo checkout reads the locally stored
 * stock sales record through a StockSalesManager built in the constructor, so that record must
 * already be stored before SendPromoCheckoutData runs.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.CheckoutContract;
import com.fenlelio.ngemart.manager.interfaces.data.CartItemData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutPromoData;
import com.fenlelio.ngemart.manager.interfaces.data.StockSalesData;
import com.fenlelio.ngemart.manager.interfaces.data.StockTransferData;
import com.fenlelio.ngemart.manager.interfaces.data.StockTransferItemData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CheckoutManager extends Manager {
    //setup
    private CheckoutContract checkoutContract = new CheckoutContract();
    /**
     * Used only to read the locally saved stock sales record whose promoId is added to the promo
     * checkout request.
     */
    private StockSalesManager stockSalesPromoManager;

    //setup Shared pref
    private static final String CHECKOUT_CACHE_FILE_KEY = "com.evnonex.ngemart.shop.CHECKOUT_CACHE_FILE_KEY";
    private static final String CHECKOUT_CACHE = "cache_data";
    private static final String CHECKOUT_CACHE_DATE = "cache_date";

    public CheckoutManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "Checkout", new UserContext(context), new ManagerSetup());
        stockSalesPromoManager = new StockSalesManager(context);
    }

    public void SaveCheckoutDataLocally(final CheckoutData checkoutData) throws Exception {
        if (checkoutData == null)
            throw new NullPointerException("checkoutData");

        // Delete and save run inside one write action, so the table never ends up holding two
        // checkout records.
        DbExecuteWrite(db -> {
            db.DeleteAll(CheckoutData.class);
            db.Save(checkoutData);
        });
    }

    /**
     * Returns the first row, or a fresh empty CheckoutData when the table has no rows, so an empty
     * table does not surface as null here.
     */
    public CheckoutData GetCheckoutDataLocally() throws Exception {
        return DbExecuteRead(db -> {
            String tableName = checkoutContract.getTableName();
            List<CheckoutData> result = db.Query(CheckoutData.class, "SELECT * FROM " + tableName);

            if (!result.isEmpty())
                return result.get(0);

            return new CheckoutData();
        });
    }

    public void DeleteCheckoutDataLocally() throws Exception {
        DbExecuteWrite(db -> db.DeleteAll(CheckoutData.class));
    }

    /**
     * Asks the server for the delivery charge id as a plain string; nothing is cached.
     */
    public String GetDeliveryChargeId() throws Exception {
        return restClient.get(String.class, "GetDeliveryCharge");
    }

    /**
     * Posts to "Checkout2" and returns the CheckoutData the server sends back, which may differ
     * from the one sent.
     */
    public CheckoutData SendCheckoutData(CheckoutData checkoutData) throws Exception {
        if (checkoutData == null)
            throw new NullPointerException("checkoutData");

        return restClient.post(
            CheckoutData.class,
            "Checkout2",
            checkoutData
        );
    }

    public CheckoutPromoData SendPromoCheckoutData(CheckoutPromoData checkoutPromoData) throws Exception {
        if (checkoutPromoData == null)
            throw new NullPointerException("checkoutPromoData");

        // The promoId of this locally stored record becomes the query parameter, so whatever
        // record was saved last decides which promo the order is checked out under.
        final StockSalesData stockSales = stockSalesPromoManager.GetStockSalesDataFromLocal();

        return restClient.post(
                CheckoutPromoData.class,
                "PromoCheckout2"+"?promoId="+stockSales.promoId,
                checkoutPromoData
        );
    }

    /**
     * List overload: a null list throws NullPointerException and an empty list throws a plain
     * Exception, both before any request is made; the server reply is not read.
     */
    public void SendCheckoutData(List<CheckoutData> checkoutDataList) throws Exception {
        if (checkoutDataList == null)
            throw new NullPointerException("checkoutData");

        if (checkoutDataList.isEmpty())
            throw new Exception("checkoutDataList empty");

        restClient.post(
            "MultipleCheckout",
            checkoutDataList
        );
    }

    public StockTransferData ValidateStockQty(StockTransferData stockTransferData) throws Exception {
        if (stockTransferData == null)
            throw new NullPointerException("stockTransferData");

        StockTransferData resultData = restClient.post(StockTransferData.class, "ValidateQty", stockTransferData);

        //clamp negative quantities to zero
        if(!resultData.items.isEmpty()) {
            // Rewrites the server's items in place, e.g. qty -3 becomes 0 while 0 and 5 stay as
            // they are.
            for (StockTransferItemData item : resultData.items) {
                if (item.qty < 0)
                    item.qty = 0;
            }
        }

        return resultData;
    }

    public List<CartItemData> GetCheckoutCacheData() {
        // An empty string is the sign that FillCheckoutCache has never run (or the file was
        // cleared), and it yields an empty list instead of a parse.
        String getCache = getSharedPreferences().getString(CHECKOUT_CACHE, "");
        GsonMapper jsonMapper = new GsonMapper();

        if (getCache.equals(""))
            return new ArrayList<>();

        return jsonMapper.readList(getCache, CartItemData[].class);
    }

    public Date GetCheckoutCacheDate() {
        // Returns null when no cache date was written; otherwise the Date that FillCheckoutCache
        // stored as JSON.
        String getCache = getSharedPreferences().getString(CHECKOUT_CACHE_DATE, "");
        GsonMapper jsonMapper = new GsonMapper();

        if (getCache.equals(""))
            return null;

        return jsonMapper.read(getCache, Date.class);
    }

    /**
     * clear() wipes the file before the two keys are written, and both go out in one apply(), so
     * the item list and its timestamp always belong to the same fill; apply() writes to disk in
     * the background.
     */
    public void FillCheckoutCache(final List<CartItemData> checkoutData) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        GsonMapper jsonMapper = new GsonMapper();

        String value = jsonMapper.writeList(checkoutData);
        String date = jsonMapper.write(new Date());

        editor.clear();
        editor.putString(CHECKOUT_CACHE, value);
        editor.putString(CHECKOUT_CACHE_DATE, date);
        editor.apply();
    }

    private SharedPreferences getSharedPreferences() {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(CHECKOUT_CACHE_FILE_KEY, Context.MODE_PRIVATE);
    }
}
