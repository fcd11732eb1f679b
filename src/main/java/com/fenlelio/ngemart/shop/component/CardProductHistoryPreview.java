/*
 * Shows one product thumbnail inside an order-history card. The image comes from the in-memory
 * preview cache when present. Otherwise the activity's ThreadStart runs a handler that loads the
 * small image from local storage or the server, caches it, saves it locally and returns it to the
 * UI. currentData holds the detail the card is bound to now, so a late result can be matched
 * against it.
 */
package com.fenlelio.ngemart.shop.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenlelio.ngemart.manager.LruCache.ProductImagePreviewCache;
import com.fenlelio.ngemart.manager.ProductImageSmallManager;
import com.fenlelio.ngemart.manager.interfaces.data.ProductImagePreview;
import com.fenlelio.ngemart.manager.interfaces.data.ProductImageSmallData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryDetailData;
import com.fenlelio.ngemart.shop.R;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

public class CardProductHistoryPreview extends NgemartCardView<OrderHistoryDetailData> {

    /**
     * Carries the decoded bitmap and the ids it belongs to from the background step to onSuccess.
     */
    private class OrderHistoryImage{
        public Bitmap productImage;
        public String productId;
        public String orderHistoryId;
    }

    private final static String TAG = "ohd";

    /**
     * Updated on every setData so that onSuccess can check a finished load against whatever the
     * card shows at that time.
     */
    private OrderHistoryDetailData currentData;

    public CardProductHistoryPreview(Context context) {
        super(context);
    }

    public CardProductHistoryPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardProductHistoryPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(OrderHistoryDetailData data) {
        try{
            super.setData(data);
            currentData = data;

            ImageView imgProductPhoto = (ImageView)findViewById(R.id.imgProductPhoto);
            ProgressBar progressSpinner = (ProgressBar)findViewById(R.id.loading_progress_spinner);

            //show product image from cache, otherwise load it
            ProductImagePreview imageIn = ProductImagePreviewCache.GetProductImageFromMemCache(data.productId);
            // A cache entry counts only when it holds a front image; otherwise the full load runs.
            if(imageIn != null && imageIn.imageSmallFront != null ) {
                imgProductPhoto.setImageBitmap(imageIn.imageSmallFront);
            }
            else{
                progressSpinner.setVisibility(View.VISIBLE);
                ShowProductImage(imgProductPhoto, progressSpinner, data);
            }
        }
        catch (Exception ex){
            getCardActivity().showErrorDialog(ex);
        }
    }

    /**
     * The manager is created per call and is captured by the handler for both the read and the
     * save.
     */
    private void ShowProductImage(final ImageView productPhoto, final ProgressBar progressSpinner, final OrderHistoryDetailData data) throws Exception {
        final ProductImageSmallManager productImageSmallManager = new ProductImageSmallManager(getCardContext());
        getCardActivity().ThreadStart(new NgemartActivity.ThreadHandler<OrderHistoryImage>() {
            @Override
            public void onPrepare() throws Exception {
                progressSpinner.setVisibility(View.VISIBLE);
            }

            @Override
            public OrderHistoryImage onBackground() throws Exception {
                //load image locally, or from server if not stored yet, and put it into the memory cache
                OrderHistoryImage oImageData = null;
                // Local storage is tried before the server, so the server is only contacted for
                // products not stored yet.
                ProductImageSmallData imageFromLocal = productImageSmallManager.getPictureLocally(data.productId);
                if(imageFromLocal == null) {
                    imageFromLocal = productImageSmallManager.getSmallProductImageData(data.productId);
                }
                // A null image, or a null or empty front image, returns null; onSuccess then
                // leaves the photo unchanged.
                if(imageFromLocal != null && imageFromLocal.imageSmallFront != null && !imageFromLocal.imageSmallFront.isEmpty()) {
                    oImageData = new OrderHistoryImage();
                    ProductImagePreview productPreview = new ProductImagePreview(imageFromLocal);
                    oImageData.productImage = productPreview.imageSmallFront;
                    oImageData.productId = data.productId;
                    oImageData.orderHistoryId = data.orderHistoryId;
                    // The preview is cached before saving, so later cards for the same product
                    // find the bitmap without going to disk.
                    ProductImagePreviewCache.AddProductImageToMemoryCache(data.productId,productPreview);
                    productImageSmallManager.saveImageDataToLocal(imageFromLocal); // as new data or updating old one
                    Log.d(TAG,"Get Image From Thread" + data.productId);
                }
                return oImageData;
            }

            @Override
            public void onSuccess(OrderHistoryImage result) throws Exception {
                // Compares, ignoring case, with the orderHistoryId the card currently shows.
                if(result != null && currentData != null && currentData.orderHistoryId.toLowerCase().equals(result.orderHistoryId.toLowerCase())) {
                    productPhoto.setImageBitmap(result.productImage);
                }
            }

            @Override
            public void onError(Exception ex) {
                // Errors go to a snackbar, and the photo keeps whatever it showed before.
                getCardActivity().showErrorSnackBar(ex);
            }

            @Override
            public void onFinish() {
                // The spinner is hidden here, in the finish callback, so it goes away even when no
                // image was found.
                progressSpinner.setVisibility(View.GONE);
            }
        });
    }
}
