/*
 * Shows a group of products as swipeable detail pages, reading a ProductDetailGroupData from the
 * intent and handing it back, with the page last shown, when the user goes back. onCreate dims the
 * window, sets up a product cache shared by all instances, creates the ProductManager and builds
 * the pager. For groups from senders containing "homemenu" or "wish", the adapter's load-more
 * callback takes the next block of product ids and looks up each product in the memory cache, then
 * the local store, then the server. Only products not already in the group are appended and then
 * saved locally. Swiping past either end closes the screen with a matching exit animation.
 */
package com.fenlelio.ngemart.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.WindowManager;

import com.fenlelio.ngemart.manager.ProductManager;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductDetailGroupData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData2;
import com.fenlelio.ngemart.shop.adapter.ProductDetailPagerAdapter;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.component.CustomViewPager;
import com.fenlelio.ngemart.shop.fragment.product.HomeProductListFragment;
import com.evnonex.ngemart.baseui.NgemartActivity;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends ShopActivity
{
    public static final String GROUP_DATA_FROM_DETAIL = "groupData";
    /**
     * Static, like the cache, so every instance's background loads serialize the check-and-write
     * in AddProductToMemoryCache on one lock.
     */
    private static final Object cacheLock = new Object();
    View view;
    ProductDetailGroupData groupData;
    private ProductManager productManager;
    /**
     * Request code for callers; onBackPressed returns RESULT_CODE_OK in every case.
     */
    public static final int REQUEST_CODE = 333;
    public static final int RESULT_CODE_OK =777;
    private ProductDetailPagerAdapter pagerAdapter;

    private boolean showFromSuggestionOrder = false;
    /**
     * Created once by SetCache and shared across instances, so products fetched on one visit are
     * still found on the next.
     */
    private static LruCache<String, ProductData> productCache;

    /**
     * The two border flags are set by the swipe-out listener just before onBackPressed, and
     * SetPendingTransition uses them to pick the exit animation.
     */
    private boolean isEndOfRightBorder = false;
    private boolean isEndOfLeftBorder = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_product_details);
            SetScreenToDimComing();
            setAnimationSideTransition();
            // Must run before any cache use; later instances reuse the existing cache.
            SetCache();
            InitManager();

            GetDataFromBundle();
        }catch (Exception e){
            showErrorDialog(e);
        }
    }

    /////////////////////////
    // MANAGERS
    /////////////////////////
    private void InitManager() throws Exception {
        productManager = new ProductManager(getApplicationContext());
    }

    /////////////////////////
    // METHODS
    /////////////////////////
    private void SetScreenToDimComing() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The dim level ranges from 0.0 (no dimming) to 1.0 (fully dark), so 0.5 darkens what is
        // behind this window by half.
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /////////////////////////
    // CACHE
    /////////////////////////
    public void AddProductToMemoryCache(String productId, ProductData productData)
    {
        // Either way productId ends up holding productData; the lookup and the write happen under
        // cacheLock, so concurrent loads cannot interleave them.
        synchronized (cacheLock)
        {
            if (GetProductFromMemCache(productId) == null)
            {
                productCache.put(productId, productData);
            }
            else
            {
                productCache.remove(productId);
                productCache.put(productId, productData);
            }
        }
    }
    public ProductData GetProductFromMemCache(String productId)
    {
        // android.util.LruCache synchronizes its own methods, so the read needs no cacheLock; a
        // hit also marks the entry as most recently used.
        return productCache.get(productId);
    }
    private void SetCache() {
        if(productCache==null)
        {
            // sizeOf counts each entry as 1, so the limit is 3000 products, and adding more evicts
            // the least recently used.
            int cacheSize = 3000; // max number of cached products

            productCache = new LruCache<String, ProductData>(cacheSize)
            {
                @Override
                protected int sizeOf(String key, ProductData value) {
                    return 1;
                }
            };
        }
    }

    ///////////////////////
    // INIT COMPONENT
    ///////////////////////
    private void GetDataFromBundle() {
        if(getIntent() != null){
            // When the extra is missing, groupData is null and the pager setup throws, which
            // onCreate reports in an error dialog.
            groupData = (ProductDetailGroupData) getIntent().getSerializableExtra("DetailGroupData");
            InitComponent(groupData);
        }
    }

    private void InitComponent(ProductDetailGroupData groupData) {
        SetPagerAdapter(groupData);
    }

    private void SetPagerAdapter(ProductDetailGroupData groupData) {
        CustomViewPager productDetailPager = (CustomViewPager) findViewById(R.id.productDetailPager);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Drops the first placeholder card, the one whose name equals the empty-card flag string,
        // before the adapter sees the list; the break right after the removal ends the iteration
        // over the list just modified.
        for (ProductData data: groupData.productDataList) {
            if(data.name.equals(getString(R.string.extra_EmptyProductCardView_Flag))) {
                groupData.productDataList.remove(data);
                break;
            }
        }
        pagerAdapter = new ProductDetailPagerAdapter(fragmentManager, groupData);

        // Without the pager view the adapter is never attached and no page or border listener is
        // added.
        if(productDetailPager!=null)
            SetPagerListener(productDetailPager);

        // Load-more is enabled by substring match on the sender, so only those groups grow beyond
        // their initial products.
        if(groupData.senderClass.contains("homemenu") || groupData.senderClass.contains("wish"))
            SetDetailLoadMoreListener();
    }

    private void SetPagerListener(CustomViewPager productDetailPager) {
        productDetailPager.setAdapter(pagerAdapter);
        // Opens at the page the caller chose; onPageSelected keeps groupData.index current, so the
        // returned groupData tells the caller the last page shown.
        productDetailPager.setCurrentItem(groupData.index);
        AddViewPagerListener(productDetailPager);
        SetPagerHasReachBorderListener(productDetailPager);

    }

    private void AddViewPagerListener(CustomViewPager productDetailPager) {
        productDetailPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                groupData.index = position;

            }
            @Override
            public void onPageScrolled(int i, float v, int i1) {}
            @Override
            public void onPageScrollStateChanged(int i) {}
        });
    }

    private void SetPagerHasReachBorderListener(CustomViewPager productDetailPager) {
        productDetailPager.setOnSwipeOutListener(new CustomViewPager.OnSwipeOutListener() {

            @Override
            public void onSwipeOutAtStart() {
                // Swiping past the first page closes the screen with right_out; swiping past the
                // last page closes it with left_out.
                isEndOfLeftBorder = true;
                onBackPressed();
            }

            @Override
            public void onSwipeOutAtEnd() {
                isEndOfRightBorder = true;
                onBackPressed();
            }

        });
    }

    private void SetDetailLoadMoreListener() {
        pagerAdapter.setDetailLoadMoreListener(new ProductDetailPagerAdapter.OnProductDetailLoadMoreListener() {
            @Override
            public void onLoadMore(int currentItem, int currentTab) {
                try {
                    //here logic load More
                    if (HomeProductListFragment.IsTablet(getApplicationContext()))
                        LoadMore(currentTab, currentTab + 40);
                    else
                        LoadMore(currentTab, currentTab + 20);
                }catch (Exception e){
                    showErrorDialog(e);
                }
            }
        });
    }

    //group data of LoadMore productCardList
    private void LoadMore(final int currentTab, int nextTab) throws Exception
    {
        List<ProductIdListData2> idDataList= new ArrayList<>();

        for (int i = currentTab; i < nextTab; i++)
        {
            // Ids past the end of the list are skipped, so a block near the end is shorter: with
            // 25 ids and currentTab 20, only 5 are requested.
            if(i < groupData.idDataList.size())
                idDataList.add(groupData.idDataList.get(i));
        }
        // currentTab is passed on as from, which AddDataToListProductDistinct uses to tell the
        // first block apart.
        SyncData(idDataList, currentTab);
    }

    //loads products from memory cache, local store or server
    private void SyncData(final List<ProductIdListData2> idListDataList, final int from) throws Exception
    {
            // Products found in the cache or the local store are added in id order, and those
            // needing the server come in one request and are appended after them. For ids A, B, C
            // with only B remote, the result is A, C, B.
            ThreadStart(new NgemartActivity.ThreadHandler<List<ProductData>>()
            {
                @Override
                public List<ProductData> onBackground() throws Exception
                {
                    List<ProductData> dataList = new ArrayList<>();
                    List<ProductIdListData2> remoteRequiredList = new ArrayList<>();
                    for(ProductIdListData2 idListData: idListDataList)
                    {
                        ProductData productData = GetProductFromMemCache(idListData.productId);
                        if (productData == null)
                        {
                            productData = productManager.GetProductFromLocal(idListData.productId);
                            if (productData == null)
                            {
                                remoteRequiredList.add(idListData);
                            }
                            else
                            {
                                // Products found locally are promoted into the memory cache so
                                // later pages skip the local store.
                                AddProductToMemoryCache(productData.id, productData);
                                dataList.add(productData);
                            }
                        }
                        else
                        {
                            dataList.add(productData);
                        }
                    }
                    if (!remoteRequiredList.isEmpty())
                    {
                        List<ProductData> productDataLists = productManager.GetListOfProductDataFromServer(remoteRequiredList);
                        // An empty server answer adds nothing, and those ids stay unresolved.
                        if (!productDataLists.isEmpty())
                        {
                            for (ProductData childData: productDataLists)
                            {
                                dataList.add(childData);
                                AddProductToMemoryCache(childData.id, childData);
                            }
                        }
                    }

                    return dataList;
                }

                @Override
                public void onSuccess(List<ProductData> productDatas) throws Exception {
                    try {
                        productDatas = AddDataToListProductDistinct(productDatas, from);
                        Log.d("SyncData", "dataList count= " + productDatas.size());
                        // Only products not already in the pager are kept here, and they are then
                        // saved locally.
                        groupData.productDataList.addAll(productDatas);
                        pagerAdapter.notifyDataSetChanged();
                        productManager.saveProductData(productDatas);

                    }catch(Exception ex){
                        showErrorDialog(ex);
                    }
                }

                @Override
                public void onPrepare() throws Exception {

                }
                @Override
                public void onError(Exception e){
                    showErrorDialog(e);
                }
                @Override
                public void onFinish(){

                }
            });

    }

    /**
     * Three cases: if the group list is empty, all fetched products go straight into it and an
     * empty list is returned, so the caller appends nothing more; if nothing was fetched for the
     * first block (from 0), the group list is cleared; otherwise each product is kept only if its
     * id matches no id in the list, ignoring case. For existing ids p1 and p2 and fetched P2 and
     * p3, only p3 is returned.
     */
    private List<ProductData> AddDataToListProductDistinct(List<ProductData> dataList, int from)
    {
        if(groupData.productDataList.isEmpty()){
            groupData.productDataList.addAll(dataList);
            return new ArrayList<>();
        }

        if(dataList.isEmpty() && from == 0)
        {
            groupData.productDataList.clear();
        }

        List<ProductData> distinctList = new ArrayList<>();
        // Settled on each outer pass: the inner loop either breaks with true on a match or ends
        // with false, since the group list is not empty whenever dataList is.
        boolean isFound = false;
        if(!dataList.isEmpty())
        {
            for(ProductData productData: dataList)
            {
                for(ProductData inListProductData: groupData.productDataList)
                {
                    if(productData.id.equalsIgnoreCase(inListProductData.id))
                    {
                        isFound = true;
                        break;
                    }
                    else
                    {
                        isFound = false;
                    }
                }
                if(!isFound)
                {
                    distinctList.add(productData);
                }
            }
        }
        return distinctList;
    }

    //return the group data to the calling activity
    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        // The key equals GROUP_DATA_FROM_DETAIL; setResult runs before super.onBackPressed
        // finishes the activity, so the caller receives the updated group and index.
        resultIntent.putExtra("groupData", groupData);

        setResult(RESULT_CODE_OK, resultIntent);

        Runtime.getRuntime().gc();
        super.onBackPressed();

        // Called after super.onBackPressed so the chosen animation applies to this closing
        // transition.
        SetPendingTransition();
    }

    private void SetPendingTransition() {
        // Leaving past the start plays right_out, leaving past the end plays left_out, and a
        // normal back re-dims the window and plays right_out.
        if(isEndOfLeftBorder){
            overridePendingTransition(R.anim.stay_nowhere,  R.anim.right_out);
        }
        else if(isEndOfRightBorder){
            overridePendingTransition(R.anim.stay_nowhere, R.anim.left_out);
        }
        else {
            SetScreenToDimComing();
            overridePendingTransition(R.anim.stay_nowhere, R.anim.right_out);
        }
    }

}
