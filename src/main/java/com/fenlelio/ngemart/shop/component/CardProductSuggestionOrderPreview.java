/*
 * Thumbnail card for one suggested-order item. setData shows the product's small front image
 * straight from an in-memory cache when it is there; otherwise it shows a spinner and starts a
 * background load through the activity's ThreadStart. The background step reads locally stored
 * image data first and falls back to getSmallProductImageData. A usable result is put in the
 * memory cache and saved locally, so later binds of the same productId find it in the cache. The
 * spinner is hidden in onFinish.
 */
package com.fenlelio.ngemart.shop.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenlelio.ngemart.manager.LruCache.ProductImagePreviewCache;
import com.fenlelio.ngemart.manager.ProductImageSmallManager;
import com.fenlelio.ngemart.manager.interfaces.data.ProductImagePreview;
import com.fenlelio.ngemart.manager.interfaces.data.ProductImageSmallData;
import com.fenlelio.ngemart.manager.interfaces.data.SuggestionOrderItemData;
import com.fenlelio.ngemart.shop.R;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

public class CardProductSuggestionOrderPreview extends NgemartCardView<SuggestionOrderItemData> {

    public CardProductSuggestionOrderPreview(Context context) {
        super(context);
    }

    public CardProductSuggestionOrderPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardProductSuggestionOrderPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(SuggestionOrderItemData data) {
        try {
            super.setData(data);
            ImageView img_product_photo = (ImageView) findViewById(R.id.imgProductPhoto);
            ProgressBar loading_progress_spinner = (ProgressBar) findViewById(R.id.loading_progress_spinner);

            ProductImagePreview productImagePreview = ProductImagePreviewCache.GetProductImageFromMemCache(data.productId);
            // A cached entry whose imageSmallFront is null counts as a miss and is loaded again.
            if (productImagePreview != null && productImagePreview.imageSmallFront!=null) {
                img_product_photo.setImageBitmap(productImagePreview.imageSmallFront);
            } else {
                loading_progress_spinner.setVisibility(View.VISIBLE);
                ShowProductImage(img_product_photo, loading_progress_spinner,data.productId);
            }
        } catch (Exception ex) {
            // Failures while binding open an error dialog, whereas failures in the background load
            // only show a snackbar.
            getCardActivity().showErrorDialog(ex);
        }
    }

    private void ShowProductImage(final ImageView img_product_photo, final ProgressBar loading_progress_spinner, final String productId) throws Exception {
        final ProductImageSmallManager productImageSmallManager = new ProductImageSmallManager(getCardContext());
        getCardActivity().ThreadStart(new NgemartActivity.ThreadHandler<Bitmap>() {
            @Override
            public void onPrepare() throws Exception {
                loading_progress_spinner.setVisibility(View.VISIBLE);
            }

            @Override
            public Bitmap onBackground() throws Exception {
                // The second lookup runs only when nothing is stored locally for productId.
                ProductImageSmallData productImageSmallData = productImageSmallManager.getPictureLocally(productId);
                if (productImageSmallData == null)
                    productImageSmallData = productImageSmallManager.getSmallProductImageData(productId);
                // Only a non-empty imageSmallFront string is wrapped in a ProductImagePreview. Its
                // Bitmap is cached by productId and the raw data is saved locally, even when it
                // was read from local storage just before.
                if (productImageSmallData != null && productImageSmallData.imageSmallFront!=null && !productImageSmallData.imageSmallFront.isEmpty()) {
                    ProductImagePreview productImagePreview = new ProductImagePreview(productImageSmallData);
                    Bitmap bmp = productImagePreview.imageSmallFront;
                    ProductImagePreviewCache.AddProductImageToMemoryCache(productId, productImagePreview);
                    productImageSmallManager.saveImageDataToLocal(productImageSmallData);
                    return bmp;
                }
                // Returning null makes onSuccess leave the ImageView unchanged.
                return null;
            }

            @Override
            public void onError(Exception ex) {
                getCardActivity().showErrorSnackBar(ex);

            }

            @Override
            public void onSuccess(Bitmap result) throws Exception {
                if (result != null)
                    img_product_photo.setImageBitmap(result);
            }

            @Override
            public void onFinish() {
                // Hides the spinner that both setData and onPrepare made visible.
                loading_progress_spinner.setVisibility(View.GONE);
            }
        });
    }
}
