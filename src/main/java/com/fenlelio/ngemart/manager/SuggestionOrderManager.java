package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.SuggestionOrderContract;
import com.fenlelio.ngemart.manager.constants.SuggestionOrderItemContract;
import com.fenlelio.ngemart.manager.interfaces.data.SuggestionOrderData;
import com.fenlelio.ngemart.manager.interfaces.data.SuggestionOrderItemData;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A suggestion order is stored locally as a header row plus item rows. Items are linked to their
 * header by hashkey.
 */
public class SuggestionOrderManager extends Manager {

    private SuggestionOrderContract suggestionOrderContract;
    private SuggestionOrderItemContract suggestionOrderItemContract;

    public static final String SUGGESTION_ENABLE = "suggestion_order_active";
    public static final String SUGGEST_ENABLE_KEY = "suggestion_order_active_key";

    private static final String SUGGESTION_POPUP = "suggestion_popup";
    private static final String SUGGESTION_POPUP_ACTIVE_KEY = "suggestion_active_key";
    private static final String SUGGESTION_POPUP_DATE_KEY = "suggestion_date_key";

    private static final String SUGGESTION_BADGE = "suggestion_badge";
    private static final String SUGGESTION_BADGE_LAST_DISPLAYED_KEY = "suggestion_badge_last_displayed_key";

    // short date with format e.g. 1 Jan 2003
    private static final String SHORT_DATE_PATTERN = "d MMM yyyy";

    public static final String VISIBLE_INFO = "visible_info";
    public static final String VISIBLE_INFO_KEY = "visible_info_key";

    public SuggestionOrderManager(Context ctx) throws Exception {
        super(ctx, new NgRouteUrl().getUrlDomainMart() + "SuggestionOrder", new UserContext(ctx), new ManagerSetup());
        suggestionOrderContract = new SuggestionOrderContract();
        suggestionOrderItemContract = new SuggestionOrderItemContract();
    }

    /**
     * Process to get date from string which formated shortdate (e.g. 1 Jan 2003)
     */
    public static Date getShortDateFromString(String date) throws ParseException {
        // Month names are parsed in the device's default locale, so "1 Jan 2003" parses only where
        // "Jan" is that locale's short month name.
        SimpleDateFormat sdf = new SimpleDateFormat(SHORT_DATE_PATTERN, Locale.getDefault());
        return sdf.parse(date);
    }

    /**
     *  Process to generate MD5 hash from string
     */
    public StringBuffer computeMD5Hash(String input) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset, so the same input must hash the same way
        // wherever keys are compared.
        messageDigest.update(input.getBytes());

        byte[] messageDigestMD5 = messageDigest.digest();
        StringBuffer stringBuffer = new StringBuffer();
        for (byte bytes : messageDigestMD5)
        {
            String temp = Integer.toHexString(bytes & 0xff);
            while (temp.length() < 2) {
                temp = "0" + temp;
            }
            stringBuffer.append(temp);
        }
        return stringBuffer;
    }

    /**
     * Process to get SuggestionOrder data from server filtered from customer
     *
     */
    public SuggestionOrderData GetSuggestionOrderByCustomerAndSuggestionDate(String customerId, Date suggestionDate) throws Exception {
        // The date is sent as yyyy/MM/dd, e.g. 1 Jan 2003 becomes 2003/01/01.
        String date = String.valueOf(DateFormat.format("yyyy/MM/dd", suggestionDate));

        String param = String.format("GetSuggestionOrderByCustomerAndSuggestionDate?customerId=%s&suggestionDate=%s", customerId, date);
        SuggestionOrderData object = restClient.get(SuggestionOrderData.class, param);
        if(object == null)
            return null;

        // Local quantities are merged in before saving, so edits made on the device survive a
        // refresh of the same order.
        object = compareOsdWithLocal(Arrays.asList(object)).get(0);
        SaveSuggestionOrderDataToLocal(object);

        return object;
    }

    /**
     * Process to save SuggestionOrder from master data from server to local, the data saved is single data
     *
     */
    private void SaveSuggestionOrderDataToLocal(final SuggestionOrderData suggestionOrderData) throws Exception {
        //generate hash object from MD5 function
        SetHashKeyToSuggestionData(suggestionOrderData);

        if(suggestionOrderData != null){
            DbExecuteWrite(new IDbExecuteWrite() {
                @Override
                public void DoAction(DbClient dbClient) throws Exception {
                    dbClient.Save(suggestionOrderData);
                    if(!suggestionOrderData.itemList.isEmpty()) {
                        for (SuggestionOrderItemData item : suggestionOrderData.itemList) {
                            dbClient.Save(item);
                        }
                    }
                }
            });
        }
    }

    /**
     * Process to compare local data SuggestionOrder filter from server and local
     *
     */
    private List<SuggestionOrderData> compareOsdWithLocal(List<SuggestionOrderData> listObjServer) throws Exception {
        List<SuggestionOrderData> listObjLocal = new ArrayList<>();
        List<SuggestionOrderData> listAllLocal = GetAllSuggestionOrderFromLocal();
        for (SuggestionOrderData obj: listObjServer) {
            // Every local row of the customer is fetched, so a customer with several stored
            // orders is compared against all of them.
            for (SuggestionOrderData objLocal : listAllLocal) {
                if(obj.customerId != null && obj.customerId.equals(objLocal.customerId) && !listObjLocal.contains(objLocal))
                    listObjLocal.add(objLocal);
            }
        }

        // Only the list is new. The objects are the server's own, and their hashkey and qty are
        // changed in place.
        List<SuggestionOrderData> listObjReturn = new ArrayList<>(listObjServer);
        for (SuggestionOrderData objReturn: listObjReturn) {
            //generate hash object from MD5 function
            SetHashKeyToSuggestionData(objReturn);

            for (SuggestionOrderData objLocal : listObjLocal) {
                if(objLocal.hashkey.equals(objReturn.hashkey)){
                    for (SuggestionOrderItemData objItemReturn : objReturn.itemList) {
                        for (SuggestionOrderItemData objItemLocal : objLocal.itemList) {
                            if(objItemReturn.productId.equals(objItemLocal.productId)){
                                if(objItemReturn.orderedQty != objItemLocal.orderedQty){
                                    objItemReturn.qty = (float) (objItemLocal.qty - (objItemReturn.orderedQty - objItemLocal.orderedQty));
                                    if(objItemReturn.qty < 0)
                                        objItemReturn.qty = 0;
                                }else{
                                    objItemReturn.qty = objItemLocal.qty;
                                }

                            }
                        }
                    }
                }
            }
        }

        return listObjReturn;
    }

    /**
     * Process to update SuggestionOrder filter from server and local, the data saved is a list
     *
     */
    private List<SuggestionOrderData> updateOsdListInLocal(final List<SuggestionOrderData> listData) throws Exception {
        // A null or empty server list wipes all local suggestion data and returns an empty list.
        if(listData == null || listData.size() == 0) {
            RemoveAllSuggestionOrderDataFromLocal();
            return new ArrayList<>();
        }

        // The comparison must run before the wipe below, because it reads the current local rows.
        List<SuggestionOrderData> listObject = compareOsdWithLocal(listData);

        RemoveAllSuggestionOrderDataFromLocal();
        // The clear and the insert run as two separate DbExecuteWrite calls.
        DbExecuteWrite(dbClient -> {
            dbClient.InsertAll(listObject);
            for (SuggestionOrderData osd : listObject) {
                dbClient.InsertAll(osd.itemList);
            }
        });

        return listObject;
    }

    /**
     * Process to removing all data of SuggestionOrder for object master data and object detail it has
     *
     */
    private void RemoveAllSuggestionOrderDataFromLocal() throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                dbClient.DeleteAll(SuggestionOrderItemData.class);
                dbClient.DeleteAll(SuggestionOrderData.class);
            }
        });
    }

    /**
     * Set master data hash key
     */
    private void SetHashKeyToSuggestionData(SuggestionOrderData suggestionOrderData) throws NoSuchAlgorithmException {
        // The key is the MD5 hex of customerId followed by S_OSD's string form, so the same
        // customer and S_OSD always produce the same key. Every item gets the header's key so it
        // can be queried by it.
        suggestionOrderData.hashkey = computeMD5Hash(suggestionOrderData.customerId + suggestionOrderData.S_OSD.toString()).toString();
        for (SuggestionOrderItemData item : suggestionOrderData.itemList) {
            item.hashkey = suggestionOrderData.hashkey;
        }
    }

    public List<SuggestionOrderData> GetAllSuggestionOrderFromLocal() throws Exception {
        return DbExecuteRead(dbClient -> {
            // Newest S_OSD first, then by customer. Items are loaded with one extra query per
            // header.
            List<SuggestionOrderData> result = dbClient.Query(SuggestionOrderData.class, SuggestionOrderContract.Query.getSelectAll("S_OSD DESC,customerId ASC"));

            for(SuggestionOrderData data : result)
                data.itemList  = dbClient.Query(SuggestionOrderItemData.class, SuggestionOrderItemContract.Query.getSelectAll(data.hashkey));

            return result;
        });
    }

    public SuggestionOrderData getLocalSodByCustomerId(final String customerId) throws Exception {
        return DbExecuteRead(dbClient -> {
            List<SuggestionOrderData> result = dbClient.Query(SuggestionOrderData.class, SuggestionOrderContract.Query.getSelectAllByCustomer(customerId));
            if(result.size() == 0)
                return null;

            SuggestionOrderData obj = result.get(0);
            obj.itemList  = dbClient.Query(SuggestionOrderItemData.class, SuggestionOrderItemContract.Query.getSelectAll(obj.hashkey));
            return obj;
        });
    }

    /**
     * Process to get SuggestionOrder data from server and store it to local
     *
     */
    public List<SuggestionOrderData> GetAllSuggestionOrder() throws Exception {
        List<SuggestionOrderData> data = updateOsdListInLocal(restClient.getList(SuggestionOrderData[].class, "GetAllSuggestionOrder"));
        return data;
    }

    /**
     * Process to increase qty order product SuggestionOrder and update single data to local
     *
     */
    public void increaseQty(String hashkey, String productId) throws Exception {
        // The item must exist locally. getLocalOsdItem returns null otherwise, and reading
        // item.qty then throws NullPointerException.
        SuggestionOrderItemData item = getLocalOsdItem(hashkey, productId);
        item.qty = item.qty + 1;
        saveOsdItemToLocal(item);
    }

    /**
     * Process to decrease qty order product SuggestionOrder and update single data to local
     *
     */
    public void decreaseQty(String hashkey, String productId) throws Exception {
        SuggestionOrderItemData item = getLocalOsdItem(hashkey, productId);
        // Unlike the merge in compareOsdWithLocal, qty is not floored here and can go below zero.
        item.qty = item.qty - 1;
        saveOsdItemToLocal(item);
    }

    /**
     * Process to save single SuggestionOrder data and update it
     *
     */
    private void saveOsdItemToLocal(final SuggestionOrderItemData item) throws Exception {
        DbExecuteWrite(dbClient -> dbClient.Save(item));
    }

    /**
     * Process to get single data from SuggestionOrderItem table
     *
     */
    private SuggestionOrderItemData getLocalOsdItem(final String hashkey, String productId) throws Exception {
        return DbExecuteRead(dbClient -> {
            List<SuggestionOrderItemData> result = dbClient.Query(SuggestionOrderItemData.class, SuggestionOrderItemContract.Query.getSelectAll(hashkey, productId));
            if(result.size() > 0)
                return result.get(0);

            return null;
        });
    }


    /**
     * Process to save suggestion order canceled to server
     *
     */
    public void SaveSuggestionOrderCanceled(String customerId, String productId) throws Exception {
        // Null ids are rejected before any request is sent.
        if (customerId == null)
            throw new Exception("customerId is null");

        if (productId == null)
            throw new Exception("productId is null");

        String param = String.format("SaveSuggestionOrderCanceled?customerId=%s&productId=%s", customerId, productId);
        restClient.put(param);
    }

    /**
     * Process to get Suggestion Order Menu visible from server
     */
    public boolean IsSuggestionMenuEnableFromServer() throws Exception {
        // The server value is cached in preferences before it is returned, for
        // IsSuggestionOrderMenuEnable to read offline.
        Boolean status = restClient.get(Boolean.class, "IsSuggestionVisibleForUser");
        SetSuggestionMenuStatus(status);
        return status;
    }


    /**
     * Process Set and Get preference for hidden Suggestion Order Info
     */
    public void SetHiddenSuggestionInfo(Boolean isHidden) {
        // The file is named "visible_info", but the stored flag means hidden: true hides the info.
        SharedPreferences prefs = context.getSharedPreferences(VISIBLE_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(VISIBLE_INFO_KEY, isHidden);
        editor.apply();
    }

    public Boolean IsSuggestionInfoHidden() {
        SharedPreferences prefs = context.getSharedPreferences(VISIBLE_INFO, Context.MODE_PRIVATE);

        // Returns false, so the info is shown, when the flag was never set.
        return prefs.getBoolean(VISIBLE_INFO_KEY, false);
    }

    /**
     * Process Set Suggestion Order Menu visible from server
     */
    public void SetSuggestionMenuStatus(Boolean status) {
        SharedPreferences prefs = context.getSharedPreferences(SUGGESTION_ENABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(SUGGEST_ENABLE_KEY, status);
        editor.apply();
    }

    /**
     * Process to get Suggestion Order Menu visible from local pref
     */
    public Boolean IsSuggestionOrderMenuEnable() {
        SharedPreferences prefs = context.getSharedPreferences(SUGGESTION_ENABLE, Context.MODE_PRIVATE);

        return prefs.getBoolean(SUGGEST_ENABLE_KEY, false);
    }

    /**
     * Process to removing single data suggestion item base on hashkey and product Id
     */
    public void RemoveSuggestionItemFromLocal(String hashkey, String productId) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                // escape single quotes so the values cannot break out of the SQL literals
                String safeHashkey = String.valueOf(hashkey).replace("'", "''");
                String safeProductId = String.valueOf(productId).replace("'", "''");
                dbClient.Execute("DELETE FROM " + suggestionOrderItemContract.getTableName() + " WHERE hashkey= '" + safeHashkey + "' AND productId = '" + safeProductId + "'");
            }
        });
    }

    /**
     * Check visibility of Suggestion Order Popup from server
     */
    public boolean IsSuggestionPopupEnableFromServer() throws Exception {
        Boolean status = restClient.get(Boolean.class, "IsSuggestionBannerEnabled");
        setSuggestionPopupStatus(status);

        return status;
    }

    /**
     * Get shared preferences to check visibility of Suggestion Order Popup
     */
    public boolean isSuggestionPopupEnable() {
        SharedPreferences prefs = context.getSharedPreferences(SUGGESTION_POPUP, Context.MODE_PRIVATE);

        return prefs.getBoolean(SUGGESTION_POPUP_ACTIVE_KEY, false);
    }

    /**
     * Set shared preferences of Suggestion Order Popup
     */
    public void setSuggestionPopupStatus(boolean status) {
        SharedPreferences prefs = context.getSharedPreferences(SUGGESTION_POPUP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(SUGGESTION_POPUP_ACTIVE_KEY, status);
        editor.apply();
    }

    /**
     * Save shared preferences Date when Suggestion Order is hidden by user manually
     */
    public void setDateIsHideSuggestion() {
        SharedPreferences prefs = context.getSharedPreferences(SUGGESTION_POPUP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The string must match SHORT_DATE_PATTERN, because getDateIsHideSuggestion parses it with
        // that pattern.
        editor.putString(SUGGESTION_POPUP_DATE_KEY, Common.getShortDateString(new Date()));
        editor.apply();
    }

    /**
     * Get saved shared preferences Date when Suggestion Order is hidden by user manually
     */
    public Date getDateIsHideSuggestion() throws ParseException {
        SharedPreferences prefs = context.getSharedPreferences(SUGGESTION_POPUP, Context.MODE_PRIVATE);

        // When nothing is saved, the min-value date from Common is used instead of null. The round
        // trip through the short string keeps only the day.
        String suggestionDate = prefs.getString(SUGGESTION_POPUP_DATE_KEY, Common.getShortDateString(Common.GetMinValueDate()));
        return  getShortDateFromString(suggestionDate);
    }

    /**
     * Store last displayed preference of suggestion order badge notification
     */
    public void setSuggestionOrderBadgeLastDisplayedPreference() throws Exception {
        SharedPreferences prefs = context.getSharedPreferences(SUGGESTION_BADGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        Date today = new Date();
        // Must match SHORT_DATE_PATTERN so the getter can parse it back.
        editor.putString(SUGGESTION_BADGE_LAST_DISPLAYED_KEY, Common.getShortDateString(today));
        editor.apply();
    }

    /**
     * Retrieve suggestion order badge last displayed preference
     */
    public Date getSuggestionOrderBadgeLastDisplayedPreference() throws Exception {
        SharedPreferences prefs = context.getSharedPreferences(SUGGESTION_BADGE, Context.MODE_PRIVATE);

        String suggestionDate = prefs.getString(SUGGESTION_BADGE_LAST_DISPLAYED_KEY, Common.getShortDateString(Common.GetMinValueDate()));
        return  getShortDateFromString(suggestionDate);
    }

    /**
     * Get all Suggestion Order list by customer from Server
     */
    public List<SuggestionOrderData> GetAllSuggestionOrderByCustomer(String customerId) throws Exception {
        // Same replace-all step as GetAllSuggestionOrder, so afterwards the local tables hold only
        // what the server returned for this customer.
        return updateOsdListInLocal(restClient.getList(SuggestionOrderData[].class, "GetAllSuggestionOrderByCustomer?customerId=" + customerId));
    }

    public int SuggestionBadgeNotifCount() throws Exception {
        return restClient.get(Integer.class, "SuggestionBadgeNotifCount");
    }
}
