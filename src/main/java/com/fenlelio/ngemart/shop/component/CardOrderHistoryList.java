/*
 * Binds one order-history card: given an order id, it fills the card from the in-memory order
 * cache at once, then loads the full order on a background task. The task reads the cache, then
 * local storage, then the server, unless the id's isDownloaded flag is still false, in which case
 * it goes straight to the server. The static isScrolling flag, shared by every card, holds off
 * that load until onScrollIdle arrives through ScrollBroadCaster. Each load that completes runs
 * updateUI, which writes the texts and colours, resets and then shows the action buttons, and
 * rebuilds the product thumbnails.
 */
package com.fenlelio.ngemart.shop.component;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.manager.BalanceManager;
import com.fenlelio.ngemart.manager.CustomerAddressManager;
import com.fenlelio.ngemart.manager.LruCache.OrderHistoryCache;
import com.fenlelio.ngemart.manager.OrderHistoryManager;
import com.fenlelio.ngemart.manager.interfaces.data.BalanceData;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryDetailData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryIdData;
import com.fenlelio.ngemart.shop.R;
import com.evnonex.ngemart.baseui.AsyncTaskResult;
import com.evnonex.ngemart.baseui.adapter.ScrollBroadCaster;
import com.evnonex.ngemart.baseui.adapter.ScrollListener;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class CardOrderHistoryList<T> extends NgemartCardView<T> implements ScrollListener {

    /**
     * Static, so one flag covers every card of this type; setIsScrolling and onScrollIdle are the
     * only writers, and setData reads it to defer loading while a list scrolls.
     */
    private static Boolean isScrolling = false;
    private TextView tvHistoryDate, tvOrderNo, tvDeliveryDate, tvStatusDate, tvHistoryMessage;
    private View container, divider, btnContainer;
    private Button btnReturnGoods, btnRedeliver;
    private OrderHistoryManager orderHistoryManager;
    private OrderHistoryIdData orderHistoryIdData;
    private LinearLayout llProductImageContainer, llContainerOhd;
    private RelativeLayout rlProgressOhd;
    private TextView tvTotalOrder, tvTotalItem;
    private final static String TAG = "ohd";

    public CardOrderHistoryList(Context context) {
        super(context);
    }

    public CardOrderHistoryList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardOrderHistoryList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void setIsScrolling(boolean _isScrolling){
        isScrolling = _isScrolling;
    }

    @Override
    public void setData(T data) {
        try{
            super.setData(data);
            // The generic data must be an OrderHistoryIdData; any other type throws
            // ClassCastException here, which the catch below turns into a snackbar.
            orderHistoryIdData = (OrderHistoryIdData)data;
            // Registers on every setData call, so the card hears onScrollIdle and can start a load
            // that was held back during scrolling.
            ScrollBroadCaster.registerReceiver(this);

            InitObject();
            // InitComponent puts the spinner back and hides the content, so a card bound again
            // never shows the previous order; the cache hit below undoes that when it can.
            InitComponent();

            //first show from cache
            OrderHistoryData orderCache = OrderHistoryCache.GetOrderHistoryFromMemCache(orderHistoryIdData.orderId);
            if(orderCache != null){
                updateUI(orderCache);
                rlProgressOhd.setVisibility(View.GONE);
                llContainerOhd.setVisibility(View.VISIBLE);
            }

            //second download history
            if(isScrolling == false && orderHistoryIdData.isDownloaded == false){  //load from local/server only when scrolling is idle
                Log.d(TAG,"download coz history need download");
                new GetOrderHistoryDataLocalThread().execute((OrderHistoryIdData) data);
            }

        }catch (Exception e){
            getCardActivity().showErrorSnackBar(e);
        }
    }

    /**
     * Shows at most four product thumbnails; any more collapse into one trailing "more" card that
     * carries the hidden count. For example, 7 details give 4 previews plus a more card set to 3,
     * exactly 4 give 4 previews and no more card, and an empty list leaves the container empty.
     */
    private void InitProductImageContainer(List<OrderHistoryDetailData> orderHistoryDetailDataList){
        // Old thumbnails are removed first because the card can be bound to a different order.
        if(llProductImageContainer.getChildCount() > 0)
            llProductImageContainer.removeAllViews();
        CardProductHistoryPreviewMore cardProductHistoryPreviewMore = null;
        int loopCount = orderHistoryDetailDataList.size(); ;
        if(orderHistoryDetailDataList.size() > 4) {
            loopCount = 4;
            cardProductHistoryPreviewMore = (CardProductHistoryPreviewMore) View.inflate(this.getContext(), R.layout.card_product_history_preview_more, null);
            cardProductHistoryPreviewMore.setData(orderHistoryDetailDataList.size() - loopCount);
        }
        for(int i=0; i < loopCount ; i++) {
            CardProductHistoryPreview card = (CardProductHistoryPreview) View.inflate(this.getContext(), R.layout.card_product_history_preview, null);
            card.setData(orderHistoryDetailDataList.get(i));
            llProductImageContainer.addView(card);
        }
        if(cardProductHistoryPreviewMore != null)
            llProductImageContainer.addView(cardProductHistoryPreviewMore);
    }

    /**
     * Derives the order number the card shows. When local address data exists for the customer,
     * every occurrence of its workplace id followed by a dot is removed. Without it, ids shorter
     * than 12 characters are kept whole, and otherwise every occurrence of the first 12 characters
     * is removed: "ABCDEFGHIJKL00123" becomes "00123".
     */
    private String GetShortSoId(String fullSoId, String customerId) throws Exception {
        boolean fullSoIdNullOrEmpty = (fullSoId == null ? true:false);
        boolean customerIdNullOrEmpty = (customerId == null ? true:false);
        // Only null is rejected here; the non-short-circuit "|" evaluates both flags, and either
        // being true throws.
        if(fullSoIdNullOrEmpty | customerIdNullOrEmpty)
            throw new Exception("fsoId dan custId tidak boleh kosong");
        //customer address data has workplaceId
        CustomerAddressManager customerAddressManager = new CustomerAddressManager(getContext());
        CustomerAddressData customerAddressData = customerAddressManager.getCustomerAddressDataLocally(customerId);
        if(customerAddressData != null)
            return fullSoId.replace(customerAddressData.custWorkplaceId + ".", "");
        else
            return fullSoId.length() < 12 ? fullSoId : fullSoId.replace(fullSoId.substring(0, 12), "");
    }

    /**
     * Sums productQty over all details into an int; quantities 2 and 3 give 5. The result is
     * returned as a double for the number formatter.
     */
    private double GetTotalItem(OrderHistoryData orderHistoryData){
        int total = 0;
        for(OrderHistoryDetailData ohdd : orderHistoryData.orderHistoryDetailDataList)
        {
            total += ohdd.productQty;
        }
        return total;
    }

    /**
     * Uses the currency symbol from the stored balance data, falling back to "Rp. " when none is
     * stored.
     */
    private String GetCurrencySymbol() throws Exception {
        BalanceManager balanceManager = new BalanceManager(getContext());
        BalanceData balanceData = balanceManager.getBalanceData();
        if(balanceData != null)
            return balanceData.currencySymbol;
        else
            return "Rp. ";
    }

    private void ShowDataToUI(OrderHistoryData orderHistoryData) throws Exception {
        tvHistoryDate.setText(Common.getShortDateTimeString(orderHistoryData.orderTime));

        // Formatting with an empty first argument leaves just the short order id.
        tvOrderNo.setText(String.format("%s%s", "", GetShortSoId(orderHistoryData.id, orderHistoryData.customerId)));

        tvHistoryMessage.setText(orderHistoryData.message);
        tvHistoryMessage.setVisibility(View.VISIBLE);
        // "FAI" gets the negative style and alert colour, "CLO" the positive style; every other
        // status, null excluded, falls to the in-process style.
        if(orderHistoryData.boxStatus.equals("FAI")){
            tvHistoryMessage.setBackgroundResource(R.drawable.bg_status_order_negative);
            tvStatusDate.setTextColor(ContextCompat.getColor(getContext(),R.color.color_alert));
        }
        else if(orderHistoryData.boxStatus.equals("CLO")){
            tvHistoryMessage.setBackgroundResource(R.drawable.bg_status_order_positive);
            tvStatusDate.setTextColor(ContextCompat.getColor(getContext(),R.color.color_clickable));
        }
        else {
            tvHistoryMessage.setBackgroundResource(R.drawable.bg_status_order_inprocess);
            tvStatusDate.setTextColor(ContextCompat.getColor(getContext(),R.color.color_primary));
        }

        tvDeliveryDate.setText(Common.getShortDateTimeString(orderHistoryData.dtmToDelivery));
        tvStatusDate.setText(String.format("%s%s", getContext().getString(R.string.history_card_status_time_label),
                Common.getShortDateTimeString(orderHistoryData.boxStatusTime)));

        tvTotalItem.setText(Common.GetNumberWithoutFractionFormat().format(GetTotalItem(orderHistoryData)));

        // Where the locale's grouping separator is a comma, 1500000 becomes "1,500,000", then
        // "1.500.000", and the final text reads like "Rp. 1.500.000,-".
        DecimalFormat formatter = new DecimalFormat("#,###");
        String formattedString = GetCurrencySymbol() + formatter.format(orderHistoryData.totalPrice).replace(",", ".") + ",-";
        tvTotalOrder.setText(formattedString);
    }

    /**
     * Creates the manager only once per card, so the background task reuses it on later bindings.
     */
    void InitObject() throws Exception{
        if(orderHistoryManager == null)
            orderHistoryManager = new OrderHistoryManager(getContext());
    }

    void InitComponent(){
        // The view lookups and click listeners are set up once, keyed on tvHistoryDate still being
        // null. The visibility reset after this block runs on every call.
        if(tvHistoryDate == null) {
            tvHistoryDate = (TextView) findViewById(R.id.tvHistoryDate);
            tvHistoryMessage = (TextView) findViewById(R.id.tvHistoryMessage);
            tvOrderNo = (TextView) findViewById(R.id.tvOrderNo);
            tvDeliveryDate = (TextView) findViewById(R.id.tvDeliveryDate);
            tvStatusDate = (TextView) findViewById(R.id.tvStatusDate);
            container = findViewById(R.id.history_cv);
            divider = findViewById(R.id.view_divider);
            btnContainer =  findViewById(R.id.action_btnContainer);
            btnReturnGoods = (Button) findViewById(R.id.btnReturnGoods);
            btnRedeliver = (Button) findViewById(R.id.btnRedeliver);
            llProductImageContainer = (LinearLayout)findViewById(R.id.ll_products_image_container);
            tvTotalOrder  = (TextView) findViewById(R.id.tv_total_order);
            tvTotalItem   = (TextView) findViewById(R.id.tv_total_item);
            rlProgressOhd = (RelativeLayout) findViewById(R.id.progress_ohd_container);
            llContainerOhd = (LinearLayout) findViewById(R.id.ohd_container);

            btnRedeliver.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both buttons report the same position, the clicked view and the current
                    // order id, so the listener tells them apart by the view.
                    cardListener.onCardClick(CardOrderHistoryList.this.getVerticalScrollbarPosition(),view,orderHistoryIdData);
                }
            });

            btnReturnGoods.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    cardListener.onCardClick(CardOrderHistoryList.this.getVerticalScrollbarPosition(),view,orderHistoryIdData);
                }
            });
        }
        rlProgressOhd.setVisibility(VISIBLE);
        llContainerOhd.setVisibility(GONE);
    }

    /**
     * Hides all buttons and the divider so that flags left over from an earlier binding are
     * cleared before SetConditionalByBoxStatus decides again.
     */
    private void SetVisibilityGone(){
        divider.setVisibility(View.GONE);
        btnContainer.setVisibility(View.GONE);
        btnReturnGoods.setVisibility(View.GONE);
        btnRedeliver.setVisibility(View.GONE);
    }

    /**
     * Only turns buttons on, never off, so it must follow SetVisibilityGone. Return goods needs
     * box and order status "CLO", payment "COD", the present time not after
     * Common.dateAddDays(dtmClose, 3), and a positive total of deliveredQty. Redeliver needs box
     * status "UND" and an empty employeeId. Any other status shows no button.
     */
    private void SetConditionalByBoxStatus(OrderHistoryData historyData){
        switch(historyData.boxStatus) {
            case "CLO": //case closed reciept
                if(historyData.soStatus.equals("CLO") && historyData.paymentMethod.equals("COD")){ //if that order is a COD
                    Date dtmClosePlusThreeDays = Common.dateAddDays(historyData.dtmClose,3);
                    Date now = new Date();
                    if(!now.after(dtmClosePlusThreeDays))    //compare now with close date plus three days
                    {
                        //check if delivered quantity is greater than 0
                        if(historyData.orderHistoryDetailDataList != null && historyData.orderHistoryDetailDataList.size() > 0){
                            double totalDeliveredItem = 0;
                            for(OrderHistoryDetailData ohdd : historyData.orderHistoryDetailDataList)
                            {
                                totalDeliveredItem += ohdd.deliveredQty;
                            }
                            if(totalDeliveredItem > 0) // can have return
                                btnReturnGoods.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case "UND": //case undeliver receipt
                if(historyData.employeeId.isEmpty()){
                    btnRedeliver.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Shows the divider and button bar only when at least one button was made visible; otherwise
     * they stay hidden from SetVisibilityGone.
     */
    private void SetButtonAndBorderVisibility(){
        //check if card has button or not
        if(btnReturnGoods.getVisibility() == View.VISIBLE || btnRedeliver.getVisibility() == View.VISIBLE){
            divider.setVisibility(VISIBLE);
            btnContainer.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onScrollIdle() {
        isScrolling = false;
        if(orderHistoryIdData.isDownloaded == false){
            new GetOrderHistoryDataLocalThread().execute((OrderHistoryIdData)data);
            Log.d(TAG,"download coz need when idle");
        }
    }

    /**
     * Loads one order's full history off the UI thread and returns either the data or the caught
     * exception in an AsyncTaskResult.
     */
    private class GetOrderHistoryDataLocalThread extends AsyncTask<OrderHistoryIdData, Void, AsyncTaskResult<OrderHistoryData>>
    {
        AsyncTaskResult<OrderHistoryData> result = new AsyncTaskResult<>();
        OrderHistoryIdData orderIdData;
        @Override
        protected AsyncTaskResult<OrderHistoryData> doInBackground(OrderHistoryIdData... params) {
            try {
                //get from cache or local if already downloaded, otherwise call server
                orderIdData = params[0];
                OrderHistoryData orderHistoryData;
                // An order marked downloaded is looked up in the memory cache, then in local
                // storage, then on the server. Whatever is found is put into the cache so the next
                // binding of the card fills instantly.
                if(orderIdData.isDownloaded == true){
                    orderHistoryData = OrderHistoryCache.GetOrderHistoryFromMemCache(orderIdData.orderId);
                    if(orderHistoryData == null) {
                        orderHistoryData = orderHistoryManager.getOrderHistoryDataLocally(orderIdData.orderId);
                        if(orderHistoryData != null) {
                            OrderHistoryCache.AddOrderHistoryToMemoryCache(orderIdData.orderId, orderHistoryData);
                            Log.d(TAG,"Insert Cache From Local ohd:" + orderHistoryData.id);
                        }
                        else
                        {
                            orderHistoryData = orderHistoryManager.getOrderHistoryData(orderIdData.orderId);
                            if(orderHistoryData != null){
                                OrderHistoryCache.AddOrderHistoryToMemoryCache(orderIdData.orderId, orderHistoryData);
                                Log.d(TAG,"Insert Cache From Server ohd:" + orderHistoryData.id);
                            }
                        }
                    }
                }
                else
                {
                    // Not yet downloaded, so the server is asked directly. Only a non-null answer
                    // marks the id as downloaded, which means a null answer is retried on the next
                    // binding or scroll idle.
                    orderHistoryData = orderHistoryManager.getOrderHistoryData(orderIdData.orderId);
                    if(orderHistoryData != null){
                        OrderHistoryCache.AddOrderHistoryToMemoryCache(orderIdData.orderId, orderHistoryData);
                        orderIdData.isDownloaded = true;
                        Log.d(TAG,"Insert Cache From Server ohd:" + orderHistoryData.id);
                    }
                }
                result.data = orderHistoryData;
            }
            catch (Exception e) {
                result.isError = true;
                result.exception = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<OrderHistoryData> resultAsync) {
            try {
                // The field result is the same object doInBackground returned, so reading it
                // matches the resultAsync parameter.
                if (result.isError) {
                    ShowError(result.exception);
                }
                else {
                    OrderHistoryData portionData = result.data;
                    // The card may have been bound to another order while this task ran; the id
                    // check, ignoring case, drops results for an order the card no longer shows.
                    if(portionData != null && portionData.id.toLowerCase().equals(((OrderHistoryIdData) data).orderId.toLowerCase())){
                        rlProgressOhd.setVisibility(GONE);
                        llContainerOhd.setVisibility(VISIBLE);
                        updateUI(portionData);
                        Log.d(TAG,"UI: from Local" + portionData.id);
                    }
                }
            }
            catch (Exception e) {
                ShowError(e);
            }
        }
    }

    /**
     * The order matters: buttons are reset, then shown by status, then the divider and bar follow
     * whichever buttons ended up visible.
     */
    private void updateUI(OrderHistoryData orderHistoryData) throws Exception {
        ShowDataToUI(orderHistoryData);
        SetVisibilityGone();
        SetConditionalByBoxStatus(orderHistoryData);
        SetButtonAndBorderVisibility();
        InitProductImageContainer(orderHistoryData.orderHistoryDetailDataList);
    }
}
