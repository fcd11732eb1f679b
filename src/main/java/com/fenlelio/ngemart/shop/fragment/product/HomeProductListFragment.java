/*
 * Shows a grid of products for a category, keyword, barcode or favorite list, fed by a
 * ProductListManager that the host activity supplies in onAttach or that is rebuilt from a saved
 * type and key after recreation. onCreateView inflates the layout, chooses the list type, builds
 * the adapter and grid, then runs a fetch through the activity's ThreadStart handler, whose
 * onPrepare, onBackground, onSuccess or onError and onFinish steps toggle the progress bar, the
 * empty-result views and the isLoadMore flag. Scrolling near the end triggers further fetches
 * through the adapter's load-more callbacks, guarded by adapter.isLoading and isLoadMore. Tapping
 * a card opens ProductDetailActivity with the current list, and its dismissal appends the returned
 * list and scrolls back to the viewed index.
 */
package com.fenlelio.ngemart.shop.fragment.product;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductDetailGroupData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData2;
import com.fenlelio.ngemart.shop.ProductDetailActivity;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.adapter.ProductDetailPagerAdapter;
import com.fenlelio.ngemart.shop.adapter.ShopRecyclerViewAdapter;
import com.fenlelio.ngemart.shop.base.ShopFragment;
import com.fenlelio.ngemart.shop.component.ItemOffsetDecoration;
import com.fenlelio.ngemart.shop.interfacing.HomeProductListener;
import com.fenlelio.ngemart.shop.interfacing.ProductCardListener;
import com.fenlelio.ngemart.shop.interfacing.ProductDetailListener;
import com.fenlelio.ngemart.shop.interfacing.ProductListListener;
import com.fenlelio.ngemart.shop.interfacing.ProductListManager;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.adapter.NgemartRecyclerView;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import java.util.ArrayList;
import java.util.List;

public class HomeProductListFragment extends ShopFragment implements ProductDetailListener {
    /**
     * Bundle keys under which onSaveInstanceState stores the manager's type and key, read back by
     * InitProductListManagerFromLastState.
     */
    public final static String FRAG_TYPE = "LAST_FRAGMENT_STATE_TYPE";
    public final static String FRAG_KEY_SEARCH = "LAST_FRAGMENT_STATE_KEY_SEARCH";

    public static final int MAX_DATA_PER_PAGE_FOR_TABLET = 100;
    public static final int MAX_DATA_PER_PAGE = 80;

    /**
     * Last index reported by the adapter's isLastIndex callback; ScrollToTop uses it to decide
     * whether to jump before smooth scrolling.
     */
    private int currentPosition;

    private ProductListManager productListManager;
    private ProductListFragmentType fragmentType;

    private ShopRecyclerViewAdapter<ProductData> recyclerViewAdapter;

    private NgemartRecyclerView recyclerView;

    private ProgressBar progressBar;
    private View view;
    private TextView tvEmptyResultMsg;
    private ImageView ivProductNotFound;
    /**
     * Set from a fetch's onPrepare until its onSuccess with results or its onFinish; LoadMore
     * returns early while it is set, so scrolling cannot start a second fetch on top of a running
     * one, and onLastItem shows the progress bar only while it is set.
     */
    private Boolean isLoadMore = false;
    /**
     * Position threshold for ScrollToTop and, during a scroll to the top, the scrollY at or below
     * which CustomScrollListener finishes the scroll.
     */
    final int ScrollingToTopLimit = 30;
    int positionForSend = 0;
    /**
     * Set by ScrollToTop after its jump to position 30 and cleared by CustomScrollListener once it
     * completes the scroll.
     */
    boolean isScrollingToTop = false;

    private ProductCardListener productTracker;
    private HomeError.HomeErrorListener onErrorListener;
    private ProductListListener productListListener;

    public HomeProductListFragment() {
    }

    /**
     * Screen size classes large and above count as tablet, because the masked screenLayout value
     * is compared with >= SCREENLAYOUT_SIZE_LARGE; tablets get four grid columns and a different
     * load-more threshold than phones.
     */
    public static boolean IsTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static HomeProductListFragment newInstance() {
        HomeProductListFragment fragment = new HomeProductListFragment();
        return fragment;
    }

    public ProductListFragmentType getFragmentType() {
        return fragmentType;
    }

    public void setFragmentType(ProductListFragmentType fragmentType) {
        this.fragmentType = fragmentType;
    }

    /**
     * Both this and getSearchKeyword return the manager's key, which holds a category id or a
     * search keyword depending on the list type; either throws if the manager does.
     */
    public String getCategoryKeySearch() throws Exception {
        return productListManager.GetKeySearch();
    }

    public String getSearchKeyword() throws Exception {
       return productListManager.GetKeySearch();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try{
            outState.putString(FRAG_TYPE, productListManager.GetType());
            outState.putString(FRAG_KEY_SEARCH, productListManager.GetKeySearch());
        }catch (Exception e) {
            getFragmentActivity().showErrorSnackBar(e);
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        //region Product Fragment Listener
        if (context instanceof ProductCardListener) {
            productTracker = (ProductCardListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        //endregion Product Fragment Listener

        //region Error Listener
        if (context instanceof HomeError.HomeErrorListener) {
            onErrorListener = (HomeError.HomeErrorListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement Home Menu ");
        }
        //endregion Error Listener

        //region ProductList Listener
        if (context instanceof ProductListListener) {
            productListListener = (ProductListListener)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ProductListListener ");
        }
        //endregion ProductList Listener

        //region Init ProductListManager
        if (context instanceof HomeProductListener) {
            productListManager = ((HomeProductListener) context).GetProductListManager();
        } else {
            throw new RuntimeException(context.toString() + " must implement HomeProductListener ");
        }
        //endregion Init ProductListManager

    }

    /**
     * Returns null when there is neither a manager nor saved state, and also when the key is
     * empty, because view is only assigned inside InitComponent; exceptions during setup go to
     * ShowErrorDialog and whatever view was built so far is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Rebuild the manager from the saved state when the host did not provide one
            if (productListManager == null) {
                if (savedInstanceState != null) {
                    InitProductListManagerFromLastState(savedInstanceState);
                    InitView(inflater, container);
                }
            } else {
                InitView(inflater, container);
            }


        } catch (Exception e) {
            ShowErrorDialog(e);
        }

        return view;
    }

    /**
     * Only a non-empty key leads to inflating and loading; "Category" maps to CATEGORY, "favorite"
     * to FAVORITE, and every other type, such as "keyword" or "barcode", to SEARCH.
     * RefreshSortIndex is called on the manager before the views and adapter are built.
     */
    private View InitView(LayoutInflater inflater, ViewGroup container) throws Exception {
        if (productListManager.GetKeySearch() != null && !productListManager.GetKeySearch().equals("")) {
            if (productListManager.GetType().equals("Category"))
                setFragmentType(ProductListFragmentType.CATEGORY);
            else if (productListManager.GetType().equals("favorite"))
                setFragmentType(ProductListFragmentType.FAVORITE);
            else
                setFragmentType(ProductListFragmentType.SEARCH);

            productListManager.RefreshSortIndex();
            InitAll(inflater, container);
            SetContainer();
        }
        return view;
    }

    /**
     * Maps the saved type string to the matching manager subclass and restores its key; an unknown
     * type throws, while a null or empty type leaves the manager unset.
     */
    private void InitProductListManagerFromLastState(Bundle savedInstanceState) throws Exception{
        String type = savedInstanceState.getString(FRAG_TYPE);
        String keySearch = savedInstanceState.getString(FRAG_KEY_SEARCH);

        if (type != null && !type.equals("")) {
            switch (type) {
                case "Category":
                    productListManager = new ProductListCategory(getFragmentActivity());
                    productListManager.SetKeySearch(keySearch);
                    break;
                case "keyword":
                    productListManager = new ProductListSearchProduct(getFragmentActivity());
                    productListManager.SetKeySearch(keySearch);
                    break;
                case "barcode":
                    productListManager = new ProductListSearchBarcode(getFragmentActivity());
                    productListManager.SetKeySearch(keySearch);
                    break;
                case "favorite":
                    productListManager = new ProductListFavorite(getFragmentActivity());
                    productListManager.SetKeySearch(keySearch);
                    break;
                default:
                    throw new Exception("" +
                            "Bug: ProductListManager.Type Is Not Implemented");
            }
        }
    }

    /**
     * InitComponent must run first because InitRecyclerView looks the grid up inside the inflated
     * view.
     */
    private void InitAll(LayoutInflater inflater, ViewGroup container) throws Exception {
        InitComponent(inflater, container);
        // Set RecyclerView Adapter
        InitRecyclerViewAdapter();
        // Init RecyclerView
        InitRecyclerView(view);
    }

    /**
     * Called when the detail screen closes with data: starts a fetch, appends the list returned
     * from the detail screen to the manager, marks the adapter as not searching and, when the list
     * is non-empty, scrolls back to the index the user was viewing.
     */
    private void SetContainerToReloadFromDetail(ProductDetailGroupData productDetailGroupData) throws Exception {
        StartProductListSearchThread();
        productListManager.AddProductList(productDetailGroupData.productDataList);
        recyclerViewAdapter.isSearching = false;

        if(productListManager.GetProductList().size() > 0){
            recyclerView.scrollToPosition(productDetailGroupData.index);
            recyclerViewAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Clears the manager's list before the first fetch so onSuccess appends to an empty list, and
     * copies the manager's searching state into the adapter.
     */
    private void SetContainer() throws Exception {
        productListManager.GetProductList().clear();
        recyclerViewAdapter.isSearching = productListManager.GetIsSearching();
        StartProductListSearchThread();
    }

    /**
     * Gives the adapter the manager's total length, which its isLastIndex callback later receives
     * as maxLength.
     */
    private void SetRecyclerViewAdapterMaxLengthData(int length) throws Exception {
        this.recyclerViewAdapter.maxDataLength = length;
    }

    private void InitComponent(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_home_product_list, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tvEmptyResultMsg = (TextView) view.findViewById(R.id.tvEmptyResultMsg);
        ivProductNotFound = (ImageView) view.findViewById(R.id.img_not_found);
    }

    /**
     * Runs one fetch through the activity's ThreadStart handler: onPrepare shows the progress bar,
     * hides the empty-result views and sets both searching flags; onBackground asks the manager
     * for the next batch; onSuccess either appends the batch or shows the empty state; onError
     * hands the exception to HandleErrorEvent; onFinish clears isLoadMore and hides the progress
     * bar.
     */
    private void StartProductListSearchThread() {
        getFragmentActivity().ThreadStart(new NgemartActivity.ThreadHandler<List<ProductData>>() {

            @Override
            public void onPrepare() throws Exception {
                progressBar.setVisibility(View.VISIBLE);
                tvEmptyResultMsg.setVisibility(View.GONE);
                ivProductNotFound.setVisibility(View.GONE);
                recyclerViewAdapter.isSearching = true;
                isLoadMore = true;
            }

            @Override
            public List<ProductData> onBackground() throws Exception {
                List<ProductData> result = productListManager.ProcessBackground();
                return result;
            }

            @Override
            public void onError(Exception e) {
                HandleErrorEvent(e);
            }

            @Override
            public void onSuccess(List<ProductData> result) throws Exception {
                // The host hears the size of this batch, not the running total, so it gets 0
                // whenever a fetch returns nothing.
                productListListener.OnResultShow(result.size());
                // An empty batch clears every item already shown, not only the new page, before
                // the empty message appears; favorite lists get their own text and icon, other
                // types get the not-found text with whatever image the view already holds.
                if (result.isEmpty()) {
                    productListManager.GetProductList().clear();
                    recyclerViewAdapter.notifyDataSetChanged();
                    if(productListManager.GetType().equals("favorite")){
                        tvEmptyResultMsg.setText(R.string.favorite_no_data);
                        tvEmptyResultMsg.setVisibility(View.VISIBLE);
                        ivProductNotFound.setImageResource(R.drawable.ic_cart_empty);
                        ivProductNotFound.setVisibility(View.VISIBLE);
                    } else {
                        tvEmptyResultMsg.setText(R.string.home_activity_scan_barcode_not_found);
                        tvEmptyResultMsg.setVisibility(View.VISIBLE);
                        ivProductNotFound.setVisibility(View.VISIBLE);
                    }

                } else {
                    productListManager.AddProductList(result);
                    // The max length is refreshed after each non-empty batch so later isLastIndex
                    // checks use the manager's updated length.
                    SetRecyclerViewAdapterMaxLengthData(productListManager.GetLength());
                    recyclerViewAdapter.notifyDataSetChanged();
                    HideSoftInputKeyBoard();
                    isLoadMore = false;
                }
            }

            @Override
            public void onFinish() {
                isLoadMore = false;
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void HideSoftInputKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getFragmentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public enum ProductListFragmentType {
        CATEGORY(0), SEARCH(1), FAVORITE(2);

        private final int value;

        ProductListFragmentType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Two columns on phones and four on tablets; with no context the phone count is kept. The
     * adapter is built again here and attached after the grid gets its decoration, layout manager
     * and scroll listener.
     */
    private void InitRecyclerView(View view) throws Exception {
        int columnCount = 2;
        if (!(this.getFragmentContext() == null)) {
            if (IsTablet(this.getFragmentContext()))
                columnCount = 4;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getFragmentContext(), columnCount, GridLayoutManager.VERTICAL, false);
        InitShopRecyclerView(layoutManager, view).setAdapter(InitRecyclerViewAdapter());

    }

    private NgemartRecyclerView InitShopRecyclerView(GridLayoutManager layoutManager, View view) {
        recyclerView = (NgemartRecyclerView) view.findViewById(R.id.home_menu_recycler_view);
        recyclerView.setHasFixedSize(false);
        RecyclerView.ItemDecoration itemDecoration = new ItemOffsetDecoration(getFragmentContext(), R.dimen.spacing_card_item);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new CustomScrollListener());
        return recyclerView;
    }

    private ShopRecyclerViewAdapter<ProductData> InitRecyclerViewAdapter() throws Exception {

        CreateRecyclerViewConstructor();

        SetRecyclerViewAdapterOnClickListener();
        SetRecyclerViewLoadMoreListener();
        return recyclerViewAdapter;
    }

    /**
     * Wires three adapter callbacks: onLoadMore starts a fetch only when the adapter is not
     * loading, isLastIndex re-arms loading once the user is far enough from the end, and
     * onLastItem shows the progress bar while a fetch is running.
     */
    private void SetRecyclerViewLoadMoreListener() {

        this.recyclerViewAdapter.setLoadMoreListener(new ShopRecyclerViewAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore(int currentPage, int currentIndex) {
                try {

                    // Setting isLoading before LoadMore keeps repeated onLoadMore calls from
                    // starting more fetches until isLastIndex clears it.
                    if (!recyclerViewAdapter.isLoading) {
                        recyclerViewAdapter.isLoading = true;
                        LoadMore(currentIndex);
                    }
                } catch (Exception e) {
                    getFragmentActivity().showErrorSnackBar(e);
                    ShowErrorDialog(e);
                }

            }

            @Override
            public void isLastIndex(int currentIndex, int maxLength) {
                if (!(getFragmentContext() == null)) {
                    if (IsTablet(getFragmentContext())) {
                        // Re-arms loading only when at least 16 items (tablet) or 6 items (phone)
                        // remain after the index; for example with maxLength 80 on a phone, index
                        // 74 re-arms and index 75 does not.
                        if (currentIndex <= (maxLength - 16)) {
                            recyclerViewAdapter.isLoading = false;
                        }
                    } else {
                        if (currentIndex <= (maxLength - 6)) {
                            recyclerViewAdapter.isLoading = false;
                        }
                    }
                    currentPosition = currentIndex;
                }
            }

            @Override
            public void onLastItem(int currentIndex, int maxLength) {
                if (isLoadMore)
                    progressBar.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Completes the two-stage scroll started by ScrollToTop: once the scroll offset is at most 30
     * it jumps to position 0 below Android M or smooth-scrolls to position 1 from M on, then
     * clears the flag so this runs once per request.
     */
    private class CustomScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (isScrollingToTop) {
                if (recyclerView.getScrollY() <= ScrollingToTopLimit) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        recyclerView.scrollToPosition(0);
                    } else {
                        recyclerView.smoothScrollToPosition(1);
                    }
                    isScrollingToTop = false;
                }
            }

        }
    }

    /**
     * Does nothing while a fetch is in progress; otherwise the manager decides from the current
     * index whether another batch is needed.
     */
    private void LoadMore(int currentIndex) throws Exception {
        if (isLoadMore)
            return;
        if (recyclerViewAdapter.isSearching) {
            if (productListManager.IsNeedLoadMore(currentIndex))
                StartProductListSearchThread();
        } else {
            if (productListManager.IsNeedLoadMore(currentIndex))
                StartProductListSearchThread();
        }
    }

    /**
     * The adapter receives the manager's product list and the card layout used for each product.
     */
    private void CreateRecyclerViewConstructor() throws Exception {
        recyclerViewAdapter = new ShopRecyclerViewAdapter<ProductData>(
                getFragmentContext(), R.layout.content_shop_cardview_productlist, productListManager.GetProductList());

    }

    /**
     * Stable ids are turned on, then card taps are routed by the tapped view: the image and any
     * unlisted view open the detail screen, the add and increase buttons report an add to the
     * host, and decrease reports a removal.
     */
    private void SetRecyclerViewAdapterOnClickListener() {
        this.recyclerViewAdapter.setHasStableIds(true);
        this.recyclerViewAdapter.setRecyclerListener(new NgemartCardView.CardListener() {
            @Override
            public void onCardClick(int index, View v, Object data) {
                ProductData item = (ProductData) data;
                //GoTo DetailProduct
                try {
                    switch (v.getId()){
                        case R.id.imgProduct:
                            StartProductDetailActivity(item, index);
                            break;
                        case R.id.btnAddToCart:
                            productTracker.onAddToCartList();
                            break;
                        case R.id.btnIncreaseQtyItem:
                            productTracker.onAddToCartList();
                            break;
                        case R.id.btnDecreaseQtyItem:
                            productTracker.onRemoveFromCartList();
                            break;
                        default:
                            StartProductDetailActivity(item, index);
                            break;
                    }

                } catch (Exception e) {
                    ShowErrorDialog(e);
                }

            }
        });
    }

    /**
     * While the list is a search result the detail screen gets an empty id list; otherwise it gets
     * the manager's id list for the tapped product's categoryId1.
     */
    private void StartProductDetailActivity(ProductData productData, int index) throws Exception {

        List<ProductIdListData2> idDataList = productListManager.GetIsSearching() ? new ArrayList<ProductIdListData2>() : FetchIdDataListPerCategory2(productData);
        StartProductDetail(idDataList, index);
    }

    /**
     * Packs the whole current list, the id list and the tapped index into the extra
     * "DetailGroupData" and starts the detail screen from the host activity with
     * ProductDetailActivity.REQUEST_CODE, so the result is delivered to the activity. The static
     * isTablet flag on the pager adapter is set first, and senderClass holds the lowercased
     * Class.toString of HomePictureCategoryFragment, which includes the "class " prefix.
     */
    private void StartProductDetail(List<ProductIdListData2> idDataList, int index) throws Exception {
        ProductDetailPagerAdapter.isTablet = IsTablet(getFragmentContext());
        Intent intent = new Intent(getContext(), ProductDetailActivity.class);

        ProductDetailGroupData productDetailGroupData = new ProductDetailGroupData();
        productDetailGroupData.productDataList = productListManager.GetProductList();
        productDetailGroupData.idDataList = idDataList;
        productDetailGroupData.index = index;
        positionForSend = index;
        productDetailGroupData.senderClass = HomePictureCategoryFragment.class.toString().toLowerCase();

        intent.putExtra("DetailGroupData", productDetailGroupData);
        getFragmentActivity().startActivityForResult(intent, ProductDetailActivity.REQUEST_CODE);

    }
    private List<ProductIdListData2> FetchIdDataListPerCategory2(ProductData productData) throws Exception {

        return productListManager.GetIdListData(productData.categoryId1);
    }


    /**
     * A null result leaves the list as it is; otherwise the returned data is reloaded, with
     * failures shown as a snackbar.
     */
    @Override
    public void OnProductDetailActivityDismiss(ProductDetailGroupData data) {
        if (data != null) {
            try {
                SetContainerToReloadFromDetail(data);
            } catch (Exception e) {
                getFragmentActivity().showErrorSnackBar(e);
            }
        }
    }

    /**
     * Below Android M it jumps straight to the top. From M on, a list scrolled past index 30 first
     * jumps to position 30 and sets isScrollingToTop so CustomScrollListener finishes the scroll,
     * while a nearer list smooth-scrolls to position 1 directly. For example at index 200 the grid
     * jumps to 30 and then glides up.
     */
    public void ScrollToTop() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            recyclerView.scrollToPosition(0);
        } else {
            if (currentPosition > ScrollingToTopLimit) {
                recyclerView.scrollToPosition(ScrollingToTopLimit);
                isScrollingToTop = true;
            } else {
                recyclerView.smoothScrollToPosition(1);
            }
        }
    }

    /**
     * Wraps the exception with the manager's key, stored as both the category id and the search
     * keyword, and the fragment name for the host's error listener; if building that data throws,
     * the secondary error is shown as a snackbar.
     */
    @Override
    public void HandleErrorEvent(Exception e) {
        try {
            HomeError.HomeErrorData homeErrorData = new HomeError.HomeErrorData();
            homeErrorData.categoryId = productListManager.GetKeySearch();
            homeErrorData.searchKeyword = productListManager.GetKeySearch();
            homeErrorData.fragmentName = "HomeProductListFragment";
            homeErrorData.exception = e;
            onErrorListener.onError(homeErrorData);
        } catch (Exception ex) {
            getFragmentActivity().showErrorSnackBar(ex);
        }
    }

}
