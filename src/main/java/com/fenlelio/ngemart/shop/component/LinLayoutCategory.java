/*
 * Shows one horizontal row of product cards on the shop home screen, in one of three modes picked
 * by CategoryGroup.categoryType: a product category, the wish list, or a back button that leaves
 * promo view. The host must call SetActivity, the listener setters and SetData (which binds views
 * and sets the mode), and only then NotifyToLoadData, which starts a background task. The tasks
 * look up products in the memory cache, then the local database, then the server, and sort them by
 * id order. On the main thread they replace the adapter and fill the lists that are handed to
 * ProductDetailActivity when a card is tapped.
 */
package com.fenlelio.ngemart.shop.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelio.ngemart.libgen.Base64Util;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.libgen.DateUtil;
import com.fenlelio.ngemart.manager.Cache.ProductIdCache2;
import com.fenlelio.ngemart.manager.Cache.ProductStockCache;
import com.fenlelio.ngemart.manager.FavoriteManager;
import com.fenlelio.ngemart.manager.LruCache.ProductDataCache;
import com.fenlelio.ngemart.manager.ProductCategoryManager;
import com.fenlelio.ngemart.manager.ProductManager;
import com.fenlelio.ngemart.manager.StockSalesManager;
import com.fenlelio.ngemart.manager.interfaces.data.CategoryGroup;
import com.fenlelio.ngemart.manager.interfaces.data.CategoryIconData;
import com.fenlelio.ngemart.manager.interfaces.data.FavoriteData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductCategoryData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductDetailGroupData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData2;
import com.fenlelio.ngemart.shop.ProductDetailActivity;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.fragment.product.Sort;
import com.fenlelio.ngemart.shop.interfacing.HomeListener;
import com.evnonex.ngemart.baseui.AsyncTaskResult;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.adapter.NgemartRecyclerView;
import com.evnonex.ngemart.baseui.adapter.NgemartRecyclerViewAdapter;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance keeps its own views, managers and adapter. selectedIndex and
 * isFavoriteDataSetChange are static, so every row shares them.
 */
public class LinLayoutCategory extends LinearLayout implements HomeListener {

    /**
     * Static, so SetSelectedIndex on any row overwrites the value for all rows. Only the scroll
     * call in SetSelectedIndex reads it.
     */
    private static int selectedIndex;
    /**
     * Passed to startActivityForResult as the request code, so the host activity can tell which
     * results come back from this row's detail screens.
     */
    public static final int RESULT_CODE_LIN_CATEGORY=9999;
    /**
     * Static dirty flag for the wish list. NotifyToLoadData reloads a wishList row only while it
     * is true, then clears it. Whatever changes favorites must set it again, or the row keeps its
     * old cards.
     */
    public static boolean isFavoriteDataSetChange;
    /**
     * Maximum number of real product cards per row. When a row reaches this many, the "others"
     * link is shown and a trailing extra card is appended. For example, 5 products give 6 adapter
     * items.
     */
    private final int LIMIT_DATA_TO_SHOW=5;
    private TextView tvCategoryHeader;
    private LinearLayout llOthers;
    private NgemartRecyclerView rowCategoryRecyclerView;
    private NgemartActivity activity;
    private ProductManager productManager;
    private NgemartRecyclerViewAdapter productRecyclerViewAdapter;
    /**
     * Filled on the main thread after each load. StartProductDetailActivity hands this same list
     * object to the detail screen, so card positions index straight into it.
     */
    private final List<ProductData> productDataListForDetail=new ArrayList<>();
    /**
     * Only FetchProductThread refills this list. The wish list path leaves it as it was.
     */
    private final  List<ProductIdListData2> idListDataListForDetail =new ArrayList<>();
    private CategoryGroup categoryGroup;
    private NgemartCardView.CardListener onClickListener;
    private ProductCategoryManager productCategoryManager;
    private ProductStockCache productStockCache;
    private ProductIdCache2 productIdCache2;
    private ProgressBar progressBar;
    private ImageView ivCategoryIcon;
    private FavoriteManager favoriteManager;
    private RelativeLayout rlCategoryCardLayout;
    private LinLayoutInterface llInterface;
    private LinearLayout linearHeader;
    private LinearLayout llPromoBackButton;
    private StockSalesManager stockSalesPromoManager;
    private static String TAG="LinLayoutCategory";
    private TextView tvOtherItemHeader;
    private  NgemartCardView.CardListener  onClickWishListListener;
    /**
     * Must be implemented by the Context that hosts a backButton row. The back button's click
     * handler casts getContext() to this type.
     */
    public interface LinLayoutInterface{
        void SwitchPromoToNormal();
    }

    /**
     * Receives cart button taps and "others" taps in product mode. The product adapter listener
     * calls it without a null check, so it must be set before cards become clickable.
     */
    public  void SetListener(NgemartCardView.CardListener<Data> listener){
        onClickListener=listener;
    }

    /**
     * Same role as SetListener, but used by the wishList row's "others" link and its adapter
     * listener.
     */
    public  void SetFavoriteListener(NgemartCardView.CardListener<Data> listener){
        onClickWishListListener=listener;
    }

    //region Constructor
    public LinLayoutCategory(Context context) {
        super(context);
    }

    public LinLayoutCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinLayoutCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //endregion

    @Override
    public void NotifyToLoadData() {
        // SetData must run first, because this reads categoryGroup and the views bound there. Each
        // load starts a new AsyncTask, since an AsyncTask instance can execute only once.
        switch (categoryGroup.categoryType){
            case "backButton":{
                linearHeader.setVisibility(GONE);
                llPromoBackButton.setVisibility(VISIBLE);
                rlCategoryCardLayout.setVisibility(GONE);
                break;
            }
            case "wishList" :{
                // Skips the reload while favorites are unchanged, which leaves the current cards
                // in place.
                if (!isFavoriteDataSetChange) {
                    return;
                }
                FetchFavoriteThread fetchFavoriteThread =new FetchFavoriteThread();
                // THREAD_POOL_EXECUTOR lets this load run alongside the other rows' loads, instead
                // of queuing behind them on the default serial executor.
                fetchFavoriteThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Cleared right after the task is launched, not when it finishes. A change made
                // during the load therefore sets the flag again and is picked up next time.
                isFavoriteDataSetChange=false;
                break;
            }
            case "product":{
                FetchProductThread fetchProductThread =new FetchProductThread();
                fetchProductThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            }
            default:{
                // Needs SetActivity to have been called; otherwise activity is null here.
                activity.showErrorSnackBar(new Exception("BUG : Not Implemented "+categoryGroup.categoryType));
            }
        }
    }

    //region Method

    /**
    * Bind view and data
    * */
    public void SetData(CategoryGroup categoryGroup) throws Exception {
        // Views and managers are looked up first because every branch below touches them.
        InitComponent();
        this.categoryGroup=categoryGroup;
        tvOtherItemHeader.setText(R.string.category_other_caption);

        // Stays empty for backButton and unknown types. FetchCategoryIconThread then skips the
        // lookup and leaves the icon as it is.
        String categoryId = "";
        switch (categoryGroup.categoryType){
            case "product" :{
                linearHeader.setVisibility(VISIBLE);
                llPromoBackButton.setVisibility(GONE);
                tvCategoryHeader.setText(categoryGroup.productCategoryData.description);
                // The click passes the category itself, not a product, so the listener can open
                // the full list for that category.
                llOthers.setOnClickListener(v -> {
                    if (onClickListener!=null)onClickListener.onCardClick(0,v,categoryGroup.productCategoryData);
                });
                categoryId=categoryGroup.productCategoryData.productCategoryId;
                break;
            }
            case "wishList" :{
                linearHeader.setVisibility(VISIBLE);
                llPromoBackButton.setVisibility(GONE);
                // The wish list has no category description, so the group's id is used as the
                // header text.
                tvCategoryHeader.setText(this.categoryGroup.id);
                llOthers.setOnClickListener(v -> {
                    if (onClickWishListListener!=null)onClickWishListListener.onCardClick(0,v,categoryGroup.productCategoryData);
                });
               // Used as the category key for the icon lookup, so the wish list row gets its own
               // icon.
               categoryId="favorite";
                break;
            }
            case "backButton":{
                linearHeader.setVisibility(GONE);
                llPromoBackButton.setVisibility(VISIBLE);
                rlCategoryCardLayout.setVisibility(GONE);
                // the hosting context switches the promo view back to normal
                llPromoBackButton.setOnClickListener(v -> {
                    // The cast happens at click time. A host Context that does not implement
                    // LinLayoutInterface throws ClassCastException on the first tap.
                    llInterface= (LinLayoutInterface) getContext();
                    llInterface.SwitchPromoToNormal();
                });
                break;
            }
            default:{
                // categoryId stays empty here, so the icon call below does nothing.
                activity.showErrorSnackBar(new Exception("BUG : Not Implemented "+this.categoryGroup.categoryType));
            }
        }

        // Runs for every mode, including backButton, but only a non-empty id reaches the manager.
        SetCategoryIcon(categoryId);
    }

    /**
     * Method to display the logo icon product category
     * */
    private void SetCategoryIcon(String categoryId){
        FetchCategoryIconThread fetchThread =new FetchCategoryIconThread();
        // Plain execute() uses AsyncTask's serial executor, so icon loads from all rows run one
        // after another, in call order.
        fetchThread.execute(categoryId);
    }
    /**
     * Set the hosting activity
     * @param activity the hosting activity
     * */
    public void SetActivity(Activity activity){
        // The cast throws if the Activity is not a NgemartActivity. The fetch tasks, the error
        // snack bars and StartProductDetailActivity all use this field.
        this.activity= (NgemartActivity) activity;
    }
    /**
     * Set selected index Recyclerview
     * @param idx index of the item to scroll to
     * */
    public void SetSelectedIndex(int idx){
        // Needs InitComponent to have run (through SetData); otherwise rowCategoryRecyclerView is
        // null.
        selectedIndex=idx;
        rowCategoryRecyclerView.scrollToPosition(selectedIndex);
    }

    public  String GetCategoryType(){
        return categoryGroup.categoryType;
    }

    public  ProductCategoryData GetProductCategory(){
        return categoryGroup.productCategoryData;
    }

    //endregion

    //region Adapter
    /**
     * Init product recycler view adapter
     * */
    private NgemartRecyclerViewAdapter<ProductData> initRecyclerViewAdapter() throws Exception {
        // Expects productRecyclerViewAdapter to be newly assigned by the caller. This only
        // attaches the click routing and returns the same object.
        SetRecyclerViewAdapterOnClickListener();
        return productRecyclerViewAdapter;
    }
    /**
     * Init product wish list recycler adapter
     * */
    private NgemartRecyclerViewAdapter<ProductData> initRecyclerViewWishListAdapter() throws Exception {
        SetRecyclerViewAdapterOnWishClickListener();
        return  productRecyclerViewAdapter;
    }
    /**
     * Set product recycler view adapter listener
     * */
    private void SetRecyclerViewAdapterOnClickListener() {
        // With stable ids, the RecyclerView can keep item views matched to their data when
        // notifyDataSetChanged runs.
        productRecyclerViewAdapter.setHasStableIds(true);
        productRecyclerViewAdapter.setRecyclerListener((position, view, data)
                -> {
            // The three quantity and cart buttons pass the product on. Image taps and any other
            // view open the detail screen at that position.
            switch (view.getId()) {
                case R.id.btnDecreaseQtyItem: {
                    onClickListener.onCardClick(position, view, data);
                    break;
                }
                case R.id.btnAddToCart: {
                    onClickListener.onCardClick(position, view, data);
                    break;
                }
                case R.id.btnIncreaseQtyItem: {
                    onClickListener.onCardClick(position, view, data);
                    break;
                }
                case R.id.imgProduct:{
                    StartProductDetailActivity(position);
                    break;
                }
                case R.id.btnExtraEmptyCardView:{
                    // The trailing extra card stands for the whole category, so the category data
                    // is sent instead of the card's placeholder product.
                    onClickListener.onCardClick(position, view, categoryGroup.productCategoryData);
                    break;
                }
                default:{
                    // Covers taps on the card body or any view not listed above.
                    StartProductDetailActivity(position);
                }
            }
        });

    }

    /**
     * Set wish list recycler view adapter listener
     * */
    private void SetRecyclerViewAdapterOnWishClickListener() {
        // Same routing as the product adapter, but sent to onClickWishListListener. Product detail
        // taps use the same shared detail lists.
        productRecyclerViewAdapter.setHasStableIds(true);
        productRecyclerViewAdapter.setRecyclerListener((position, view, data)
                -> {
            switch (view.getId()) {
                case R.id.btnDecreaseQtyItem: {
                    onClickWishListListener.onCardClick(position, view, data);
                    break;
                }
                case R.id.btnAddToCart: {
                    onClickWishListListener.onCardClick(position, view, data);
                    break;
                }
                case R.id.btnIncreaseQtyItem: {
                    onClickWishListListener.onCardClick(position, view, data);
                    break;
                }
                case R.id.imgProduct:{
                    StartProductDetailActivity(position);
                    break;
                }
                case R.id.btnExtraEmptyCardView:{
                    onClickWishListListener.onCardClick(position, view, categoryGroup.productCategoryData);
                    break;
                }
                default:{
                    StartProductDetailActivity(position);
                }
            }
        });

    }

    /**
     * Start the product detail activity
     * @param position position of product data in the list
     * */
    private void StartProductDetailActivity(int position) {
        // The detail screen gets the whole loaded row plus the tapped position, so it can page
        // through neighbouring products.
        Intent intent = new Intent(getContext(), ProductDetailActivity.class);
        ProductDetailGroupData productDetailData = new ProductDetailGroupData();
        productDetailData.productDataList = productDataListForDetail;
        productDetailData.idDataList = idListDataListForDetail;
        // In product mode the list can end with the extra card, so positions line up with adapter
        // positions, extra card included.
        productDetailData.index = position;
        // Class.toString() adds the prefix "class ", so this gives "class
        // com.fenlelio.ngemart.shop.component.linlayoutcategory".
        productDetailData.senderClass=LinLayoutCategory.class.toString().toLowerCase();
        intent.putExtra("DetailGroupData", productDetailData);
        // The result comes back to the hosting activity's onActivityResult with this request code,
        // not to this view.
        activity.startActivityForResult(intent, RESULT_CODE_LIN_CATEGORY);
    }


    /**
     * Setup Recycler view horizontal orientation
     * */
    private void setupRecycleView() throws Exception {
        // A one-span horizontal grid gives a single scrolling row of cards.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(),1,GridLayoutManager.HORIZONTAL,false);
        mLayoutManager.canScrollHorizontally();
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getContext(), R.dimen.spacing_card_item);
        rowCategoryRecyclerView.setLayoutManager(mLayoutManager);
        rowCategoryRecyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Init the components
     * */
    void InitComponent() throws Exception {
        // New managers and caches are created on every SetData call, each bound to the view's
        // Context.
        productManager=new ProductManager(getContext());
        productCategoryManager =new ProductCategoryManager(getContext());
        favoriteManager =new FavoriteManager(getContext());
        productIdCache2 =new ProductIdCache2(getContext());
        productStockCache =new ProductStockCache(getContext());
        stockSalesPromoManager=new StockSalesManager(getContext());

        tvCategoryHeader =findViewById(R.id.tvCategoryHeader);
        tvOtherItemHeader =findViewById(R.id.tvOtherItemHeader);
        llPromoBackButton=findViewById(R.id.llPromoBackButton);
        llOthers =findViewById(R.id.llOthers);
        linearHeader=findViewById(R.id.linearHeader);
        rowCategoryRecyclerView = findViewById(R.id.rowProductPerCategory);
        // Nested scrolling is off, so this horizontal list does not pass scroll events to an
        // enclosing vertical scroller.
        rowCategoryRecyclerView.setNestedScrollingEnabled(false);
        progressBar=findViewById(R.id.imageProgress);
        ivCategoryIcon=findViewById(R.id.ivCategoryIcon);
        rlCategoryCardLayout=findViewById(R.id.rlCategoryCard);
        // Adds the spacing decoration. Each call to InitComponent adds one more decoration to the
        // same RecyclerView.
        setupRecycleView();
    }

    //endregion

    public  void close() throws Exception{
        // Drops the icon bitmap reference so the ImageView no longer holds it.
        ivCategoryIcon.setImageBitmap(null);
    }

    //region Thread
    private class FetchProductThread extends AsyncTask<String,Integer,AsyncTaskResult<List<ProductData>>>{

        /**
         * Created once per task, which fits AsyncTask's single-execution rule. doInBackground
         * fills it, and onPostExecute receives the same object.
         */
        AsyncTaskResult<List<ProductData>> result=new AsyncTaskResult<>();
        private ProductData productData;
        /**
         * Written on the background thread and read in onPostExecute. AsyncTask orders these two,
         * so the main thread sees the finished list.
         */
        private List<ProductIdListData2> idListDataListLoaded=new ArrayList<>();
        @Override
        protected AsyncTaskResult<List<ProductData>> doInBackground(String... strings) {
            try {
                // Used only as a holder for category ids. Only products served from the memory
                // cache or the database copy categoryId1 and categoryId2 into it, and
                // setExtraEmptyData passes them on to the extra card.
                productData =new ProductData();
                List<ProductIdListData2> idListDataListNeedUpdate=new ArrayList<>();
                List<ProductData> productDataList=new ArrayList<>();
                //GET SORT TYPE
                Sort sortLocal=new Sort(activity);
                // Applies the sort the user picked, so ids come from productIdCache2 in that
                // order.
                int sortType = sortLocal.getChosenSortType();
                //GET ALL ID FOR LIST
                List<ProductIdListData2> idListDataListLocal=
                        productIdCache2.GetListId(categoryGroup.id,0,LIMIT_DATA_TO_SHOW,sortType);
                // Lookup order for each id: memory cache, then local database, then the server for
                // anything missing or stale. Stale means DateUtil.IsNeedUpdate(lastCall) returns
                // true.
                if(idListDataListLocal.size()>0){
                    for (ProductIdListData2 p:idListDataListLocal) {

                        //get from memory cache
                        ProductData productDataLocal=ProductDataCache.GetProductFromMemCache(p.productId);

                        if (productDataLocal==null){
                            //get from db
                            productDataLocal=productManager.GetProductFromLocal(p.productId);
                            // A database miss and a stale row both queue the id for the server.
                            // Only fresh rows go straight into the list.
                            if(productDataLocal!=null){
                                //Check is need to update or not
                                if (DateUtil.IsNeedUpdate(productDataLocal.lastCall)){
                                    //add id for update
                                    idListDataListNeedUpdate.add(p);
                                }else {
                                    //add local data
                                    productData.categoryId1= productDataLocal.categoryId1;
                                    // Each fresh product overwrites these, so the extra card
                                    // inherits the category ids of the last fresh product in id
                                    // order.
                                    productData.categoryId2=productDataLocal.categoryId2;
                                    productDataList.add(productDataLocal);
                                }
                            }else {

                                //add id for update
                                idListDataListNeedUpdate.add(p);
                            }
                        }else {

                            //Check is need to update or not
                            if (DateUtil.IsNeedUpdate(productDataLocal.lastCall)) {
                                //add id for update
                                idListDataListNeedUpdate.add(p);
                            }else {
                                //add local data
                                productDataList.add(productDataLocal);

                                productData.categoryId1= productDataLocal.categoryId1;
                                productData.categoryId2=productDataLocal.categoryId2;
                            }
                        }

                    }
                }

                //keep the ID list, it is attached on the main thread
                idListDataListLoaded=idListDataListLocal;

                //get product data from server
                UpdateGroupDataProductFromServer(productDataList,idListDataListNeedUpdate);

                //region setup id list data for card view
                boolean flagExtraCard=false;
                // Holds the order to sort by: the product ids as returned from the cache, then the
                // extra card's flag id if one was added.
                List<String> idListData=new ArrayList<>();

                // Counts local and server products together. For example, 3 fresh cache hits plus
                // 2 server results give 5, so an extra card is added.
                if (productDataList.size()>=LIMIT_DATA_TO_SHOW) {
                    //setup extra card view
                    productDataList.add(setExtraEmptyData(productData));
                    flagExtraCard=true;
                }

                // Built from every requested id, so products are placed in cache order no matter
                // whether they came from the cache or the server.
                for (ProductIdListData2 p:idListDataListLocal) {
                    idListData.add(p.productId);
                }

                if (flagExtraCard){
                    // The extra card's id is this flag string, so adding it last keeps the extra
                    // card at the end after sorting.
                    idListData.add(activity.getString(R.string.extra_EmptyProductCardView_Flag));
                }

                //fill the stock cache of this category in promo mode
                if (stockSalesPromoManager.IsPromoMode()) {
                    //check promo local
                    if(stockSalesPromoManager.GetStockSalesDataFromLocal()!=null) {
                        // Stock is filled only in promo mode, and only when stock-sales data
                        // already exists locally.
                        productStockCache.FillProductStockList(categoryGroup.id);
                    }
                }

                //sort items by id list order
                productDataList=SortProductDataByProductIdList(productDataList,idListData);

                // A failure anywhere above skips this and is reported through isError and
                // exception.
                result.data=productDataList;
            }catch (Exception ex){
                result.isError=true;
                result.exception=ex;
            }
            return result;
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<List<ProductData>> result) {
            super.onPostExecute(result);
            try {
                if (result.isError){
                    // Rethrown so the catch blocks below sort connection errors from other errors.
                    throw result.exception;
                }
                //fill the recycler view data using the category group data
                UpdateUI(result.data);

                //clear data and save this data for later use
                productDataListForDetail.clear();
                // Filled only after UpdateUI succeeds. If it throws, the detail lists keep the
                // previous load.
                productDataListForDetail.addAll(result.data);
                //We need to clear the ID List and resetup
                idListDataListForDetail.clear();
                // The id list is replaced together with the products, so both describe the same
                // load.
                idListDataListForDetail.addAll(idListDataListLoaded);

            } catch (ConnectException | UnknownHostException e) {
                e.printStackTrace();
                activity.showErrorSnackBar(activity.getString(R.string.gagal_koneksi),e);
            } catch (Exception e) {
                e.printStackTrace();
                activity.showErrorSnackBar(e);
            }finally {
                // In finally, so the spinner hides on success and on every error.
                progressBar.setVisibility(GONE);
            }

        }

        //region SORT BY ID LIST

        /**
         * Sort product data by the order of the given id list
         * */
        private List<ProductData> SortProductDataByProductIdList(List<ProductData> list, List<String> idList){
            // Works on a copy, so the caller's list is left untouched. For example, ids [A, B,
            // flag] with products [B, flag, A] give [A, B, flag].
            List<ProductData> productDataList=new ArrayList<>();
            productDataList.addAll(list);
            Map<String,List<ProductData>> map=new HashMap<>();
            //register key for sorting requirement
            for (String idKey:idList) {
                // Every id gets a bucket first, so map.get in the final loop never returns null.
                map.put(idKey,new ArrayList<>());
            }

            //add productData into key category
            for (ProductData data:productDataList) {
                // Products whose id is not in idList have no bucket and are dropped. Several
                // products with the same id stay together in arrival order.
                List<ProductData> listData=map.get(data.id);
                if(listData!=null){
                    listData.add(data);
                }
            }

            //clear the list
            productDataList.clear();

            //rearrange the data based on id list
            for (String idKey:idList) {
                // An id listed twice shares one bucket, so its products are added twice.
                productDataList.addAll(map.get(idKey));
            }

            return productDataList;
        }
        //endregion

        private void UpdateUI(List<ProductData> list) throws Exception {
            //replace the adapter with new data
            productRecyclerViewAdapter = new NgemartRecyclerViewAdapter<>(activity, R.layout.content_shop_cardview_productlist, list);
            initRecyclerViewAdapter();
            // A new adapter replaces the old one on every load. The click routing is attached
            // before the adapter reaches the RecyclerView.
            rowCategoryRecyclerView.setAdapter(productRecyclerViewAdapter);
            productRecyclerViewAdapter.notifyDataSetChanged();
            rowCategoryRecyclerView.scrollToPosition(0);

            //set visibility if no item show, we hide the category view
            if (list.size()==0) {
                // An empty category hides the whole row, header included.
                setVisibility(GONE);
            }else {
                setVisibility(VISIBLE);
                rowCategoryRecyclerView.setVisibility(VISIBLE);
                // The count includes the extra card. For example, 5 products plus the card give 6,
                // which shows "others"; 4 products give no card and hide it.
                if (list.size()<LIMIT_DATA_TO_SHOW){
                    llOthers.setVisibility(GONE);
                }else {
                    llOthers.setVisibility(VISIBLE);
                }

            }
        }

        /**
         * Fetches every stale or missing id in one server call, saves the results locally, and
         * appends them to the caller's list. The caller's list is the output.
         */
        private void UpdateGroupDataProductFromServer(List<ProductData> productDataList, List<ProductIdListData2> productIdListData) throws Exception {
            List<ProductData> dataList=new ArrayList<>();
            dataList.clear();
            if (productIdListData.size()>0){
                // The server is not called when nothing needs updating.
                dataList.addAll( productManager.GetListOfProductDataFromServer(productIdListData));
            }

            if (!dataList.isEmpty()){
                // Saving to the database makes the next load find these products locally until
                // they go stale.
                productManager.saveProductData(dataList);
                productDataList.addAll(dataList);
            }
        }

        /**
         * Builds the placeholder shown as the last card. Its id is the flag string that the sort
         * uses to keep it last.
         */
        private ProductData setExtraEmptyData(ProductData productData) {
            ProductData productDataEmpty =new ProductData();
            productDataEmpty.id=activity.getString(R.string.extra_EmptyProductCardView_Flag);
            productDataEmpty.name =activity.getString(R.string.extra_EmptyProductCardView_Flag);
            productDataEmpty.content ="";
            productDataEmpty.unit ="";
            productDataEmpty.sizeInfo="";
            // Copied from the holder filled during the cache loop, so a row served only by the
            // server gives the card no category ids.
            productDataEmpty.categoryId1=productData.categoryId1;
            productDataEmpty.categoryId2=productData.categoryId2;
            return productDataEmpty;
        }
    }
   
    /**
     * Loads the category icon for the id passed to execute. An empty id leaves result.data null,
     * and then onPostExecute does nothing.
     */
    private class FetchCategoryIconThread extends AsyncTask<String,Void,AsyncTaskResult<CategoryIconData>>{

        @Override
        protected AsyncTaskResult<CategoryIconData> doInBackground(String... strings) {
            AsyncTaskResult<CategoryIconData> result=new AsyncTaskResult<>();
            try {

                // productCategoryManager is null until InitComponent has run.
                if(!strings[0].isEmpty() && productCategoryManager !=null) {
                    String categoryId = strings[0];

                    // The icon comes back as a Base64 string, which is decoded on the main thread
                    // in onPostExecute.
                    CategoryIconData productCategoryData = productCategoryManager.GetProductCategoryIconById(categoryId);
                    result.data=productCategoryData;
                }

            }catch (Exception ex){
                result.isError=true;
                result.exception=ex;
            }
            return result;
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<CategoryIconData> result) {
            // Icon errors produce a message only. The row itself stays visible.
            if(result.isError){
                showAlertToast(result.exception);
            }else {
                if(result.data !=null){
                    try {

                        // An empty icon string hides the image instead of showing a blank one.
                        if(!result.data.icon.equals("")) {
                            Bitmap bitmap = Base64Util.ConvertStringToBitmap(result.data.icon);
                            ivCategoryIcon.setImageBitmap(bitmap);
                            // Clears any placeholder background once a real bitmap is shown.
                            ivCategoryIcon.setBackgroundResource(android.R.color.transparent);
                            ivCategoryIcon.setVisibility(VISIBLE);
                        }else {
                            ivCategoryIcon.setVisibility(GONE);
                        }

                    } catch (Exception e) {
                        showAlertToast(e);
                    }
                }
            }
        }

        public void showAlertToast(Exception e) {
            // Uses the activity's snack bar when the Context is a NgemartActivity, and a Toast
            // otherwise, so the message still shows in other hosts.
            if (getContext() instanceof NgemartActivity) {
                NgemartActivity activity = (NgemartActivity) getContext();
                activity.showErrorSnackBar(e);
            } else {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads up to LIMIT_DATA_TO_SHOW favorite products. It tries local favorites first; if there
     * are none, it asks the server for favorites and reads their products from the local database
     * only.
     */
    private class FetchFavoriteThread extends AsyncTask<String,Integer,AsyncTaskResult<List<ProductData>>>{

        /**
         * One result per task instance, passed through to onPostExecute.
         */
        AsyncTaskResult<List<ProductData>> result=new AsyncTaskResult<>();

        @Override
        protected AsyncTaskResult<List<ProductData>> doInBackground(String... strings) {
            try {
                List<ProductIdListData2> idListDataListNeedUpdate=new ArrayList<>();
                List<ProductData> productDataList=new ArrayList<>();
                //GET AT MOST LIMIT_DATA_TO_SHOW FAVORITES FROM LOCAL

                List<FavoriteData> allFavoriteDataLocal =
                        favoriteManager.GetAllFavoriteDataWithLimitFromLocal(LIMIT_DATA_TO_SHOW);

                // With local favorites, their products go through the same memory cache, database
                // and server lookup used for categories.
                if(allFavoriteDataLocal.size()>0) {

                    List<String> idDataList = GetWishIdList(allFavoriteDataLocal);
                    //GET ALL PRODUCT IDs OF THE LOCAL FAVORITES
                    List<ProductIdListData2> idListDataListLocal = productIdCache2.GetIdDataByProductId(idDataList);

                    // Ids that productIdCache2 does not know are missing from this list, so those
                    // favorites get no card.
                    for (ProductIdListData2 p : idListDataListLocal) {

                        //get from memory cache
                        ProductData productDataLocal = ProductDataCache.GetProductFromMemCache(p.productId);

                        if (productDataLocal == null) {
                            //get from db
                            productDataLocal = productManager.GetProductFromLocal(p.productId);
                            if (productDataLocal != null) {
                                //Check is need to update or not
                                if (DateUtil.IsNeedUpdate(productDataLocal.lastCall)) {

                                    //add id for update
                                    idListDataListNeedUpdate.add(p);
                                } else {

                                    //add local data
                                    productDataList.add(productDataLocal);
                                }
                            } else {

                                //add id for update
                                idListDataListNeedUpdate.add(p);
                            }
                        } else {
                            //Check is need to update or not
                            if (DateUtil.IsNeedUpdate(productDataLocal.lastCall)) {

                                //add id for update
                                idListDataListNeedUpdate.add(p);
                            } else {

                                //add local data
                                productDataList.add(productDataLocal);
                            }
                        }
                    }

                    //get product data from server for latest update
                    UpdateGroupDataProductFromServer(productDataList, idListDataListNeedUpdate);

                    // The extra card is decided by the number of favorites, not the number of
                    // products found. onPostExecute's sort later drops this card, because its flag
                    // id is not a favorite id.
                    if (allFavoriteDataLocal.size()==LIMIT_DATA_TO_SHOW){

                        //setup extra card view
                        productDataList.add(setExtraEmptyData());
                    }

                    result.data = productDataList;
                }
                else{
                    //FETCH DATA FROM SERVER, total max data is 5 data favorite items
                    List<FavoriteData> allFavoriteDataServer=favoriteManager.
                            GetFavoriteDataWithLimitFromServer(LIMIT_DATA_TO_SHOW);
                    // With no local favorites, favorites come from the server, but their products
                    // are read only from the local database.
                    List<String> idDataList=GetWishIdList(allFavoriteDataServer);
                    List<ProductIdListData2> idListDataListLocal=productIdCache2.GetIdDataByProductId(idDataList);
                    // Favorites whose products are not stored locally get no card in this path.
                    List<ProductData> dataList=productManager.GetProductListFromLocal(idListDataListLocal);

                    // Same test as LIMIT_DATA_TO_SHOW, written as the number 5.
                    if(allFavoriteDataServer.size()==5){
                        dataList.add(setExtraEmptyData());
                    }
                    result.data=dataList;
                }

                // Logs the card count, extra card included.
                Log.d(TAG, "FetchWishListThread: count"+result.data.size());
            }catch (Exception ex){
                result.isError=true;
                result.exception=ex;
            }

            return result;
        }

        private void UpdateGroupDataProductFromServer(List<ProductData> productDataList, List<ProductIdListData2> productIdListData) throws Exception {
            List<ProductData> dataList=new ArrayList<>();
            dataList.clear();
            if (productIdListData.size()>0){
                List<ProductData> productDataServer= productManager.GetListOfProductDataFromServer(productIdListData);
                // Server results are saved before they are merged, so the next load finds them
                // locally.
                productManager.saveProductData(productDataServer);
                dataList.addAll(productDataServer);
            }

            if (!dataList.isEmpty()){
                productDataList.addAll(dataList);
            }
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<List<ProductData>> result) {
            super.onPostExecute(result);
            try {
                // Hides the row before rethrowing, so a failed load shows no stale or empty row.
                if(result.isError){
                    setVisibility(GONE);
                    throw result.exception;
                }

                if(result.data==null){
                    setVisibility(GONE);
                }else {

                    // Reorders by the full local favorites list and drops anything not in it, the
                    // extra card included. The card is then added again if exactly
                    // LIMIT_DATA_TO_SHOW products remain.
                    List<ProductData> existingDataList = SortProductDataByWishList(result.data);
                    if (existingDataList.size()==LIMIT_DATA_TO_SHOW){
                        existingDataList.add(setExtraEmptyData());
                    }

                    // Update the RecyclerView adapter
                    productRecyclerViewAdapter = new NgemartRecyclerViewAdapter<>(activity, R.layout.content_shop_cardview_productlist, existingDataList);
                    // Marks the adapter as holding the wish list before the click routing is
                    // attached.
                    productRecyclerViewAdapter.SetContainer("wishList");
                    initRecyclerViewWishListAdapter();
                    rowCategoryRecyclerView.setAdapter(productRecyclerViewAdapter);

                  // The "others" link depends on result.data, which can include the extra card
                  // from doInBackground. For example, 5 favorites give 6 entries, so it is shown.
                  if(!result.data.isEmpty()&&result.data.size()!=0){
                      if (result.data.size() < LIMIT_DATA_TO_SHOW) {
                          llOthers.setVisibility(GONE);
                      } else {
                          llOthers.setVisibility(VISIBLE);
                      }
                      setVisibility(VISIBLE);
                      rowCategoryRecyclerView.setVisibility(VISIBLE);
                  }else{
                      setVisibility(GONE);
                  }

                    //set data recycleview

                    List<ProductData> dummyListWishProductData = SortProductDataByWishList(result.data);
                    // This second sort has no extra card, so the detail lists hold only real
                    // favorite products, in favorites order.
                    if (dummyListWishProductData.size() > 0) {
                        productDataListForDetail.clear();
                        // Filled after the adapter is set, so detail taps index into the sorted
                        // real products. The adapter's list can differ from this one by the
                        // trailing extra card.
                        productDataListForDetail.addAll(dummyListWishProductData);
                        productRecyclerViewAdapter.notifyDataSetChanged();
                        rowCategoryRecyclerView.scrollToPosition(0);

                    } else {
                        setVisibility(GONE);
                    }
                }
            } catch (ConnectException | UnknownHostException e) {
                e.printStackTrace();
                activity.showErrorSnackBar(activity.getString(R.string.gagal_koneksi),e);
            } catch (Exception e) {
                e.printStackTrace();
                activity.showErrorSnackBar(e);
            }finally {
                progressBar.setVisibility(GONE);
            }

        }

        //region SORT BY ID LIST

        /**
         * This is for sorting list ProductDataListLocal by the list FavoriteData latest
         * */
        private List<ProductData> SortProductDataByWishList(List<ProductData> ProductDataListLocal) throws Exception {
            //Get the favorite list data
            List<FavoriteData> favoriteDataList=favoriteManager.GetAllFavoriteDataFromLocal();
            List<String> wishIdList=new ArrayList<>();
            //Get the list Id by Wish List ID
            if(favoriteDataList.size()>0) {
                wishIdList = GetWishIdList(favoriteDataList);
            }
            return SortProductDataByProductIdList(ProductDataListLocal,wishIdList);
        }

        /**
         * This is for getting the variant of wish Ids
         * */
        private List<String> GetWishIdList(List<FavoriteData> favoriteData) {
            // Keeps the favorites' order, which sets the order of the cards.
            List<String> wishIdList=new ArrayList<>();
            //Get the list Id by Wish List ID
            for (FavoriteData fd :favoriteData) {
                wishIdList.add(fd.productId);
            }
            return wishIdList;
        }

        /**
         * Sorting for ProductDataListLocal based on KeyWishIdList
         * */
        private List<ProductData> SortProductDataByProductIdList(List<ProductData> list, List<String> idList){
            // Same bucket sort as the product task. Only ids in idList survive, in idList order,
            // and an id listed twice brings its products twice.
            List<ProductData> productDataList=new ArrayList<>();
            productDataList.addAll(list); //for source

            Map<String,List<ProductData>> map=new HashMap<>();
            //register key for sorting requirement
            for (String idKey:idList) {
                map.put(idKey,new ArrayList<>());
            }

            //add productData into key category
            for (ProductData data:productDataList) {
                // Products with no matching favorite id are dropped here.
                List<ProductData> listData=map.get(data.id);
                if(listData!=null){
                    listData.add(data);
                }
            }

            //clear the list
            productDataList.clear();

            //rearrange the data based on id list
            for (String idKey:idList) {
                // Every key was registered above, so each get returns a list.
                productDataList.addAll(map.get(idKey));
            }

            return productDataList;
        }

        /**
         * The wish list placeholder. It uses the same flag id as the product row, so the adapter
         * and click routing treat it as the extra card.
         */
        private ProductData setExtraEmptyData() {
            ProductData productDataEmpty= new ProductData();
            productDataEmpty.id=activity.getString(R.string.extra_EmptyProductCardView_Flag);
            productDataEmpty.name="ExtraCardFavorite";
            productDataEmpty.content="";
            productDataEmpty.unit="";
            productDataEmpty.sizeInfo="";
            // Identifier fields are set so the card object carries non-empty values for them.
            productDataEmpty.barcodeId="00000";
            productDataEmpty.idPrincipal="00000";
            productDataEmpty.description="";
            return productDataEmpty;
        }
    }

    //endregion


}
