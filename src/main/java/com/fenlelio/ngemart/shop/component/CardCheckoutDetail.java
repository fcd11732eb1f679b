/*
 * Shows one cart item as a checkout card. setData finds the child views, writes the name, quantity
 * and formatted price, and fills the pack text from the locally stored product when there is one.
 * It then starts a background image load through the activity's ThreadStart. When the item is not
 * available in the workplace, an overlay is shown and its remove button passes the item to the
 * listener set with setCardCheckoutListener. Any exception while binding is shown as an error
 * snackbar.
 */
package com.fenlelio.ngemart.shop.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.BalanceManager;
import com.fenlelio.ngemart.manager.LruCache.ProductImagePreviewCache;
import com.fenlelio.ngemart.manager.ProductImageSmallManager;
import com.fenlelio.ngemart.manager.ProductManager;
import com.fenlelio.ngemart.manager.interfaces.data.BalanceData;
import com.fenlelio.ngemart.manager.interfaces.data.CartItemData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductImagePreview;
import com.fenlelio.ngemart.manager.interfaces.data.ProductImageSmallData;
import com.fenlelio.ngemart.shop.R;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import java.text.DecimalFormat;

public class CardCheckoutDetail extends NgemartCardView<CartItemData>{

    protected TextView txt_product_name;
    protected TextView txt_product_qty;
    protected TextView txt_product_price;
    protected TextView tvProductPack;
    protected ImageButton btnRemoveItem;
    protected ImageView img_product_photo;
    protected ProgressBar loading_progress_spinner;
    protected LinearLayout llLayer;
    /**
     * Read at click time, not at bind time, so it may be set before or after setData; while it is
     * null, taps on the remove button do nothing.
     */
    protected ICardCheckoutListener listener;

    public void setCardCheckoutListener(ICardCheckoutListener listener) {
        this.listener = listener;
    }

    public CardCheckoutDetail(Context context) {
        super(context);
    }

    public CardCheckoutDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardCheckoutDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Callback through which the card asks its owner to remove an unavailable cart item; the card
     * does not change the cart itself.
     */
    public interface ICardCheckoutListener{
        void onRemoveItem(CartItemData cartItemData);
    }

    @Override
    public void setData(final CartItemData data) {
        super.setData(data);

        setTag(data.productId);

        // The views are looked up again on every setData call, so the inflated layout must already
        // hold these ids. A missing id gives null and then an exception, which the catch block
        // below turns into a snackbar.
        txt_product_name = (TextView)findViewById(R.id.tvProductName);
        tvProductPack = (TextView)findViewById(R.id.tvProductPack);
        txt_product_price = (TextView)findViewById(R.id.tvProductPrice);
        img_product_photo = (ImageView)findViewById(R.id.imgProductPhoto);
        txt_product_qty = (TextView)findViewById(R.id.tvProductQty);
        loading_progress_spinner = (ProgressBar) findViewById(R.id.loading_progress_spinner);
        llLayer = (LinearLayout)findViewById(R.id.llLayer);
        try
        {
            int orderQty                = data.qty;
            DecimalFormat formatter     = new DecimalFormat("#,###");
            // With a comma grouping separator, a price of 1234567 formats as 1,234,567, becomes
            // 1.234.567 after the replace, and displays as symbol + "1.234.567,-". The pattern has
            // no fraction digits, so any fractional part is rounded away.
            String priceCheckout        = GetCurrencySymbol() + formatter.format(data.price).replace(",", ".") + ",-";

            txt_product_name.setText(data.productName);
            txt_product_qty.setText(orderQty + " x ");
            txt_product_price.setText(priceCheckout);


            ProductManager productManager = new ProductManager(getCardContext());

            // Only the local copy is consulted, with no fetch. When it returns null, the pack text
            // is left untouched.
            ProductData productData = productManager.GetProductFromLocal(data.productId);

            if(productData != null) {
                String pack = productManager.getPackAndSellingUnit(productData.pack, productData.sellingUnit, productData.content, productData.unit, productData.sizeInfo, false);
                tvProductPack.setText(pack);
            }

            // Returns as soon as the job is queued; the bitmap arrives later on the handler's
            // onSuccess.
            showSmallImage(img_product_photo,loading_progress_spinner,data.productId);
            // The remove click handler is attached only in this branch, and only while the overlay
            // is visible.
            if(!data.isAvailableInWorkplace)
            {
                llLayer.setVisibility(VISIBLE);
                btnRemoveItem = (ImageButton)findViewById(R.id.btnRemoveItem);
                btnRemoveItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!= null){
                            listener.onRemoveItem(data);
                        }
                    }
                });
            }
            else {
                llLayer.setVisibility(GONE);
            }

        }
        catch (Exception e)
        {
            // Also catches failures from GetCurrencySymbol and from starting the image job, so a
            // single bad item does not stop the card from being shown.
            e.printStackTrace();
            getCardActivity().showErrorSnackBar(e);
        }

    }
    /**
     * Loads the small product image off the UI thread. It tries the in-memory cache first, then
     * the locally saved image, and finally the image manager's getSmallProductImageData. The front
     * bitmap of whichever source answers first is used.
     */
    private void showSmallImage(final ImageView img_product_photo, final ProgressBar loading_progress_spinner, final String productId) throws Exception {
        final ProductImageSmallManager productImageSmallManager = new ProductImageSmallManager(
                getCardContext());
        getCardActivity().ThreadStart(new NgemartActivity.ThreadHandler<Bitmap>() {
            @Override
            public void onPrepare() throws Exception {
                loading_progress_spinner.setVisibility(View.VISIBLE);
            }

            @Override
            public Bitmap onBackground() throws Exception {

                Bitmap bitmap = null;
                ProductImagePreview productImagePreview = ProductImagePreviewCache.GetProductImageFromMemCache(productId);
                if (productImagePreview == null) {
                    ProductImageSmallData data = productImageSmallManager.getPictureLocally(productId);
                    if (data == null) {
                        data = productImageSmallManager.getSmallProductImageData(productId);
                        if (data != null) {
                            // Saving the freshly obtained data means a later bind finds it through
                            // getPictureLocally instead of repeating this fetch.
                            productImageSmallManager.saveImageDataToLocal(data);
                            productImagePreview = new ProductImagePreview(data);
                            bitmap = productImagePreview.imageSmallFront;
                        }
                    } else {
                        productImagePreview = new ProductImagePreview(data);
                        bitmap = productImagePreview.imageSmallFront;
                    }
                }
                else
                {
                    bitmap = productImagePreview.imageSmallFront;
                }
                // Null when no source had the image; onSuccess then keeps whatever the ImageView
                // already showed.
                return bitmap;
            }

            @Override
            public void onError(Exception ex) {
                getCardActivity().showErrorSnackBar(ex);
            }

            @Override
            public void onSuccess(Bitmap bitmap) throws Exception {
                if (bitmap != null)
                    img_product_photo.setImageBitmap(bitmap);
            }

            @Override
            public void onFinish() {
                loading_progress_spinner.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Falls back to the literal prefix when no balance data is stored; otherwise the stored symbol
     * is used exactly as it is.
     */
    private String GetCurrencySymbol() throws Exception {
        String currencySymbol = "Rp. ";
        BalanceManager balanceManager = new BalanceManager(getCardContext());
        BalanceData balanceData = balanceManager.getBalanceData();
        if (balanceData != null)
            currencySymbol = balanceData.currencySymbol;
        return currencySymbol;
    }
}
