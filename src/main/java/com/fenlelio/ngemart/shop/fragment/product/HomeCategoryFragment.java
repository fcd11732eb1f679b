/*
 * Builds the home screen's stack of category rows. A background task loads the download config and
 * the category list and, outside promo mode and for returning users, the favorites. It turns them
 * into CategoryGroup entries, and onSuccess inflates those into LinLayoutCategory rows inside
 * llCategory. A static DataCache keeps the groups and the inflated rows for the current calendar
 * day as formatted by df, so a later fetch on the same day reattaches the cached rows instead of
 * inflating new ones. A static flag guarded by a shared lock makes a fetch requested while one is
 * marked running return at once, and onFinish clears the flag. Card clicks are routed to the host
 * activity's listeners, and background errors go to its error listener.
 */
package com.fenlelio.ngemart.shop.fragment.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.Cache.ProductCategoryCache;
import com.fenlelio.ngemart.manager.Cache.ProductDownloadConfigCache;
import com.fenlelio.ngemart.manager.Cache.ProductIdCache2;
import com.fenlelio.ngemart.manager.FavoriteManager;
import com.fenlelio.ngemart.manager.LruCache.ProductDataCache;
import com.fenlelio.ngemart.manager.StockSalesManager;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.manager.interfaces.data.CategoryGroup;
import com.fenlelio.ngemart.manager.interfaces.data.ProductCategoryData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductDetailGroupData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryData;
import com.fenlelio.ngemart.shop.HomeActivity;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopFragment;
import com.fenlelio.ngemart.shop.component.LinLayoutCategory;
import com.fenlelio.ngemart.shop.interfacing.CategoryListener;
import com.fenlelio.ngemart.shop.interfacing.HomeListener;
import com.fenlelio.ngemart.shop.interfacing.ProductCardListener;
import com.fenlelio.ngemart.shop.interfacing.ProductDetailListener;
import com.fenlelio.ngemart.shop.order.history.HistoryDetailActivity;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The fragment passes itself as the card listener of every row, receives the selected group when
 * the product detail screen closes, and is the refresh target the host activity calls through
 * NotifyToLoadData.
 */
public class HomeCategoryFragment extends ShopFragment implements NgemartCardView.CardListener<Data>,ProductDetailListener,HomeListener {
    //<editor-fold desc="Class Variable">

    private static String TAG = "HomeCategoryFragment";
    /**
     * Prefix for logged click-event names, e.g. a category id "12" gives
     * "HomeCategory_Category_12_Click".
     */
    private static String TAG2 = "HomeCategory";
    /**
     * Shared by all instances; writes to isFetchingData and to the DataCache lists happen inside
     * it.
     */
    private static final Object lock=new Object();
    /**
     * Day-level pattern: cache validity compares today's formatted string with cacheDate, so
     * cached data expires when the local date changes.
     */
    static DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    //</editor-fold>

    //region Event Listener
    private CategoryListener categoryListener;
    //endregion

    //error listener
    private HomeError.HomeErrorListener fragmentErrorListener;

    //<editor-fold desc="Activity Object">

    private LayoutInflater inflater;
    //</editor-fold>

    //<editor-fold desc="Fragment Object">
    private View view;
    private ProgressBar progressBarCategory;
    private LinearLayout llCategory;
    private LinLayoutCategory linLayoutCategory;
    //</editor-fold>

    //region List & Adapter
    private final List<CategoryGroup> categoryGroupList=new ArrayList<>();
    //endregion

    //<editor-fold desc="Listener">
    private NgemartCardView.CardListener<Data> listener;
    private ProductCardListener productCardListener;
    /**
     * Static, so the fetch guard spans every instance of this fragment, not just one.
     */
    private static Boolean isFetchingData=false;

    //</editor-fold>

    private ProductDetailGroupData groupDataDetail=null;
    /**
     * Recomputed on each background fetch and read later by GenerateUi and the reattach path to
     * add a back-button row and leave out favorites handling.
     */
    private boolean IsPromoMode=false;

    /**
     * Created in initObject during onCreateView; FetchDataThread reads it in the background.
     */
    private ProductCategoryCache productCategoryCache;

    //<editor-fold desc="Cache">
    public static class DataCache{
        /**
         * Set only after favorites come from the server; while true, FetchFavoriteListData skips
         * both the local and the server lookups until Clear resets it.
         */
        static boolean isFavoriteDownloaded;
        static List<CategoryGroup> cacheCategoryGroup;
        static List<LinLayoutCategory> cacheLinLayoutCategories;
        /**
         * Holds the day, in df format, on which the cached rows were built; Clear resets it.
         */
        static String cacheDate="";
        /**
         * Stamps the date only when none is stored, so it never moves an existing date forward.
         */
        public static void setDateCache(){
            if (cacheDate.equals("")) {
                cacheDate = df.format(new Date());
            }
        }
        /**
         * Always stamps today; called right after GenerateUi has built fresh rows.
         */
        static void  UpdateCache(){
            cacheDate = df.format(new Date());
        }
        /**
         * Example: rows built one day and fetched again after midnight give a different formatted
         * date, so this returns true and the rows are rebuilt.
         */
        static boolean isNeedToReloadCacheLinLayoutCategories(){
            return (cacheLinLayoutCategories==null||!cacheDate.equals(df.format(new Date())));
        }
        static boolean isNeedToReloadCacheCategoryGroup()
        {
            return (cacheCategoryGroup==null||!cacheDate.equals(df.format(new Date())));
        }
        /**
         * Called from the background task when no categories or no groups were produced, so the
         * next fetch starts without any cached state.
         */
        public static void Clear(){
            cacheDate="";
            cacheCategoryGroup = null;
            cacheLinLayoutCategories = null;
            isFavoriteDownloaded = false;
        }
    }
    //</editor-fold>

    //region Default Constructor

    public HomeCategoryFragment() {
        // Required empty public constructor
    }

    //endregion

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView in the lifecycle; if the fetch started there is still marked
        // running, this call returns without doing anything.
        FetchDataThread();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement all four interfaces checked here; a missing one throws
        // RuntimeException and the attach fails.
        if (context instanceof ProductCardListener) {
            productCardListener = (ProductCardListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        if (context instanceof  CategoryListener) {
            categoryListener = (CategoryListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement Product Category Listener");
        }
        if(context instanceof HomeError.HomeErrorListener)
        {
            fragmentErrorListener=(HomeError.HomeErrorListener)context;
        }else{
            throw new RuntimeException(context.toString()
                    + " must implement Home Menu Category");
        }
        if(context instanceof HomeActivity)
        {
            HomeActivity homeActivity=(HomeActivity)context;
            // Registers this fragment with the host so the host's refresh can call
            // NotifyToLoadData.
            homeActivity.SetOnRefreshProductList(this);
        }else{
            throw new RuntimeException(context.toString()
                    + " must implement Home Activity");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any failure during setup is shown in a dialog, and whatever view holds at that point is
        // returned.
        try {
            this.inflater=inflater;
            initObject();
            initComponent(inflater,container);
            FetchDataThread();

        }catch(Exception ex)
        {
            ShowErrorDialog(ex);
        }
        return view;
    }

    //<editor-fold desc="Background Thread">
    private void FetchDataThread() {
        // Drops the request while another fetch is marked running; the flag is cleared only in
        // onFinish.
        if(isFetchingData)
            return;
        else{
            synchronized (lock)
            {
                isFetchingData=true;
            }
        }
        // onPrepare shows the progress bar, and onFinish hides it and clears isFetchingData, which
        // is what lets the next fetch start.
        getFragmentActivity().ThreadStart(new NgemartActivity.ThreadHandler<List<CategoryGroup>>() {
            @Override
            public void onPrepare() throws Exception {
                progressBarCategory.setVisibility(View.VISIBLE);
            }
            @Override
            public List<CategoryGroup>  onBackground() throws Exception {

                // The favorites group, when added, goes in before the product groups, so its row
                // is placed first.
                List<CategoryGroup> listCategoryGroup=new ArrayList<CategoryGroup>();

                //Product Download Configuration
                ProductDownloadConfigCache productDownloadConfigCache=new ProductDownloadConfigCache(getFragmentActivity());
                // Called for its effect; nothing returned is used here.
                productDownloadConfigCache.GetProductDownloadConfig();

                List<ProductCategoryData> listCategory = productCategoryCache.GetListCategoryData();

                IsPromoMode = new StockSalesManager(getFragmentContext()).IsPromoMode();
                if(!IsPromoMode){
                    UserManager userManager=new UserManager(getFragmentActivity());
                    // First-time users get no favorites row and no favorites download.
                    if(!userManager.IsUsedForTheFirstTime()){
                        FetchFavoriteListData();
                        listCategoryGroup.add(CreateNewFavoriteCategoryGroup());
                    }
                }

                // An empty category list clears both caches and throws, which reaches
                // HandleErrorEvent through onError.
                if(listCategory.size()>0) {
                    // May return the day's cached groups instead of new ones built from
                    // listCategory.
                    List<CategoryGroup> listCategoryData =FetchCategoryGroup(listCategory);
                    if(listCategoryData!=null&&listCategoryData.size()>0)
                        listCategoryGroup.addAll(listCategoryData);
                }else{
                    DataCache.Clear();
                    productCategoryCache.ClearCache();
                    throw new Exception("Tidak bisa mendownload produk kategori");
                }
                // Product caches are filled before the rows are built and told to load.
                ProductDataCache.FillData(getContext());
                ProductIdCache2 productIdCache2 = new ProductIdCache2(getFragmentContext());
                productIdCache2.FillDataFromLocal();
                // Reached with no groups only if the favorites row was skipped and
                // FetchCategoryGroup returned an empty list; the caches are cleared and the error
                // is reported.
                if(listCategoryGroup.isEmpty())
                {
                    DataCache.Clear();
                    productCategoryCache.ClearCache();
                    throw new Exception("Tidak bisa mendownload produk kategori");
                }
                return listCategoryGroup;
            }

            private void FetchFavoriteListData() throws Exception{
                //Product Download Favorite List Configuration
                FavoriteManager favoriteManager=new FavoriteManager(getContext());
                // Reads local favorites first and goes to the server only when none are stored
                // locally, saving the server result for later runs.
                if (!DataCache.isFavoriteDownloaded) {
                    List listData = favoriteManager.GetAllFavoriteDataFromLocal();
                    if(listData.size()==0){
                        listData=favoriteManager.GetAllFavoriteDataFromServer();
                        favoriteManager.SaveAllFavoriteDataToLocal(listData);
                        DataCache.isFavoriteDownloaded=true;
                        Log.d(TAG,"GetAllFavoriteDataFromServer : "+String.valueOf(listData.size()));
                    }else{
                        Log.d(TAG, "GetAllFavoriteDataFromLocal : " + String.valueOf(listData.size()));
                    }
                }
            }
            @Override
            public void onError(Exception e) {
                HandleErrorEvent(e);
            }

            @Override
            public void onSuccess(List<CategoryGroup> listCategoryGroup) throws Exception {
                try {
                    // Builds new rows when the cached rows are missing or from another day;
                    // otherwise moves the cached rows into this view.
                    if(DataCache.isNeedToReloadCacheLinLayoutCategories()) {
                        if (!listCategoryGroup.isEmpty()) {
                            // Old rows are removed first so a rebuild does not stack a second set
                            // under the first.
                            llCategory.removeAllViews();
                            GenerateUi(listCategoryGroup);
                            DataCache.UpdateCache();
                        }
                    }else{
                        UpdateViewProductFromDataCache();
                    }
                }catch(Exception ex){
                    ShowErrorDialog(ex);
                }
            }

            private CategoryGroup CreateNewFavoriteCategoryGroup(){
                CategoryGroup categoryGroup=new CategoryGroup();
                // The "wishList" type is what later selects the favorite listener; the id is the
                // localized favorites title.
                categoryGroup.categoryType ="wishList";
                categoryGroup.id = getFragmentActivity().getString(R.string.favorite_title);
                categoryGroup.productCategoryData = new ProductCategoryData();
                return categoryGroup;
            }

            private void GenerateUi(List<CategoryGroup> listCategoryGroup) throws Exception{
                // categoryGroupList is replaced, not appended, on each rebuild.
                categoryGroupList.clear();
                categoryGroupList.addAll(listCategoryGroup);
                synchronized (lock) {
                    // A fresh list replaces the cached rows, so rows from an earlier build are no
                    // longer reused.
                    DataCache.cacheLinLayoutCategories = new ArrayList<>();
                }
                List<HomeListener> listCategory=new ArrayList<>();
                // Promo mode puts a back-button row at the top of the stack.
                if(IsPromoMode)
                {
                    linLayoutCategory=(LinLayoutCategory)inflater.inflate(R.layout.layout_category_row_item,null);
                    CategoryGroup categoryGroup=new CategoryGroup();
                    categoryGroup.id = "";
                    categoryGroup.productCategoryData = new ProductCategoryData();
                    categoryGroup.categoryType ="backButton";
                    linLayoutCategory.SetData(categoryGroup);
                    linLayoutCategory.SetActivity(getFragmentActivity());
                    synchronized (lock) {
                        DataCache.cacheLinLayoutCategories.add(linLayoutCategory);
                    }
                    llCategory.addView(linLayoutCategory);
                    listCategory.add(linLayoutCategory);
                }
                for(CategoryGroup categoryGroup:categoryGroupList)
                {

                    if(IsPromoMode)
                    {
                        // In promo mode the stored product id lists are cleared on every pass of
                        // the loop.
                        ProductIdCache2 cache=new ProductIdCache2(getFragmentContext());
                        cache.ClearAllListId();
                        if(!categoryGroup.categoryType.equals("wishList"))
                        {
                            linLayoutCategory=(LinLayoutCategory)inflater.inflate(R.layout.layout_category_row_item,null);
                            linLayoutCategory.SetData(categoryGroup);

                            linLayoutCategory.SetActivity(getFragmentActivity());
                        }

                    }
                    else {
                        linLayoutCategory=(LinLayoutCategory)inflater.inflate(R.layout.layout_category_row_item,null);
                        linLayoutCategory.SetData(categoryGroup);
                        linLayoutCategory.SetActivity(getFragmentActivity());
                    }
                    // Product rows get the card listener, and the row whose category matches the
                    // first product of the last dismissed detail group has its selection restored.
                    if(categoryGroup.categoryType.equals("product")) {
                        linLayoutCategory.SetListener(listener);
                        // When groupDataDetail is set, productDataList must hold at least one item
                        // for get(0).
                        if(groupDataDetail!=null&&categoryGroup.productCategoryData.productCategoryId.equals(groupDataDetail.productDataList.get(0).categoryId1))
                        linLayoutCategory.SetSelectedIndex(groupDataDetail.index);
                    } else if(categoryGroup.categoryType.equals("wishList")&&!IsPromoMode) {
                        linLayoutCategory.SetFavoriteListener(listener);
                        if(groupDataDetail!=null)
                            linLayoutCategory.SetSelectedIndex(groupDataDetail.index);
                    }
                    synchronized (lock) {
                        DataCache.cacheLinLayoutCategories.add(linLayoutCategory);
                    }
                    // In promo mode favorite rows are not added to the layout or told to load.
                    if(IsPromoMode) {
                        if(!categoryGroup.categoryType.equals("wishList")) {
                            llCategory.addView(linLayoutCategory);
                            listCategory.add(linLayoutCategory);
                        }
                    }else {
                        llCategory.addView(linLayoutCategory);
                        listCategory.add(linLayoutCategory);
                    }
                }
                if(!IsPromoMode)
                {
                    // The static flag on LinLayoutCategory is set before the favorite rows are
                    // told to load.
                    LinLayoutCategory.isFavoriteDataSetChange=true;
                }
                // Only rows added to the layout in this build are told to load their data.
                NotifyCategoryLayoutToLoadData(listCategory);
            }
            // Reuses rows inflated by an earlier fetch, possibly by an earlier instance of this
            // fragment.
            private void UpdateViewProductFromDataCache() throws Exception{
                if(DataCache.cacheLinLayoutCategories==null)
                    throw new Exception("Cache Linear Layout null");
                for (LinLayoutCategory linLayoutCategory :
                        DataCache.cacheLinLayoutCategories) {
                    // A View that still has a parent cannot be added again, since addView throws
                    // IllegalStateException, so each row is detached from its old container first.
                    ViewGroup viewGroup=((ViewGroup) linLayoutCategory.getParent());
                    if(viewGroup!=null)
                        viewGroup.removeView(linLayoutCategory);
                    llCategory.addView(linLayoutCategory);
                    // Activity and listener are set again so the reused rows report to the current
                    // fragment and activity.
                    linLayoutCategory.SetActivity(getFragmentActivity());
                    linLayoutCategory.SetListener(listener);
                    if(!IsPromoMode) {
                        linLayoutCategory.SetFavoriteListener(listener);
                    }
                    if(linLayoutCategory.GetCategoryType().equals("product"))
                    {
                        if(groupDataDetail!=null&&linLayoutCategory.GetProductCategory().productCategoryId.equals(groupDataDetail.productDataList.get(0).categoryId1))
                            linLayoutCategory.SetSelectedIndex(groupDataDetail.index);
                    }else if(linLayoutCategory.GetCategoryType().equals("wishList")&&!IsPromoMode) {

                        // On this path only favorite rows reload their data; product rows keep
                        // what they already show.
                        linLayoutCategory.NotifyToLoadData();
                        if(groupDataDetail!=null)
                            linLayoutCategory.SetSelectedIndex(groupDataDetail.index);
                    }
                }
            }
            private void NotifyCategoryLayoutToLoadData(List<HomeListener> listCategory)
            {
                for (HomeListener layout:
                        listCategory) {
                    layout.NotifyToLoadData();
                }
            }

            private List<CategoryGroup> FetchCategoryGroup(List<ProductCategoryData> listCategory) throws Exception{
                List<CategoryGroup> listCategoryGroup = new ArrayList<>();
                // When the day's groups are cached they are returned as they are and listCategory
                // is ignored.
                if(!DataCache.isNeedToReloadCacheCategoryGroup())
                    return DataCache.cacheCategoryGroup;
                for (ProductCategoryData productCategoryData :
                        listCategory) {
                    CategoryGroup categoryGroup = new CategoryGroup();
                    categoryGroup.id= productCategoryData.productCategoryId;
                    categoryGroup.productCategoryData =productCategoryData;
                    // Each downloaded category becomes a "product" group whose id is its category
                    // id.
                    categoryGroup.categoryType ="product";
                    listCategoryGroup.add(categoryGroup);
                }
                synchronized (lock)
                {
                    DataCache.cacheCategoryGroup=listCategoryGroup;
                }
                return listCategoryGroup;
            }
            @Override
            public void onFinish() {
                try {
                    progressBarCategory.setVisibility(View.GONE);
                    // Cleared under the same lock used to set it; until then every fetch request
                    // is dropped.
                    synchronized (lock)
                    {
                        isFetchingData=false;
                    }

                }catch(Exception ex){
                    ShowErrorDialog(ex);
                }
            }
        },true);
    }
    //</editor-fold>

    //<editor-fold desc="Initialization">
    private void initComponent(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        view = inflater.inflate(R.layout.fragment_home_category,container,false);
        progressBarCategory=(ProgressBar)view.findViewById(R.id.progressBarCategory);
        llCategory =(LinearLayout)view.findViewById(R.id.llCategory);
        // Rows receive this fragment as listener, so their clicks arrive in onCardClick.
        listener=this;
        scrollView=(NestedScrollView)view.findViewById(R.id.scrollViewCategory);
    }

    private void initObject() throws Exception {
        productCategoryCache = new ProductCategoryCache(getFragmentContext());
    }

    //</editor-fold>

    //region Event Button
    @Override
    public void onCardClick(int position, View view, Data data) {
        try {
            switch (view.getId()) {
                case R.id.btnAddToCart:
                    productCardListener.onAddToCartList();
                    break;

                // Increasing a quantity uses the same host callback as adding to the cart.
                case R.id.btnIncreaseQtyItem:
                    productCardListener.onAddToCartList();
                    break;

                case R.id.btnDecreaseQtyItem:
                    productCardListener.onRemoveFromCartList();
                    break;

                case R.id.llOthers:

                    // A category with no id is treated as the favorites row and opens the
                    // favorites list; otherwise the category with that id is opened.
                    if (data != null && data instanceof ProductCategoryData) {
                        ProductCategoryData product = (ProductCategoryData) data;
                        if (product.productCategoryId != null) {
                            categoryListener.Category_OnClickOther(product.productCategoryId);
                            getFragmentActivity().LogButtonClickEvent(TAG2+"_Category_"+product.productCategoryId+"_Click");
                        }
                        else {
                            categoryListener.Favorite_OnClickOther();
                            getFragmentActivity().LogButtonClickEvent(TAG2+"_Favorite_Click");
                        }
                    }
                    break;
                case R.id.card_home_receipt:
                    Intent i = new Intent(getFragmentContext(), HistoryDetailActivity.class);
                    // A receipt card is expected to carry OrderHistoryData; its id is passed to
                    // the detail screen under the "id" extra.
                    final OrderHistoryData historyData = (OrderHistoryData) data;
                    i.putExtra("id", historyData.id);
                    getFragmentActivity().LogButtonClickEvent(TAG2+"_Receipt_Click");
                    startActivity(i);
                    break;

                // The extra button on an empty card behaves like the llOthers case.
                case R.id.btnExtraEmptyCardView:
                    if (data != null && data instanceof ProductCategoryData) {
                        ProductCategoryData product = (ProductCategoryData) data;
                        if (product.productCategoryId != null) {
                            categoryListener.Category_OnClickOther(product.productCategoryId);
                            getFragmentActivity().LogButtonClickEvent(TAG2+"_Category_"+product.productCategoryId+"_Click");
                        }
                        else {
                            categoryListener.Favorite_OnClickOther();
                            getFragmentActivity().LogButtonClickEvent(TAG2+"_Favorite_Click");
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            ShowErrorDialog(e);
        }
    }

    //endregion

    //region Scroll
    private NestedScrollView scrollView;
    public void ScrollToTop(){
        // Depends on scrollView, which is set only once onCreateView has inflated the layout.
        scrollView.fullScroll(View.FOCUS_UP);
    }
    //endregion

    @Override
    public void OnProductDetailActivityDismiss(ProductDetailGroupData groupData) {
        try {
            // Only stored; it takes effect the next time rows are built or reattached, which
            // restores the selected index.
            groupDataDetail = groupData;
        }catch(Exception ex){
            getFragmentActivity().showErrorSnackBar(ex);
        }
    }

    @Override
    public void NotifyToLoadData() {
        // The host's refresh request goes through the same guard, so it is dropped while a fetch
        // is marked running.
        FetchDataThread();
    }

    @Override
    public void HandleErrorEvent(Exception ex) {
        // The exception is tagged with this fragment's name and passed to the host, which owns the
        // error display.
        HomeError.HomeErrorData data = new HomeError.HomeErrorData();
        data.fragmentName = "HomeCategoryFragment";
        data.exception = ex;
        fragmentErrorListener.onError(data);
    }
}
