/*
 * Binds a product category tile: the name is set directly, and the icon, background image and tint
 * colour are fetched on a background task through ProductCategoryManager. Each setData call starts
 * a new fetch and keeps it in fetchCategoryIconThread. When a fetch finishes it only paints the
 * tile if it is still the latest fetch for that card. View lookups and the manager are created
 * once per card, guarded by isHasInitialComponent.
 */
package com.fenlelio.ngemart.shop.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelio.ngemart.libgen.Base64Util;
import com.fenlelio.ngemart.manager.ProductCategoryManager;
import com.fenlelio.ngemart.manager.interfaces.data.CategoryGroup;
import com.fenlelio.ngemart.manager.interfaces.data.CategoryIconData;
import com.fenlelio.ngemart.shop.R;
import com.evnonex.ngemart.baseui.AsyncTaskResult;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.adapter.ScrollListener;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

public class CardProductCategory<T extends CategoryGroup> extends NgemartCardView<T> implements View.OnClickListener,ScrollListener {

    private static final Object cacheLock = new Object();
    private ProductCategoryManager productCategoryManager;

    private FrameLayout flCategoryFrameLayout;
    private TextView tvCategoryName;
    private ImageView ivCategoryBackground;
    private ImageView ivCategoryIcon;
    private Boolean isNeedDownload = true;
    private Boolean isHasInitialComponent = false;
    private FetchCategoryIconThread fetchCategoryIconThread;

    public CardProductCategory(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.flCtLayout:
                // category click is not handled yet
                break;
        }
    }

    @Override
    public void setData(T data,String order) {
        // After the base class takes the order value, the single-argument overload is called, so
        // the binding and the icon fetch run only once, in that overload.
        super.setData(data,order);
        setData(data);
    }

    @Override
    public void setData(T data) {
        try{
            // The lock is static, so setData calls from all category cards go through the base
            // class one at a time.
            synchronized (cacheLock) {
                super.setData(data);
            }

            isNeedDownload = true;

            // On the first call this must run before the icon fetch starts, since the task reads
            // productCategoryManager and returns an empty result while it is null.
            InitAll();

            SetCategoryIcon(data.productCategoryData.productCategoryId);

            setDataToUiNonThread();

        }catch (Exception e){
            ShowError(e);
        }
    }

    private void SetCategoryIcon(String productCategoryId){
        // Replacing the field makes any fetch still running for an earlier category stale; its
        // onPostExecute sees it is no longer the current task and returns.
        fetchCategoryIconThread = new FetchCategoryIconThread();
        fetchCategoryIconThread.execute(productCategoryId);
    }

    private void InitAll() throws Exception {
        if(!isHasInitialComponent){
            InitComponent();
            InitObject();
            isHasInitialComponent = true;
        }
    }

    private void InitObject() throws Exception {
        productCategoryManager = new ProductCategoryManager(getContext());
    }

    private void InitComponent(){
        flCategoryFrameLayout=  (FrameLayout)findViewById(R.id.flCtLayout);
        tvCategoryName = (TextView) findViewById(R.id.tvCtName);
        ivCategoryBackground = (ImageView) findViewById(R.id.ivCtBackground);
        ivCategoryIcon = (ImageView) findViewById(R.id.ivCtIcon);
        flCategoryFrameLayout.setOnClickListener(this);
    }

    private void setDataToUiNonThread(){
        tvCategoryName.setText(data.productCategoryData.description);
    }

    @Override
    public void onScrollIdle() {
    }

    private class FetchCategoryIconThread extends AsyncTask<String,Void,AsyncTaskResult<CategoryIconData>>
    {
        @Override
        protected AsyncTaskResult<CategoryIconData> doInBackground(String... params)
        {
            AsyncTaskResult<CategoryIconData> productImageCategoryAsync = new AsyncTaskResult<>();
            try{
                // An empty category id or a missing manager yields a result with no data and no
                // error, which leaves the tile's images untouched.
                if(params[0].isEmpty() || productCategoryManager == null)
                    return productImageCategoryAsync;

                String productCategoryId = params[0];
                productImageCategoryAsync.data = productCategoryManager.GetProductCategoryIconById(productCategoryId);
            }
            catch (Exception e){
                productImageCategoryAsync.isError = true;
                productImageCategoryAsync.exception = e;
            }
            return productImageCategoryAsync;
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<CategoryIconData> productCategoryImageAsync) {
            // The stale-result guard: only the task most recently started by SetCategoryIcon may
            // change this card's views.
            if(this != fetchCategoryIconThread)
                return;
            if(productCategoryImageAsync.isError){
                showAlertToast(productCategoryImageAsync.exception);
            }
            else
            {
                if(productCategoryImageAsync.data != null){
                    try {
                        String base64Icon = productCategoryImageAsync.data.icon;
                        // An empty icon string hides the icon, and the background image is left as
                        // it was. Otherwise both images are decoded and tinted with the same
                        // category colour.
                        if(base64Icon.equals("")){
                            ivCategoryIcon.setVisibility(View.GONE);
                        }else {
                            Bitmap iconBitmap = Base64Util.ConvertStringToBitmap(productCategoryImageAsync.data.icon);
                            Bitmap backgroundBitmap = Base64Util.ConvertStringToBitmap(productCategoryImageAsync.data.categoryImage);
                            String categoryColorCode = productCategoryImageAsync.data.categoryColor;

                            ivCategoryIcon.setVisibility(View.VISIBLE);
                            ivCategoryIcon.setImageBitmap(iconBitmap);
                            // Color.parseColor throws IllegalArgumentException for a colour string
                            // it cannot parse. The catch below then shows the message and leaves
                            // the remaining views as they were.
                            ivCategoryIcon.setColorFilter(Color.parseColor(categoryColorCode));

                            ivCategoryBackground.setImageBitmap(backgroundBitmap);
                            ivCategoryBackground.setColorFilter(Color.parseColor(categoryColorCode));
                        }
                    }
                    catch (Exception e) {
                        showAlertToast(e);
                    }
                }
            }
        }
        /**
         * Shows a snackbar when the card sits in an NgemartActivity, and a long toast for any
         * other context.
         */
        public void showAlertToast(Exception e){
            if(getContext() instanceof NgemartActivity)
                ((NgemartActivity)getContext()).showErrorSnackBar(e);
            else
                Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
}
