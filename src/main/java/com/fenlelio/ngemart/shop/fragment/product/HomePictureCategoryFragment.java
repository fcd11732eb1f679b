/*
 * Loads the home screen's category rows in a background task and stacks them as picture-category
 * layouts inside a scroll view. onAttach binds the host's callbacks, and onCreateView builds the
 * managers and views before starting the first fetch. Each fetch goes through the host activity's
 * ThreadStart: onPrepare, then onBackground, then onSuccess or onError, then onFinish. The
 * background step checks promo state and loads the categories. It adds routine-shopping and
 * order-history rows for signed-in users outside promo mode, and it drops product categories that
 * have no products. The static DataCache keeps category groups and built row views for one
 * calendar day, so a later fetch that day reattaches them instead of inflating new ones.
 */
package com.fenlelio.ngemart.shop.fragment.product;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fenlelio.ngemart.manager.Cache.ProductCategoryCache;
import com.fenlelio.ngemart.manager.Cache.ProductDownloadConfigCache;
import com.fenlelio.ngemart.manager.Cache.ProductIdCache2;
import com.fenlelio.ngemart.manager.FavoriteManager;
import com.fenlelio.ngemart.manager.StockSalesManager;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.manager.interfaces.data.CategoryGroup;
import com.fenlelio.ngemart.manager.interfaces.data.ProductCategoryData;
import com.fenlelio.ngemart.shop.HomeActivity;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopFragment;
import com.fenlelio.ngemart.shop.component.LinLayoutCategory;
import com.fenlelio.ngemart.shop.component.LinLayoutPictureCategory;
import com.fenlelio.ngemart.shop.interfacing.CategoryListener;
import com.fenlelio.ngemart.shop.interfacing.HomeListener;
import com.evnonex.ngemart.baseui.NgemartActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomePictureCategoryFragment extends ShopFragment implements LinLayoutPictureCategory.PictureCategoryListener, HomeListener {
    /**
     * Used as the tag of the debug logs written while favorites load.
     */
    private static String TAG = "HomeCategoryFragment";

    /**
     * Static, so every instance shares it; it guards the writes to isFetchingData and to the
     * DataCache lists.
     */
    private static final Object lock = new Object();
    /**
     * Set before a fetch is handed to ThreadStart and cleared in onFinish; while it is true,
     * FetchDataThread returns at once.
     */
    private Boolean isFetchingData = false;

    private View view;
    private LinearLayout llCategory;
    private LinLayoutPictureCategory linLayoutCategory;
    /**
     * Holds this fragment itself and is passed to every row layout, so row clicks arrive at the
     * navigation methods near the end of the class.
     */
    private LinLayoutPictureCategory.PictureCategoryListener listener;
    /**
     * Replaced by each GenerateUi call with the groups it renders.
     */
    private final List<CategoryGroup> categoryGroupList = new ArrayList<>();
    private ProgressBar progressBarCategory;
    private UserManager userManager;
    private HomeError.HomeErrorListener fragmentErrorListener;
    private LayoutInflater inflater;

    private NestedScrollView scrollView;
    private CategoryListener categoryListener;
    private ProductCategoryCache productCategoryCache;
    private StockSalesManager stockSalesManager;

    /**
     * Written in onBackground and read there right away to decide whether the favorite and order
     * rows are added.
     */
    boolean activeUserIsAnonymous = false;
    /**
     * Read fresh on each fetch and forced to false when the promo has ended; GenerateUi and
     * UpdateViewProductFromDataCache branch on it afterwards.
     */
    private boolean IsPromoMode = false;

    /**
     * The host must implement CategoryListener and HomeError.HomeErrorListener and must be a
     * HomeActivity; if any check fails, attach throws a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof CategoryListener) {
            categoryListener = (CategoryListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement Product Category Listener");
        }

        if (context instanceof HomeError.HomeErrorListener) {
            fragmentErrorListener = (HomeError.HomeErrorListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement Home Menu Category");
        }

        // Registering with the activity lets it trigger NotifyToLoadData, which starts a new
        // fetch.
        if (context instanceof HomeActivity){
            ((HomeActivity)context).SetOnRefreshProductList(this);
        } else {
            throw new RuntimeException(context.toString() + " must implement Home Activity");
        }
    }

    /**
     * An exception during setup or fetch start is shown in a dialog, and the fragment still
     * returns whatever view was inflated, possibly null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            this.inflater = inflater;

            // Must come before FetchDataThread because the background step uses these managers.
            initObject();

            initComponent(inflater, container);

            FetchDataThread();
        } catch (Exception ex) {
            ShowErrorDialog(ex);
        }

        return this.view;
    }

    private void initComponent(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        this.view = inflater.inflate(R.layout.fragment_home_category, container, false);
        this.progressBarCategory = (ProgressBar) view.findViewById(R.id.progressBarCategory);
        this.llCategory = (LinearLayout) view.findViewById(R.id.llCategory);
        this.listener = (LinLayoutPictureCategory.PictureCategoryListener) this;

        this.scrollView = (NestedScrollView) view.findViewById(R.id.scrollViewCategory);
    }

    private void initObject() throws Exception {
        productCategoryCache = new ProductCategoryCache(getFragmentContext());
        userManager = new UserManager(getFragmentContext());
        stockSalesManager = new StockSalesManager(getFragmentContext());
    }

    /**
     * Needs onCreateView to have run first; before that scrollView is null.
     */
    public void ScrollToTop() {
        scrollView.fullScroll(View.FOCUS_UP);
    }

    // THREAD===========================================================================================================
    private void FetchDataThread() {
        // A fetch already started by this instance makes this call return without doing
        // anything. Only onFinish clears it.
        if (isFetchingData) {
            return;
        }

        synchronized (lock) {
            isFetchingData = true;
        }

        // The handler's own field passes the promo-ended result from onBackground to onSuccess;
        // the other callbacks touch the fragment's views and shared fields.
        getFragmentActivity().ThreadStart(new NgemartActivity.ThreadHandler<List<CategoryGroup>>() {
            // Per-fetch flag, set only when promo mode is on but the server reports no active
            // promo.
            boolean isNeedToNotifyUserPromoHasEnded = false;

            @Override
            public void onPrepare() throws Exception {
                progressBarCategory.setVisibility(View.VISIBLE);
            }

            @Override
            public List<CategoryGroup> onBackground() throws Exception {
                List<CategoryGroup> returnList = new ArrayList<>();

                // Runs first because CheckAvailablePromo also removes the stored stock-sales data
                // when no promo is active.
                boolean hasPromo = CheckAvailablePromo();
                activeUserIsAnonymous = userManager.GetActiveUserIsAnonymous();

                // Get product file download configuration
                ProductDownloadConfigCache manager = new ProductDownloadConfigCache(getFragmentActivity());
                // Called only for what it stores; nothing it returns is read here.
                manager.GetProductDownloadConfig();

                // Get categories
                List<ProductCategoryData> productCategoryDataList = productCategoryCache.GetListCategoryData();

                IsPromoMode = new StockSalesManager(getFragmentContext()).IsPromoMode();
                // A signed-in user outside promo mode gets the routine-shopping and order-history
                // rows first, then the product categories. In promo mode with a live promo, no
                // extra rows are added. In promo mode without one, the rows are left out and the
                // dialog path is flagged.
                if (!IsPromoMode && !activeUserIsAnonymous) {
                    FetchFavoriteListData();

                    returnList.add(CreateRoutineShoppingCategoryGroup());
                    returnList.add(CreateHistoryOrderCategoryGroup());
                } else if (IsPromoMode && !hasPromo) {
                    isNeedToNotifyUserPromoHasEnded = true;
                    IsPromoMode = false;
                }

                // With no categories, both caches are cleared so the next fetch starts from
                // nothing, and the exception goes to onError.
                if (productCategoryDataList.size() <= 0) {
                    DataCache.Clear();
                    productCategoryCache.ClearCache();

                    throw new Exception("Tidak bisa mendownload produk kategori");
                } else {
                    // Same day, this can be the cached group list rather than freshly built
                    // groups.
                    List<CategoryGroup> categoryGroupList = FetchCategoryGroup(productCategoryDataList);

                    if (categoryGroupList != null && categoryGroupList.size() > 0) {
                        returnList.addAll(categoryGroupList);
                    }
                }

                // Can still be empty when FetchCategoryGroup gives no groups and no extra rows
                // were added.
                if (returnList.isEmpty()) {
                    DataCache.Clear();
                    productCategoryCache.ClearCache();

                    throw new Exception("Tidak bisa mendownload produk kategori");
                } else {
                    // Filtering runs after the emptiness check, so a list that filtering empties
                    // reaches onSuccess and takes its isEmpty branch there.
                    returnList = FilterOnlyShowAvailableProductCategory(returnList);
                }

                return returnList;
            }

            @Override
            public void onError(Exception ex) {
                HandleErrorEvent(ex);
            }

            @Override
            public void onSuccess(List<CategoryGroup> categoryGroupList) throws Exception {
                // When the promo has ended, rows are not rebuilt; the info dialog leads the user
                // out of promo mode instead.
                if (this.isNeedToNotifyUserPromoHasEnded) {
                    SwitchPromoToNormalSilently();
                } else {
                    // Rows are rebuilt when none were cached or the cache stamp is not today's
                    // date. For example, rows cached one day are rebuilt on the first fetch of the
                    // next day, because the formatted dates differ.
                    if (DataCache.isNeedToReloadCacheLinLayoutCategories()) {
                        if (!categoryGroupList.isEmpty()) {
                            // Old rows are removed first so the rebuilt rows do not stack under
                            // them.
                            llCategory.removeAllViews();
                            GenerateUi(categoryGroupList);

                            // Stamps today's date so later fetches the same day reuse the rows
                            // just built.
                            DataCache.UpdateCache();
                        } else {
                            ShowErrorDialog(new Exception("Gagal menampilkan daftar category! Silahkan buang aplikasi dari memory dan masuk lagi."));
                        }
                    } else {
                        UpdateViewProductFromDataCache();
                    }
                }
            }

            // Clears the guard flag so a later NotifyToLoadData can start another fetch.
            @Override
            public void onFinish() {
                try {
                    progressBarCategory.setVisibility(View.GONE);

                    synchronized (lock) {
                        isFetchingData = false;
                    }
                } catch (Exception e) {
                    ShowErrorDialog(e);
                }
            }

            // Rows that are not of type product are always kept. A product row is kept only if
            // ProductIdCache2 reports more than zero ids for its category under the current sort;
            // a category with 0 ids is dropped.
            private List<CategoryGroup> FilterOnlyShowAvailableProductCategory(List<CategoryGroup> categoryGroupList) throws Exception {
                List<CategoryGroup> returnList = new ArrayList<>();

                ProductIdCache2 idCache = new ProductIdCache2(getFragmentContext());

                Sort sort = new Sort(getFragmentContext());
                // The count checked below depends on this sort choice, so changing the sort can
                // change which categories show.
                int chosenSort = sort.getChosenSortType();
                for (CategoryGroup categoryGroup : categoryGroupList) {
                    if (categoryGroup.categoryType.equals("product")) {
                        int maxLength = idCache.GetMaxLengthDataByCategory(categoryGroup.productCategoryData.productCategoryId, chosenSort);

                        if (maxLength > 0) {
                            returnList.add(categoryGroup);
                        }
                    } else {
                        returnList.add(categoryGroup);
                    }
                }

                return returnList;
            }

            // Returns true when the server lists at least one active promo; otherwise it removes
            // the local stock-sales data and returns false.
            private boolean CheckAvailablePromo() throws Exception {
                List<?> promoList = stockSalesManager.GetPromoIsActiveFromServer();
                if (promoList.size() > 0) {
                    return true;
                } else {
                    stockSalesManager.RemoveStockSales();
                }

                return false;
            }

            // Same day, the cached list object itself is returned. Otherwise one product group is
            // built per category, in input order, with id set to the category id, and the result
            // is stored in the cache.
            private List<CategoryGroup> FetchCategoryGroup(List<ProductCategoryData> productCategoryDataList) throws Exception {
                List<CategoryGroup> categoryGroupList = new ArrayList<>();

                boolean isNeedToReloadCacheCategoryGroup = DataCache.isNeedToReloadCacheCategoryGroup();
                if (!isNeedToReloadCacheCategoryGroup) {
                    categoryGroupList = DataCache.cacheCategoryGroup;
                } else {
                    for (ProductCategoryData data : productCategoryDataList) {
                        CategoryGroup categoryGroup = new CategoryGroup();
                        categoryGroup.id = data.productCategoryId;
                        categoryGroup.productCategoryData = data;
                        categoryGroup.categoryType = "product";

                        categoryGroupList.add(categoryGroup);
                    }

                    synchronized (lock) {
                        DataCache.cacheCategoryGroup = categoryGroupList;
                    }
                }

                return categoryGroupList;
            }

            // The server is queried only while DataCache.isFavoriteDownloaded is false and the
            // local store is empty; the server data is then saved and the flag is set. If local
            // data exists, the flag stays false, so the local store is checked again on the next
            // fetch.
            private void FetchFavoriteListData() throws Exception {
                FavoriteManager manager = new FavoriteManager(getContext());

                if (!DataCache.isFavoriteDownloaded) {
                    List favoriteDataListFromLocal = manager.GetAllFavoriteDataFromLocal();

                    if (favoriteDataListFromLocal.size() == 0) {
                        List favoriteDataList = manager.GetAllFavoriteDataFromServer();
                        manager.SaveAllFavoriteDataToLocal(favoriteDataList);

                        DataCache.isFavoriteDownloaded = true;

                        Log.d(TAG, "GetAllFavoriteDataFromServer : " + favoriteDataList.size());
                    } else {
                        Log.d(TAG, "GetAllFavoriteDataFromLocal : " + favoriteDataListFromLocal.size());
                    }
                }
            }

            // Builds a row with no category data behind it; its id is the localized title string.
            private CategoryGroup CreateRoutineShoppingCategoryGroup() {
                CategoryGroup categoryGroup = new CategoryGroup();
                categoryGroup.categoryType = "suggestion_order";
                categoryGroup.id = getFragmentActivity().getString(R.string.suggestion_order_title);
                categoryGroup.productCategoryData = new ProductCategoryData();

                return categoryGroup;
            }

            private CategoryGroup CreateHistoryOrderCategoryGroup() {
                CategoryGroup categoryGroup = new CategoryGroup();
                categoryGroup.categoryType = "history_order";
                categoryGroup.id = getFragmentActivity().getString(R.string.history_order_title);
                categoryGroup.productCategoryData = new ProductCategoryData();

                return categoryGroup;
            }

            // Rebuilds every row and records each built view in DataCache.cacheLinLayoutCategories
            // so later fetches can reattach it.
            private void GenerateUi(List<CategoryGroup> categoryGroupList) throws Exception {
                // Reset data
                HomePictureCategoryFragment.this.categoryGroupList.clear();
                HomePictureCategoryFragment.this.categoryGroupList.addAll(categoryGroupList);

                // Reset cached layouts
                synchronized (lock) {
                    // A fresh list replaces the old one, so reuse only sees the views from this
                    // build.
                    DataCache.cacheLinLayoutCategories = new ArrayList<>();
                }

                List<HomeListener> categoryLayoutList = new ArrayList<>();

                // Collect list
                if (IsPromoMode) {
                    linLayoutCategory = (LinLayoutPictureCategory) inflater.inflate(R.layout.layout_picture_category_row_item, null);

                    CategoryGroup categoryGroup = new CategoryGroup();
                    categoryGroup.id = "";
                    categoryGroup.productCategoryData = new ProductCategoryData();
                    categoryGroup.categoryType = "backButton";

                    //add back button
                    linLayoutCategory.SetData(categoryGroup);
                    linLayoutCategory.SetActivity(getFragmentActivity());
                    linLayoutCategory.SetBackButtonListener(listener);

                    synchronized (lock) {
                        DataCache.cacheLinLayoutCategories.add(linLayoutCategory);
                    }

                    llCategory.addView(linLayoutCategory);
                    categoryLayoutList.add(linLayoutCategory);
                }

                for (CategoryGroup categoryGroup : HomePictureCategoryFragment.this.categoryGroupList) {
                    if (IsPromoMode) {
                        // In promo mode all stored id lists are cleared again for each group in
                        // the loop.
                        ProductIdCache2 idCache = new ProductIdCache2(getFragmentContext());
                        idCache.ClearAllListId();

                        if (!categoryGroup.categoryType.equals("suggestion_order") || !categoryGroup.categoryType.equals("history_order")) {
                            linLayoutCategory = (LinLayoutPictureCategory) inflater.inflate(R.layout.layout_picture_category_row_item, null);
                            linLayoutCategory.SetData(categoryGroup);
                            linLayoutCategory.SetActivity(getFragmentActivity());
                        }
                    } else {
                        linLayoutCategory = (LinLayoutPictureCategory) inflater.inflate(R.layout.layout_picture_category_row_item, null);
                        linLayoutCategory.SetData(categoryGroup);
                        linLayoutCategory.SetActivity(getFragmentActivity());
                    }

                    // The listener is chosen by type. In promo mode, suggestion and history rows
                    // get none, and any other type also gets none.
                    switch (categoryGroup.categoryType) {
                        case "product":
                            linLayoutCategory.SetProductListener(listener);
                            break;

                        case "suggestion_order":
                            if (!IsPromoMode) {
                                linLayoutCategory.SetSuggestionOrderListener(listener);
                            }
                            break;

                        case "history_order":
                            if (!IsPromoMode) {
                                linLayoutCategory.SetHistoryOrderListener(listener);
                            }
                            break;
                    }

                    synchronized (lock) {
                        DataCache.cacheLinLayoutCategories.add(linLayoutCategory);
                    }

                    //put on list
                    if (IsPromoMode) {
                        if (!categoryGroup.categoryType.equals("wishList")) {
                            llCategory.addView(linLayoutCategory);
                            categoryLayoutList.add(linLayoutCategory);
                        }
                    } else {
                        llCategory.addView(linLayoutCategory);
                        categoryLayoutList.add(linLayoutCategory);
                    }

                    if (!IsPromoMode) {
                        // A static flag on LinLayoutCategory, raised for each row built outside
                        // promo mode.
                        LinLayoutCategory.isFavoriteDataSetChange = true;
                    }

                    // Notify data change
                    NotifyCategoryLayoutToLoadData(categoryLayoutList);
                }
            }

            // Reattaches the cached row views; with no cache it throws, and that reaches onError
            // through ThreadStart.
            private void UpdateViewProductFromDataCache() throws Exception {
                if (DataCache.cacheLinLayoutCategories == null) {
                    throw new Exception("Cache Linear Layout null");
                }

                for (LinLayoutPictureCategory linLayoutCategory : DataCache.cacheLinLayoutCategories) {
                    ViewGroup parent = (ViewGroup) linLayoutCategory.getParent();

                    // A view can have only one parent, so a row still attached to an earlier
                    // layout is detached before addView.
                    if (parent != null) {
                        parent.removeView(linLayoutCategory);
                    }
                    llCategory.addView(linLayoutCategory);

                    linLayoutCategory.SetActivity(getFragmentActivity());
                    // Every cached row gets the product listener. Outside promo mode, suggestion
                    // and history rows also get their own listener again, since the fragment
                    // holding the old one may be gone.
                    linLayoutCategory.SetProductListener(listener);

                    if (!IsPromoMode) {
                        CategoryGroup categoryGroup = linLayoutCategory.GetData();
                        if (categoryGroup.categoryType.equals("suggestion_order")) {
                            linLayoutCategory.SetSuggestionOrderListener(listener);
                        } else if (categoryGroup.categoryType.equals("history_order")) {
                            linLayoutCategory.SetHistoryOrderListener(listener);
                        }
                    }

                    linLayoutCategory.NotifyToLoadData();
                }
            }

            // Asks each given row to load its own content.
            private void NotifyCategoryLayoutToLoadData(List<HomeListener> categoryLayoutList) {
                for (HomeListener categoryLayout : categoryLayoutList) {
                    categoryLayout.NotifyToLoadData();
                }
            }
        });
    }

    /**
     * The title uses the promo name still stored locally. Pressing the dialog button calls
     * LeavePromoMode with true, while SwitchPromoToNormal passes false.
     */
    private void SwitchPromoToNormalSilently() throws Exception {
        String title = "Promo " + stockSalesManager.GetStockSalesDataFromLocal().promoName + " telah berakhir";
        ShowInfoDialog(title, getResources().getString(R.string.promo_is_now_ended), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                categoryListener.LeavePromoMode(true);
            }
        });
    }

    /**
     * Wraps the exception with a fixed fragment name and hands it to the host's error listener set
     * in onAttach.
     */
    @Override
    public void HandleErrorEvent(Exception ex) {
        HomeError.HomeErrorData homeErrorData = new HomeError.HomeErrorData();
        homeErrorData.fragmentName = "HomeCategoryOnlyFragment";
        homeErrorData.exception = ex;

        fragmentErrorListener.onError(homeErrorData);
    }

    /**
     * Refresh requests from the host go through the same guarded fetch, so a request made during a
     * running fetch is dropped.
     */
    @Override
    public void NotifyToLoadData() {
        FetchDataThread();
    }

    @Override
    public void SwitchPromoToNormal() {
        // categoryListener is set in onAttach, so before attach these navigation calls do nothing.
        if (categoryListener != null) {
            categoryListener.LeavePromoMode(false);
        }
    }

    @Override
    public void ProductCategoryCardNavigation(String productCategoryId) {
        if (categoryListener != null) {
            categoryListener.Category_OnClickOther(productCategoryId);
        }
    }

    @Override
    public void SwitchToHistoryOder() {
        if (categoryListener != null) {
            categoryListener.HistoryOrder_OnClickListener();
        }
    }

    @Override
    public void SwitchToSuggestionOrder() {
        if (categoryListener != null) {
            categoryListener.SuggestionOrder_OnClickListener();
        }
    }

    /**
     * Static state outlives the fragment instance and is shared by every instance. An empty
     * cacheDate means no stamp, and since a formatted date is never empty, it always forces a
     * reload.
     */
    public static class DataCache {
        static boolean isFavoriteDownloaded = false;

        static String cacheDate = "";
        static List<CategoryGroup> cacheCategoryGroup;
        static List<LinLayoutPictureCategory> cacheLinLayoutCategories;

        /**
         * Stamps the date only when none is stored, keeping an existing stamp.
         */
        public static void setDateCache(){
            if(cacheDate.equals("")){
                cacheDate = df.format(new Date());
            }
        }

        static void UpdateCache() {
            cacheDate = df.format(new Date());
        }

        /**
         * True when no rows were ever built or the stamp differs from today's formatted date.
         */
        static boolean isNeedToReloadCacheLinLayoutCategories() {
            return (cacheLinLayoutCategories == null || !cacheDate.equals(df.format(new Date())));
        }

        static boolean isNeedToReloadCacheCategoryGroup() {
            return (cacheCategoryGroup == null || !cacheDate.equals(df.format(new Date())));
        }

        /**
         * Resets everything, including the favorites flag, so the next fetch may download
         * favorites again.
         */
        static public void Clear(){
            cacheDate = "";
            cacheCategoryGroup = null;
            cacheLinLayoutCategories = null;
            isFavoriteDownloaded = false;
        }
    }

    /**
     * Has day resolution, so cached data stays valid until the date string changes in the default
     * time zone.
     */
    static DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
}
