/*
 * Shows one product as a card: name, pack info, price, a struck-through pre-discount price with a
 * percentage, an image, cart quantity controls and, in promo mode, a stock figure. Each bind
 * through setData clears the recycled views and fills the text at once. It then paints whatever
 * fresh price and image entries the in-memory caches hold, and starts a background DataDownloader
 * when any entry is missing or stale. The downloader's results are applied only if the card still
 * shows the same product id, and fetched values are queued to background save handlers. Cart,
 * stock and scroll broadcasts refresh the quantity and stock through short background lookups or
 * resume a deferred download. Cart button clicks change the locally stored cart row and then
 * notify other cart receivers.
 */
package com.fenlelio.ngemart.shop.component;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.support.transition.TransitionManager;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.libgen.DateUtil;
import com.fenlelio.ngemart.manager.Cache.ProductDownloadConfigCache;
import com.fenlelio.ngemart.manager.Cache.ProductPriceCache2;
import com.fenlelio.ngemart.manager.Cache.ProductPriceNoDiscountCache;
import com.fenlelio.ngemart.manager.Cache.ProductStockCache;
import com.fenlelio.ngemart.manager.CartItemManager;
import com.fenlelio.ngemart.manager.LruCache.ProductImagePreviewCache;
import com.fenlelio.ngemart.manager.LruCache.ProductPriceCache;
import com.fenlelio.ngemart.manager.LruCache.ProductPriceNoDiscountLruCache;
import com.fenlelio.ngemart.manager.ProductImageSmallManager;
import com.fenlelio.ngemart.manager.ProductManager;
import com.fenlelio.ngemart.manager.ProductPriceManager;
import com.fenlelio.ngemart.manager.ProductPriceNoDiscountManager;
import com.fenlelio.ngemart.manager.StockSalesManager;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.manager.interfaces.data.CartItemData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductImagePreview;
import com.fenlelio.ngemart.manager.interfaces.data.ProductImageSmallData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductPriceData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductPriceNoDiscountData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductStockData;
import com.fenlelio.ngemart.shop.R;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.NgemartThreadPool;
import com.evnonex.ngemart.baseui.NgemartThreadPoolBackground;
import com.evnonex.ngemart.baseui.adapter.ScrollBroadCaster;
import com.evnonex.ngemart.baseui.adapter.ScrollListener;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import java.util.Date;
import java.util.Locale;

/**
 * Generic over the bound product type; it also acts as the receiver for cart, stock and scroll
 * broadcasts, which are registered at most once per instance in RegisteringReceiver.
 */
public class CardProduct <T extends ProductData> extends NgemartCardView<T> implements View.OnClickListener,CartListBroadcaster.ICartReceiver, StockBroadcaster.IStockReceiver, ScrollListener {

    private CartItemManager cartItemManager;
    private ProductPriceManager productPriceManager;
    private ProductPriceNoDiscountManager productPriceNoDiscountManager;
    private ProductImageSmallManager productImageSmallManager;
    private UserManager userManager;
    private ObjectAnimator scaleXAnimator;
    private ImageButton btnExtraEmptyCardView;
    private RelativeLayout rlExtraEmptyCardView,allItemCircle;
    protected Button btnAddToCart,btnIncreaseQtyItem,btnDecreaseQtyItem;
    private ImageView imgProduct;
    private TextView tvDiffPercentage,tvCardPriceNoDiscount,tvStock;
    /**
     * Guards the one-time view lookup, listener wiring and manager creation in InitAll, so a
     * recycled card does not repeat them on every bind.
     */
    private Boolean isHasInitialComponent;
    protected TextView tvCardProductName, tvCardProductInfo, tvCardPriceProduct, tvQtyItemCounter;
    private ProgressBar progressBar;
    private LinearLayout linearLayoutAddToCart, linearLayoutRemoveAdd, llProductStock, layoutRootCardProduct;
    /**
     * Its IsPromoMode result decides whether the stock row is shown, whether cart quantity is
     * capped by the displayed stock, and which cart type a new cart row gets.
     */
    protected StockSalesManager stockSalesPromoManager;
    private ProductStockCache productStockCache;
    private ProductManager productManager;
    /**
     * Set once the card has registered with all three broadcasters; it stays true across rebinds
     * to other products.
     */
    boolean isRegisteredAsReceiver;
    /**
     * Static, so every card instance takes the same lock while handing data to the base class.
     */
    private static final Object cacheLock = new Object();
    private String TAG = "ShopProductListCardView", TAG2 = "HomeMenu_Card";

    /**
     * True from the start of each bind until either the memory caches satisfy every entry or a
     * download succeeds; onScrollIdle only downloads while it is true.
     */
    private Boolean isNeedDownload;

    /**
     * Every constructor resets the same three flags: not yet registered, download needed, views
     * not yet looked up.
     */
    public CardProduct(Context context) {
        super(context);
        isRegisteredAsReceiver = false;
        isNeedDownload = true;
        isHasInitialComponent = false;
    }

    public CardProduct(Context context, AttributeSet attrs) {
        super(context, attrs);
        isRegisteredAsReceiver = false;
        isNeedDownload = true;
        isHasInitialComponent = false;
    }

    public CardProduct(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isRegisteredAsReceiver = false;
        isNeedDownload = true;
        isHasInitialComponent = false;
    }

    /**
     * Passes the container name to the base class and then runs the full bind. DataDownloader
     * later compares containerName with "wishList" when a price lookup throws.
     */
    @Override
    public void setData(T data, String containerName) {
        super.setData(data, containerName);
        setData(data);
    }

    /**
     * Binds a product in a fixed order: store data under the shared lock, initialise views and
     * managers once, clear old values, set the text, then handle stock, cart and price/image. Any
     * exception along the way is reported through ShowError instead of being thrown to the caller.
     */
    @Override
    public void setData(T data) {

        try {
            synchronized (cacheLock) {
                super.setData(data);
            }

            // A new product always starts as needing a download, even if the previous product on
            // this recycled card had finished.
            isNeedDownload = true;
            // InitAll must run before ClearUi and the text setters, because those touch the views
            // it looks up.
            InitAll();
            // Clearing first stops a recycled card from briefly showing the previous product's
            // price, image or stock.
            ClearUi();

            setDataToUiNonThread();

            // The stock row is only fetched and shown in promo mode. In that mode the increase
            // button and addToCartList parse the tvStock text as a number.
            if (stockSalesPromoManager.IsPromoMode()) {
                GetStockAndUpdateUI(data.id);
                llProductStock.setVisibility(View.VISIBLE);
            } else llProductStock.setVisibility(View.GONE);


            // The placeholder product, marked by an id equal to the flag string resource, only
            // plays the circle scale animation. It gets no cart lookup, no cache check, no
            // download and no receiver registration.
            if (data.id.equals(getCardActivity().getString(R.string.extra_EmptyProductCardView_Flag))) {
                scaleXAnimator.start();

            } else {

                GetCartDataAndUpdateUI(data);

                // IsExistInCache also paints any fresh cached values as a side effect, so a
                // partial hit still shows those values while the rest is downloaded.
                if (!IsExistInCache()) {

                    // The spinner is shown only when no image is set and it is not already
                    // visible.
                    if (IsNeedShowProgressBar())
                        progressBar.setVisibility(View.VISIBLE);

                    // Once ScrollBroadCaster reports this card as a listener, for example after an
                    // earlier bind registered it, the download is left to onScrollIdle rather than
                    // started here.
                    if (!ScrollBroadCaster.isListenerExist(this))
                        NgemartThreadPool.ThreadStart(getCardActivity(), new DataDownloader());
                } else {
                    // A full cache hit needs no download, so the spinner is hidden and
                    // onScrollIdle will not fetch.
                    progressBar.setVisibility(View.GONE);
                    isNeedDownload = false;
                }

                // Registration happens after the first real-product bind, so only later binds see
                // the card as an existing scroll listener.
                RegisteringReceiver();
            }
        } catch (Exception ex) {
            ShowError(ex);
        }
    }

    /**
     * Returns true only when price, pre-discount price and image preview are all in memory and
     * none is stale according to DateUtil.IsNeedUpdate. When the download config's
     * isDownloadDataPerDay is false, both price checks force an update, so the result is false,
     * although the image may still be painted. Example: a fresh price with no pre-discount entry
     * sets the price text and returns false.
     */
    private Boolean IsExistInCache() throws Exception {
        Boolean needUpdate = false;
        Boolean dataRetrievedPerDay=new ProductDownloadConfigCache(getCardContext()).GetProductDownloadConfig().isDownloadDataPerDay;
        ProductPriceData productPriceData = null;
        ProductPriceNoDiscountData productPriceNoDiscountData = null;
        ProductImagePreview productImagePreview = null;

        // get from memory cache
        if(dataRetrievedPerDay){
            productPriceData = ProductPriceCache.GetPriceProductFromMemCache(data.id);
            if(productPriceData!=null){
                if(DateUtil.IsNeedUpdate(productPriceData.lastCall)){
                    needUpdate=true;
                }
                else{
                    SetPriceData(productPriceData);
                }
            }
            else needUpdate = true;
        }
        else needUpdate = true;

        if(dataRetrievedPerDay){
            productPriceNoDiscountData = ProductPriceNoDiscountLruCache.GetProductPriceNoDiscountFromMemCache(data.id);
            if(productPriceNoDiscountData!=null){
                if(DateUtil.IsNeedUpdate(productPriceNoDiscountData.lastCall)){
                    needUpdate=true;
                }
                else{
                    // The percentage needs the price entry too; if the price cache had no entry, a
                    // download is requested instead.
                    if(productPriceData != null) SetDiscountPercentage(productPriceNoDiscountData, productPriceData);
                    else needUpdate = true;
                }
            }
            else{
                needUpdate = true;
            }
        }
        else{
            needUpdate=true;
        }

        // The image preview is checked whatever the per-day flag says.
        productImagePreview = ProductImagePreviewCache.GetProductImageFromMemCache(data.id);
        if(productImagePreview!=null){
            if(DateUtil.IsNeedUpdate(productImagePreview.lastCall)){
                needUpdate=true;
            }
            else{
                // A fresh preview whose bitmap is null falls back to the bundled default image.
                if(productImagePreview.imageSmallFront != null)
                    imgProduct.setImageBitmap(productImagePreview.imageSmallFront);
                else
                    imgProduct.setImageResource(R.drawable.default_image);

                // ClearUi set alpha to 0, so a cached image must be made visible again here.
                imgProduct.setAlpha(1.0f);
            }
        }
        else{
            needUpdate=true;
        }


        return !needUpdate;

    }

    /**
     * A single-product cart broadcast: only a matching product id triggers a quantity refresh, and
     * errors are reported rather than thrown.
     */
    @Override
    public void onReceive(String productId) {
        try{
            RefreshCart(productId);
        }
        catch (Exception ex){
            ShowError(ex);
        }

    }

    @Override
    public String GetProductId() {
        return data.id;
    }

    /**
     * The id check makes broadcasts for other products a no-op for this card.
     */
    private void RefreshCart(String productId) throws Exception {
        if(productId.equals(data.id)){
            GetCartDataAndUpdateUI(data);
        }
    }

    @Override
    public void onReceiveAll() {
        try{
            GetCartDataAndUpdateUI(data);
        }
        catch (Exception ex){
            ShowError(ex);
        }
    }

    @Override
    public void onNotifyToDeleteAll(String productId) {
        try {
            if(productId.equals(data.id)) {
                GetCartDataAndUpdateUI(data);
            }
        }
        catch (Exception ex){
            ShowError(ex);
        }
    }

    @Override
    public void onStockReceiveAll() {
        try {
            GetStockAndUpdateUI(data.id);
        }
        catch (Exception ex){
            ShowError(ex);
        }
    }

    /**
     * The lookup runs on the thread pool, and GetCartItemDataThread.onSuccess applies the result
     * only if the card still shows the same product.
     */
    protected void GetCartDataAndUpdateUI(ProductData data) throws Exception {
        NgemartThreadPool.ThreadStart(getCardActivity(), new GetCartItemDataThread(data.id));
    }

    /**
     * The result is written to tvStock by GetStockDataThread.onSuccess, again only if the product
     * id still matches.
     */
    private void GetStockAndUpdateUI(String productId) {
        NgemartThreadPool.ThreadStart(getCardActivity(), new GetStockDataThread(productId));
    }

    /**
     * A positive quantity swaps in the counter controls and shows the formatted count. Zero or
     * less shows the add button again, and a null row changes nothing.
     */
    protected void UpdateCartUI(CartItemData cartItemData) {
        if(cartItemData != null){
            if(cartItemData.qty > 0){
                SetVisibilityCartButton(false);
                tvQtyItemCounter.setText(Common.GetNumberSignedWithoutFractionFormat().format(cartItemData.qty));
            }
            else{
                SetVisibilityCartButton(true);
            }
        }
    }

    /**
     * A real product hides the placeholder layout and fills name and pack/selling-unit info. The
     * placeholder shows its layout and keeps the blank text left by ClearUi.
     */
    private void setDataToUiNonThread() throws Exception {
        if (!isCardLoadMore()) {
            rlExtraEmptyCardView.setVisibility(View.GONE);
            String packAndSellingUnit = productManager.getPackAndSellingUnit(data.pack, data.sellingUnit, data.content, data.unit, data.sizeInfo, false);
            tvCardProductInfo.setText(packAndSellingUnit);
            tvCardProductName.setText(data.name);
        } else {
            rlExtraEmptyCardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Image alpha goes to 0 so ShowImageAnimate can fade the new image in, and the discount views
     * are hidden until a percentage is computed.
     */
    private void ClearUi() throws Exception {
        tvCardProductName.setText("");
        tvCardProductInfo.setText("");
        tvCardPriceNoDiscount.setText("");
        tvDiffPercentage.setText("");
        tvCardPriceProduct.setText("");
        imgProduct.setImageDrawable(null);
        imgProduct.setAlpha(0.0f);
        imgProduct.setBackgroundResource(android.R.color.transparent);
        SetPercentageTextVisibility(false);
        tvStock.setText("");

    }

    /**
     * A null price leaves the price text blank as cleared. Otherwise the text is the shop currency
     * symbol, a space, the price formatted without fractions, and ",-". For example, 15000 becomes
     * the symbol, a space, the formatted 15000 and ",-".
     */
    private void SetPriceData(ProductPriceData productPriceData) throws Exception {
        ShopInfo shopInfo = new ShopInfo(getCardContext());
        String currencyText = shopInfo.getCurrencySymbol();
        if(productPriceData!=null){
            String priceStr = GetPriceText(productPriceData);
            tvCardPriceProduct.setText(currencyText + " " + priceStr);
        }

    }

    /**
     * Percentage = (price - noDiscount) * (100 / noDiscount), which is negative for a drop.
     * Example: noDiscount 20000 and price 15000 give -5000 * 0.005 = -25.0, shown as "-25.00%". It
     * is shown only when its magnitude is at least 1 and the product has enableDiscount set. 10000
     * against 9950 gives -0.5 and stays hidden.
     */
    private void SetDiscountPercentage(ProductPriceNoDiscountData productPriceNoDiscountData, ProductPriceData productPriceData) throws Exception {
        // show diff discount only when price has dropped !!
        if(productPriceNoDiscountData.priceProduct > productPriceData.priceProduct) {

            Double charPercentage = (productPriceData.priceProduct - productPriceNoDiscountData.priceProduct) * (100 / productPriceNoDiscountData.priceProduct);

            if (Math.abs(charPercentage) >= 1 && data.enableDiscount) {
                SetPriceNoDiscountStrikeText(productPriceNoDiscountData);
                SetDiffPricePercentage(charPercentage);
                SetPercentageTextVisibility(true);
            } else {
                SetPercentageTextVisibility(false);
            }
        } else {
            SetPercentageTextVisibility(false);
        }
    }

    /**
     * The old price and the percentage always appear or disappear together.
     */
    private void SetPercentageTextVisibility(boolean visible) {
        if(visible){
            tvCardPriceNoDiscount.setVisibility(View.VISIBLE);
            tvDiffPercentage.setVisibility(View.VISIBLE);
        }
        else {

            tvCardPriceNoDiscount.setVisibility(View.GONE);
            tvDiffPercentage.setVisibility(View.GONE);
        }
    }

    /**
     * The strike-through flag is ORed into the existing paint flags, so other flags on the view
     * are kept.
     */
    private void SetPriceNoDiscountStrikeText(ProductPriceNoDiscountData productPriceNoDiscountData) throws Exception {
        ShopInfo shopInfo = new ShopInfo(getCardContext());
        String currencyText = shopInfo.getCurrencySymbol();
        String discountPrice = GetPriceNoDiscountText(productPriceNoDiscountData);
        tvCardPriceNoDiscount.setText(currencyText + " " + discountPrice);
        tvCardPriceNoDiscount.setPaintFlags(tvCardPriceNoDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * The percentage has two decimals, with the decimal separator taken from the device's default
     * locale.
     */
    private void SetDiffPricePercentage(Double charPercentage) throws Exception {
        String strPercentage = String.format(Locale.getDefault(), "%.2f", charPercentage) + "%";
        tvDiffPercentage.setText(strPercentage);

        tvDiffPercentage.setBackground(ContextCompat.getDrawable(getCardContext(), R.drawable.custom_border));
    }

    /**
     * Same format as GetPriceText, applied to the pre-discount amount.
     */
    private String GetPriceNoDiscountText(ProductPriceNoDiscountData productPriceNoDiscountData) {
        String priceStrNoDiscount = Common.GetNumberWithoutFractionFormat().format(productPriceNoDiscountData.priceProduct);
        return priceStrNoDiscount+",-";
    }

    private String GetPriceText(ProductPriceData productPriceData) {
        String priceStr = Common.GetNumberWithoutFractionFormat().format(productPriceData.priceProduct);
        return priceStr+",-";
    }

    /**
     * Runs its three steps only on the first bind. Listeners need the views found by
     * InitComponent, so that step comes first.
     */
    private void InitAll() throws Exception {
        if (!isHasInitialComponent) {
            InitComponent();
            InitOnClickListener();
            InitManager();

            isHasInitialComponent = true;
        }
    }

    /**
     * Every manager and the stock cache are built from the view's context and kept for the card's
     * lifetime.
     */
    private void InitManager() throws Exception {
        productPriceManager = new ProductPriceManager(getContext());
        productPriceNoDiscountManager = new ProductPriceNoDiscountManager(getContext());
        productImageSmallManager = new ProductImageSmallManager(getContext());
        cartItemManager = new CartItemManager(getContext());
        stockSalesPromoManager = new StockSalesManager(getContext());
        productStockCache = new ProductStockCache(getContext());
        productManager = new ProductManager(getContext());
        userManager = new UserManager(getContext());
    }

    /**
     * View lookups happen only while btnAddToCart is still null. The cart-button reset after the
     * guard runs on every call, starting the card in the add-to-cart state.
     */
    private void InitComponent() {
        if (this.btnAddToCart == null) {
            btnAddToCart = (Button) this.findViewById(R.id.btnAddToCart);
            btnIncreaseQtyItem = (Button) this.findViewById(R.id.btnIncreaseQtyItem);
            btnDecreaseQtyItem = (Button) this.findViewById(R.id.btnDecreaseQtyItem);
            btnExtraEmptyCardView = (ImageButton) this.findViewById(R.id.btnExtraEmptyCardView);
            tvCardProductName = (TextView) this.findViewById(R.id.tvCardProductName);
            tvCardProductInfo = (TextView) this.findViewById(R.id.tvCardProductInfo);
            tvCardPriceNoDiscount = (TextView) findViewById(R.id.tvCardPriceProductBeforeDiscount);
            tvDiffPercentage = (TextView) findViewById(R.id.tvPercentage);
            tvCardPriceProduct = (TextView) this.findViewById(R.id.tvCardPriceProduct);
            tvQtyItemCounter = (TextView) this.findViewById(R.id.tvQtyItemCounter);
            imgProduct = (ImageView) this.findViewById(R.id.imgProduct);
            progressBar = (ProgressBar) this.findViewById(R.id.imageProgress);
            rlExtraEmptyCardView = (RelativeLayout) this.findViewById(R.id.rl_ExtraEmptyCardView);
            linearLayoutAddToCart = (LinearLayout) this.findViewById(R.id.linearLayoutAddToCart);
            linearLayoutRemoveAdd = (LinearLayout) this.findViewById(R.id.linearLayoutRemoveAdd);
            rlExtraEmptyCardView.setVisibility(View.GONE);
            allItemCircle = (RelativeLayout) this.findViewById(R.id.img_circle_allItem);
            tvStock = (TextView) this.findViewById(R.id.tv_stock);
            llProductStock = (LinearLayout) this.findViewById(R.id.ll_product_stock);
            layoutRootCardProduct = (LinearLayout) this.findViewById(R.id.layout_root_card_product);

            SetAllItemCardAnimation();
        }

        SetVisibilityCartButton(true);
    }

    /**
     * The circle starts at scale 0 and grows to full size on both axes over 400 ms, once. setData
     * starts it for the placeholder card.
     */
    private void SetAllItemCardAnimation() {
        allItemCircle.setScaleX(0);
        allItemCircle.setScaleY(0);

        scaleXAnimator = ObjectAnimator.ofPropertyValuesHolder(allItemCircle,
                PropertyValuesHolder.ofFloat("scaleX", 1),
                PropertyValuesHolder.ofFloat("scaleY", 1));
        scaleXAnimator.setRepeatCount(0);
        scaleXAnimator.setDuration(400);
    }

    /**
     * All six clickable views share onClick, which tells them apart by view id.
     */
    private void InitOnClickListener() {
        this.btnAddToCart.setOnClickListener(this);
        this.btnIncreaseQtyItem.setOnClickListener(this);
        this.btnDecreaseQtyItem.setOnClickListener(this);
        this.imgProduct.setOnClickListener(this);
        this.btnExtraEmptyCardView.setOnClickListener(this);
        this.tvQtyItemCounter.setOnClickListener(this);
    }

    /**
     * The add button layout and the counter layout are mutually exclusive; exactly one is visible
     * after each call.
     */
    protected void SetVisibilityCartButton(boolean isVisible) {
        if (isVisible) {
            linearLayoutAddToCart.setVisibility(View.VISIBLE);
            linearLayoutRemoveAdd.setVisibility(View.GONE);
        } else {
            linearLayoutAddToCart.setVisibility(View.GONE);
            linearLayoutRemoveAdd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For a real product, any click is ignored unless both the price and the image preview are in
     * the memory caches. This covers the image click too, so cart actions always use a cached
     * price id and amount. Placeholder cards react only to their extra button.
     */
    @Override
    public void onClick(View view) {
        try {
            if (!isCardLoadMore()) {

                ProductImageSmallData productImageSmallData;

                ProductImagePreview productImagePreview = ProductImagePreviewCache.GetProductImageFromMemCache(data.id);
                if(productImagePreview==null){
                    productImageSmallData = productImageSmallManager.getPictureLocally(data.id);
                }
                else{
                    productImageSmallData = ProductImageSmallData.initFrom(productImagePreview);
                }

                ProductPriceData productPriceData = ProductPriceCache.GetPriceProductFromMemCache(data.id);

                if(productPriceData==null || productImagePreview==null){
                    return;
                }


                switch (view.getId()) {

                    // Adding needs a positive price. The price is passed as its intValue, so
                    // 15000.75 is stored as 15000. A zero or negative price shows one of two
                    // messages, depending on whether local stock-sales data exists.
                    case R.id.btnAddToCart:
                        if (productPriceData.priceProduct > 0) {
                            SetVisibilityCartButton(false);
                            addToCartList(data, productImageSmallData.imageSmallFront, productPriceData.priceId, productPriceData.priceProduct.intValue());
                            // The counter is read back from the local cart store, so it shows what
                            // was actually saved, including a refused promo increment.
                            int qty = GetActualQtyCartItemFromLocal(data);
                            tvQtyItemCounter.setText(Common.GetNumberSignedWithoutFractionFormat().format(qty));
                            // The broadcast and the listener callback both depend on cardListener
                            // being set, so without a listener other cards are not told about the
                            // change.
                            if (cardListener != null) {
                                CartListBroadcaster.NotifyAllReceiver(data.id);
                                cardListener.onCardClick(getVerticalScrollbarPosition(), view, data);
                            }
                            LogButtonClickEvent(TAG2 + "_AddToCart_Click");

                        } else {
                            if (stockSalesPromoManager.GetStockSalesDataFromLocal() != null ) {
                                ShowError(getResources().getString(R.string.message_product_promo_not_found));
                            } else {
                                ShowError(getResources().getString(R.string.info_price_product_is_zero));
                            }
                        }
                        break;

                    // In promo mode addToCartList already refuses to go past the stock. Here the
                    // re-read quantity is compared with the displayed stock again before the
                    // counter is updated and others are notified.
                    case R.id.btnIncreaseQtyItem:
                        addToCartList(data, productImageSmallData.imageSmallFront, productPriceData.priceId, productPriceData.priceProduct.intValue());
                        int qty = GetActualQtyCartItemFromLocal(data);
                        if (stockSalesPromoManager.IsPromoMode()) {
                            if (qty <= Double.parseDouble(tvStock.getText().toString())) {
                                tvQtyItemCounter.setText(Common.GetNumberSignedWithoutFractionFormat().format(qty));
                                if (cardListener != null) {
                                    CartListBroadcaster.NotifyAllReceiver(data.id);
                                    cardListener.onCardClick(getVerticalScrollbarPosition(), view, data);
                                }
                            } else {
                                ShowError(getResources().getString(R.string.card_review_qty_order_greater_than_stock));
                            }
                        } else {
                            tvQtyItemCounter.setText(Common.GetNumberSignedWithoutFractionFormat().format(qty));
                            if (cardListener != null) {
                                CartListBroadcaster.NotifyAllReceiver(data.id);
                                cardListener.onCardClick(getVerticalScrollbarPosition(), view, data);
                            }
                        }
                        LogButtonClickEvent(TAG2 + "_btnIncreaseQty_Click");

                        break;
                    // When the quantity reaches zero or below, the row is deleted and the add
                    // button returns. Otherwise the counter shows the new quantity. Receivers are
                    // notified in both cases.
                    case R.id.btnDecreaseQtyItem:
                        removeFromCartList(data);
                        qty = GetActualQtyCartItemFromLocal(data);
                        if (qty <= 0) {
                            SetVisibilityCartButton(true);
                            cartItemManager.DeleteCartItemDataByProductId(data.id);
                        } else {
                            tvQtyItemCounter.setText(Common.GetNumberSignedWithoutFractionFormat().format(qty));
                        }
                        if (cardListener != null) {
                            CartListBroadcaster.NotifyAllReceiver(data.id);
                            cardListener.onCardClick(getVerticalScrollbarPosition(), view, data);
                        }
                        LogButtonClickEvent(TAG2 + "_btnDecreaseQty_Click");

                        break;
                    // The image click only notifies receivers and forwards to cardListener; it
                    // does not touch the cart.
                    case R.id.imgProduct:
                        if (cardListener != null) {
                            CartListBroadcaster.NotifyAllReceiver(data.id);
                            cardListener.onCardClick(getVerticalScrollbarPosition(), view, data);
                            LogButtonClickEvent(TAG2 + "_DetailProduct_Click");
                        }
                        break;
                }
            } else {
                // The placeholder passes position 0 rather than a scroll position.
                if (view.getId() == R.id.btnExtraEmptyCardView && data != null) {
                    if (cardListener != null) {
                        cardListener.onCardClick(0, view, data);
                    }
                }
            }
        }catch (Exception ex){
            ShowError(ex);
        }
    }

    // modul cart
    private boolean isCardLoadMore() {
        // The placeholder is recognised purely by its id equalling the flag string resource.
        return data.id.equals(getCardActivity().getString(R.string.extra_EmptyProductCardView_Flag));
    }

    /**
     * With no row for the product, a new row with quantity 1 is saved. Otherwise the quantity goes
     * up by one, but in promo mode only if the result stays within the displayed stock. Example:
     * stock "5" and quantity 5 gives 6 > 5, so a snackbar appears and nothing is saved.
     */
    private void addToCartList(ProductData productData, String productImg, String priceId, Integer price) throws Exception {

        final CartItemData cartItemData = cartItemManager.GetCartItemDataByProductId(productData.id);

        if (cartItemData == null) {
            CartItemData cartItemDataNew = generateCardItemData(productData, productImg, priceId, price);
            cartItemManager.SaveCartItemDataToLocal(cartItemDataNew);
        } else {
            if (stockSalesPromoManager.IsPromoMode()) {
                double saldoStock = Double.parseDouble(tvStock.getText().toString());
                if (cartItemData.qty + 1 > saldoStock) {
                    getCardActivity().showErrorSnackBar(getResources().getString(R.string.card_qty_order_greater_than_stock));
                } else {
                    cartItemManager.AddQtyOfCartItemDataToLocal(cartItemData.productId);
                }
            } else {
                cartItemManager.AddQtyOfCartItemDataToLocal(cartItemData.productId);
            }
        }
    }

    /**
     * Decreasing a product with no cart row does nothing.
     */
    private void removeFromCartList(ProductData productData) throws Exception {
        final CartItemData cartItemData = cartItemManager.GetCartItemDataByProductId(productData.id);
        if (cartItemData != null) cartItemManager.ReduceQtyOfCartItemDataToLocal(cartItemData.productId);
    }

    /**
     * A new row starts at quantity 1, stamped with the current time and the active user. It is
     * typed as promo or normal from the current promo mode.
     */
    protected CartItemData generateCardItemData(ProductData productData, String productImg, String priceId, Integer price) throws Exception {
        final CartItemData cartItemDataNew = new CartItemData();
        cartItemDataNew.productId = productData.id;
        cartItemDataNew.productName = productData.name;
        cartItemDataNew.productImg = productImg;
        cartItemDataNew.price = price;
        cartItemDataNew.priceId = priceId;
        cartItemDataNew.uom = productData.uomVolume;
        cartItemDataNew.updated = new Date();
        cartItemDataNew.qty = 1;
        cartItemDataNew.isAvailableInWorkplace = true;
        if (stockSalesPromoManager.IsPromoMode()) {
            cartItemDataNew.type = CartType.PROMO_PRODUCT;
        } else {
            cartItemDataNew.type = CartType.NORMAL_PRODUCT;
        }
        cartItemDataNew.meId = userManager.GetUserActive();
        return cartItemDataNew;
    }

    /**
     * String values stored in CartItemData.type to tell promo rows from normal ones.
     */
    public class CartType {
        public static final String NORMAL_PRODUCT = "normal";
        public static final String PROMO_PRODUCT = "promo";
    }

    /**
     * A missing row counts as quantity 0, which makes the decrease branch show the add button.
     */
    private int GetActualQtyCartItemFromLocal(ProductData productData) throws Exception {
        final CartItemData cartItemData = cartItemManager.GetCartItemDataByProductId(productData.id);
        return cartItemData==null ? 0 : cartItemData.qty;
    }

    /**
     * Called from the background download. A fresh local record is returned and not saved again. A
     * stale or missing one is fetched through getSmallProductImageData and handed to the image
     * save handler, which marks it for saving.
     */
    private ProductImageSmallData GetProductImageSmallData(final DownloadedData downloadedData) throws Exception {
        ProductImageSmallData productImageSmallData = productImageSmallManager.getPictureLocally(downloadedData.productId);
        if (productImageSmallData != null) {
            // check lastCall diff with current date
            if (DateUtil.IsNeedUpdate(productImageSmallData.lastCall)) {
                productImageSmallData = productImageSmallManager.getSmallProductImageData(downloadedData.productId);
                downloadedData.dbImageThread.setProductImageSmallData(productImageSmallData);
            }

        } else {
            productImageSmallData = productImageSmallManager.getSmallProductImageData(downloadedData.productId);
            downloadedData.dbImageThread.setProductImageSmallData(productImageSmallData);
        }
        return productImageSmallData;
    }

    /**
     * Fades from the alpha ClearUi set (0) up to 1 over 300 ms.
     */
    private void ShowImageAnimate() {
        imgProduct.animate().alpha(1.0f).setDuration(300);
    }

    /**
     * Requires both an empty image and a hidden spinner, so an already visible spinner is not set
     * again.
     */
    private boolean IsNeedShowProgressBar() {
        return imgProduct.getDrawable() == null && progressBar.getVisibility() == View.GONE;
    }

    /**
     * Any drawable in the image view, including the default image, counts as loaded.
     */
    private boolean IsNeedHideProgressbar() {
        return imgProduct.getDrawable() != null;
    }

    /**
     * Registers with the cart, stock and scroll broadcasters together. The flag keeps a rebound
     * card from registering again.
     */
    private void RegisteringReceiver() {
        if (!isRegisteredAsReceiver) {
            CartListBroadcaster.registerReceiver(this);
            StockBroadcaster.registerReceiver(this);
            ScrollBroadCaster.registerReceiver(this);
            isRegisteredAsReceiver = true;
        }
    }


    /**
     * Starts the deferred download only if the current bind has not already been satisfied from
     * cache or by a finished download.
     */
    @Override
    public void onScrollIdle() {
        if(isNeedDownload){
            NgemartThreadPool.ThreadStart(getCardActivity(), new DataDownloader());
        }
    }





    /**
     * Carries one download's results, the product id they belong to, and the three save handlers
     * that the fetch steps mark when data must be persisted.
     */
    private class DownloadedData {
        Bitmap productImage;
        ProductPriceData productPriceData;
        ProductPriceNoDiscountData productPriceNoDiscount;
        String productId;
        SaveProductPriceToDb dbPriceThread;
        SaveProductPriceNoDiscountToDb dbPriceNoDiscountThread;
        SaveSmallProductImageToDb dbImageThread;

        DownloadedData(String productId) {
            this.productId = productId;
            dbPriceThread = new SaveProductPriceToDb();
            dbPriceNoDiscountThread = new SaveProductPriceNoDiscountToDb();
            dbImageThread = new SaveSmallProductImageToDb();
        }
    }

    /**
     * Fetches price, pre-discount price and image off the UI thread and applies them on success.
     * The progress bar is adjusted before and after.
     */
    private class DataDownloader implements NgemartActivity.ThreadHandler<DownloadedData> {
        @Override
        public void onPrepare() throws Exception {
            if (IsNeedShowProgressBar()) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public DownloadedData onBackground() throws Exception {

            // The id is captured at start so onSuccess can detect that the card was rebound while
            // the download ran.
            String productId = data.id;
            DownloadedData downloadedData = new DownloadedData(productId);

            // The placeholder downloads nothing, so it gets null price and image.
            if (!isCardLoadMore()) {
                downloadedData.productPriceData =GetProductPriceData(downloadedData);
                downloadedData.productPriceNoDiscount = GetProductPriceNoDiscountData(downloadedData);

                downloadedData.productImage = GetProductImage(downloadedData);
            }

            return downloadedData;
        }

        @Override
        public void onError(Exception ex) {
            ShowError(ex);
        }

        @Override
        public void onSuccess(DownloadedData downloadedData) throws Exception {
            try {
                // Results for a product the card no longer shows are dropped entirely, including
                // their saves.
                if (!data.id.equals(downloadedData.productId)) {
                    return;
                }

                // Animates the layout changes caused by the price and discount views that follow.
                TransitionManager.beginDelayedTransition(layoutRootCardProduct);
                SetPriceData(downloadedData.productPriceData);

                // Both prices are needed for the percentage; otherwise the discount views stay
                // hidden.
                if (downloadedData.productPriceNoDiscount != null && downloadedData.productPriceData != null)
                    SetDiscountPercentage(downloadedData.productPriceNoDiscount, downloadedData.productPriceData);
                else
                    SetPercentageTextVisibility(false);

                // A null bitmap clears the image, and IsNeedHideProgressbar then keeps the spinner
                // visible.
                imgProduct.setImageBitmap(downloadedData.productImage);
                ShowImageAnimate();


                // save to persistant storage
                if (data.id.equals(downloadedData.productId) && downloadedData.dbPriceNoDiscountThread.isNeedToSave())
                    NgemartThreadPoolBackground.ThreadStart(getCardActivity(), downloadedData.dbPriceNoDiscountThread);

                if (data.id.equals(downloadedData.productId) && downloadedData.dbPriceThread.isNeedToSave())
                    NgemartThreadPoolBackground.ThreadStart(getCardActivity(), downloadedData.dbPriceThread);

                if (data.id.equals(downloadedData.productId) && downloadedData.dbImageThread.isNeedToSave())
                    NgemartThreadPoolBackground.ThreadStart(getCardActivity(), downloadedData.dbImageThread);

                // Cleared only on success, so after an error onScrollIdle can try again.
                isNeedDownload = false;
            } catch (Exception ex) {
                ShowError(ex);
            }
        }

        /**
         * The spinner stays visible until an image drawable exists.
         */
        @Override
        public void onFinish() {
            if (IsNeedHideProgressbar()) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Reads through ProductPriceNoDiscountCache and queues a save only when the value came
         * from the server. A NullPointerException is turned into a zero "IDR" price only in the
         * "wishList" container while local stock-sales data exists. A zero old price is never
         * greater than a non-negative current price, so no percentage is shown. Any other case
         * rethrows.
         */
        private ProductPriceNoDiscountData GetProductPriceNoDiscountData(DownloadedData downloadedData) throws Exception {
            ProductPriceNoDiscountData productPriceNoDiscountData = null;
            try {
                ProductPriceNoDiscountCache.PriceNoDiscountCacheData priceNoDiscountCacheData = new ProductPriceNoDiscountCache(getCardContext()).GetNoDiscountPriceCache(downloadedData.productId);

                if(priceNoDiscountCacheData!=null){
                    productPriceNoDiscountData = priceNoDiscountCacheData.priceNoDiscountData;
                    if (priceNoDiscountCacheData.dataFromServer)
                        downloadedData.dbPriceNoDiscountThread.setProductPriceData(priceNoDiscountCacheData.priceNoDiscountData);
                }
            } catch (NullPointerException e) {
                if (stockSalesPromoManager.GetStockSalesDataFromLocal() != null && containerName.equals("wishList")) {
                    productPriceNoDiscountData = new ProductPriceNoDiscountData();
                    productPriceNoDiscountData.priceProduct = 0.0;
                    productPriceNoDiscountData.currency = "IDR";
                    productPriceNoDiscountData.productId = downloadedData.productId;
                } else {
                    throw e;
                }
            }

            return productPriceNoDiscountData;
        }

        /**
         * Same pattern as the pre-discount lookup. The zero fallback price later makes the add
         * button show the promo-not-found message instead of adding.
         */
        private ProductPriceData GetProductPriceData(DownloadedData downloadedData) throws Exception {
            ProductPriceData productPriceData = null;
            try {
                ProductPriceCache2.PriceCacheData priceCacheData = new ProductPriceCache2(getCardContext()).GetPriceCache(downloadedData.productId);

                if(priceCacheData!=null){
                    productPriceData = priceCacheData.priceData;
                    if (priceCacheData.dataFromServer)
                        downloadedData.dbPriceThread.setProductPriceData(priceCacheData.priceData);
                }
            } catch (NullPointerException e) {
                if (stockSalesPromoManager.GetStockSalesDataFromLocal() != null && containerName.equals("wishList")) {
                    productPriceData = new ProductPriceData();
                    productPriceData.priceProduct = 0.0;
                    productPriceData.currency = "IDR";
                    productPriceData.productId = downloadedData.productId;
                } else {
                    throw e;
                }
            }

            return productPriceData;
        }

        /**
         * Runs on the background thread. A fresh cached preview is used as is. A stale one is
         * refetched, its cache entry replaced, and the refreshed bitmap returned. A cache miss
         * fetches the image and fills the cache.
         */
        private Bitmap GetProductImage(DownloadedData downloadedData) throws Exception {
            Bitmap productImage = null;
            ProductImageSmallData productImageSmallData = null;
            ProductImagePreview productImagePreview = ProductImagePreviewCache.GetProductImageFromMemCache(downloadedData.productId);
            if (productImagePreview != null) {
                if (DateUtil.IsNeedUpdate(productImagePreview.lastCall)) {
                    productImageSmallData = GetProductImageSmallData(downloadedData);
                    if (productImageSmallData != null) {

                        productImagePreview = new ProductImagePreview(productImageSmallData);
                        ProductImagePreviewCache.AddProductImageToMemoryCache(productImageSmallData.productId, productImagePreview);
                        productImage = productImagePreview.imageSmallFront;
                    }
                } else {
                    productImage = productImagePreview.imageSmallFront;
                }
            } else {
                // not exist in cache
                productImageSmallData = GetProductImageSmallData(downloadedData);
                if (productImageSmallData != null) {
                    productImagePreview = new ProductImagePreview(productImageSmallData);
                    ProductImagePreviewCache.AddProductImageToMemoryCache(productImageSmallData.productId, productImagePreview);
                    productImage = productImagePreview.imageSmallFront;
                }
            }

            // A record that exists but has no front image yields the bundled default bitmap
            // instead of null.
            if (productImageSmallData != null && productImageSmallData.imageSmallFront == null) {
                productImage = BitmapFactory.decodeResource(getCardContext().getResources(), R.drawable.default_image);
            }

            return productImage;
        }
    }

    /**
     * Holds a price to persist. isNeedToSave becomes true only through setProductPriceData, and
     * DataDownloader.onSuccess starts it only then. The lifecycle callbacks other than
     * onBackground and onError do nothing.
     */
    private class SaveProductPriceToDb implements NgemartActivity.ThreadHandler<Boolean> {
        private ProductPriceData productPriceData;
        private boolean isNeedToSave;

        SaveProductPriceToDb() {
            productPriceData = new ProductPriceData();
            isNeedToSave = false;
        }

        boolean isNeedToSave() {
            return isNeedToSave;
        }

        void setProductPriceData(ProductPriceData productPriceData) {
            Log.d(TAG, "Background Save Db : price");
            this.productPriceData = productPriceData;
            isNeedToSave = true;
        }

        @Override
        public void onPrepare() throws Exception {

        }

        @Override
        public Boolean onBackground() throws Exception {
            productPriceManager.SaveProductPriceData(this.productPriceData);
            return true;
        }

        @Override
        public void onError(Exception ex) {
            ShowError(ex);
        }

        @Override
        public void onSuccess(Boolean aBoolean) throws Exception {

        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Same design as SaveProductPriceToDb, for the pre-discount price.
     */
    private class SaveProductPriceNoDiscountToDb implements NgemartActivity.ThreadHandler<Boolean> {
        private ProductPriceNoDiscountData productPriceNoDiscountData;
        private boolean isNeedToSave;

        SaveProductPriceNoDiscountToDb() {
            productPriceNoDiscountData = new ProductPriceNoDiscountData();
            isNeedToSave = false;
        }

        boolean isNeedToSave() {
            return isNeedToSave;
        }

        void setProductPriceData(ProductPriceNoDiscountData productPriceData) {
            Log.d(TAG, "Background Save Db : price");
            this.productPriceNoDiscountData = productPriceData;
            isNeedToSave = true;
        }

        @Override
        public void onPrepare() throws Exception {

        }

        @Override
        public Boolean onBackground() throws Exception {
            productPriceNoDiscountManager.SaveProductPriceNoDiscountData(productPriceNoDiscountData);
            return true;
        }

        @Override
        public void onError(Exception ex) {
            ShowError(ex);
        }

        @Override
        public void onSuccess(Boolean aBoolean) throws Exception {

        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Same design as the price savers, for the small image record that GetProductImageSmallData
     * fetched.
     */
    private class SaveSmallProductImageToDb implements NgemartActivity.ThreadHandler<Boolean> {
        private ProductImageSmallData productImageSmallData;
        private boolean isNeedToSave;

        SaveSmallProductImageToDb() {
            productImageSmallData = new ProductImageSmallData();
            isNeedToSave = false;
        }

        boolean isNeedToSave() {
            return isNeedToSave;
        }

        void setProductImageSmallData(ProductImageSmallData productImageSmallData) {
            Log.d(TAG, "Background Save Db : image");
            this.productImageSmallData = productImageSmallData;
            isNeedToSave = true;
        }

        @Override
        public void onPrepare() throws Exception {

        }

        @Override
        public Boolean onBackground() throws Exception {
            productImageSmallManager.saveImageDataToLocal(this.productImageSmallData);
            return true;
        }

        @Override
        public void onError(Exception ex) {
            ShowError(ex);
        }

        @Override
        public void onSuccess(Boolean aBoolean) throws Exception {

        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Looks up the stored stock for one product. A null result shows 0, and a record for another
     * product id leaves the text unchanged.
     */
    private class GetStockDataThread implements NgemartActivity.ThreadHandler<ProductStockData> {
        private String productId;
        private String functionName = "GetCartItemDataThread : ";

        GetStockDataThread(String productId) {
            this.productId = productId;
        }

        @Override
        public void onPrepare() throws Exception {

            Log.d(TAG, functionName + "doInBackGround...");

        }

        @Override
        public ProductStockData onBackground() throws Exception {
            // Runs on the thread pool, so the UI is only touched in onSuccess.
            return productStockCache.GetProductStockByProductId(productId);
        }

        @Override
        public void onError(Exception ex) {
            ShowError(ex);
        }

        @Override
        public void onSuccess(ProductStockData productStockData) throws Exception {
            // The card may have been rebound to another product while this lookup ran.
            if (!productId.equals(data.id)) return;

            if (productStockData != null) {
                if (productStockData.productId.equals(productId)) {
                    String stock = Common.GetNumberWithoutFractionFormat().format(productStockData.stock);
                    tvStock.setText(stock);
                }
            }
            else{
                String stock = Common.GetNumberWithoutFractionFormat().format(0);
                tvStock.setText(stock);
            }
        }

        @Override
        public void onFinish() {
            Log.d(TAG, functionName + "onFinish.");
        }
    }

    /**
     * Looks up the cart row for one product. A null row restores the add button, and a row for
     * another product id is ignored.
     */
    private class GetCartItemDataThread implements NgemartActivity.ThreadHandler<CartItemData> {
        private String productId;
        private String functionName = "GetCartItemDataThread : ";

        GetCartItemDataThread(String productId) {
            this.productId = productId;
        }

        @Override
        public void onPrepare() throws Exception {

            Log.d(TAG, functionName + "doInBackGround...");

        }

        @Override
        public CartItemData onBackground() throws Exception {
            // Runs on the thread pool; UpdateCartUI is applied afterwards in onSuccess.
            return cartItemManager.GetCartItemDataByProductId(productId);
        }

        @Override
        public void onError(Exception ex) {
            ShowError(ex);
        }

        @Override
        public void onSuccess(CartItemData cartItemData) throws Exception {
            // The card may have been rebound to another product while this lookup ran.
            if (!productId.equals(data.id)) return;

            if (cartItemData != null) {
                if (cartItemData.productId.equals(productId)) {
                    UpdateCartUI(cartItemData);
                }
            }
            else{
                SetVisibilityCartButton(true);
            }

        }

        @Override
        public void onFinish() {
            Log.d(TAG, functionName + "onFinish.");
        }
    }
}
