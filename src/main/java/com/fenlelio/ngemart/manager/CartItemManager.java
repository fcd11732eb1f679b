/*
 * Manages the shopping cart kept in the local cart table. It holds one static in-memory copy for
 * the active user and the current cart type, which is promo or normal depending on whether the
 * stock manager reports promo mode. That list is shared by every instance, together with an index
 * from productId to list position, and most changes go through a static lock. Reads reload the
 * list from the database when it is empty or when its first item belongs to another type or user;
 * the reload first moves an anonymous user's items to a signed-in user. Each quantity change saves
 * the row, patches the cached list, rebuilds the index and notifies the single registered
 * listener. The cart id and the checkout flags are kept in shared preferences.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.Handler.CartManagerListener;
import com.fenlelio.ngemart.manager.constants.CartItemContract;
import com.fenlelio.ngemart.manager.interfaces.data.CartItemData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class CartItemManager extends Manager {
    public static final String SUGGESTION_ORDER_KEY = "suggestion_order_key";
    public static final String SUGGESTION_ORDER = "suggestion_order";
    private static final String CART_KEY = "com.evnonex.ngemart.shop.CART_KEY";
    private static final String CART_NEED_CHECK_TO_SERVER = "CART_NEED_CHECK_TO_SERVER";
    private static final String CART_ID = "cart_id";
    private static final Object lock = new Object();
    /**
     * A static cache shared by all instances. It holds rows for one type and one user only,
     * ordered by most recent update.
     */
    private static List<CartItemData> cartList;
    /**
     * Maps productId to its position in cartList. It must be rebuilt through RefreshListIndex
     * after any change to the list.
     */
    private static Hashtable<String, Integer> listIndex = new Hashtable<>();
    private static CartManagerListener cartManagerListener;
    private String type = "type";
    private CartItemContract cartItemContract;
    private StockSalesManager stockSalesPromoManager;
    private UserManager userManager;
    /**
     * Read once in the constructor, so queries that use it keep the user who was active when this
     * instance was created.
     */
    private String userActive;

    public CartItemManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "Checkout", new UserContext(context), new ManagerSetup());
        cartItemContract = new CartItemContract();
        stockSalesPromoManager = new StockSalesManager(context);
        userManager = new UserManager(context);
        userActive = userManager.GetUserActive();
    }

    /**
     * Only the first listener is kept. Later calls are ignored while one is set.
     */
    public static void setListener(CartManagerListener listener) {
        if (cartManagerListener == null)
            cartManagerListener = listener;
    }

    // Doubles single quotes so the value can be embedded in an SQL string literal.
    private static String EscapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private void SetCartType() {
        if (stockSalesPromoManager.IsPromoMode()) type = CartType.PROMO_PRODUCT;
        else type = CartType.NORMAL_PRODUCT;
    }

    /**
     * The cached list is reused unless its first item's type or meId differs from the current mode
     * and user. A null or empty list always triggers a reload.
     */
    public List<CartItemData> GetCartItemDataListLocally() throws Exception {
        SetCartType();

        if (cartList != null && cartList.size() != 0) {
            if (cartList.size() != 0) {
                CartItemData cartItemData = cartList.get(0);

                if (!cartItemData.type.equals(type) || !cartItemData.meId.equals(userActive))
                    UpdateCacheFromDb();
            }
        } else {
            synchronized (lock) {
                UpdateCacheFromDb();
            }
        }

        return cartList;
    }

    public List<CartItemData> GetCartItemDataListActualLocally() throws Exception {
        SetCartType();
        List<CartItemData> actualCartList = new ArrayList<>();

        List<CartItemData> currentList = GetCartItemDataListLocally();

        for (CartItemData data : currentList) {
            if (data.qty > 0) {
                actualCartList.add(data);
            }
        }
        return actualCartList;
    }

    /**
     * When the active user is not anonymous, the first anonymous user's items are moved to that
     * user and the stored anonymous id is cleared, so the move runs only once.
     */
    public void UpdateCacheFromDb() throws Exception {
        synchronized (lock) {
            String firstLoginUser = userManager.GetFirstLoginUsingAnonym();
            boolean activeUserIsAnonymous = userManager.GetActiveUserIsAnonymous();
            String activeUserId = userManager.GetUserActive();
            if (!activeUserIsAnonymous) {
                UpdateAnonymousCartItemToUserActive(firstLoginUser, activeUserId);
                userManager.SaveFirstLoginUsingAnonym("");
            }
            cartList = GetAllDataFromDb();
            RefreshListIndex();
        }
    }

    /**
     * Moves rows only for products the active user does not already have. For example, if the
     * anonymous cart holds A and B and the user's cart holds B, only A moves and the anonymous B
     * row stays.
     */
    private void UpdateAnonymousCartItemToUserActive(String userIdAnom, String userIdNow) throws Exception {
        DbExecuteWrite(client -> client.Execute("UPDATE " + cartItemContract.getTableName() + " SET meId = '" + EscapeSql(userIdNow) + "' WHERE meId = '" + EscapeSql(userIdAnom) + "' AND productId NOT IN ( SELECT productId  FROM " + cartItemContract.getTableName() + " WHERE meId = '" + EscapeSql(userIdNow) + "')"));
    }

    private void RefreshListIndex() {
        listIndex.clear();
        for (CartItemData data : cartList) {
            // indexOf looks up each item's position again as the map is built.
            listIndex.put(data.productId, cartList.indexOf(data));
        }
    }

    private List<CartItemData> GetAllDataFromDb() throws Exception {
        return DbExecuteRead(client -> client.Query(CartItemData.class, "SELECT * FROM " + cartItemContract.getTableName() + " WHERE type = '" + type + "' AND meId = '" + EscapeSql(userActive) + "' ORDER BY updated DESC"));
    }

    /**
     * Makes sure the cache matches the current type and user before it looks up the index. It
     * returns null when the product is not in the cart.
     */
    public CartItemData GetCartItemDataByProductId(String id) throws Exception {
        SetCartType();

        if (cartList != null && cartList.size() != 0) {
            if (cartList.size() != 0) {
                CartItemData cartItemData = cartList.get(0);

                if (!cartItemData.type.equals(type))
                    GetCartItemDataListLocally();
                if (!cartItemData.meId.equals(userActive))
                    GetCartItemDataListLocally();
            }
        } else {
            GetCartItemDataListLocally();
        }

        Integer index = listIndex.get(id);

        if (index == null)
            return null;

        return cartList.get(index);
    }

    /**
     * Rows are keyed by productId, type and meId. When a row exists, its quantity is added to the
     * incoming one and its cartId is kept; for example, stored 2 plus incoming 3 saves 5. A new
     * row gets the cart id from preferences.
     */
    public void SaveCartItemDataToLocal(CartItemData data) throws Exception {
        final String[] key = new String[]{data.productId, data.type, data.meId};
        synchronized (lock) {
            CartItemData cartItemData = DbExecuteRead(client -> client.Find(CartItemData.class, key));

            if (cartItemData != null) {
                data.qty += cartItemData.qty;
                data.cartId = cartItemData.cartId;
            }
            if (data.cartId.equals(""))
                data.cartId = GetCartId();

            DbExecuteWrite(client -> {
                validateData(data);
                client.Save(data);
            });

            if (cartList == null) {
                UpdateCacheFromDb();
            } else {
                Integer index = null;
                // The position is found by a linear search on productId rather than through
                // listIndex.
                if (cartItemData != null) {
                    int i = 0;

                    while (i < cartList.size()) {
                        if (cartList.get(i).productId.equals(cartItemData.productId)) {
                            index = i;
                            break;
                        }

                        i++;
                    }
                }
                UpdateListCache(data, index);

            }
        }
    }

    /**
     * With no index the item is appended. With a negative quantity it is removed from the cache.
     * Otherwise it replaces the entry at that index, and the index is then rebuilt.
     */
    private void UpdateListCache(CartItemData data, Integer index) {
        if (index == null) {
            cartList.add(data);
        } else {
            if (data.qty < 0) {
                cartList.remove((int) index);
            } else {
                cartList.set(index, data);
            }
        }

        RefreshListIndex();
    }

    /**
     * Sets an absolute quantity for a product that is already in the cart and throws when the
     * product is not indexed. The listener receives the new quantity, not the change.
     */
    public void SetQtyOfCartItemDataToLocal(String productId, final Integer qty) throws Exception {
        SetCartType();

        synchronized (lock) {
            if (cartList == null) {
                UpdateCacheFromDb();
            }

            Integer index = listIndex.get(productId);

            if (index == null)
                throw new Exception("Cart data tidak ditemukan");

            final CartItemData data = cartList.get(index);
            if (data != null) {
                data.qty = qty;
            }
            DbExecuteWrite(client -> {
                validateData(data);
                client.Save(data);
            });

            if (cartList == null) {
                UpdateCacheFromDb();
            } else {
                UpdateListCache(data, index);
            }

            if (cartManagerListener != null)
                cartManagerListener.addItem(data, qty);
        }
    }

    /**
     * Adds one to the cached item, saves it and reports an addition of 1 to the listener.
     */
    public void AddQtyOfCartItemDataToLocal(String productId) throws Exception {

        SetCartType();

        synchronized (lock) {

            if (cartList == null) {
                UpdateCacheFromDb();
            }

            Integer index = listIndex.get(productId);

            if (index == null)
                throw new Exception("Cart data tidak ditemukan");

            final CartItemData data = cartList.get(index);
            if (data != null) {
                Integer prevQty = data.qty;
                data.qty += 1;
            }
            DbExecuteWrite(client -> {
                validateData(data);
                client.Save(data);
            });

            if (cartList == null) {
                UpdateCacheFromDb();
            } else {
                UpdateListCache(data, index);
            }

            if (cartManagerListener != null)
                cartManagerListener.addItem(data, 1);
        }
    }

    /**
     * Copies only S_OSD from the given item onto the cached one and leaves the quantity as it is.
     * The listener is still told of an addition of 1.
     */
    public void AddQtyOfSuggestionCartItemDataToLocal(final CartItemData cartItemData) throws Exception {

        SetCartType();

        synchronized (lock) {

            if (cartList == null) {
                UpdateCacheFromDb();
            }

            Integer index = listIndex.get(cartItemData.productId);

            if (index == null)
                throw new Exception("Cart data tidak ditemukan");

            final CartItemData data = cartList.get(index);
            if (data != null) {
                data.S_OSD = cartItemData.S_OSD;
            }
            DbExecuteWrite(client -> {
                validateData(data);
                client.Save(data);
            });

            if (cartList == null) {
                UpdateCacheFromDb();
            } else {
                UpdateListCache(data, index);
            }

            if (cartManagerListener != null)
                cartManagerListener.addItem(data, 1);
        }
    }

    /**
     * The quantity floors at zero. For example, at 0 the decrement gives -1, so the row is not
     * saved and the cached quantity is reset to 0. The listener is told of a removal either way.
     */
    public void ReduceQtyOfCartItemDataToLocal(String productId) throws Exception {

        SetCartType();

        synchronized (lock) {

            if (cartList == null) {
                UpdateCacheFromDb();
            }

            Integer index = listIndex.get(productId);

            if (index == null)
                throw new Exception("Cart data tidak ditemukan");

            final CartItemData data = cartList.get(index);
            if (data != null) {
                Integer prevQty = data.qty;
                data.qty -= 1;
            }
            DbExecuteWrite(client -> {
                if (data == null) {
                    throw new NullPointerException("ItemData Cart");
                } else if (data.qty >= 0) {
                    validateData(data);
                    client.Save(data);
                } else {
                    data.qty = 0;
                }
            });

            if (cartList == null) {
                UpdateCacheFromDb();
            } else {
                if (data == null) {
                    throw new NullPointerException("ItemData Cart");
                }
                if (data.qty >= 0)
                    UpdateListCache(data, index);
            }

            if (cartManagerListener != null)
                cartManagerListener.removeItem(data, 1);
        }
    }

    /**
     * A positive quantity is written with an UPDATE matched on productId and type only. Zero or
     * less deletes the row. The in-memory list is not refreshed by this method.
     */
    public void UpdateCartItemDataQtyToLocal(final CartItemData cartItemData) throws Exception {
        SetCartType();

        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient client) throws Exception {
                if (cartItemData.qty > 0) {
                    client.Execute("UPDATE " + cartItemContract.getTableName() + " SET qty = " + cartItemData.qty + " WHERE productId = '" + EscapeSql(cartItemData.productId) + "' AND type = '" + type + "'");
                } else {
                    client.Delete(cartItemData);
                }
            }
        });


    }

    /**
     * Deletes rows of every type and every user, then empties the cache.
     */
    public void DeleteAllCartItemData() throws Exception {
        SetCartType();

        synchronized (lock) {
            DbExecuteWrite(client -> client.DeleteAll(CartItemData.class));

            listIndex.clear();
            if (cartList != null)
                cartList.clear();
        }
    }

    public void DeleteCartItemDataBySuggestionOrder() throws Exception {
        SetCartType();
        synchronized (lock) {
            DbExecuteWrite(client -> client.Execute("DELETE FROM " + cartItemContract.getTableName() + " WHERE type = '" + type + "' AND meId = '" + EscapeSql(userActive) + "' AND isSuggestionOrder = 1"));
            cartList = GetAllDataFromDb();
            RefreshListIndex();
        }
    }

    public void DeleteCartItemDataByProductId(String productId) throws Exception {

        SetCartType();
        synchronized (lock) {
            DbExecuteWrite(client -> client.Execute("DELETE FROM " + cartItemContract.getTableName() + " WHERE type = '" + type + "' AND meId = '" + EscapeSql(userActive) + "' AND productId = '" + EscapeSql(productId) + "'"));

            UpdateCacheFromDb();
        }
    }

    /**
     * Uses the user read fresh from UserManager, not the one cached at construction.
     */
    public void DeleteAllCartItemDataByType() throws Exception {
        SetCartType();

        synchronized (lock) {
            DbExecuteWrite(client -> client.Execute("DELETE FROM " + cartItemContract.getTableName() + " WHERE type = '" + type + "' AND meId = '" + EscapeSql(userManager.GetUserActive()) + "'"));

            listIndex.clear();
            if (cartList != null)
                cartList.clear();
        }
    }

    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(CART_KEY, Context.MODE_PRIVATE);
    }

    public boolean GetCartProductNeedCheckToServer() {
        return getSharedPreferences().getBoolean(CART_NEED_CHECK_TO_SERVER, false);
    }

    public void SetCartProductNeedCheckToServer(boolean value) {
        getSharedPreferences().edit().putBoolean(CART_NEED_CHECK_TO_SERVER, value).apply();
    }

    public String GetCartId() throws Exception {
        SharedPreferences prefs = getSharedPreferences();
        String value = prefs.getString(CART_ID, "");

        if (value.equals("")) {
            GenerateAndSaveNewCartId();
        }

        return prefs.getString(CART_ID, "");
    }

    /**
     * clear() also removes every other key in this preferences file, including the server-check
     * flag, before the new id is stored.
     */
    public void GenerateAndSaveNewCartId() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();

        editor.clear();
        editor.putString(CART_ID, GenerateUniqueId());
        editor.apply();
    }

    /**
     * Produces a 14-digit local timestamp, an underscore and 5 random characters drawn from A–Z
     * and 0–9, for 20 characters in all.
     */
    private String GenerateUniqueId() {
        char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        String random_string = sb.toString();

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String date_string = sdf.format(date);

        return date_string + "_" + random_string;
    }

    /**
     * Empties the whole cart preferences file, so the next GetCartId call creates a new id.
     */
    public void RemovePreviousCartId() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();

        editor.clear();
        editor.apply();
    }


    /**
     * Stored in its own preferences file, so the clear() calls on the cart file do not reset this
     * flag.
     */
    public void SetCheckoutFromSuggestionOrder(Boolean isFromSuggestionOrder) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SUGGESTION_ORDER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SUGGESTION_ORDER_KEY,isFromSuggestionOrder);
        editor.apply();
    }

    public Boolean IsCheckoutFromSuggestionOrder() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SUGGESTION_ORDER, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(SUGGESTION_ORDER_KEY,false);
    }

    public void RemoveCheckoutFromSuggestionOrder() {

        SharedPreferences sharedPreferences = context.getSharedPreferences(SUGGESTION_ORDER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(SUGGESTION_ORDER_KEY);
        editor.apply();
    }

    /**
     * Saves the item, then reloads the entire cache from the database instead of patching it.
     */
    public void UpdateCartItemDataAndUpdateCache(final CartItemData cartItemData) throws Exception {
        SetCartType();

        DbExecuteWrite(client -> {
            validateData(cartItemData);
            client.Save(cartItemData);
        });

        UpdateCacheFromDb();
    }

    private class CartType {
        static final String NORMAL_PRODUCT = "normal";
        static final String PROMO_PRODUCT = "promo";
    }
}
