/*
 * Binds a list of category groups into RecyclerView cards, each showing the category description
 * over a tinted icon and background image decoded by Base64Util. onCreateViewHolder inflates a
 * card, and HomeCategoryHolder looks up its four views once. onBindViewHolder fills those views
 * from the fixed image data built by GetDummyIconData and attaches a tap handler that shows the
 * description. A second path, SetCategoryIcon, starts FetchCategoryIconThread, which loads icon
 * data for an id off the main thread and writes it into the holder stored in the shared
 * categoryHolder field.
 */
package com.fenlelio.ngemart.shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelio.ngemart.libgen.Base64Util;
import com.fenlelio.ngemart.manager.ProductCategoryManager;
import com.fenlelio.ngemart.manager.interfaces.data.CategoryGroup;
import com.fenlelio.ngemart.manager.interfaces.data.CategoryIconData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductCategoryData;
import com.fenlelio.ngemart.shop.R;
import com.evnonex.ngemart.baseui.AsyncTaskResult;
import com.evnonex.ngemart.baseui.NgemartActivity;

import java.util.List;

public class HomeCategoryPagerAdapter extends RecyclerView.Adapter<HomeCategoryPagerAdapter.HomeCategoryHolder> {

    /**
     * Held by reference, not copied, so getItemCount and onBindViewHolder read the caller's list
     * directly, and changes the caller makes appear once the adapter is notified.
     */
    private List<CategoryGroup> categoryGroupList;
    /**
     * Used by the tap handler's cast, by the manager and by error display; the tap handler expects
     * it to be an NgemartActivity.
     */
    private Context mContext;
    /**
     * Overwritten on every bind, so it holds the holder most recently passed to onBindViewHolder;
     * FetchCategoryIconThread writes its result into that holder.
     */
    private HomeCategoryHolder categoryHolder;
    /**
     * Assigned anew on each background fetch rather than in the constructor.
     */
    private ProductCategoryManager productCategoryManager;

    public HomeCategoryPagerAdapter(Context context, List<CategoryGroup> data)
    {
        this.mContext = context;
        this.categoryGroupList = data;
    }

    @Override
    public HomeCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the card the parent's layout params without
        // adding it, since RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_shop_cardview_category, parent, false);
        HomeCategoryHolder holder = new HomeCategoryHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(HomeCategoryHolder holder, int position) {
        try {
            // Stored for the asynchronous icon path, which has no other way to reach a holder.
            categoryHolder = holder;

            // position indexes categoryGroupList directly; a group whose productCategoryData is
            // null throws on the next line, and the catch below leaves the recycled card showing
            // its previous contents.
            final ProductCategoryData productCategoryData = categoryGroupList.get(position).productCategoryData;
            holder.tvCategoryName.setText(productCategoryData.description);

            //Icon start: dummy data
            CategoryIconData categoryIconData = this.GetDummyIconData(productCategoryData);
            // Every position gets the same fixed data, so all cards show identical images and
            // tint; Color.parseColor accepts the #RRGGBB form set in GetDummyIconData and throws
            // IllegalArgumentException for anything it cannot parse.
            holder.ivCategoryIcon.setImageBitmap(Base64Util.ConvertStringToBitmap(categoryIconData.icon));
            holder.ivCategoryIcon.setColorFilter(Color.parseColor(categoryIconData.categoryColor));
            holder.ivCategoryBackground.setImageBitmap(Base64Util.ConvertStringToBitmap(categoryIconData.categoryImage));
            holder.ivCategoryBackground.setColorFilter(Color.parseColor(categoryIconData.categoryColor));
            //Icon end

            holder.flCategoryFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast has no instanceof check, unlike showAlertToast in
                    // FetchCategoryIconThread, so a context of another type throws
                    // ClassCastException on tap.
                    NgemartActivity mainActivity = (NgemartActivity) mContext;
                    mainActivity.showAlertToast("this is.." + productCategoryData.description);
                }
            });

        } catch (Exception ex) {
            // Any failure while binding is only logged; views already set stay set, and the later
            // steps are skipped.
            ex.printStackTrace();
        }
    }

    /**
     * Ignores its argument and builds the same data on each call: one color string and two image
     * strings that onBindViewHolder passes to Base64Util.ConvertStringToBitmap, background first
     * and icon second.
     */
    private CategoryIconData GetDummyIconData(ProductCategoryData productCategoryData) {

        CategoryIconData categoryIconData = new CategoryIconData();
        categoryIconData.categoryColor = "#E37222";
        categoryIconData.categoryImage = "iVBORw0KGgoAAAANSUhEUgAAAKgAAAClCAYAAADI1bZqAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAABkhJREFUeNrsnU1oXGUUhr+WMIQQIgiGYGMpEjBICNhFdWGldCHd6cqF4iJLceVSREKoC3ElLgR/0BChQpEioYtQagglSK1FSghlKF2EUEIIEjCEOsTY+h1yBq4hTe783HvfufM8cKCdzNzfJ+d8f3dybGLhyuMA0Dx/xXg9xq0sNn6c6wst8lSMqzFeQFBQ5ZkYv8Q4gaCgisl5LUYvgoIqL8Z4p51eISi0m29jvI2goMwPMS4gKChzJsbzCAqqTHmpP4agoMrFGBMICsoMxxht9sM9XD/IodTXYlTJoKCKDd6fQ1BQzqKvIigoY669haCgnEWts9SHoKAs6ZsICsqMxBhAUChFFkVQKIJTaduiCApFZdELCArKjCEoqHMeQUG5zL+CoKCMLVYaRVBQzqKvISgoMxQOeVQZQUE6iyIoKHAaQUGZSoxBBAXlMn8GQUGZcQQFZXq8R4+gIFvmxxEUlBlDUFCmf7+TCArSZR5BQbrMIyiocRJBQRkbbupFUFBuh44gKCiDoICgAM3Sh6CgzgCCgnJHaRhBQRkEBQQFaJZBBAVlKggK8iAoSJd5BAVVbKjpaQQFZQYQFJTpR1BAUAAEBQQFyJkKgoIyPQgKCAqAoICgAHmDoKDMLoICggIgKCAoQM7sICgos42ggKAACAoICpAzWwgKqkzG2ERQUGYDQUEaBAVVdhAUpMs7goIyDxAUEBSgCSYRFNTZQlBQ5WH9HwgKitxHUEBQgCY7SAgKsuzGqCEoqLKa/A+CghrLCArK7c8lBAVVtmM8QlDoiPKOoCBd3hEUlLDhpXUEBVWWDnoRQUGlvN9CUFDFnj/aQFBQ5fazfoCgoFDeFxEUVLGeew1BQTV73jjsDQgKRWJjn1UEBdXsefOoNyEoFMk8goIqy2nehKBQVHmfQ1BQZSUknn1HUFDLnj+nfTOCQt7YI8VbCAodnz0RFPKWs5q27YmgkDf2MNzlRj+EoJBX9lxs5oMICnlgq5UWEBRUs+dssx9GUMiaB+GIFUsICkXxcYzpVjaAoJBlab8e9n2VDYKCCn+GFOs9ERSKKu3ftWNDCApZlHZbSldDUFCUcyUc8pw7gkKR2DeEzLRzgwgK7cyeM+3eKIJCu+S0B+DWEBQU5bRFyItZbBxBoVVsdfylrDaOoNAKH8b4IssdICg0iw3Gfx1anMpEUMiq3Wmr4zez3hGCQjNy2iKQe3nsDEGhUTmtt/5rXjtEUGhETvtDB/N57hRBIa2cd0LK71NCUChCztkidt7D9YcUZX2uqANAUDiqQzRf5EEgKDxJzut59tYRFNJiM0Q2CH9P4WCskzTNPQHH5ta/VJGzLuhEjLMx7nJ/urqkfxDjs5DD9GWjggZvDL/kv0F/c7+6Tk5bz/l5yHjhRyuCGvY8yacxRkNBY15QiJzWS7+keoAHdZJWY7zhbZH3uIelFbP+gNua8oEeNpP0fox3uZellHPFq+Wa+sEeNsz0OMaPMfpifMV9LQU2hGSzQrc75YCPGgf9N8Y3Mf6J8VyMKe5xx2ZN+64k+zqaWicdeJqBesuk38d42Xt5F7nfHZc1bVboZicefCMzSb/F+N3bLcNk047ImvblsdNBcPgoC0GDn6iViVEvFb2IKimm3RsbKqx2+sk0Oxdf9TjnJeQ4okqIaQnEJl0WynJSrS5Ytgvxics6iSOFyln1e7FQphNr12omW/1iw1E2ZTZCNs1VTLvm9ucFH5bxBNu53M4ukE2ZDYS9geBTiJqpmCsu5laZTzSL9aB2wWY8oy7HGPPXkbV1KYNf07myZsw8BE1m1Cse52N85PtD1MbF3A1745jz3Xbyea2on/ew4an1GEOImkpMu1Y3QgmGi9QFrVMfnur1jHA6RgVZ/yelrTL6w8WsdfsFKeqZJLvw1zwG/YaMd2kToF7Cl8LeI74b/J4WL2gSuyFXPYY8s1rHqr/EspqU297hWfJSDqKCJln3sMxqkwizLuvJDs+u9Sy5mpDyEfp1nqBJ7Abe8QjebrURgRGPPn99SlDG+ijG/UTU0K1cgh7Ubl32qGOTAj95hn3W27OVxM+nMpYweKfGmilrniFtBdEWanWfoAdhItwNBz8ybbJedon790XFzz0ZwctwMna8rZgM2+cmnZl8+E+AAQD4kimffuAkRAAAAABJRU5ErkJggg==";
        categoryIconData.icon = "iVBORw0KGgoAAAANSUhEUgAAACgAAAAyCAYAAAAus5mQAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAA2dJREFUeNpi/P//PwMeoIZF7BYDYSCFxn+GRx6fHAMLNke9//VD8NiLRxGX371Mfvn9C+/XP78YuFnYGMQ5eT7rConPtZKQWyHIxvEel2Off/ss2X/52BkQu1DXykSSixfZEVIr7l7uOPj8Qay9pMLiCGXdCmRHoutFceA/hv+aGx5cL935+E7i739/USz9+OsHCPPe+vimYNPDGwXusirzAxQ0u5kYGK+jO/Dcm+dBb358g7O95XjPIsvve3Yv9s+/f2Aa6kCceuEO/P3vn9akK8d3Xn3/SoZQ/IEcv+XhzcT7n9675ulYurMyMV1Dlv/z/x87NjZcDOg4ZBqfXiZYtM69eXYxMY5DBiD1IH040ipVAMiBahfePrc99eqJETkGgPSB9NPKkeAQ3PjwxhxKDKFUP14HAhOk2MPPHygyBKT/7c9vwjRx4N1P7wypYdCdj+9MaOLAD79+SFPDIGqZg+HAH3//8FPDIGqZgw5YGGgMbn54E7eR4Qa+DFaErp6uDrzx4bUoEBfjdOCD68V4o5iNifkLNRxCLXMwHCjAzvGEGgYJsnM+oYkDlXgFz1PDIBU+obM0cSCwCfVCnleAIkOU+YS+i3BwvaJZVecrp5FOiSH+CpppyG1DZkbGP9RwHMgckANvGYlIHrAQlz1BjiG2EvJ7dATFTiGLCbFzPaCGA0HmwJpbt5LUjZL1hCVIMthQRPJanJphHnrLWk9YfB8HM2UlGEi/vrD4HiZ4gcjIdC0f2PgMVtSeQIwBIUraE3K0LQKB0YDRouZhYfsSo2qQycTISF66A+qLVTNIAXYzvjFi6TSpJR1cf5OQIfPsA9UJdKCkbn58owtsec8ENkjkgVUhUaEGzHAPfeTV09X5RS6D+iq0rEmeAS15pq4nYgXiAD39lJCGaTa+0ug9PSYG2oNnlKinhwMpLwdHHTjqwFEHjjpw1IGjDhx14KgDRx046sBRB44oBxLqz5LT3yXXTKwOFObgwmsYIXlqmonVgWaiMvPxGUZIHoeeaeTIY3PgLWDPvg/XkBxIHCTPQNy0LLyvC9TTTcDMbmx9aEYc88VqP//9Zdvy8GbRqddPEt///A4aQQWHHMhx7EzMv0h0IHgoBGpmKdDMLCQzp4EcBzWTaAfCHYothCnMmFKkjD4ABBgA3qhcl5Bnjv4AAAAASUVORK5CYII=";

        return categoryIconData;
    }

    private void SetCategoryIcon(String productCategoryId) {

        // Runs the fetch on AsyncTask's executor with the id as params[0]; the result goes to
        // whichever holder categoryHolder points to when onPostExecute runs, which need not be the
        // one bound for this id.
        new FetchCategoryIconThread().execute(productCategoryId);
    }

    @Override
    public int getItemCount() {
        // Size of the held list; an item count of zero simply shows no cards.
        return categoryGroupList.size();
    }

    /**
     * doInBackground runs off the main thread and returns failures inside AsyncTaskResult instead
     * of throwing; onPostExecute then runs on the main thread and either reports the error or
     * updates the views.
     */
    private class FetchCategoryIconThread extends AsyncTask<String, Void, AsyncTaskResult<CategoryIconData>> {

        @Override
        protected AsyncTaskResult<CategoryIconData> doInBackground(String... params) {
            AsyncTaskResult<CategoryIconData> result = new AsyncTaskResult<CategoryIconData>();
            try {
                productCategoryManager = new ProductCategoryManager(mContext);
                // An empty id skips the lookup, leaving data null and isError false, so
                // onPostExecute changes nothing; a null id throws here and is reported as an
                // error.
                if (!params[0].isEmpty()) {
                    if (productCategoryManager != null) {
                        String categoryId = params[0];
                        result.data = productCategoryManager.GetProductCategoryIconById(categoryId);
                    }
                }

            } catch (Exception ex) {
                result.isError = true;
                result.exception = ex;
            }
            return result;
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<CategoryIconData> result) {
            if (result.isError) {
                showAlertToast(result.exception);
            } else {
                try {
                    if (result.data != null) {
                        // An empty icon string hides the icon view and leaves the background and
                        // tint as they were; a null icon throws here and goes to the catch below.
                        if (!result.data.icon.equals("")) {
                            Bitmap icon = Base64Util.ConvertStringToBitmap(result.data.icon);
                            Bitmap background = Base64Util.ConvertStringToBitmap(result.data.categoryImage);
                            String color = result.data.categoryColor;
                            categoryHolder.ivCategoryIcon.setImageBitmap(icon);
                            // One color tints both images; an unparseable color throws after the
                            // icon bitmap is already set, leaving the card half updated.
                            categoryHolder.ivCategoryIcon.setColorFilter(Color.parseColor(color));
                            categoryHolder.ivCategoryBackground.setImageBitmap(background);
                            categoryHolder.ivCategoryBackground.setColorFilter(Color.parseColor(color));
                        } else {
                            categoryHolder.ivCategoryIcon.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception ex) {
                    showAlertToast(ex);
                }
            }
        }

        /**
         * Shows the exception through the activity's error snackbar when the context is an
         * NgemartActivity, otherwise as a long toast with the exception's message.
         */
        public void showAlertToast(Exception ex) {
            if (mContext instanceof NgemartActivity) {
                NgemartActivity mainActivity = (NgemartActivity) mContext;
                mainActivity.showErrorSnackBar(ex);
            } else {
                Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public class HomeCategoryHolder extends RecyclerView.ViewHolder {

        public FrameLayout flCategoryFrameLayout;
        public TextView tvCategoryName;
        public ImageView ivCategoryBackground;
        public ImageView ivCategoryIcon;

        /**
         * Looks up the four views once per inflated card, so binding avoids repeated findViewById;
         * the casts assume that the layout ids name views of these types.
         */
        public HomeCategoryHolder(View itemView) {
            super(itemView);
            flCategoryFrameLayout = (FrameLayout) itemView.findViewById(R.id.flCtLayout);
            tvCategoryName = (TextView) itemView.findViewById(R.id.tvCtName);
            ivCategoryBackground = (ImageView) itemView.findViewById(R.id.ivCtBackground);
            ivCategoryIcon = (ImageView) itemView.findViewById(R.id.ivCtIcon);
        }
    }
}
