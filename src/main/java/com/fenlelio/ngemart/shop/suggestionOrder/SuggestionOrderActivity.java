/*
 * Shows one customer's suggested order as a product grid with its delivery address, item count and
 * order total, and turns the suggestion into cart items on confirmation. onCreate builds the
 * managers, reads the suggestion from the intent as JSON, then shows local data at once and
 * refreshes products and totals on a worker thread. The suggestion's item list is the shared
 * state: cart quantities are subtracted from it first, the cards and the product-detail screen
 * change it, and totals and cart items are always computed from its current quantities.
 * productDataList backs the grid and is kept at the same indices as that item list.
 */
package com.fenlelio.ngemart.shop.suggestionOrder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.libgen.NgLytic;
import com.fenlelio.ngemart.manager.BalanceManager;
import com.fenlelio.ngemart.manager.Cache.ProductPriceCache2;
import com.fenlelio.ngemart.manager.CartItemManager;
import com.fenlelio.ngemart.manager.CustomerAddressManager;
import com.fenlelio.ngemart.manager.LruCache.ProductImagePreviewCache;
import com.fenlelio.ngemart.manager.LruCache.ProductPriceCache;
import com.fenlelio.ngemart.manager.ProductIdList2Manager;
import com.fenlelio.ngemart.manager.ProductImageSmallManager;
import com.fenlelio.ngemart.manager.ProductManager;
import com.fenlelio.ngemart.manager.SuggestionOrderManager;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.manager.interfaces.data.BalanceData;
import com.fenlelio.ngemart.manager.interfaces.data.CartItemData;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductDetailGroupData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData2;
import com.fenlelio.ngemart.manager.interfaces.data.ProductImagePreview;
import com.fenlelio.ngemart.manager.interfaces.data.ProductImageSmallData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductPriceData;
import com.fenlelio.ngemart.manager.interfaces.data.SuggestionOrderData;
import com.fenlelio.ngemart.manager.interfaces.data.SuggestionOrderItemData;
import com.fenlelio.ngemart.shop.ProductDetailActivity;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.adapter.CPRecyclerViewAdapter;
import com.fenlelio.ngemart.shop.adapter.ProductDetailPagerAdapter;
import com.fenlelio.ngemart.shop.adapter.ShopRecyclerViewAdapter;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.component.CardProductSuggestion;
import com.fenlelio.ngemart.shop.component.ItemOffsetDecoration;
import com.fenlelio.ngemart.shop.fragment.product.HomePictureCategoryFragment;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.adapter.NgemartRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SuggestionOrderActivity extends ShopActivity implements CardProductSuggestion.CardSuggestionListener {

    public final static int OSD_REQUEST_CODE = 100;
    public final static String INTENT_KEY_ORDER_SUGGESTION_DATA = "INTENT_KEY_ORDER_SUGGESTION_DATA";

    public final static String REF_CUSTOMER_ID = "refCustomerId";

    private final String TAG = "SuggestionOrder";
    private GsonMapper jsonMapper;
    private CustomerAddressManager customerAddressManager;
    private String userActive;
    private UserManager userManager;
    private SuggestionOrderManager suggestManager;
    private ProductManager productManager;
    private CustomerAddressData customerAddrData;
    private CartItemManager cartItemManager;
    private ProductImageSmallManager productImageSmallManager;

    private ProductPriceCache2 productPriceCache;

    private SuggestionOrderData suggestionOrderData;

    private NgemartRecyclerView recyclerView;
    private CPRecyclerViewAdapter<ProductData> recyclerViewAdapter;

    private TextView tvTotalItem;
    private TextView tvTotalOrder;
    private TextView tvAddress;
    private Button btnSuggestionOrder;

    private ProgressBar progressBarTotalOrder;
    private ProgressBar progressBarMain;

    int positionForSend = 0;
    int indexRemoved = -1;
    String productIdRemoved = "";

    private List<ProductData> productDataList = new ArrayList<>();

    /**
     * Counts large and xlarge screens as tablets by masking the size bits of screenLayout; the
     * grid then uses 4 columns instead of 2.
     */
    public static boolean IsTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Order matters: managers and the JSON mapper must exist before the intent is parsed, and
     * views must be bound before any data is shown. Any exception along the way only produces a
     * snackbar, so the screen can stay partly initialised.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_suggestion_order);

            InitObject();

            GetDataFromIntent();

            InitAllComponent();

            ShowDataToUI();

            NgLytic.trackContent(this, TAG, TAG);
        } catch (Exception e) {
            showErrorSnackBar(e);
        }
    }

    @Override
    protected void onStart() {
        // Re-enables the button each time the screen becomes visible again, e.g. after coming back
        // from another activity, since several paths leave it disabled.
        btnSuggestionOrder.setEnabled(true);
        super.onStart();
    }

    /**
     * The local pass fills the address and item count at once; the thread then replaces them with
     * refreshed data and the priced total.
     */
    private void ShowDataToUI() throws Exception {
        ShowDataToUIFromLocal();
        FetchDataFromThread();
    }

    /**
     * Runs on the UI thread before any worker starts, so the cart subtraction below happens once,
     * before totals or cart items are computed from the same quantities.
     */
    private void ShowDataToUIFromLocal() throws Exception {
        customerAddrData = customerAddressManager.getCustomerAddressDataLocally(suggestionOrderData.customerId);
        if (customerAddrData != null)
            tvAddress.setText(customerAddrData.custAddress);

        if (suggestionOrderData != null) {
            // Subtract quantities already in the cart from the suggested quantities
            List<CartItemData> cartItemDataList = cartItemManager.GetCartItemDataListActualLocally();
            if (cartItemDataList.size() > 0) {
                for (CartItemData cartItemData : cartItemDataList) {
                    for (SuggestionOrderItemData suggestionOrderItemData : suggestionOrderData.itemList) {
                        if (cartItemData.productId.equalsIgnoreCase(suggestionOrderItemData.productId)) {
                            // A suggested 10 with 3 already in the cart becomes 7; with 5 in the
                            // cart a suggested 2 becomes -3, and negative values are summed as
                            // they are.
                            suggestionOrderItemData.qty -= cartItemData.qty;
                        }
                    }
                }
            }

            // Sums the adjusted quantities, e.g. 7 and 4 give 11, shown before prices are known.
            float totalQty = 0;
            for (SuggestionOrderItemData it : suggestionOrderData.itemList)
                totalQty += it.qty;
            tvTotalItem.setText(Common.getDecimalFormatForQty(totalQty));
        }
    }

    /**
     * loadedProductList is filled on the worker and only copied into the adapter's list in
     * onSuccess, so the grid never sees a half-built list.
     */
    private void FetchDataFromThread() {
        final List<ProductData> loadedProductList = new ArrayList<>();
        ThreadStart(new NgemartActivity.ThreadHandler<ProductTotalQty>() {
            @Override
            public void onPrepare() throws Exception {
                progressBarMain.setVisibility(View.VISIBLE);
                progressBarTotalOrder.setVisibility(View.VISIBLE);
                tvTotalOrder.setVisibility(View.GONE);

                // The button stays disabled until products are loaded; onError does not re-enable
                // it, so after a failure only onStart or a return from product detail enables it
                // again.
                btnSuggestionOrder.setEnabled(false);
            }

            @Override
            public ProductTotalQty onBackground() throws Exception {
                // The adapter holds productDataList (see InitRecyclerViewAdapter), so products are
                // collected here and copied into it in onSuccess, on the UI thread.
                loadedProductList.clear();

                // With a local address, the same customer's record is refreshed; without one, the
                // default customer address is used, if any is set.
                if (customerAddrData != null)
                    customerAddrData = customerAddressManager.GetCustomerAddressDataById(suggestionOrderData.customerId);
                else {
                    String custId = customerAddressManager.GetDefaultCustomerAddress();
                    if (custId != null && !custId.equals(""))
                        customerAddrData = customerAddressManager.GetCustomerAddressDataById(custId);
                }

                // Products are listed in the order of the stored suggestion, but quantities come
                // from the in-memory items, which already have cart quantities subtracted.
                SuggestionOrderData suggestionOrderFromLocal = suggestManager.GetSuggestionOrderByCustomerAndSuggestionDate(suggestionOrderData.customerId, suggestionOrderData.S_OSD);

                ProductTotalQty totalData = new ProductTotalQty();
                for (SuggestionOrderItemData data : suggestionOrderFromLocal.itemList) {
                    ProductData product = productManager.GetProduct(data.productId);
                    ProductPriceData productPrice = productPriceCache.GetPrice(data.productId);

                    float qty = GetQtyFromSuggestionOrderQty(data.productId);
                    totalData.totalItem += qty;
                    // Each line adds qty times unit price, e.g. 7 at 2500 adds 17500 to the total.
                    totalData.totalOrder += (qty * productPrice.priceProduct);

                    loadedProductList.add(product);
                }

                return totalData;
            }

            @Override
            public void onError(Exception e) {
                showErrorSnackBar(e);
            }

            @Override
            public void onSuccess(ProductTotalQty productTotalQty) throws Exception {
                FillDataToComponent(productTotalQty);

                productDataList.clear();
                productDataList.addAll(loadedProductList);
                recyclerViewAdapter.notifyDataSetChanged();
                btnSuggestionOrder.setEnabled(true);
            }

            @Override
            public void onFinish() {
                progressBarTotalOrder.setVisibility(View.GONE);
                progressBarMain.setVisibility(View.GONE);
                tvTotalOrder.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shared by the initial load and every later recount; shows a fallback text when no address
     * was found.
     */
    private void FillDataToComponent(ProductTotalQty productTotalQtyFromServer) throws Exception {
        if (customerAddrData != null)
            tvAddress.setText(customerAddrData.custAddress);
        else
            tvAddress.setText(R.string.suggestion_order_delivery_address_not_found);

        tvTotalItem.setText(Common.getDecimalFormatForQty(productTotalQtyFromServer.totalItem));

        String totalOrder = GetCurrencySymbol() + " " +
                Common.getAccountingFormatForAmount(productTotalQtyFromServer.totalOrder);

        tvTotalOrder.setText(totalOrder);
    }

    /**
     * Uses the currency symbol from stored balance data and falls back to the fixed default when
     * none is stored.
     */
    private String GetCurrencySymbol() throws Exception {
        String symbol = "Rp. ";
        BalanceData balanceData = new BalanceManager(this).getBalanceData();
        if (balanceData != null) symbol = balanceData.currencySymbol;
        return symbol;
    }

    private void InitObject() throws Exception {
        jsonMapper = new GsonMapper();
        customerAddressManager = new CustomerAddressManager(this);
        productPriceCache = new ProductPriceCache2(this);
        suggestManager = new SuggestionOrderManager(this);
        productManager = new ProductManager(this);
        cartItemManager = new CartItemManager(this);
        productImageSmallManager = new ProductImageSmallManager(this);

        userManager = new UserManager(this);
        // The active user is stamped on each new cart item as its meId.
        userActive = userManager.GetUserActive();
    }

    /**
     * Without extras or the key, suggestionOrderData stays null; the JSON is mapped into a
     * SuggestionOrderData instance.
     */
    private void GetDataFromIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(INTENT_KEY_ORDER_SUGGESTION_DATA)) {
            String jsonOrderData = extras.getString(INTENT_KEY_ORDER_SUGGESTION_DATA, "");
            suggestionOrderData = jsonMapper.read(jsonOrderData, SuggestionOrderData.class);
        }
    }

    private void InitAllComponent() throws Exception {
        InitComponent();
        InitRecyclerViewAdapter();
        InitRecyclerView();
    }

    private void InitComponent() {
        tvTotalItem = (TextView) findViewById(R.id.tv_total_item);
        tvTotalOrder = (TextView) findViewById(R.id.tv_total_order);
        tvAddress = (TextView) findViewById(R.id.tv_cust_address);
        btnSuggestionOrder = (Button) findViewById(R.id.btnSuggestionOrder);
        progressBarTotalOrder = (ProgressBar) findViewById(R.id.progress_total_order);
        progressBarMain = (ProgressBar) findViewById(R.id.loading_progress_spinner);

        InitActionBar();

        // Asks for confirmation first; only a positive answer calls AddAllToCart, and errors there
        // are shown in a dialog rather than a snackbar.
        btnSuggestionOrder.setOnClickListener(view -> {
            try {
                showAskDialog(
                        getString(R.string.dialog_title_confirmation),
                        getString(R.string.suggestion_order_add_to_cart_confirmation),
                        (dialog, which) -> {
                            try {
                                AddAllToCart();
                            } catch (Exception e) {
                                showErrorDialog(e);
                            }
                        }, null);
            } catch (Exception e) {
                showErrorSnackBar(e);
            }
        });
    }

    /**
     * Refuses when no item has a positive quantity, e.g. every item already covered by the cart.
     * Otherwise cart items are written off the UI thread, the cart is flagged as coming from a
     * suggestion, and the screen closes with RESULT_OK.
     */
    private void AddAllToCart() throws Exception {
        if (!validateOsdItemQty()) {
            showInfoDialog(getString(R.string.dialog_title_confirmation), getString(R.string.suggestion_order_validate_qty));
            return;
        }

        ThreadStart(new NgemartActivity.ThreadHandler<Object>() {

            @Override
            public void onPrepare() throws Exception {
                btnSuggestionOrder.setEnabled(false);
                startProgressDialog(getString(R.string.common_progress_description), 0);
            }

            @Override
            public Object onBackground() throws Exception {
                CreateCartItemDataFromSuggestionOrder();
                cartItemManager.SetCheckoutFromSuggestionOrder(true);
                setSharedPrefsOpenCart(true);
                return null;
            }

            @Override
            public void onSuccess(Object data) throws Exception {
                NgLytic.trackContent(SuggestionOrderActivity.this, "Add to Cart", TAG);
                // The customer id is stored after the cart write succeeds, and before the result
                // is set and the screen is closed.
                setSharedPrefsOsdCustomerId(suggestionOrderData.customerId);
                setResult(RESULT_OK);
                DismissActivity();
            }

            @Override
            public void onError(Exception ex) {
                dismissProgressDialog();
                showErrorDialog(ex);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Looks up workplace availability for all listed products in one call, then builds one cart
     * entry per product in productDataList.
     */
    private void CreateCartItemDataFromSuggestionOrder() throws Exception {
        final List<String> productIdList = new ArrayList<>();
        for (ProductData p : productDataList)
            productIdList.add(p.id);

        List<String> notAvailable = new ProductIdList2Manager(this).GetListOfNotAvailableProductIdInWorkplace(productIdList);

        for (ProductData p : productDataList) {
            ProductImageSmallData imgData = GetProductImageSmallData(p.id);
            // When neither the memory cache nor local storage has a picture, a placeholder with an
            // empty front image is used so the cart item still gets an image field.
            if (imgData == null) {
                imgData = new ProductImageSmallData();
                imgData.productId = p.id;
                imgData.imageSmallFront = "";
            }
            ProductPriceData productPriceData = ProductPriceCache.GetPriceProductFromMemCache(p.id);
            // The float quantity is rounded for the cart, e.g. 2.4 becomes 2 and 2.5 becomes 3.
            Integer qty = Math.round(GetQtyFromSuggestionOrderQty(p.id));

            // A product is marked unavailable when its id appears anywhere in the not-available
            // list.
            boolean isAvailableInWorkplace = true;
            for (String prodId : notAvailable)
                if (prodId.equals(p.id))
                    isAvailableInWorkplace = false;

            // The price is passed as an int, so any fractional part of the cached price is
            // dropped.
            addToCartList(p, imgData.imageSmallFront, productPriceData.priceId, productPriceData.priceProduct.intValue(), qty, isAvailableInWorkplace);
        }
    }

    /**
     * Linear lookup by exact id in the in-memory items; a product with no matching item counts as
     * quantity 0.
     */
    private float GetQtyFromSuggestionOrderQty(String productId) {
        for (SuggestionOrderItemData d : suggestionOrderData.itemList)
            if (d.productId.equals(productId))
                return d.qty;
        return 0;
    }

    /**
     * True as soon as one item has a positive quantity; an empty list or only zero or negative
     * quantities give false.
     */
    private boolean validateOsdItemQty() throws Exception {
        for (SuggestionOrderItemData d : suggestionOrderData.itemList)
            if (d.qty > 0)
                return true;
        return false;
    }

    /**
     * Prefers the in-memory preview cache and converts a hit; on a miss it reads the locally
     * stored small picture, which may be null.
     */
    private ProductImageSmallData GetProductImageSmallData(String productId) throws Exception {
        ProductImagePreview productImagePreview = ProductImagePreviewCache.GetProductImageFromMemCache(productId);
        if (productImagePreview == null) {
            return productImageSmallManager.getPictureLocally(productId);
        } else {
            return ProductImageSmallData.initFrom(productImagePreview);
        }
    }

    private void addToCartList(
            final ProductData productData,
            final String productImg,
            final String priceId,
            final Integer productPrice,
            final Integer qty,
            final boolean isAvailableInWorkplace) throws Exception {

        // A product not yet in the cart is saved as a new suggestion item only when its rounded
        // quantity is above 0. A product already in the cart gets the suggestion's S_OSD and the
        // current availability and is passed to the manager as it stands; the qty argument is not
        // used on that branch.
        CartItemData cd = cartItemManager.GetCartItemDataByProductId(productData.id);
        if (cd == null) {
            if (qty > 0) {
                CartItemData cartItemData = GenerateSuggestionCardItemData(productData, productImg, priceId, productPrice, qty, isAvailableInWorkplace);

                cartItemManager.SaveCartItemDataToLocal(cartItemData);
            }
        } else {
            cd.S_OSD = suggestionOrderData.S_OSD;
            cd.isAvailableInWorkplace = isAvailableInWorkplace;
            cartItemManager.AddQtyOfSuggestionCartItemDataToLocal(cd);
        }
    }

    /**
     * Builds a "normal" cart item flagged as a suggestion-order item, tied to this suggestion's
     * S_OSD and to the active user, and stamped with the current time.
     */
    protected CartItemData GenerateSuggestionCardItemData(final ProductData productData, final String productImg, final String priceId, final Integer productPrice, final Integer qty, final boolean isAvailableInWorkplace) throws Exception {
        CartItemData cartItemData = new CartItemData();

        cartItemData.productId = productData.id;
        cartItemData.productName = productData.name;
        cartItemData.productImg = productImg;
        cartItemData.price = productPrice;
        cartItemData.priceId = priceId;
        cartItemData.uom = productData.uomVolume;
        cartItemData.updated = new Date();
        cartItemData.qty = qty;
        cartItemData.type = "normal";
        cartItemData.isSuggestionOrder = true;
        cartItemData.S_OSD = suggestionOrderData.S_OSD;
        cartItemData.meId = userActive;
        cartItemData.isAvailableInWorkplace = isAvailableInWorkplace;

        return cartItemData;
    }

    private void InitActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.pin_toolbar);
        toolbar.setTitle(getResources().getString(R.string.suggestion_list_title_bar));

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void InitRecyclerView() {
        // Two columns on phones and four on tablets, as decided by IsTablet.
        int spanCount = ((getApplicationContext() != null) && IsTablet(getApplicationContext())) ? 4 : 2;
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false);

        InitShopRecyclerView(layoutManager);
        recyclerView.setAdapter(recyclerViewAdapter);
    }

    /**
     * The adapter is given productDataList itself, so every later change to that list must be
     * followed by a notify call.
     */
    private void InitRecyclerViewAdapter() {
        recyclerViewAdapter = new CPRecyclerViewAdapter<>(this, R.layout.card_product_suggestion, productDataList);
        SetOnCardClickListener();
        SetRecyclerViewLoadMoreListener();
    }

    private void SetOnCardClickListener() {
        recyclerViewAdapter.setRecyclerListener((position, view, item) -> {
            try {
                // Taps on the card or its image open product detail. Quantity buttons only trigger
                // a recount of totals from the suggestion items; this class does not change any
                // quantity here.
                switch (view.getId()) {
                    case R.id.card_view:
                    case R.id.imgProduct:
                        StartProductDetailActivity(position);
                        break;
                    case R.id.btnDecreaseQtyItem:
                    case R.id.btnIncreaseQtyItem:
                    case R.id.btnAddToCart:
                        UpdateSuggestionTotalOrderThread();
                        break;
                }
            } catch (Exception ex) {
                showErrorSnackBar(ex);
            }
        });
    }

    private void SetRecyclerViewLoadMoreListener() {
        recyclerViewAdapter.setLoadMoreListener(new ShopRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int position, int pageCount) {

            }

            @Override
            public void onLastItem(int position, int pageCount) {

            }

            @Override
            public void isLastIndex(int position, int pageCount) {

            }
        });

    }

    /**
     * The detail screen gets one id entry per suggestion item and the tapped position, so both
     * lists must stay at the same indices.
     */
    private void StartProductDetailActivity(final int position) throws Exception {
        List<ProductIdListData2> productIdDataList = MappingItemSuggestionOrderToProductIdList();
        StartProductDetail(productIdDataList, position);
    }

    private List<ProductIdListData2> MappingItemSuggestionOrderToProductIdList() {
        List<ProductIdListData2> productIdDataList = new ArrayList<>();
        for (SuggestionOrderItemData item : suggestionOrderData.itemList) {
            ProductIdListData2 pi = new ProductIdListData2();
            pi.productId = item.productId;
            // Each entry is stamped with the current time.
            pi.updated = new Date();
            productIdDataList.add(pi);
        }

        return productIdDataList;
    }

    /**
     * The tablet flag is set as a static on the pager adapter before launch. The suggestion items
     * and customer id go along so that quantity edits made in the detail screen come back in
     * onActivityResult.
     */
    private void StartProductDetail(final List<ProductIdListData2> productIdDataList, final int index) throws Exception {
        ProductDetailPagerAdapter.isTablet = IsTablet(this);

        Intent intent = new Intent(this, ProductDetailActivity.class);
        ProductDetailGroupData productDetailGroupData = new ProductDetailGroupData();
        productDetailGroupData.productDataList = productDataList;
        productDetailGroupData.idDataList = productIdDataList;
        productDetailGroupData.index = index;
        positionForSend = productDetailGroupData.index;
        // Class.toString gives "class " plus the full class name, and this is lower-cased.
        productDetailGroupData.senderClass = HomePictureCategoryFragment.class.toString().toLowerCase();
        productDetailGroupData.suggestionOrderItemList = suggestionOrderData.itemList;
        productDetailGroupData.customerId = suggestionOrderData.customerId;

        intent.putExtra("DetailGroupData", productDetailGroupData);
        startActivityForResult(intent, ProductDetailActivity.REQUEST_CODE);
    }

    private void InitShopRecyclerView(final GridLayoutManager layoutManager) {
        recyclerView = (NgemartRecyclerView) findViewById(R.id.rv_suggestion_order);
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.spacing_card_item));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public SuggestionOrderItemData onGetSuggestionItemData(int position, Object item) {
        ProductData productData = (ProductData) item;
        for (SuggestionOrderItemData itemData : suggestionOrderData.itemList)
            if (itemData.productId.equals(productData.id))
                return itemData;

        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // Reacts only to a successful return from product detail. Order matters: quantities
            // are copied first, items marked with a negative quantity are removed next, and totals
            // are recounted last over what remains.
            if (resultCode == ProductDetailActivity.RESULT_CODE_OK && requestCode == ProductDetailActivity.REQUEST_CODE) {
                ProductDetailGroupData groupData = (ProductDetailGroupData) data.getSerializableExtra("groupData");
                if (groupData != null) {
                    recyclerView.smoothScrollToPosition(groupData.index);
                    UpdateSuggestionOrderQty(groupData.suggestionOrderItemList);
                    RemoveSuggestionOrderIsCanceled(groupData.suggestionOrderItemList);
                    UpdateSuggestionTotalOrderThread();

                    // indexRemoved marks that at least one item was removed, so the whole grid is
                    // refreshed once per return. It is reset to -1 so that a later return without
                    // removals does not notify again.
                    if (indexRemoved >= 0) {
                        recyclerViewAdapter.notifyDataSetChanged();
                        indexRemoved = -1;

                        // Names only the last removed product, which is the one with the lowest
                        // index because removal runs backwards.
                        String productName = productManager.GetProduct(productIdRemoved).name;
                        showAlertToast(productName + " \n" + getString(R.string.suggestion_order_removed_product_message));
                    }
                }
            }

            // Re-enabled on every return, whatever the result code.
            btnSuggestionOrder.setEnabled(true);

        } catch (Exception ex) {
            showErrorSnackBar(ex);
        }
    }

    /**
     * Walks backwards so that removing at index i does not shift the indices still to be visited.
     * Each item with a negative qty is deleted from storage and removed at the same index from
     * both the suggestion items and the grid list, which assumes the returned list has the same
     * order as those lists.
     */
    private void RemoveSuggestionOrderIsCanceled(List<SuggestionOrderItemData> listItem) throws Exception {
        for (int i = listItem.size() - 1; i >= 0; i--) {
            if (listItem.get(i).qty < 0) {
                suggestManager.RemoveSuggestionItemFromLocal(listItem.get(i).hashkey, listItem.get(i).productId);
                suggestionOrderData.itemList.remove(i);
                productIdRemoved = listItem.get(i).productId;

                productDataList.remove(i);
                indexRemoved = i;
            }
        }
    }

    /**
     * Recounts from the current in-memory quantities only and skips product loading, so it is
     * cheap enough to run on every quantity tap.
     */
    private void UpdateSuggestionTotalOrderThread() {
        ThreadStart(new NgemartActivity.ThreadHandler<ProductTotalQty>() {
            @Override
            public void onPrepare() throws Exception {
                progressBarTotalOrder.setVisibility(View.VISIBLE);
                tvTotalOrder.setVisibility(View.GONE);
            }

            @Override
            public ProductTotalQty onBackground() throws Exception {
                ProductTotalQty totalData = new ProductTotalQty();
                for (SuggestionOrderItemData data : suggestionOrderData.itemList) {
                    ProductPriceData productPrice = productPriceCache.GetPrice(data.productId);
                    // Items with zero or negative quantities are summed as they are, so they lower
                    // the totals.
                    totalData.totalItem += data.qty;
                    totalData.totalOrder += (data.qty * productPrice.priceProduct);
                }

                return totalData;
            }

            @Override
            public void onError(Exception e) {
                showErrorSnackBar(e);
            }

            @Override
            public void onSuccess(ProductTotalQty productTotalQty) throws Exception {
                FillDataToComponent(productTotalQty);
            }

            @Override
            public void onFinish() {
                progressBarTotalOrder.setVisibility(View.GONE);
                tvTotalOrder.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Matches ids case-insensitively by upper-casing both sides. If the returned list has the same
     * id twice, the later quantity wins, and items absent from it keep their quantity.
     */
    private void UpdateSuggestionOrderQty(List<SuggestionOrderItemData> newListItem) {
        for (SuggestionOrderItemData old : suggestionOrderData.itemList) {
            for (SuggestionOrderItemData nu : newListItem) {
                if (old.productId.toUpperCase().equals(nu.productId.toUpperCase()))
                    old.qty = nu.qty;
            }
        }
        recyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Carries the totals from a worker back to the UI: the money total as a double and the item
     * count as a float, both starting at 0.
     */
    private class ProductTotalQty {
        public double totalOrder = 0;
        public float totalItem = 0;
    }
}
