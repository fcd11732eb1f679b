/*
 * Shows one product's detail page inside ProductDetailActivity: name, pack info, description,
 * stock, price with an optional discount badge, an image pager, a quantity counter, a favorite
 * toggle, a report menu and a video button. Once the page is visible, loading runs as a chain of
 * background tasks: the balance load stores the currency and this product's cart row and then
 * starts the price load. The price load's success saves both prices locally, fills the price and
 * counter views and, while the page is still shown, refreshes the medium images and then checks
 * the small image. The pager list bitmapImageListGlobal is shared by the first-time loader and
 * both refresh paths, each clearing and refilling it. The counter text is the quantity that the
 * add and reduce buttons read and change. Outside suggestion mode they also update the local cart
 * and notify CartListBroadcaster; in suggestion mode only the item's qty changes, and a cancel
 * button replaces the cart buttons.
 */
package com.fenlelio.ngemart.shop.fragment.product;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.Base64Util;
import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.libgen.DateUtil;
import com.fenlelio.ngemart.libgen.NgLytic;
import com.fenlelio.ngemart.manager.BalanceManager;
import com.fenlelio.ngemart.manager.Cache.ProductPriceCache2;
import com.fenlelio.ngemart.manager.Cache.ProductPriceNoDiscountCache;
import com.fenlelio.ngemart.manager.Cache.ProductStockCache;
import com.fenlelio.ngemart.manager.CartItemManager;
import com.fenlelio.ngemart.manager.FavoriteManager;
import com.fenlelio.ngemart.manager.LruCache.ProductImageMediumCache;
import com.fenlelio.ngemart.manager.LruCache.ProductImagePreviewCache;
import com.fenlelio.ngemart.manager.ProductImageMediumManager;
import com.fenlelio.ngemart.manager.ProductImageSmallManager;
import com.fenlelio.ngemart.manager.ProductManager;
import com.fenlelio.ngemart.manager.ProductPriceManager;
import com.fenlelio.ngemart.manager.ProductPriceNoDiscountManager;
import com.fenlelio.ngemart.manager.ReportedProductManager;
import com.fenlelio.ngemart.manager.StockSalesManager;
import com.fenlelio.ngemart.manager.SuggestionOrderManager;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.manager.interfaces.data.BalanceData;
import com.fenlelio.ngemart.manager.interfaces.data.CartItemData;
import com.fenlelio.ngemart.manager.interfaces.data.FavoriteData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductImageMediumData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductImagePreview;
import com.fenlelio.ngemart.manager.interfaces.data.ProductImageSmallData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductPriceData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductPriceNoDiscountData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductStockData;
import com.fenlelio.ngemart.manager.interfaces.data.StockSalesData;
import com.fenlelio.ngemart.manager.interfaces.data.SuggestionOrderItemData;
import com.fenlelio.ngemart.shop.ProductDetailActivity;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.YoutubeVideoActivity;
import com.fenlelio.ngemart.shop.adapter.ImageProductDetailAdapter;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.base.ShopFragment;
import com.fenlelio.ngemart.shop.component.CartListBroadcaster;
import com.fenlelio.ngemart.shop.component.LinLayoutCategory;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

/**
 * Handles clicks on its own buttons through onClick, which dispatches on the view id; the
 * CardListener callback only shows the clicked position.
 */
public class ProductDetailFragment extends ShopFragment implements View.OnClickListener, NgemartCardView.CardListener {

    private ViewPager viewPager;
    private CircleIndicator indicator;

    /**
     * Set in onAttach and used for the transition, back navigation, resources and, cast to
     * ShopActivity, for snackbars.
     */
    private Activity parentActivity;

    /**
     * Backing list for the image pager. It is final, so the object handed to
     * ImageProductDetailAdapter stays the same, and every image load clears and refills it instead
     * of replacing it.
     */
    private final List<Bitmap> bitmapImageListGlobal = new ArrayList<>();
    /**
     * Only set by the three-argument newInstance; it is sent with the product id when a suggestion
     * is cancelled.
     */
    private String customerId;
    private ProgressBar progressBar;
    private ImageProductDetailAdapter imageProductDetailAdapter;
    /**
     * Suggestion mode shows llSuggestionCanceled and hides llButtonCart, and normal mode does the
     * reverse (see SetFirstTextToShow).
     */
    LinearLayout llSuggestionCanceled, llButtonCart, llProductStock;
    Button btnSuggestionCanceled;
    /**
     * tvStock holds the formatted stock count that the add button compares against in promo mode.
     */
    TextView tvStock, tvTitle, tvDiffPricing, tvProductPriceNonDiscount;

    public ProductDetailFragment() {
        // Required empty public constructor
    }

    private final String TAG = "ProductDetail";

    private ProductData productData;
    /**
     * Non-null only in suggestion mode. Its qty replaces the cart quantity in the counter and is
     * changed by the add and reduce buttons; a qty below zero marks a cancelled suggestion and is
     * shown as 0.
     */
    private SuggestionOrderItemData suggestionOrderItemData;
    private TextView tvProductName;
    private TextView tvProductInfo;
    private TextView tvProductPrice;
    private TextView tvProductDescription;
    private TextView tvItemCounter;
    private ImageButton btnFavorite, btnPlayVideo;
    private Button btnAddItem;
    private Button btnReduceItem;

    private FavoriteManager favoriteManager;
    /**
     * Both prices are written by the price task's background thread and then read on the UI thread
     * in its onSuccess; they stay null until that task completes.
     */
    private ProductPriceData priceData;
    private ProductPriceNoDiscountData priceNoDiscountData;
    /**
     * Cart row for this product, loaded after the balance arrives; it is null when the product is
     * not in the cart.
     */
    private CartItemData cartItemData;
    private CartItemManager cartItemManager;
    /**
     * Set only by the balance task. The price views dereference it for the currency symbol, and
     * the price task starts only after it has been set.
     */
    private BalanceData balanceData;
    private ProductImageMediumManager productImageMediumManager;
    private ProductImageSmallManager productImageSmallManager;
    private StockSalesManager stockSalesPromoManager;
    private SuggestionOrderManager suggestionOrderManager;

    private ProductManager productManager;

    private UserManager userManager;

    /**
     * Cart row type, set by SetCartType just before a new cart row is built.
     */
    private String type;

    /**
     * Values written to CartItemData.type when a new cart row is created.
     */
    class CartType {
        public static final String NORMAL_PRODUCT = "normal";
        public static final String PROMO_PRODUCT = "promo";
    }

    /**
     * Chooses the promo type whenever the stock-sales manager reports promo mode, so a row created
     * during a promo is tagged that way.
     */
    private void SetCartType() {
        if (stockSalesPromoManager.IsPromoMode()) {
            type = CartType.PROMO_PRODUCT;
        } else {
            type = CartType.NORMAL_PRODUCT;
        }
    }

    /**
     * Create and Initialize object of Product Detail Fragment
     * @return Product Detail Fragment with productData as extra bundle
     */
    public static ProductDetailFragment newInstance(ProductData productData) {
        // Only productData is stored. getSerializable on the missing keys returns null, so the
        // fragment runs outside suggestion mode and customerId stays null.
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("productData", productData);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Create and initialize object of Product Detail Fragment
     * @return Product Detail Fragment with bundle contains orderItemData, ProductData and customerId
     */
    public static ProductDetailFragment newInstance(ProductData productData, SuggestionOrderItemData orderItemData, String customerId) {
        // Storing a SuggestionOrderItemData switches the fragment into suggestion mode, where the
        // counter edits that item instead of the cart.
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("productData", productData);
        args.putSerializable("suggestionOrderItemData", orderItemData);
        args.putString("customerId", customerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to ProductDetailActivity; attaching it to any other activity
        // throws ClassCastException.
        parentActivity = (ProductDetailActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Arguments come from one of the newInstance factories. productData must be present
            // because almost every method reads it. Any failure here, including missing arguments,
            // is reported as an error snackbar instead of being thrown.
            productData = (ProductData) getArguments().getSerializable("productData");
            suggestionOrderItemData = (SuggestionOrderItemData) getArguments().getSerializable("suggestionOrderItemData");
            customerId = getArguments().getString("customerId");
            // Records the product view for analytics under the product's name.
            NgLytic.trackContent(this, productData.name, "ProductDetail");
        } catch (Exception ex) {
            ShowErrorDialog(ex);
        }


    }


    private boolean isViewShown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            View rootView = inflater.inflate(R.layout.fragment_product_detail, container, false);
            // Order matters. The managers must exist before InitComponent reads userManager,
            // stockSalesPromoManager and favoriteManager, and the views must be bound before
            // SetFirstTextToShow writes to them.
            setAnimationSideTransition();
            InitObjectMgr();
            InitComponent(rootView);
            SetFirstTextToShow();
            // If the page is already visible when its view is created, loading starts now;
            // otherwise setUserVisibleHint starts it later. This path does not fetch the favorite
            // state from the server.
            if (getUserVisibleHint()) {
                isViewShown = true;
                GetDataFirstTimeThread();
                GetUsersBalanceThread();
            }

            return rootView;
        } catch (Exception ex) {
            ShowErrorDialog(ex);
            // Returning null leaves the fragment without a view once the error has been shown.
            return null;
        }


    }

    private void InitComponent(View rootView) throws Exception {

        // Lets the fragment take part in the options menu.
        setHasOptionsMenu(true);

        btnAddItem = (Button) rootView.findViewById(R.id.btnAddItem);
        btnReduceItem = (Button) rootView.findViewById(R.id.btnReduceItem);
        btnFavorite = (ImageButton) rootView.findViewById(R.id.btnFavorite);
        btnPlayVideo = (ImageButton) rootView.findViewById(R.id.btnPlayVideo);
        btnPlayVideo.setOnClickListener(this);
        // urlVideo must not be null. A blank or whitespace-only URL hides the play button.
        if (productData.urlVideo.trim().isEmpty()) {
            btnPlayVideo.setVisibility(View.GONE);
        } else {
            btnPlayVideo.setVisibility(View.VISIBLE);
        }
        btnAddItem.setOnClickListener(this);
        btnReduceItem.setOnClickListener(this);
        // The favorite button is hidden for first-time users and in promo mode. Only in the
        // remaining case does it get a click listener, so a hidden button never receives the
        // handler.
        if (userManager.IsUsedForTheFirstTime()) {
            btnFavorite.setVisibility(View.INVISIBLE);
        } else if (stockSalesPromoManager.IsPromoMode()){
            btnFavorite.setVisibility(View.INVISIBLE);
        } else {
            btnFavorite.setOnClickListener(this);
        }
        tvProductName = (TextView) rootView.findViewById(R.id.tvProductName);
        tvProductInfo = (TextView) rootView.findViewById(R.id.tvProductInfo);
        tvProductPriceNonDiscount = (TextView) rootView.findViewById(R.id.tvProductPriceNonDiscount);
        tvDiffPricing = (TextView) rootView.findViewById(R.id.tvDiffPricing);
        tvProductPrice = (TextView) rootView.findViewById(R.id.tvProductPrice);
        tvProductDescription = (TextView) rootView.findViewById(R.id.tvProductDescription);
        tvItemCounter = (TextView) rootView.findViewById(R.id.tvItemCounter);
        viewPager = (ViewPager) rootView.findViewById(R.id.page_pager);
        // The pager starts transparent and fades in once GetDataFirstTimeThread sets its adapter.
        viewPager.setAlpha(0f);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarProductDetail);
        indicator = (CircleIndicator) rootView.findViewById(R.id.circleIndicator);
        llProductStock = (LinearLayout) rootView.findViewById(R.id.ll_product_stock);
        tvStock = (TextView) rootView.findViewById(R.id.tv_stock);
        btnSuggestionCanceled = (Button) rootView.findViewById(R.id.btn_suggestion_canceled);
        llSuggestionCanceled = (LinearLayout) rootView.findViewById(R.id.linearLayout_btn_cancel_suggestion);
        llButtonCart = (LinearLayout) rootView.findViewById(R.id.linearLayout_btn_cart);
        btnSuggestionCanceled.setOnClickListener(this);

        // At this point the heart reflects local favorite data only; the server check comes later
        // from GetFavoriteDataThread.
        SetToolBar(rootView);
        InitFavoriteButton();
    }

    /**
     * Fetches this product's favorite state from the server. When a record with a non-empty
     * product id comes back, it is stored locally and the heart is redrawn.
     */
    private void GetFavoriteDataThread() {
        NgemartActivity.ThreadHandler<FavoriteData> task = new NgemartActivity.ThreadHandler<FavoriteData>() {

            @Override
            public void onPrepare() throws Exception {

            }

            @Override
            public FavoriteData onBackground() throws Exception {
                return favoriteManager.GetFavoriteDataFromServer(productData.id);
            }

            @Override
            public void onError(Exception ex) {
                ShowErrorDialog(ex);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(FavoriteData favoriteData) throws Exception {
                // A null result or an empty product id leaves local data unchanged, so this check
                // never clears an existing favorite.
                if (favoriteData == null) {
                    return;
                }

                if (favoriteData.productId.equals("")) {
                    return;
                }

                favoriteManager.SaveFavoriteDataByIdToLocal(favoriteData.productId);
                InitFavoriteButton();
            }
        };
        ThreadStart(task);
    }

    /**
     * Shows a red heart when the product id is in local favorites and an empty heart otherwise.
     */
    private void InitFavoriteButton() throws Exception {
        if (favoriteManager.IsExist(productData.id)) {
            btnFavorite.setImageResource(R.drawable.ic_favorite_red);
        } else {
            btnFavorite.setImageResource(R.drawable.ic_favorite_empty);
        }
    }

    /**
     * Wires the back arrow, the report menu and the app bar height.
     */
    private void SetToolBar(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.myToolBar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the activity so the arrow behaves like the system back key.
                parentActivity.onBackPressed();
            }
        });


        toolbar.inflateMenu(R.menu.menu_report_product_detail);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                try {

                    // Reports run on the activity's thread helper with a progress dialog, which
                    // onFinish dismisses whether the report succeeded or failed.
                    getFragmentActivity().ThreadStart(new NgemartActivity.ThreadHandler<Object>() {

                        @Override
                        public void onPrepare() throws Exception {
                            getFragmentActivity().startProgressDialog(getString(R.string.process_message_default), 0);
                        }

                        @Override
                        public Object onBackground() throws Exception {
                            // This local ReportedProductManager shadows the productManager field
                            // inside this handler.
                            ReportedProductManager productManager = new ReportedProductManager(parentActivity);

                            // Only the two report items send anything. Any other item id still
                            // shows the progress dialog and then dismisses it.
                            switch (item.getItemId()) {
                                case R.id.mnuReportPriceTooExpensive:
                                    productManager.ReportInvalidProductPrice(productData.id);
                                    break;

                                case R.id.mnuReportWrongName:
                                    productManager.ReportInvalidProductName(productData.id);
                                    break;

                            }

                            return null;
                        }

                        @Override
                        public void onSuccess(Object result) throws Exception {

                        }

                        @Override
                        public void onError(Exception ex) {
                            getFragmentActivity().showErrorDialog(ex);
                        }

                        @Override
                        public void onFinish() {
                            getFragmentActivity().dismissProgressDialog();
                        }
                    });

                } catch (Exception ex) {
                    getFragmentActivity().showErrorDialog(ex);
                }

                // Returning false does not mark the click as handled by this listener.
                return false;
            }
        });


        Menu menu = toolbar.getMenu();
        // MenuBuilder is the support library's menu class; turning on optional icons shows item
        // icons in the overflow menu.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }

        AppBarLayout appBar = (AppBarLayout) rootView.findViewById(R.id.appBarLayout);
        ViewGroup.LayoutParams params = appBar.getLayoutParams();
        // Dividing by 1.8181819 sizes the app bar to about 55% of the screen height; for example,
        // a 1920-pixel-tall screen gives roughly 1056 pixels.
        Float ratio = 1.8181819F;
        params.height = (int)(getResources().getDisplayMetrics().heightPixels / ratio);
        appBar.setLayoutParams(params);

    }

    /**
     * Fills everything that needs no network: name, pack text, description, stock, and which
     * button row is shown. Prices and the counter wait for the balance and price tasks.
     */
    private void SetFirstTextToShow() throws Exception {
        ClearUI();
        tvProductName.setText(productData.name);
        String productPackUnit = productManager.getPackAndSellingUnit(productData.pack, productData.sellingUnit,
                productData.content, productData.unit, productData.sizeInfo, false);
        tvProductInfo.setText(productPackUnit);
        tvProductDescription.setText(productData.description);
        // The stock row shows only when local stock-sales data exists. A product missing from
        // ProductStockCache shows 0.
        if (null != stockSalesPromoManager.GetStockSalesDataFromLocal()) {
            llProductStock.setVisibility(View.VISIBLE);
            ProductStockData productStockData = new ProductStockCache(getFragmentContext()).GetProductStockByProductId(productData.id);
            String stock;
            if (null != productStockData) {
                stock = Common.GetNumberWithoutFractionFormat().format(productStockData.stock);
            } else {
                stock = "0";
            }

            tvStock.setText(stock);
        } else {
            llProductStock.setVisibility(View.GONE);
        }

        // Suggestion mode swaps the cart buttons for the cancel-suggestion button.
        if (null != suggestionOrderItemData) {
            llSuggestionCanceled.setVisibility(View.VISIBLE);
            llButtonCart.setVisibility(View.GONE);
        } else {
            llSuggestionCanceled.setVisibility(View.GONE);
            llButtonCart.setVisibility(View.VISIBLE);
        }
    }

    public void setAnimationSideTransition() {
        // Slides the new screen in from the right while the old one stays in place.
        parentActivity.overridePendingTransition(R.anim.right_in,
                R.anim.stay_nowhere);
    }

    /**
     * Fills the pager for the first time, trying the medium-image memory cache, then local
     * storage, then the server. Only the memory cache yields all four sides; the local and server
     * results contribute the front image alone. With no image at all, ConvertToBitmap supplies the
     * default picture, so the adapter never receives an empty list.
     */
    private void GetDataFirstTimeThread() {
        NgemartActivity.ThreadHandler<List<Bitmap>> task = new NgemartActivity.ThreadHandler<List<Bitmap>>() {

            @Override
            public void onPrepare() throws Exception {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public List<Bitmap> onBackground() throws Exception {
                List<String> imageStringList = new ArrayList<>();
                ProductImageMediumData imageMediumItem = ProductImageMediumCache.GetImageMediumFromMemCache(productData.id);
                if (imageMediumItem != null) {
                    imageStringList.addAll(ExtractImageList(imageMediumItem));
                    return ConvertToBitmap(imageStringList);
                }

                // Local storage is used only for the front image here, even if it holds more
                // sides.
                imageMediumItem = productImageMediumManager.GetMediumImageFromLocal(productData.id);
                if (imageMediumItem != null) {
                    imageStringList.add(imageMediumItem.imageMediumFront);
                    return ConvertToBitmap(imageStringList);
                }

                imageMediumItem = productImageMediumManager.GetInitialMediumPictureDataFromServer(productData.id);
                // An empty productId in the server result means nothing was found, and the code
                // falls through to the default image.
                if (!imageMediumItem.productId.equals("")) {
                    imageStringList.add(imageMediumItem.imageMediumFront);
                    return ConvertToBitmap(imageStringList);
                }

                return ConvertToBitmap(imageStringList);
            }


            @Override
            public void onError(Exception ex) {
                progressBar.setVisibility(View.GONE);
                ShowErrorDialog(ex);
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }


            @Override
            public void onSuccess(List<Bitmap> stringList) throws Exception {
                // Refills the shared list in place and then creates the adapter over it. Later
                // refreshes rely on that same list object through notifyAdapter.
                bitmapImageListGlobal.clear();
                bitmapImageListGlobal.addAll(stringList);

                imageProductDetailAdapter = new ImageProductDetailAdapter(
                        getFragmentContext(), bitmapImageListGlobal);

                viewPager.setAdapter(imageProductDetailAdapter);
                indicator.setViewPager(viewPager);
                // Fades the pager in from the alpha of 0 set in InitComponent.
                viewPager.animate().alpha(1f).setDuration(300);

            }
        };

        ThreadStart(task);
    }

    /**
     * Creates every manager this fragment uses, each bound to the fragment's context; it must run
     * before InitComponent.
     */
    private void InitObjectMgr() throws Exception {
        productImageMediumManager = new ProductImageMediumManager(getFragmentContext());
        productImageSmallManager = new ProductImageSmallManager(getFragmentContext());
        cartItemManager = new CartItemManager(getFragmentContext());
        favoriteManager = new FavoriteManager(getFragmentContext());
        stockSalesPromoManager = new StockSalesManager(getFragmentContext());
        productManager = new ProductManager(getFragmentContext());
        userManager = new UserManager(getFragmentContext());
        suggestionOrderManager = new SuggestionOrderManager(getFragmentContext());
    }

    /**
     * Needs balanceData and priceData, so it runs only from the price task's onSuccess.
     */
    private void SetDataTextToUi() throws Exception {

        SetPriceDataToUi();
        SetPriceDataNoDiscount();
        SetItemCounterToUi();

    }

    /**
     * Uses "Rp. " unless the balance carries a currency symbol, which then replaces it, followed
     * by a space. The price is formatted without fractions and ends in ",-".
     */
    private void SetPriceDataToUi() throws Exception {
        String priceText;
        String currencyText = "Rp. ";
        if (!balanceData.currencySymbol.equals("")) {
            currencyText = balanceData.currencySymbol + " ";
        }
        priceText = GetPriceText(priceData);
        priceText = currencyText + priceText;

        tvProductPrice.setText(priceText);
    }

    /**
     * Shows the struck-through old price and a percentage badge only when three conditions hold:
     * the undiscounted price is higher than the current one, the product allows discounts, and the
     * change is at least one percent.
     */
    private void SetPriceDataNoDiscount() throws Exception {
        if(priceNoDiscountData == null || priceData == null) {
            return;
        }
        if(priceNoDiscountData.priceProduct > priceData.priceProduct) {
            // The result is negative. For example, 20000 undiscounted and 15000 current give
            // (15000 - 20000) * (100 / 20000) = -25, shown as -25.00%.
            Double diffPrice = (priceData.priceProduct - priceNoDiscountData.priceProduct)* (100 / priceNoDiscountData.priceProduct);
            // Math.abs handles the negative value. A change under one percent, such as 10000 to
            // 9950 (-0.5), shows no badge.
            if(Math.abs(diffPrice) >= 1 && productData.enableDiscount) {
                SetOldPriceStrike();
                SetPriceDiffPercentage(diffPrice);
                SetPercentageVisibility(true);
            } else {
                SetPercentageVisibility(false);
            }
        } else {
            SetPercentageVisibility(false);
        }
    }

    /**
     * Writes the undiscounted price in the same currency format as the current price. It adds the
     * strike-through paint flag to whatever flags the view already has.
     */
    private void SetOldPriceStrike() throws Exception {
        String oldPriceText;
        String currencyText = "Rp. ";
        if (priceNoDiscountData == null){
            SetPercentageVisibility(false);
            return;
        }
        if (!balanceData.currencySymbol.equals("")) {
            currencyText = balanceData.currencySymbol + " ";
        }
        oldPriceText = GetPriceNoDiscountText(priceNoDiscountData);
        oldPriceText = currencyText + oldPriceText + " ";

        tvProductPriceNonDiscount.setText(oldPriceText);
        tvProductPriceNonDiscount.setPaintFlags(tvProductPriceNonDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private void SetPriceDiffPercentage(Double diffPrice) {

        // Uses two decimals in the device locale, so the decimal separator may be a comma.
        String strDiff = String.format(Locale.getDefault(),"%.2f", diffPrice) + "%";
        tvDiffPricing.setText(strDiff);
        tvDiffPricing.setBackground(ContextCompat.getDrawable(getFragmentContext(), R.drawable.custom_border));
    }

    /**
     * The old price and the percentage badge are always shown or hidden together.
     */
    private void SetPercentageVisibility(boolean isShow) {
        if(!isShow) {
            tvProductPriceNonDiscount.setVisibility(View.GONE);
            tvDiffPricing.setVisibility(View.GONE);
        } else {
            tvProductPriceNonDiscount.setVisibility(View.VISIBLE);
            tvDiffPricing.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The counter uses the suggestion item's qty first, then the cart row's qty, then 0. A
     * negative suggestion qty, set when the suggestion is cancelled, is shown as 0.
     */
    private void SetItemCounterToUi() {
        if (suggestionOrderItemData != null) {
            if (suggestionOrderItemData.qty < 0) {
                tvItemCounter.setText(Common.GetNumberSignedWithoutFractionFormat().format(0));
            } else {
                tvItemCounter.setText(Common.GetNumberSignedWithoutFractionFormat().format(suggestionOrderItemData.qty));
            }
        } else if (cartItemData != null) {
            tvItemCounter.setText(Common.GetNumberSignedWithoutFractionFormat().format(cartItemData.qty));
        } else {
            tvItemCounter.setText("0");
        }
    }

    /**
     * Clears all text, resets the counter to 0 and hides the discount views. The pager background
     * colour is set only on API 23 and later.
     */
    private void ClearUI() throws Exception {
        tvProductName.setText("");
        tvProductInfo.setText("");
        tvProductPriceNonDiscount.setText("");
        tvDiffPricing.setText("");
        tvProductPrice.setText("");
        tvProductDescription.setText("");
        tvItemCounter.setText("0");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            viewPager.setBackgroundColor(ContextCompat.getColor(getFragmentContext(), R.color.color_solid_on_the_dark));

        }
        SetPercentageVisibility(false);
    }

    /**
     * Uses the same format as GetPriceText but for the undiscounted price: the no-fraction format
     * of the number followed by ",-".
     */
    private String GetPriceNoDiscountText(ProductPriceNoDiscountData priceNoDiscountData) throws Exception {
        String priceText = Common.GetNumberWithoutFractionFormat().format(priceNoDiscountData.priceProduct);
        priceText += ",-";
        return priceText;
    }

    private String GetPriceText(ProductPriceData productPriceData) throws Exception {
        String priceText = Common.GetNumberWithoutFractionFormat().format(productPriceData.priceProduct);
        priceText += ",-";
        return priceText;
    }

    /**
     * First link of the data chain. It loads the balance in the background; on success it stores
     * the balance, reloads this product's cart row and starts the price load. A null balance stops
     * the chain, so the prices and the counter are never filled.
     */
    private void GetUsersBalanceThread() throws Exception {
        NgemartActivity.ThreadHandler<BalanceData> task = new NgemartActivity.ThreadHandler<BalanceData>() {

            @Override
            public void onPrepare() throws Exception {

            }

            @Override
            public BalanceData onBackground() throws Exception {

                BalanceManager balanceManager = new BalanceManager(getFragmentContext());
                BalanceData balanceResponseEntity = balanceManager.getBalanceData();

                return balanceResponseEntity;
            }

            @Override
            public void onError(Exception ex) {
                ShowErrorDialog(ex);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(BalanceData balanceData) throws Exception {
                if (balanceData == null) {
                    return;
                }

                ProductDetailFragment.this.balanceData = balanceData;
                CheckQtyAlreadyInCart();

                // Placeholder products, marked by the empty-card flag name, get no price load.
                if (!productData.name.equals(getString(R.string.extra_EmptyProductCardView_Flag))) {
                    GetPriceProductThread(productData.id);
                }
            }
        };
        ThreadStart(task);
    }

    /**
     * Each time the page becomes visible while resumed, the favorite, image and balance loads all
     * restart. Becoming hidden only clears isViewShown, which stops a later medium-image refresh.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        try {

            if (isVisibleToUser && isResumed()) {
                isViewShown = true;
                GetFavoriteDataThread();
                GetDataFirstTimeThread();
                GetUsersBalanceThread();
            } else {
                isViewShown = false;
            }
        } catch (Exception ex) {
            ShowErrorDialog(ex);
        }
    }

    /**
     * Reads both prices from their caches in the background. It then saves them locally, fills the
     * price and counter views and, if the page is still shown, refreshes the medium images.
     */
    private void GetPriceProductThread(final String productId) throws Exception {
        NgemartActivity.ThreadHandler2<Boolean> task = new NgemartActivity.ThreadHandler2<Boolean>(getFragmentActivity()) {

            @Override
            public void onPrepare() throws Exception {

            }

            @Override
            public Boolean onBackground() throws Exception {
                try {
                    ProductPriceCache2 productPriceCache2 = new ProductPriceCache2(getFragmentContext());
                    ProductPriceNoDiscountCache productPriceNoDiscountCache = new ProductPriceNoDiscountCache(getFragmentContext());
                    priceNoDiscountData =  productPriceNoDiscountCache.GetPriceNoDiscount(productId);
                    priceData = productPriceCache2.GetPrice(productId);
                    return true;
                } catch (NullPointerException e) {
                    StockSalesData stockSalesData = stockSalesPromoManager.GetStockSalesDataFromLocal();
                    if (null == stockSalesData) {
                        throw e;
                    }
                    priceData = new ProductPriceData();
                    priceData.productId = productId;
                    priceData.priceId = stockSalesData.promoPriceId;
                    priceData.currency = "IDR";
                    priceData.created = new Date();
                    priceData.lastCall = new Date();
                    priceData.priceProduct = 0.0;
                    priceData.updated = new Date();
                    priceNoDiscountData = new ProductPriceNoDiscountData();
                    priceNoDiscountData.productId = productId;
                    priceNoDiscountData.priceId = stockSalesData.promoPriceId;
                    priceNoDiscountData.currency = "IDR";
                    priceNoDiscountData.created = new Date();
                    priceNoDiscountData.lastCall = new Date();
                    priceNoDiscountData.priceProduct = 0.0;
                    priceNoDiscountData.updated = new Date();
                    return true;
                }

            }


            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                getFragmentActivity().showErrorSnackBar(ex);
            }


            @Override
            public void onSuccess(Boolean productPriceData) throws Exception {
                super.onSuccess(productPriceData);

                // Saving locally matters: onClick reads the price through
                // ProductPriceManager.GetLocally, and the add and reduce buttons change nothing
                // while that returns null.
                SaveBothPriceToLocalThread();
                SetDataTextToUi();

                // isViewShown is false if the page was hidden while the price was loading.
                if (isViewShown) {
                    LoadImageMediumDataThread(productData);
                }
            }
        };

        ThreadStart2(task);
    }

    /**
     * Writes the no-discount price and then the current price to local storage on a background
     * thread. If the first write fails, the second is skipped and a snackbar is shown.
     */
    private void SaveBothPriceToLocalThread() {
        NgemartActivity.ThreadHandler2<Boolean> task = new NgemartActivity.ThreadHandler2<Boolean>(getFragmentActivity()) {

            @Override
            public Boolean onBackground() throws Exception {
                ProductPriceNoDiscountManager priceNoDiscountManager = new ProductPriceNoDiscountManager(getFragmentContext());
                priceNoDiscountManager.SaveProductPriceNoDiscountData(priceNoDiscountData);

                ProductPriceManager priceManager = new ProductPriceManager(getFragmentContext());
                priceManager.SaveProductPriceData(priceData);
                return true;
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                getFragmentActivity().showErrorSnackBar(ex);
            }
        };

        ThreadStart2(task);
    }

    /**
     * Checks whether the small image of the product needs an update, using the cached image
     * or the locally stored one, and retrieves it from the server if so.
     *
     * @param productData the product whose small image is checked
     * @throws Exception
     */
    private void LoadImageSmallDataThread(final ProductData productData) throws Exception {
        NgemartActivity.ThreadHandler<Boolean> task = new NgemartActivity.ThreadHandler<Boolean>() {

            @Override
            public void onPrepare() throws Exception {
            }

            @Override
            public Boolean onBackground() throws Exception {
                // On a memory-cache hit, the decision rests only on the stored date of the local
                // small image. Otherwise a preview is built from the local picture and the same
                // date decides.
                ProductImagePreview item = ProductImagePreviewCache.GetProductImageFromMemCache(productData.id);
                if (item != null) {
                    return DateUtil.IsNeedUpdate(GetImageSmallLastUpdate(productData.id));
                }
                item = new ProductImagePreview(productImageSmallManager.getPictureLocally(productData.id));
                return item == null || DateUtil.IsNeedUpdate(GetImageSmallLastUpdate(productData.id));
            }

            @Override
            public void onFinish() {

            }

            // Errors in this check are not reported.
            @Override
            public void onError(Exception ex) {

            }


            @Override
            public void onSuccess(Boolean needUpdate) throws Exception{
                // Only a stale or missing small image triggers the server download.
                if (needUpdate) {
                    GetImageSmallDataFromServerThread(productData.id);
                }
            }
        };
        ThreadStart(task);
    }


    /**
     * Loads the medium images of the product from the memory cache or local storage.
     * If the local data needs an update or is not found, retrieves data from server.
     *
     * @param product product whose medium images are loaded
     * @throws Exception
     */
    private void LoadImageMediumDataThread(final ProductData product) throws Exception {
        NgemartActivity.ThreadHandler<List<Bitmap>> task = new NgemartActivity.ThreadHandler<List<Bitmap>>() {

            @Override
            public void onPrepare() throws Exception {

            }

            @Override
            public List<Bitmap> onBackground() throws Exception {
                List<String> imageStringList = new ArrayList<>();
                // A null product yields an empty list, which becomes the default image.
                if (product != null) {
                    ProductImageMediumData productImageMediumData = ProductImageMediumCache.GetImageMediumFromMemCache(product.id);
                    if (productImageMediumData != null) {
                        imageStringList = ExtractImageList(productImageMediumData);
                    } else {
                        ProductImageMediumData imageMediumFromLocal = productImageMediumManager.GetMediumImageFromLocal(product.id);
                        if (imageMediumFromLocal != null) {
                            // A stale or missing local record starts a separate server fetch and
                            // leaves this list empty. Until that fetch refills the pager, it shows
                            // the single default image.
                            if (DateUtil.IsNeedUpdate(imageMediumFromLocal.lastCall)) {
                                GetImageMediumDataFromServerThread(product.id);
                            } else {
                                imageStringList = JustGetListImageString(product.id);
                            }
                        } else {
                            GetImageMediumDataFromServerThread(product.id);
                        }
                    }
                }

                return ConvertToBitmap(imageStringList);
            }

            @Override
            public void onSuccess(final List<Bitmap> stringList) throws Exception {

                // The pager is refreshed only while the page is visible to the user; the
                // small-image check runs either way.
                if (getUserVisibleHint()) {
                    bitmapImageListGlobal.clear();
                    bitmapImageListGlobal.addAll(stringList);
                    notifyAdapter();
                }

                LoadImageSmallDataThread(product);
            }

            @Override
            public void onError(Exception ex) {
                ShowErrorDialog(ex);
            }

            @Override
            public void onFinish() {


            }
        };
        ThreadStart(task);
    }

    /**
     * Collects the non-empty sides in front, back, left, right order; for example, only front and
     * left set gives [front, left]. If all four are empty, the default image string is returned
     * alone, so the result is never empty. None of the four fields may be null.
     */
    private List<String> ExtractImageList(ProductImageMediumData productImageMediumData) {
        List<String> result = new ArrayList<>();
        if (!productImageMediumData.imageMediumFront.equals("")) {
            result.add(productImageMediumData.imageMediumFront);
        }

        if (!productImageMediumData.imageMediumBack.equals("")) {
            result.add(productImageMediumData.imageMediumBack);
        }

        if (!productImageMediumData.imageMediumLeft.equals("")) {
            result.add(productImageMediumData.imageMediumLeft);
        }

        if (!productImageMediumData.imageMediumRight.equals("")) {
            result.add(productImageMediumData.imageMediumRight);
        }

        if (result.isEmpty()) {
            result.add(GetDefaultNoImageProduct());
        }
        return result;
    }


    private void GetImageSmallDataFromServerThread(final String productId) throws Exception {

        NgemartActivity.ThreadHandler<ProductImageSmallData> task = new NgemartActivity.ThreadHandler<ProductImageSmallData>() {

            @Override
            public void onPrepare() throws Exception {
            }

            @Override
            public ProductImageSmallData onBackground() throws Exception {
                // Downloads the small image data for the product.
                return productImageSmallManager.getSmallProductImageData(productId);
            }


            @Override
            public void onError(Exception ex) {
                ShowErrorDialog(ex);
            }

            @Override
            public void onFinish() {

            }


            @Override
            public void onSuccess(ProductImageSmallData productImageSmallData) throws Exception {
                // A result is put in the preview memory cache and saved locally; a null result is
                // only logged.
                if (productImageSmallData != null) {
                    ProductImagePreviewCache.AddProductImageToMemoryCache(productId, new ProductImagePreview(productImageSmallData));
                    productImageSmallManager.saveImageDataToLocal(productImageSmallData);
                } else {
                    Log.d("ImageSmallFromServer", "Image Small downloaded");
                }
            }
        };

        ThreadStart(task);

    }

    private void GetImageMediumDataFromServerThread(final String productId) throws Exception {

        NgemartActivity.ThreadHandler<List<Bitmap>> task = new NgemartActivity.ThreadHandler<List<Bitmap>>() {

            @Override
            public void onPrepare() throws Exception {

            }

            @Override
            public List<Bitmap> onBackground() throws Exception {
                List<String> result = new ArrayList<>();
                // Downloads all medium images. An empty productId means no data and yields the
                // single default image.
                ProductImageMediumData productImageMediumData = productImageMediumManager.GetMediumPictureDataFromServer(productId);
                if (!productImageMediumData.productId.equals("")) {
                    // Caching in memory lets later loads, including GetDataFirstTimeThread, pick
                    // up all four sides without calling the server.
                    ProductImageMediumCache.AddImageMediumToMemoryCache(productId, productImageMediumData);
                    return ConvertToBitmap(ExtractImageList(productImageMediumData));
                }

                return ConvertToBitmap(result);
            }

            @Override
            public void onError(Exception ex) {
                ShowErrorDialog(ex);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(List<Bitmap> imageStringList) throws Exception {
                try {
                    // The pager is refilled only while the page is visible.
                    if (getUserVisibleHint() && !imageStringList.isEmpty()) {
                        bitmapImageListGlobal.clear();
                        bitmapImageListGlobal.addAll(imageStringList);
                        notifyAdapter();
                    }

                } catch (Exception ex) {
                    ShowErrorDialog(ex);
                }
            }
        };

        ThreadStart(task);
    }

    /**
     * An empty input gives one default bitmap at full size. Otherwise each string is decoded, with
     * the default image string passed as the second argument, and each bitmap is halved in size.
     */
    List<Bitmap> ConvertToBitmap(List<String> imageStringList) throws Exception {
        List<Bitmap> bitmapList = new ArrayList<>();

        if (imageStringList.isEmpty()) {
            String imageProductStr = GetDefaultNoImageProduct();

            Bitmap imageBitmap = Base64Util.ConvertStringToBitmap(imageProductStr);
            bitmapList.add(imageBitmap);
        } else {
            bitmapList = GetListBitmapProductImageResize(imageStringList);
        }
        return bitmapList;
    }

    /**
     * Joins every entry of the default_product_image_array resource, in order, into one image
     * string for Base64Util.
     */
    private String GetDefaultNoImageProduct() {
        String imageProduct = "";
        String[] arrayImageProductDefault = parentActivity.getResources().getStringArray(R.array.default_product_image_array);
        for (String charImage : arrayImageProductDefault) {
            imageProduct += charImage;
        }
        return imageProduct;
    }

    /**
     * Does nothing until GetDataFirstTimeThread has built the adapter. Afterwards it redraws the
     * pager and re-links the indicator so the dot count follows the new image count.
     */
    private void notifyAdapter() {
        if (imageProductDetailAdapter != null) {
            imageProductDetailAdapter.notifyDataSetChanged();
            indicator.setViewPager(viewPager);
        }
    }

    private void CheckQtyAlreadyInCart() throws Exception {
        // Null when the product has no cart row; SetItemCounterToUi then shows 0.
        cartItemData = cartItemManager.GetCartItemDataByProductId(productData.id);
    }

    private List<String> JustGetListImageString(String productId) throws Exception {
        return productImageMediumManager.GetMediumImageProductList(productId);
    }

    private Date GetImageSmallLastUpdate(String productId) throws Exception {
        return productImageSmallManager.GetDateImageSmallData(productId);
    }

    /**
     * Decodes every string first and then halves each resulting bitmap.
     */
    private List<Bitmap> GetListBitmapProductImageResize(List<String> imageStringList) throws Exception {
        List<Bitmap> bitmapList = new ArrayList<>();

        for (String imageStr : imageStringList) {
            Bitmap bmp = Base64Util.ConvertStringToBitmap(imageStr, GetDefaultNoImageProduct());

            bitmapList.add(bmp);
        }

        bitmapList = ResizeBitmapList(bitmapList);
        return bitmapList;
    }

    private List<Bitmap> ResizeBitmapList(List<Bitmap> bitmapList) throws Exception {
        List<Bitmap> resultBitmapList = new ArrayList<>();
        for (Bitmap bmp : bitmapList) {
            Bitmap resizedBitmap = ResizeBitmap(bmp);
            resultBitmapList.add(resizedBitmap);
        }
        return resultBitmapList;
    }

    /**
     * Halves both sides with integer truncation, so 801 x 600 becomes 400 x 300, with filtering
     * off. If scaling runs out of memory, the default image is decoded instead, at its own size.
     */
    private Bitmap ResizeBitmap(Bitmap bmp) throws Exception {
        int currentBitmapWidth = bmp.getWidth();
        int currentBitmapHeight = bmp.getHeight();
        Bitmap ScaledBitmap;

        try {
            int ivWidth = (int) (currentBitmapWidth * 0.5);
            int ivHeight = (int) (currentBitmapHeight * 0.5);


            ScaledBitmap = Bitmap.createScaledBitmap(bmp, ivWidth, ivHeight, false);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            String imageProductStr = GetDefaultNoImageProduct();
            ScaledBitmap = Base64Util.ConvertStringToBitmap(imageProductStr);
        }

        return ScaledBitmap;
    }

    @Override
    public void onClick(View v) {
        try {
            // The counter text is the working quantity. Blank text counts as 0, and the value is
            // parsed with the same signed format used to write it.
            String tvItemCounterStr = tvItemCounter.getText().toString();
            tvItemCounterStr = tvItemCounterStr.equals("") ? "0" : tvItemCounter.getText().toString();
            int currentQty = Common.GetNumberSignedWithoutFractionFormat().parse(tvItemCounterStr).intValue();
            ProductPriceManager priceManager = new ProductPriceManager(getFragmentContext());
            // The price comes from local storage written by SaveBothPriceToLocalThread. While it
            // is null, the add and reduce cases change nothing and only log the click.
            ProductPriceData priceData = priceManager.GetLocally(productData.id);

            switch (v.getId()) {
                case R.id.btnAddItem:

                    if (priceData != null) {

                        try {

                            // A zero or negative price blocks adding; the message shown depends on
                            // whether local stock-sales data exists.
                            if (priceData.priceProduct <= 0) {
                                if (null == stockSalesPromoManager.GetStockSalesDataFromLocal()) {
                                    getFragmentActivity().showErrorSnackBar(parentActivity.getResources().getString(R.string.info_price_product_is_zero));
                                } else {
                                    getFragmentActivity().showErrorSnackBar(parentActivity.getResources().getString(R.string.message_product_promo_not_found));
                                }
                            } else {
                                // In suggestion mode only the suggestion item's qty changes, and
                                // the cart and broadcaster are left alone.
                                if (suggestionOrderItemData != null) {
                                    currentQty += 1;
                                    suggestionOrderItemData.qty = currentQty;
                                } else {
                                    if (stockSalesPromoManager.IsPromoMode()) {
                                        // Promo mode caps the quantity at the stock shown in
                                        // tvStock; with stock 3 and a counter of 3, the next add
                                        // is refused.
                                        double stock = Double.parseDouble(tvStock.getText().toString());
                                        if ((currentQty + 1) > stock) {
                                            getFragmentActivity().showErrorSnackBar(getResources().getString(R.string.card_qty_order_greater_than_stock));
                                        } else {
                                            // The cart write runs in the background, while the
                                            // counter and the broadcast update at once.
                                            AddToCartListThread(productData);
                                            currentQty++;
                                            CartListBroadcaster.NotifyAllReceiver(productData.id);
                                        }
                                    } else {
                                        AddToCartListThread(productData);
                                        currentQty++;
                                        CartListBroadcaster.NotifyAllReceiver(productData.id);
                                    }
                                }
                                tvItemCounter.setText(Common.GetNumberSignedWithoutFractionFormat().format(currentQty));

                                // Keeps the reduce button enabled only while the count is above
                                // zero.
                                if (currentQty == 0) {
                                    btnReduceItem.setEnabled(false);
                                } else {
                                    btnReduceItem.setEnabled(true);
                                }
                            }
                        } catch (Exception ex) {
                            ShowErrorDialog(ex);
                        }
                    }
                    getFragmentActivity().LogButtonClickEvent("ProductDetail_BtnIncreaseQty_Click");
                    break;
                case R.id.btn_suggestion_canceled:
                    // Asks for confirmation before the suggestion is cancelled.
                    ConfirmSuggestionOrderCanceled(productData.id);
                    break;
                case R.id.btnPlayVideo:
                    try {
                        // Opens YoutubeVideoActivity with the product's video URL under the
                        // URL_VIDEO extra.
                        Intent youtubeIntent = new Intent(getFragmentActivity(), YoutubeVideoActivity.class);
                        youtubeIntent.putExtra("URL_VIDEO", productData.urlVideo);
                        startActivity(youtubeIntent);
                    } catch (Exception e) {
                        ShowErrorDialog(e);
                    }
                    break;
                case R.id.btnReduceItem:

                    if (priceData != null) {
                        try {

                            // A zero price or a zero count disables the reduce button and changes
                            // nothing else.
                            if (priceData.priceProduct <= 0 || currentQty == 0) {
                                btnReduceItem.setEnabled(false);
                            } else {
                                if (suggestionOrderItemData != null) {
                                    currentQty = currentQty - 1;
                                    suggestionOrderItemData.qty = currentQty;
                                } else {
                                    // Reduces the cart row directly in this click handler;
                                    // RemoveFromCartList skips rows whose qty is already 0 or
                                    // less.
                                    RemoveFromCartList(productData);
                                    currentQty--;
                                    CartListBroadcaster.NotifyAllReceiver(productData.id);
                                }
                                tvItemCounter.setText(Common.GetNumberSignedWithoutFractionFormat().format(currentQty));
                                // The cart row is deleted when the count reaches 0, except in
                                // suggestion mode, where the cart is not touched.
                                if (currentQty == 0) {
                                    btnReduceItem.setEnabled(false);

                                    //Delete from cart list
                                    if (suggestionOrderItemData == null) {
                                        cartItemManager.DeleteCartItemDataByProductId(productData.id);
                                    }
                                }
                            }

                        } catch (Exception ex) {
                            ShowErrorDialog(ex);
                        }
                    }

                    getFragmentActivity().LogButtonClickEvent("ProductDetail_BtnDecreaseQty_Click");
                    break;
                case R.id.btnFavorite:
                    // Adds or removes the favorite depending on the local favorite state.
                    AddRemoveFavorite();
                    break;
            }
        } catch (Exception ex) {
            ShowErrorDialog(ex);
        }
    }

    /**
     * Shows a yes/no dialog; only confirming starts the cancellation.
     */
    private void ConfirmSuggestionOrderCanceled(final String productId) {
        getFragmentActivity().showAskDialog(getResources().getString(R.string.dialog_title_confirmation),
                getResources().getString(R.string.suggestion_order_canceled), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProcessSuggestionOrderCanceled(productId);
                    }
                }, null);
    }

    /**
     * Saves the cancellation for this customer and product in the background. On success it marks
     * the item with qty -1, hides the cancel button and leaves the screen.
     */
    private void ProcessSuggestionOrderCanceled(final String productId) {
        getFragmentActivity().ThreadStart(new NgemartActivity.ThreadHandler<Boolean>() {

                                                      @Override
                                                      public void onPrepare() throws Exception {
                                                          progressBar.setVisibility(View.VISIBLE);
                                                      }

                                                      @Override
                                                      public Boolean onBackground() throws Exception {
                                                          suggestionOrderManager.SaveSuggestionOrderCanceled(customerId, productId);
                                                          return true;
                                                      }

                                                      @Override
                                                      public void onError(Exception ex) {
                                                          getFragmentActivity().showErrorSnackBar(ex);
                                                      }

                                                      @Override
                                                      public void onFinish() {
                                                          progressBar.setVisibility(View.GONE);
                                                      }

                                                      @Override
                                                      public void onSuccess(Boolean result) throws Exception {
                                                          // -1 marks the item as cancelled; SetItemCounterToUi
                                                          // shows any negative qty as 0.
                                                          suggestionOrderItemData.qty = -1;
                                                          btnSuggestionCanceled.setVisibility(View.GONE);
                                                          getFragmentActivity().onBackPressed();
                                                      }
                                                  }
        );
    }

    /**
     * Removal is confirmed first. On yes, the heart is emptied at once, the shared category flag
     * is set, and the removal runs in the background.
     */
    private void ConfirmRemoveFavorite() {
        DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    btnFavorite.setImageResource(R.drawable.ic_favorite_empty);
                    // Static flag on LinLayoutCategory, set whenever this screen changes the
                    // favorites.
                    LinLayoutCategory.isFavoriteDataSetChange = true;
                    RemoveFavoriteDataThread();
                    getFragmentActivity().LogButtonClickEvent("ProductDetailbtnFavoriteRemove_Click");
                } catch (Exception ex) {
                    getFragmentActivity().showErrorSnackBar(ex);
                }
            }
        };

        getFragmentActivity().showAskDialog(getResources().getString(R.string.dialog_title_confirmation)
                , getResources().getString(R.string.favorite_confirm_message_delete)
                , yesListener
                , noListener);
    }

    /**
     * Adding needs no confirmation: the heart turns red and an info snackbar shows before the save
     * finishes. Removing goes through ConfirmRemoveFavorite.
     */
    private void AddRemoveFavorite() throws Exception {
        if (!favoriteManager.IsExist(productData.id)) {
            btnFavorite.setImageResource(R.drawable.ic_favorite_red);
            ShowInfoDialog(getString(R.string.confirm_add_wishlist));
            SaveFavoriteDataThread();
            LinLayoutCategory.isFavoriteDataSetChange = true;
            getFragmentActivity().LogButtonClickEvent("ProductDetailbtnFavoriteSave_Click");
        } else {
            ConfirmRemoveFavorite();
        }
    }


    /**
     * Saves locally and then to the server. On any failure the local record is removed again and
     * the heart emptied, undoing the optimistic change.
     */
    private void SaveFavoriteDataThread() {
        NgemartActivity.ThreadHandler<Boolean> task = new NgemartActivity.ThreadHandler<Boolean>() {

            final String TAG = "SaveFavoriteDataThread";

            @Override
            public void onPrepare() throws Exception {

            }

            @Override
            public Boolean onBackground() throws Exception {
                favoriteManager.SaveFavoriteDataByIdToLocal(productData.id);
                favoriteManager.SaveFavoriteDataToServer(productData.id);
                return true;
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(Exception ex) {
                ShowErrorDialog(ex);
                try {
                    favoriteManager.RemoveFavoriteDataFromLocal(productData.id);
                } catch (Exception error) {
                    ShowErrorDialog(error);
                }
                btnFavorite.setImageResource(R.drawable.ic_favorite_empty);

            }


            @Override
            public void onSuccess(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    Log.d(TAG, "save to local and server succeed");
                }
            }
        };
        ThreadStart(task);
    }

    /**
     * Removes locally and then at the server, mirroring SaveFavoriteDataThread. On failure it
     * restores the local record and the red heart.
     */
    private void RemoveFavoriteDataThread() {
        NgemartActivity.ThreadHandler<Boolean> task = new NgemartActivity.ThreadHandler<Boolean>() {

            final String TAG = "RemoveWishDataThread";

            @Override
            public void onPrepare() throws Exception {

            }

            @Override
            public Boolean onBackground() throws Exception {
                favoriteManager.RemoveFavoriteDataFromLocal(productData.id);
                favoriteManager.RemoveFavoriteDataAtServer(productData.id);
                return true;
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(Exception ex) {
                ShowErrorDialog(ex);
                try {
                    favoriteManager.SaveFavoriteDataByIdToLocal(productData.id);
                    btnFavorite.setImageResource(R.drawable.ic_favorite_red);
                } catch (Exception error) {
                    ShowErrorDialog(error);
                }
            }


            @Override
            public void onSuccess(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    Log.d(TAG, "remove to local and server succeed");
                }
            }
        };
        ThreadStart(task);
    }


    /**
     * Adds one unit of this product to the local cart in the background, creating the row with qty
     * 1 if none exists.
     */
    private void AddToCartListThread(final ProductData product) throws Exception {
        NgemartActivity.ThreadHandler<Boolean> task = new NgemartActivity.ThreadHandler<Boolean>() {

            @Override
            public void onPrepare() throws Exception {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public Boolean onBackground() throws Exception {

                // The type is chosen when the row is written, so it reflects promo mode at that
                // moment.
                SetCartType();
                CartItemData cartItemData = cartItemManager.GetCartItemDataByProductId(product.id);
                if (cartItemData == null) {
                    cartItemData = GenerateCardItemData(product);
                    cartItemManager.SaveCartItemDataToLocal(cartItemData);
                } else {
                    // A row with a negative qty is not incremented.
                    if (cartItemData.qty >= 0) {
                        cartItemManager.AddQtyOfCartItemDataToLocal(cartItemData.productId);
                    }
                }
                return true;
            }


            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }


            @Override
            public void onError(Exception ex) {
                progressBar.setVisibility(View.GONE);
                getFragmentActivity().showErrorSnackBar(ex);
            }


            @Override
            public void onSuccess(Boolean cartItemData) throws Exception {
                Log.d("AddToCartListThread", "Product added to Cart successfully");
            }
        };

        ThreadStart(task);
    }

    /**
     * Runs synchronously on the caller's thread; a missing row, or one with qty 0 or less, is left
     * unchanged.
     */
    private void RemoveFromCartList(final ProductData product) throws Exception {
        CartItemData cartItemData = cartItemManager.GetCartItemDataByProductId(product.id);
        if (cartItemData != null && cartItemData.qty > 0) {
            cartItemManager.ReduceQtyOfCartItemDataToLocal(cartItemData.productId);
        }
    }

    /**
     * Builds a new cart row with qty 1. The price comes from ProductPriceCache2 and is truncated
     * to an int, so 15999.9 becomes 15999. The image is the locally stored small front image, so
     * getPictureLocally must return a record.
     */
    private CartItemData GenerateCardItemData(ProductData product) throws Exception {
        ProductPriceCache2 productPriceCache2 = new ProductPriceCache2(getFragmentContext());
        ProductPriceData productPriceData = productPriceCache2.GetPrice(product.id);
        CartItemData cartItemData = new CartItemData();
        cartItemData.productId = product.id;
        cartItemData.productName = product.name;
        cartItemData.productImg = productImageSmallManager.getPictureLocally(product.id).imageSmallFront;
        cartItemData.price = productPriceData.priceProduct.intValue();
        cartItemData.priceId = productPriceData.priceId;
        cartItemData.uom = product.uomVolume;
        cartItemData.updated = new Date();
        cartItemData.qty = 1;
        // type must already have been set by SetCartType.
        cartItemData.type = type;
        cartItemData.meId = userManager.GetUserActive();
        cartItemData.isAvailableInWorkplace = true;
        return cartItemData;
    }


    /**
     * Despite the name, errors appear as a snackbar on the parent activity, which must be a
     * ShopActivity.
     */
    @Override
    public void ShowErrorDialog(Exception ex) {
        ((ShopActivity) parentActivity).showErrorSnackBar(ex);

    }

    /**
     * Also relies on the parent activity being a ShopActivity.
     */
    public void ShowInfoDialog(String msg) {
        ((ShopActivity) parentActivity).showInfoSnackBar(msg);
    }


    /**
     * Only shows the clicked position in an info dialog.
     */
    @Override
    public void onCardClick(int position, View view, Object item) {

        getFragmentActivity().showInfoDialog("onCardClick", "" + position);
    }
}
