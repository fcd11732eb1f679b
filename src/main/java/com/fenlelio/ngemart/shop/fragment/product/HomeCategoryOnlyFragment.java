/*
 * Shows product category groups in a two-column grid. FetchDataThread runs on start, on view
 * creation and when the host activity calls NotifyToLoadData. Off the UI thread it loads the
 * download config, the categories, promo mode and favorites, then builds the group list: a
 * "wishList" favorites group first unless in promo mode, then one "product" group per category,
 * reused from the static DataCache while its date matches today. On success the RecyclerView gets
 * a new adapter. A static flag under a static lock stops a second fetch while one runs, and
 * failures go to the host's HomeErrorListener.
 */
package com.fenlelio.ngemart.shop.fragment.product;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.Cache.ProductCategoryCache;
import com.fenlelio.ngemart.manager.Cache.ProductDownloadConfigCache;
import com.fenlelio.ngemart.manager.FavoriteManager;
import com.fenlelio.ngemart.manager.StockSalesManager;
import com.fenlelio.ngemart.manager.interfaces.data.CategoryGroup;
import com.fenlelio.ngemart.manager.interfaces.data.ProductCategoryData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductDetailGroupData;
import com.fenlelio.ngemart.shop.HomeActivity;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.adapter.HomeCategoryPagerAdapter;
import com.fenlelio.ngemart.shop.base.ShopFragment;
import com.fenlelio.ngemart.shop.interfacing.CategoryListener;
import com.fenlelio.ngemart.shop.interfacing.HomeListener;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeCategoryOnlyFragment extends ShopFragment implements NgemartCardView.CardListener<Data>, HomeListener {

    private static String TAG = "HomeCategoryOnlyFragment";
    private static String TAG2 = "HomeCategoryOnly";

    /**
     * Last successfully loaded groups; final, so GenerateUi clears and refills this same list
     * instead of replacing it.
     */
    private final  List<CategoryGroup> categoryGroupList = new ArrayList<>();

    private ProgressBar progressBarCategory;
    private RecyclerView rvHomeCategory;

    private LayoutInflater inflater;
    private HomeCategoryPagerAdapter homeCategoryPagerAdapter;

    private NgemartCardView.CardListener<Data> listener;
    private ProductCategoryCache productCategoryCache;
    private View view;
    private CategoryListener categoryListener;
    private HomeError.HomeErrorListener fragmentErrorListener;
    private NestedScrollView scrollView;
    private ProductDetailGroupData groupDataDetail = null;
    /**
     * Written in onBackground on each fetch and read later in GenerateUi, so the UI reflects the
     * promo state seen by the latest fetch.
     */
    private boolean IsPromoMode = false;
    private LinearLayout promoBackButton;
    /**
     * Kept so GenerateUi can remove the previous decoration before adding a new one; without that
     * each reload would stack another set of offsets onto the items.
     */
    private GridSpacingItemDecoration gridSpacingItemDecoration;

    // For cache Data
    public static  class DataCache {
        /**
         * Static, so it is shared by every instance of the fragment and outlives a recreated view;
         * holds the groups built by FetchCategoryGroup.
         */
        static List<CategoryGroup> cacheCategoryGroup = null;
        static boolean isFavoriteDownloaded = false;

        /**
         * Day stamp in yyyy-MM-dd form; a cached group list counts as valid only while this equals
         * today's formatted date.
         */
        static String cacheDate = "";
        public static void setDateCache(){
            if(cacheDate.equals("")){
                cacheDate = df.format(new Date());
            }
        }
        /**
         * Stamps today unconditionally; called only after GenerateUi succeeds, so a failed UI
         * build leaves the stamp stale and forces a rebuild next time.
         */
        static void UpdateCache(){
            cacheDate = df.format(new Date());
        }
        /**
         * True when nothing is cached or the stamp differs from today's date; a list stamped on an
         * earlier day compares unequal and is rebuilt.
         */
        static boolean isNeedToReloadCacheCategoryGroup(){
            Boolean isNeedTOReloading = true;
            if(cacheCategoryGroup == null)
                return true;
            Date date = new Date();
            isNeedTOReloading = !cacheDate.equals(df.format(date));
            return  isNeedTOReloading;
        }


        /**
         * Resets all three fields, so the next fetch rebuilds the groups and reconsiders
         * downloading favorites.
         */
        public static void Clear(){
            cacheDate = "";
            cacheCategoryGroup = null;
            isFavoriteDownloaded = false;
        }


    }

    /**
     * Shared by DataCache for both stamping and comparing, so both sides use the same pattern and
     * locale.
     */
    static DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());


    // code to prevent from multiple execution
    private static final Object lock = new Object();
    /**
     * Static, so the guard applies across fragment instances, not just this one.
     */
    private static Boolean isFetchingData = false;
    public HomeCategoryOnlyFragment() {
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////// Override Method //////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onStart() {
        super.onStart();
        // onCreateView also starts a fetch; the isFetchingData flag makes whichever call comes
        // second return early while the first is still running.
        FetchDataThread();
    }

    /**
     * Requires the host to be a CategoryListener, a HomeErrorListener and a HomeActivity, checked
     * in that order; the first missing one throws, and the last step registers this fragment for
     * refresh requests.
     */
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
        if (context instanceof HomeActivity){
            ((HomeActivity)context).SetOnRefreshProductList(this);
        } else {
            throw new RuntimeException(context.toString() + " must implement Home Activity");
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any setup failure is shown in a dialog and the method still returns view, which stays
        // null if inflation did not complete.
        try {
            this.inflater = inflater;
            initObject();
            initComponent(inflater, container);
            // Runs after initComponent because onPrepare touches progressBarCategory and the
            // background work uses productCategoryCache from initObject.
            FetchDataThread();
        } catch (Exception ex) {
            ShowErrorDialog(ex);
        }
        return view;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////// Method ////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////


    private void initObject()
            throws Exception{
        productCategoryCache = new ProductCategoryCache(getFragmentContext());
    }

    private void initComponent(final LayoutInflater inflater, final ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_home_category_only, container, false);
        progressBarCategory = (ProgressBar) view.findViewById(R.id.pbCategory);
        rvHomeCategory = (RecyclerView) view.findViewById(R.id.rvHomeCategory);
        promoBackButton = (LinearLayout) view.findViewById(R.id.promoBackButton);

        listener = this;
        scrollView = (NestedScrollView) view.findViewById(R.id.svCategory);

    }



    private void FetchDataThread()
    {
        // Returns while a fetch is running; the flag is cleared only in onFinish.
        if (isFetchingData)
            return;

        synchronized (lock)
        {
            isFetchingData = true;
        }

        // The handler's onPrepare shows the progress bar, onBackground builds the list, onSuccess
        // or onError handles the outcome, and onFinish hides the bar and clears the flag.
        getFragmentActivity().ThreadStart(new NgemartActivity.ThreadHandler<List<CategoryGroup>>() {

            @Override
            public void onPrepare() throws Exception {
                progressBarCategory.setVisibility(View.VISIBLE);
            }

            @Override
            public List<CategoryGroup> onBackground() throws Exception {

                // fetch data
                List<CategoryGroup> categoryGroupList2 = new ArrayList<>();

                // load download configuration
                new ProductDownloadConfigCache(getFragmentActivity())
                        .GetProductDownloadConfig();

                // get list category
                List<ProductCategoryData> productCategoryList = productCategoryCache.GetListCategoryData();
                // detect promo mode
                IsPromoMode = new StockSalesManager(getFragmentContext()).IsPromoMode();

                // Done before the category check, so the favorites group sits at index 0 and
                // favorites are primed even when that check later throws.
                if(!IsPromoMode) {
                    FetchFavoriteListData();
                    categoryGroupList2.add(CreateNewFavoriteCategoryGroup());
                }

                // With no categories the day cache and category cache are both emptied so the next
                // attempt refetches from scratch, and the thrown exception reaches onError.
                if(productCategoryList.size() <= 0){
                    DataCache.Clear();
                    productCategoryCache.ClearCache();
                    throw new Exception("Tidak bisa mendownload produk kategori");
                }

                // May be the cached list rather than a fresh one; see FetchCategoryGroup.
                List<CategoryGroup> additionalCategoryGroup = FetchCategoryGroup(productCategoryList);
                if(additionalCategoryGroup != null && additionalCategoryGroup.size() > 0){
                    categoryGroupList2.addAll(additionalCategoryGroup);
                }

                // Catches the case where neither favorites nor categories produced a group, again
                // emptying both caches before failing.
                if(categoryGroupList2.isEmpty()){
                    DataCache.Clear();
                    productCategoryCache.ClearCache();
                    throw new Exception("Tidak bisa mendownload produk kategori");
                }


                return categoryGroupList2;
            }

            private void FetchFavoriteListData()
                    throws Exception{
                // Fetch favorite list data
                FavoriteManager favoriteManager = new FavoriteManager(getContext());

                // Once set, the flag skips this whole step until DataCache.Clear; it is set only
                // after a server download, so when local data exists every non-promo fetch reads
                // local storage again.
                if (!DataCache.isFavoriteDownloaded) {
                    List favoriteData = favoriteManager.GetAllFavoriteDataFromLocal();
                    if (favoriteData.size() == 0) {
                        // Local storage empty, so the server list is downloaded and saved locally;
                        // nothing is returned because this only primes local favorites.
                        favoriteData = favoriteManager.GetAllFavoriteDataFromServer();
                        favoriteManager.SaveAllFavoriteDataToLocal(favoriteData);
                        DataCache.isFavoriteDownloaded = true;
                        Log.d(HomeCategoryOnlyFragment.TAG, "GetAllFavoriteDataFromServer : " + favoriteData.size());
                    } else {
                        Log.d(HomeCategoryOnlyFragment.TAG, "GetAllFavoriteDataFromLocal : " + favoriteData.size());
                    }

                }
            }

            @Override
            public void onError(Exception ex)
            {
                HandleErrorEvent(ex);
            }

            @Override
            public void onSuccess(List<CategoryGroup> categoryGroupList) throws Exception{
                try {
                    // An empty list leaves the current grid and the cache stamp untouched.
                    if (!categoryGroupList.isEmpty()) {
                        GenerateUi(categoryGroupList);
                        DataCache.UpdateCache();
                    }
                } catch (Exception ex) {
                    ShowErrorDialog(ex);
                }
            }

            // The group's id is the localized favorites title, and it carries an empty
            // ProductCategoryData since it maps to no real category.
            private CategoryGroup CreateNewFavoriteCategoryGroup(){
                final CategoryGroup category = new CategoryGroup();
                category.categoryType = "wishList";
                category.id = getFragmentActivity().getString(R.string.favorite_title);
                category.productCategoryData = new ProductCategoryData();
                return category;
            }

            // Copies the result into the fragment's list, drops "wishList" groups when in promo
            // mode, then builds a new adapter and grid every time.
            private void GenerateUi(List<CategoryGroup> categoryGroupList) throws Exception{
                HomeCategoryOnlyFragment.this.categoryGroupList.clear();
                HomeCategoryOnlyFragment.this.categoryGroupList.addAll(categoryGroupList);

                final List<CategoryGroup> arrangeCategories = new ArrayList<>();

                if(IsPromoMode) {
                    promoBackButton.setVisibility(View.VISIBLE);
                } else {
                    promoBackButton.setVisibility(View.GONE);
                }

                // in promo mode the favorite group is left out
                for (final CategoryGroup categoryGroup : HomeCategoryOnlyFragment.this.categoryGroupList) {


                    if(IsPromoMode){
                        if(!categoryGroup.categoryType.equals("wishList"))
                            arrangeCategories.add(categoryGroup);
                    } else {
                        arrangeCategories.add(categoryGroup);
                    }


                }

                // update ui
                homeCategoryPagerAdapter = new HomeCategoryPagerAdapter(
                        getFragmentContext()
                        , arrangeCategories
                );
                // Span count 2 must match the decoration's span count below, or the column math in
                // getItemOffsets would misplace gaps.
                GridLayoutManager gridLayoutManager= new GridLayoutManager(getFragmentContext(), 2);
                rvHomeCategory.setLayoutManager(gridLayoutManager);
                if (gridSpacingItemDecoration != null) {
                    rvHomeCategory.removeItemDecoration(gridSpacingItemDecoration);
                }
                gridSpacingItemDecoration = new GridSpacingItemDecoration(2, dpToPx(10), true);
                rvHomeCategory.addItemDecoration(gridSpacingItemDecoration);
                rvHomeCategory.setItemAnimator(new DefaultItemAnimator());
                rvHomeCategory.setAdapter(homeCategoryPagerAdapter);

            }

            // fetch category groups, reusing the cached ones while they are still valid
            private List<CategoryGroup> FetchCategoryGroup(List<ProductCategoryData> productCategoryList)
                    throws Exception
            {
                List<CategoryGroup> categoryGroupList = new ArrayList<>();

                // On a cache hit the static list itself is returned, not a copy.
                if(!DataCache.isNeedToReloadCacheCategoryGroup()){
                    categoryGroupList = DataCache.cacheCategoryGroup;
                    return categoryGroupList;
                }

                // wrap each product category in a category group
                for(ProductCategoryData productCategoryData : productCategoryList){
                    final CategoryGroup category = new CategoryGroup();
                    // Each category becomes a "product" group keyed by its productCategoryId.
                    category.id = productCategoryData.productCategoryId;
                    category.productCategoryData = productCategoryData;
                    category.categoryType = "product";
                    categoryGroupList.add(category);
                }

                // by here, all of data has been initialized

                // update cache category group
                synchronized (lock){
                    // Published under the same lock that guards isFetchingData.
                    DataCache.cacheCategoryGroup = categoryGroupList;
                }

                return  categoryGroupList;
            }

            @Override
            public void onFinish()
            {
                // If an exception skipped clearing the flag, every later FetchDataThread call
                // would return early.
                try{
                    progressBarCategory.setVisibility(View.GONE);
                    synchronized (lock)
                    {
                        isFetchingData = false;
                    }
                } catch (Exception ex) {
                    ShowErrorDialog(ex);
                }
            }
        }, true);
    }


    /**
     * Scales by screen density and rounds, e.g. 10 dp at density 2.0 gives 20 px and at 1.5 gives
     * 15 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public void onCardClick(int cardType, View view, Data data) {
    }

    /**
     * Trigger this Fragment to refresh/reload the download product thinggy
     */
    @Override
    public void NotifyToLoadData() {
        // Subject to the same guard, so a request made during a running fetch is dropped rather
        // than queued.
        FetchDataThread();
    }

    @Override
    public void HandleErrorEvent(Exception exception) {
        // Tags the error with this fragment's name; categoryId and searchKeyword keep their empty
        // defaults.
        HomeError.HomeErrorData errorData = new HomeError.HomeErrorData();
        errorData.fragmentName = HomeError.HOME_MENU_CATEGORY_ONLY_FRAGMENT;
        errorData.exception = exception;
        fragmentErrorListener.onError(errorData);
    }

    /**
     * Scrolls the enclosing NestedScrollView back to its top.
     */
    public void ScrollToTop(){
        scrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * Gives equal gaps between grid cells by splitting spacing across each item's left and right
     * offsets by column.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Column comes from adapter position, e.g. position 5 with 2 spans is column 1.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With edges, spanCount 2 and spacing 20: column 0 gets left 20, right 10; column
                // 1 gets left 10, right 20, so edges and the middle gap are all 20. Integer
                // division keeps odd spacing even too: 15 gives 15|7+8|15.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top gap; every item gets a bottom gap, so rows are
                // separated once.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spanCount 2 and spacing 20: column 0 gets left 0, right 10;
                // column 1 gets left 10, right 0, leaving only the 20 px middle gap.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Rows after the first get a top gap, so the grid has no outer top or bottom
                // margin.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
