/*
 * Card summarising one suggested order: customer name and address, suggestion date, total item
 * count, up to four product thumbnails and an order total, plus a status colouring based on the
 * server date. setData looks up the views, then creates the managers, then maps the data, and
 * MappingDataToUI needs both earlier steps. Two AsyncTasks start after the synchronous mapping.
 * One classifies the suggestion as active, alert or disabled and restyles the radio icon, name
 * background and alert strip. The other sums prices from the price cache and replaces the total
 * and item count. Binding errors go to a snackbar, task errors to ShowError.
 */
package com.fenlelio.ngemart.shop.component;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.manager.BalanceManager;
import com.fenlelio.ngemart.manager.Cache.ProductPriceCache2;
import com.fenlelio.ngemart.manager.CustomerAddressManager;
import com.fenlelio.ngemart.manager.UtilityManager;
import com.fenlelio.ngemart.manager.interfaces.data.BalanceData;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductPriceData;
import com.fenlelio.ngemart.manager.interfaces.data.SuggestionOrderData;
import com.fenlelio.ngemart.manager.interfaces.data.SuggestionOrderItemData;
import com.fenlelio.ngemart.shop.R;
import com.evnonex.ngemart.baseui.AsyncTaskResult;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class CardSuggestionOrderList<T extends SuggestionOrderData> extends NgemartCardView<T> {

    /**
     * Status codes produced by FetchDateSuggestionIsActive and matched in its onPostExecute.
     */
    private static final int SUGGESTED_STATUS_ACTIVE = 0;
    private static final int SUGGESTED_STATUS_ALERT = 1;
    private static final int SUGGESTED_STATUS_DISABLE = 2;

    private TextView tvCustomerId, tvAddress, tvSuggestionDate, tvTotalOrder, tvTotalItem, tvAlert;
    private LinearLayout llProductImageContainer, ll_alert;
    private ImageView ivRadioButton;
    private CustomerAddressManager customerAddressManager;
    private ProductPriceCache2 priceCacheManager;
    private UtilityManager utilityManager;
    private ProgressBar progressBarTotalOrder;

    /**
     * Written on the background thread as S_OSD plus S_TWS days, and read in onPostExecute for the
     * alert date text.
     */
    Date lastSuggestionDate;

    public CardSuggestionOrderList(Context context) {
        super(context);
    }

    public CardSuggestionOrderList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardSuggestionOrderList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(T data) {
        try {
            super.setData(data);
            InitComponent();
            // Must run before MappingDataToUI, which reads the managers created here.
            InitObject();
            MappingDataToUI(data);
            InitProductImageContainer(data.itemList);
        } catch (Exception ex) {
            // An exception stops the rest of this bind, so a failure in MappingDataToUI leaves the
            // thumbnails unbuilt.
            getCardActivity().showErrorSnackBar(ex);
        }
    }

    private void InitObject() throws Exception {
        customerAddressManager = new CustomerAddressManager(getContext());
        priceCacheManager = new ProductPriceCache2(getContext());
        utilityManager = new UtilityManager(getContext());
    }

    private void InitComponent() {
        tvCustomerId = (TextView) findViewById(R.id.tv_customerId);
        tvAddress = (TextView) findViewById(R.id.tv_cust_address);
        tvSuggestionDate = (TextView) findViewById(R.id.tv_suggestion_date);
        llProductImageContainer = (LinearLayout) findViewById(R.id.ll_products_image_container);
        tvTotalOrder = (TextView) findViewById(R.id.tv_total_order);
        tvTotalItem = (TextView) findViewById(R.id.tv_total_item);
        progressBarTotalOrder = (ProgressBar) findViewById(R.id.progress_total_order);
        ivRadioButton = (ImageView) findViewById(R.id.iv_radio_button);
        ll_alert = (LinearLayout) findViewById(R.id.ll_alert);
        tvAlert = (TextView) findViewById(R.id.tv_alert_date);
    }

    private void MappingDataToUI(SuggestionOrderData data) throws Exception {
        // A locally stored address for data.customerId is shown at once. If there is none, the
        // fallback thread loads the default customer address instead, not one looked up by
        // customerId.
        CustomerAddressData customerAddressData = customerAddressManager.getCustomerAddressDataLocally(data.customerId);
        if (customerAddressData != null) {
            tvCustomerId.setText(customerAddressData.custName);
            tvAddress.setText(customerAddressData.custAddress);
        } else {
            GetCustomerDataFromThread();
        }
        tvSuggestionDate.setText(Common.getShortDateString(data.S_OSD));
        // This sum counts every item and is shown at once; FetchPriceThread later replaces it with
        // the quantity of priced items only.
        float totalItems = CalculateTotalItem(data.itemList);
        tvTotalItem.setText(Common.getDecimalFormatForQty(totalItems));
        // Both tasks start on every bind and update this card's views when they finish.
        new FetchDateSuggestionIsActive().execute(data);
        new FetchPriceThread().execute(data);
    }

    /**
     * Runs the lookup on the activity's worker thread and fills the two text views on success.
     * Errors only show a snackbar.
     */
    private void GetCustomerDataFromThread() {
        getCardActivity().ThreadStart(new NgemartActivity.ThreadHandler<CustomerAddressData>() {
            @Override
            public CustomerAddressData onBackground() throws Exception {

                // Only a non-null, non-empty default address id leads to a lookup. Otherwise null
                // reaches onSuccess and the not-found strings are shown.
                String idAddrDef = customerAddressManager.GetDefaultCustomerAddress();
                if (idAddrDef != null && (!idAddrDef.equals(""))) {
                    return customerAddressManager.GetCustomerAddressDataById(idAddrDef);
                }
                return null;

            }

            @Override
            public void onError(Exception ex) {
                getCardActivity().showErrorSnackBar(ex);
            }

            @Override
            public void onSuccess(CustomerAddressData customerAddressData) throws Exception {
                if (customerAddressData != null) {
                    tvCustomerId.setText(customerAddressData.custName);
                    tvAddress.setText(customerAddressData.custAddress);
                } else {
                    tvCustomerId.setText(R.string.suggestion_order_customer_not_found);
                    tvAddress.setText(R.string.suggestion_order_delivery_address_not_found);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onPrepare() throws Exception {

            }
        });
    }

    private void InitProductImageContainer(List<SuggestionOrderItemData> itemDataList) {
        // Up to four thumbnails are shown, and longer lists get a count card after them. For
        // example, 7 items give four previews then "+3", and 13 items give four previews then
        // "9+".
        int maxItem = 4;

        // Clears thumbnails from an earlier bind of this reused card before adding new ones.
        if (llProductImageContainer.getChildCount() > 0) {
            llProductImageContainer.removeAllViews();
        }

        CardProductHistoryPreviewMore cardProductHistoryPreviewMore = null;
        if (itemDataList.size() > maxItem) {
            cardProductHistoryPreviewMore = (CardProductHistoryPreviewMore) View.inflate(getContext(), R.layout.card_product_history_preview_more, null);
            cardProductHistoryPreviewMore.setData(itemDataList.size() - maxItem);
            maxItem = 4;
        } else {
            // With four or fewer items, maxItem equals the size, so the check after the loop is
            // false and no count card is added. An empty list adds nothing.
            maxItem = itemDataList.size();
        }
        for (int i = 0; i < maxItem; i++) {
            CardProductSuggestionOrderPreview cardProductPreview = (CardProductSuggestionOrderPreview) View.inflate(getContext(), R.layout.card_product_suggestion_order_preview, null);
            cardProductPreview.setData(itemDataList.get(i));
            llProductImageContainer.addView(cardProductPreview);
        }
        // True only in the longer-list branch, where maxItem stayed 4 and the count card was
        // inflated.
        if (itemDataList.size() > maxItem) {
            llProductImageContainer.addView(cardProductHistoryPreviewMore);
        }
    }

    private class FetchDateSuggestionIsActive extends AsyncTask<SuggestionOrderData, Void, AsyncTaskResult<Integer>> {

        AsyncTaskResult<Integer> result = new AsyncTaskResult<Integer>();

        @Override
        protected AsyncTaskResult<Integer> doInBackground(SuggestionOrderData... params) {
            Date dateNow;
            try {
                dateNow = utilityManager.GetCurrentDateOnServer();
                dateNow = Common.RemoveTimeFromDate(dateNow);

                SuggestionOrderData data = params[0];
                lastSuggestionDate = Common.AddDays(data.S_OSD, data.S_TWS);

                if (dateNow.compareTo(lastSuggestionDate) > 0) {
                    result.data = SUGGESTED_STATUS_DISABLE;
                } else {
                    if (dateNow.compareTo(lastSuggestionDate) == 0) {
                        result.data = SUGGESTED_STATUS_ALERT;
                    } else {
                        result.data = SUGGESTED_STATUS_ACTIVE;
                    }
                }
            } catch (Exception ex) {
                // Errors are carried in the result and shown on the UI thread rather than thrown
                // from the background.
                result.isError = true;
                result.exception = ex;
            }
            return result;
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<Integer> integerAsyncTaskResult) {
            try {
                // Reads the task's own result field, which is the same object doInBackground
                // returned.
                if (result.isError) {
                    ShowError(result.exception);
                } else {
                    if (result.data != null) {
                        if (result.data == SUGGESTED_STATUS_ACTIVE) {
                            ivRadioButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_clickable));
                            // The getDrawable form with a theme argument is used on Lollipop and
                            // later, and the one-argument form before it.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                tvCustomerId.setBackground(getResources().getDrawable(R.drawable.bg_status_order_positive, null));
                            else
                                tvCustomerId.setBackground(getResources().getDrawable(R.drawable.bg_status_order_positive));
                            ll_alert.setVisibility(View.GONE);
                        } else if (result.data == SUGGESTED_STATUS_ALERT) {
                            // Alert shows the strip with the last valid date and switches the icon
                            // tint and name background to their negative styles.
                            ll_alert.setVisibility(View.VISIBLE);
                            tvAlert.setText(Common.getShortDateString(lastSuggestionDate));
                            ivRadioButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_alert));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                tvCustomerId.setBackground(getResources().getDrawable(R.drawable.bg_status_order_negative, null));
                            else
                                tvCustomerId.setBackground(getResources().getDrawable(R.drawable.bg_status_order_negative));
                        } else if (result.data == SUGGESTED_STATUS_DISABLE) {
                            // Expired greys the radio icon, hides the alert strip and clears the
                            // status background left by an earlier state of this card.
                            ivRadioButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_dim_grey));
                            ll_alert.setVisibility(View.GONE);
                            tvCustomerId.setBackground(null);
                        }
                    }
                }
            } catch (Exception ex) {
                ShowError(ex);
            }
        }
    }

    /**
     * Adds up qty over all items as a float, so quantities 2 and 3 give 5. An empty list yields 0.
     */
    private float CalculateTotalItem(List<SuggestionOrderItemData> itemDataList) throws Exception {
        float totalItem = 0.0f;
        for (SuggestionOrderItemData itemData : itemDataList) {
            totalItem = totalItem + itemData.qty;

        }
        return totalItem;
    }

    private class FetchPriceThread extends AsyncTask<SuggestionOrderData, Void, AsyncTaskResult<Double>> {

        AsyncTaskResult<Double> result = new AsyncTaskResult<>();
        /**
         * Accumulated in doInBackground and shown in onPostExecute, replacing the count from
         * CalculateTotalItem.
         */
        float totalQty = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner stands in for the total while prices load.
            progressBarTotalOrder.setVisibility(View.VISIBLE);
            tvTotalOrder.setVisibility(View.GONE);
        }

        @Override
        protected AsyncTaskResult<Double> doInBackground(SuggestionOrderData... params) {
            try {
                SuggestionOrderData data = params[0];

                double totalAmount = 0.0f;
                for (SuggestionOrderItemData itemData : data.itemList) {
                    // Items without a cached price are left out of both sums. For example, qty 2
                    // at 1500 plus an unpriced qty 1 give a total of 3000 and an item count of 2.
                    ProductPriceData productPriceData = priceCacheManager.GetPrice(itemData.productId);
                    if (productPriceData != null) {
                        totalQty += itemData.qty;
                        totalAmount += itemData.qty * productPriceData.priceProduct;
                    }
                }
                result.data = totalAmount;
            } catch (Exception ex) {
                result.isError = true;
                result.exception = ex;
            }
            return result;
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<Double> doubleAsyncTaskResult) {
            try {
                // Visibility is restored before the error check, so the total view comes back even
                // when the task failed.
                progressBarTotalOrder.setVisibility(View.GONE);
                tvTotalOrder.setVisibility(View.VISIBLE);
                if (result.isError) {
                    ShowError(result.exception);
                } else {
                    if (result.data != null) {
                        DecimalFormat dF;
                        String totalOrderStringAmount;
                        dF = new DecimalFormat("#,###");
                        // Groups thousands, swaps grouping commas for dots and appends ",-". For
                        // example, 1234567 with no balance data becomes "Rp. 1.234.567,-" under a
                        // locale that groups with commas.
                        totalOrderStringAmount = GetCurrencySymbol() + dF.format(result.data).replace(",", ".") + ",-";
                        tvTotalOrder.setText(totalOrderStringAmount);
                        tvTotalItem.setText(Common.getDecimalFormatForQty(totalQty));
                    }
                }
            } catch (Exception ex) {
                ShowError(ex);
            }
        }
    }

    private String GetCurrencySymbol() throws Exception {
        BalanceManager balanceManager = new BalanceManager(getContext());
        String currSymbol;
        BalanceData balanceData = balanceManager.getBalanceData();
        // Uses the balance's currency symbol when balance data exists and falls back to "Rp. "
        // otherwise.
        if (balanceData != null) {
            currSymbol = balanceData.currencySymbol;
        } else {
            currSymbol = "Rp. ";
        }
        return currSymbol;
    }
}
