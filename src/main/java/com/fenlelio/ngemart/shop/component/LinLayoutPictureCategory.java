/*
 * Shows one category card, or a back button, and sends its clicks to a listener. It also loads the
 * card's title, colours and image in the background. Callers bind it with SetActivity and SetData
 * before NotifyToLoadData clears the card, attaches the click handler chosen by
 * categoryGroup.categoryType and starts the icon fetch. The fetch checks
 * ProductCategoryIconPreviewCache first and asks ProductCategoryManager only on a miss, caching
 * what it gets. onPostExecute runs on the UI thread and either fills the views through SetUpUI or
 * reports the failure through the activity.
 */
package com.fenlelio.ngemart.shop.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.LruCache.ProductCategoryIconPreviewCache;
import com.fenlelio.ngemart.manager.ProductCategoryManager;
import com.fenlelio.ngemart.manager.interfaces.data.CategoryGroup;
import com.fenlelio.ngemart.manager.interfaces.data.CategoryIconData;
import com.fenlelio.ngemart.manager.interfaces.data.CategoryIconDataPreview;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.interfacing.HomeListener;
import com.evnonex.ngemart.baseui.AsyncTaskResult;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.net.ConnectException;
import java.net.UnknownHostException;

public class LinLayoutPictureCategory extends LinearLayout implements HomeListener {

    /**
     * SetHandler calls one of these per category type, and only when a listener is set.
     */
    public interface PictureCategoryListener {
        void SwitchPromoToNormal();
        void ProductCategoryCardNavigation(String productCategoryId);
        void SwitchToHistoryOder();
        void SwitchToSuggestionOrder();
    }

    /**
     * All four Set*Listener methods write this one slot, so whichever runs last replaces the
     * others.
     */
    private PictureCategoryListener pictureCategoryListener;

    private LinearLayout llPromoBackButton;
    private RelativeLayout rlCategoryCardLayout;
    private LinearLayout linCategoryName;
    private ImageView imgCategory;
    private TextView tvCategoryName;
    private CardView cardCategory;
    private ProgressBar progressBar;

    private ProductCategoryManager productCategoryManager;
    private FetchCategoryIconThread fetchCategoryIconThread;

    /**
     * Used on every error path, so SetActivity must run before loading.
     */
    private NgemartActivity activity;
    private CategoryGroup categoryGroup;

    public LinLayoutPictureCategory(Context context) {
        super(context);
    }

    public LinLayoutPictureCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinLayoutPictureCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void SetProductListener(PictureCategoryListener pictureCategoryListener) {
        this.pictureCategoryListener = pictureCategoryListener;
    }

    public void SetHistoryOrderListener(PictureCategoryListener pictureCategoryListener) {
        this.pictureCategoryListener = pictureCategoryListener;
    }

    public void SetSuggestionOrderListener(PictureCategoryListener pictureCategoryListener) {
        this.pictureCategoryListener = pictureCategoryListener;
    }

    public void SetBackButtonListener(PictureCategoryListener pictureCategoryListener) {
        this.pictureCategoryListener = pictureCategoryListener;
    }

    /**
     * Must follow SetData, because ClearUi and SetHandler use the views found in InitComponent.
     * Any exception is shown in an error dialog instead of propagating.
     */
    @Override
    public void NotifyToLoadData() {
        try {
            ClearUi();
            // Set Handler First
            SetHandler();
            // Second Set Data
            SetCategoryIconData(categoryGroup);
        } catch (Exception ex) {
            activity.showErrorDialog(ex);
        }
    }

    public void SetActivity(Activity activity) {
        // The cast throws ClassCastException unless the activity is an NgemartActivity.
        this.activity = (NgemartActivity) activity;
    }

    /**
     * Stores the group, creates the manager and resolves the child views, but loads nothing.
     * NotifyToLoadData is still needed to show the data.
     */
    public void SetData(CategoryGroup data) throws Exception {
        this.categoryGroup = data;
        InitObject();
        InitComponent();
    }

    public CategoryGroup GetData() {
        return this.categoryGroup;
    }

    private void InitObject() throws Exception {
        productCategoryManager = new ProductCategoryManager(getContext());
    }

    /**
     * findViewById searches this layout's children, so they must already be inflated with these
     * ids. A missing id leaves its field null.
     */
    private void InitComponent() throws Exception {
        llPromoBackButton = (LinearLayout) findViewById(R.id.llBackButtonPromo);
        rlCategoryCardLayout = (RelativeLayout) findViewById(R.id.rlCategoryOnlyCard);

        linCategoryName = (LinearLayout) findViewById(R.id.linCategoryName);
        imgCategory = (ImageView) findViewById(R.id.imgCategoryRight);
        tvCategoryName = (TextView) findViewById(R.id.tvCategoryName);
        cardCategory = (CardView) findViewById(R.id.cardCategory);
        progressBar = (ProgressBar) findViewById(R.id.imageCategoryProgress);
    }

    private void ClearUi() {
        // Blanks the old image and title so a reused view shows no stale content while the new
        // icon loads.
        imgCategory.setImageBitmap(null);
        tvCategoryName.setText("");
    }

    private void SetHandler() throws Exception {
        // The card is shown by default and hidden again only for "backButton", so a view reused
        // from a back button gets its card back.
        rlCategoryCardLayout.setVisibility(VISIBLE);
        switch (categoryGroup.categoryType) {
            case "history_order":
                llPromoBackButton.setVisibility(GONE);
                cardCategory.setOnClickListener((view) -> {
                    if(pictureCategoryListener != null) {
                        pictureCategoryListener.SwitchToHistoryOder();
                    }
                });
                break;
            case "suggestion_order":
                llPromoBackButton.setVisibility(GONE);
                cardCategory.setOnClickListener((view) -> {
                    if(pictureCategoryListener != null) {
                        pictureCategoryListener.SwitchToSuggestionOrder();
                    }
                });
                break;
            case "product":
                // Read once, so the click handler keeps the id that was current when it was
                // attached.
                String productCategoryId = categoryGroup.productCategoryData.productCategoryId;
                llPromoBackButton.setVisibility(GONE);
                cardCategory.setOnClickListener((view) -> {
                    if(pictureCategoryListener != null) {
                        pictureCategoryListener.ProductCategoryCardNavigation(productCategoryId);
                    }
                });
                break;
            case "backButton":
                llPromoBackButton.setVisibility(VISIBLE);
                rlCategoryCardLayout.setVisibility(GONE);
                llPromoBackButton.setOnClickListener((view) -> {
                    if(pictureCategoryListener != null) {
                        pictureCategoryListener.SwitchPromoToNormal();
                    }
                });
                break;
            // Types without a case here, such as "wishList", get no click handler and are reported
            // in a snack bar. Loading still goes on into SetCategoryIconData.
            default:
                activity.showErrorSnackBar(new Exception("BUG -> Not Implemented for : " + categoryGroup.categoryType));
                break;
        }
    }

    /**
     * Maps the category type to a cache and manager key. Product categories use their own id, and
     * the other types use fixed keys, such as "favorite" for "wishList". "backButton" and unknown
     * types leave the key empty, so no fetch starts.
     */
    private void SetCategoryIconData(CategoryGroup data) throws  Exception {
        String productCategoryId = "";

        switch (data.categoryType) {
            case "product":
                productCategoryId = data.productCategoryData.productCategoryId;
                break;
            case "wishList":
                productCategoryId = "favorite";
                break;
            case "history_order":
                productCategoryId = "history";
                break;
            case "suggestion_order":
                productCategoryId = "suggestion_order";
                break;
            case "backButton":
                productCategoryId = "";
                break;
            default:
                activity.showErrorSnackBar(new Exception("BUG -> Not Implemented for : " + categoryGroup.categoryType));
                break;
        }

        if(fetchCategoryIconThread != null) {
            // cancel(false) lets a running background call finish but makes AsyncTask skip
            // onPostExecute. An older, slower fetch therefore cannot overwrite a card that has
            // been rebound to another group.
            fetchCategoryIconThread.cancel(false);
        }

        if(!productCategoryId.equals("")) {
            fetchCategoryIconThread = new FetchCategoryIconThread();
            fetchCategoryIconThread.execute(productCategoryId);
        }
    }

    /**
     * Does the lookup off the UI thread and carries either the preview or the caught exception in
     * an AsyncTaskResult, because doInBackground must not touch views.
     */
    private class FetchCategoryIconThread extends AsyncTask<String, Void, AsyncTaskResult<CategoryIconDataPreview>> {

        @Override
        protected AsyncTaskResult<CategoryIconDataPreview> doInBackground(String... strings) {
            AsyncTaskResult<CategoryIconDataPreview> asyncTaskResult = new AsyncTaskResult<>();

            try {
                if(strings[0].isEmpty() || strings[0].equals("")){
                    return asyncTaskResult;
                }

                String productCategoryId = strings[0];
                CategoryIconDataPreview categoryIconDataPreview = ProductCategoryIconPreviewCache.GetCategoryIconPreviewFromMemCache(productCategoryId);

                // On a cache miss the preview is built from the manager's data and cached under
                // the same key, so later cards with that key skip the manager.
                if(categoryIconDataPreview == null) {
                    CategoryIconData categoryIconData = productCategoryManager.GetProductCategoryIconById(productCategoryId);
                    categoryIconDataPreview = new CategoryIconDataPreview(categoryIconData);

                    ProductCategoryIconPreviewCache.AddCategoryIconPreviewToMemoryCache(productCategoryId, categoryIconDataPreview);
                }

                asyncTaskResult.data = categoryIconDataPreview;
            } catch (Exception ex) {
                asyncTaskResult.isError = true;
                asyncTaskResult.exception = ex;
            }

            return asyncTaskResult;
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<CategoryIconDataPreview> asyncTaskResult) {
            super.onPostExecute(asyncTaskResult);
            try {
                if(asyncTaskResult.isError) {
                    // Rethrowing sends stored errors to the catch blocks below. Connection and
                    // unknown-host failures show the gagal_koneksi string, and any other failure
                    // shows the exception itself.
                    throw asyncTaskResult.exception;
                }

                SetUpUI(asyncTaskResult.data);
            } catch (ConnectException | UnknownHostException ex) {
                ThrowableExtension.printStackTrace(ex);
                activity.showErrorSnackBar(activity.getString(R.string.gagal_koneksi), ex);
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
                activity.showErrorSnackBar(ex);
            } finally {
                // Hides the progress bar whether the card was filled or an error was shown.
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Color.parseColor turns "#FF0000" into opaque red. A malformed value throws
     * IllegalArgumentException, which reaches the generic catch in onPostExecute after the title
     * is already set.
     */
    private void SetUpUI(CategoryIconDataPreview data) {
        tvCategoryName.setText(data.categoryTitle);
        tvCategoryName.setTextColor(Color.parseColor(data.fontColor));
        linCategoryName.setBackgroundColor(Color.parseColor(data.categoryColor));
        imgCategory.setImageBitmap(data.categoryBgImage);
    }
}
