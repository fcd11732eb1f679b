/*
 * Binds order history records to recycled card views in a RecyclerView list, including order
 * number, dates, status colouring, item and price totals, product preview thumbnails and
 * conditional return or redeliver buttons. Each bind runs a fixed sequence: fill the text fields,
 * hide every optional control, show buttons according to the order status, reveal the button row
 * if any button is visible, then rebuild the preview strip. Binding also drives paging, calling
 * the load-more listener near the end of the list until the total reaches maxDataLength. Clicks on
 * the card or its buttons are forwarded to the ItemClickCallback with the holder's current adapter
 * position.
 */
package com.fenlelio.ngemart.shop.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.manager.BalanceManager;
import com.fenlelio.ngemart.manager.CustomerAddressManager;
import com.fenlelio.ngemart.manager.interfaces.data.BalanceData;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryDetailData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.component.CardProductHistoryPreview;
import com.fenlelio.ngemart.shop.component.CardProductHistoryPreviewMore;
import com.evnonex.ngemart.baseui.NgemartActivity;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class HistoryRecyclerAdapter extends RecyclerView.Adapter<HistoryRecyclerAdapter.HistoryHolder> {
    private List<OrderHistoryData> orderHistoryDataList;
    /**
     * Total number of records expected from the source; once the list holds this many items,
     * binding stops asking for more.
     */
    public int maxDataLength;
    private ItemClickCallback itemClickCallback;
    private LayoutInflater inflater;
    /**
     * Kept for inflating preview cards, building the address and balance managers, reading
     * resources and showing bind errors.
     */
    private Context context;
    private HistoryLoadMoreListener loadMoreListener;

    public void SetItemClickCallback(final ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    public void SetOnLoadMoreListener(HistoryLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public HistoryRecyclerAdapter(List<OrderHistoryData> infos, Context ctx) {
        orderHistoryDataList = infos;
        inflater = LayoutInflater.from(ctx);
        context = ctx;
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.card_history, parent, false);
        HistoryHolder holder = new HistoryHolder(view);
        return holder;
    }

    /**
     * Shortens the order id by stripping the customer's workplace id followed by a dot, found
     * through the locally stored address for custId, so that the card shows only the trailing
     * part; a null id or customer id throws instead.
     */
    private String GetShortSoId(String fsoId, String custId) throws Exception {
        boolean isAllEssential = (fsoId != null) & (custId != null);
        if (!isAllEssential) throw new Exception("fsoId dan custId tidak boleh kosong");

        CustomerAddressData customerAddressData = new CustomerAddressManager(context).getCustomerAddressDataLocally(custId);
        if(customerAddressData != null) {
            return fsoId.replace(customerAddressData.custWorkplaceId + ".", "");
        }
        else {
            // Without a known workplace id, drop the first 12 characters as the prefix
            return fsoId.length() < 12 ? fsoId : fsoId.replace(fsoId.substring(0, 12), "");
        }
    }

    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {
        try {
            // Any exception thrown while filling the card, including a missing id, skips the
            // paging check below and is reported by the catch block.
            InitClassHolder(holder, position);

            // Paging fires only once at least 10 items are loaded and the second-to-last row is
            // bound, e.g. with 20 items binding position 18 calls onLoadMore(18, 20); it never
            // fires when the count equals maxDataLength.
            if (getItemCount() == maxDataLength) return;
            if (getItemCount() >= 10 && position == getItemCount() - 2) loadMoreListener.onLoadMore(position, getItemCount());
        } catch (Exception e) {
            // Errors appear as a snackbar when the adapter lives in an NgemartActivity, and as a
            // long toast otherwise.
            if(context instanceof NgemartActivity) {
                ((NgemartActivity) context).showErrorSnackBar(e);
            }
            else Toast.makeText(context,e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    private void InitClassHolder(HistoryHolder historyHolder,  int pos) throws  Exception {
        OrderHistoryData orderInfo = orderHistoryDataList.get(pos);
        MappingDataToUI(historyHolder, orderInfo);
        // Holders are recycled, so all optional controls are hidden before the status rules run;
        // otherwise buttons shown for an earlier order would remain on this one.
        SetVisibilityGone(historyHolder);
        SetConditionalByBoxStatus(historyHolder, orderInfo);
        // Must follow SetConditionalByBoxStatus because it reads the button visibility that call
        // has just set.
        SetButtonAndBorderVisibility(historyHolder);
        InitProductImageContainer(historyHolder, orderInfo.orderHistoryDetailDataList);
    }

    /**
     * Shows at most four product previews; with more products a fifth card reports the remainder,
     * e.g. 7 products give 4 previews plus a card showing 3, while exactly 4 give 4 previews and
     * no extra card.
     */
    private void InitProductImageContainer(HistoryHolder historyHolder, List<OrderHistoryDetailData> productHistoryPreviewData) {
        int loop;
        boolean hasMoreCard = productHistoryPreviewData.size() > 4;
        CardProductHistoryPreviewMore lastCard = null;

        // A recycled holder still holds the previous order's previews, so they are removed before
        // new ones are added.
        if (historyHolder.llProductImageContainer.getChildCount() > 0)
            historyHolder.llProductImageContainer.removeAllViews();

        if (hasMoreCard) {
            loop = 4;
            lastCard = (CardProductHistoryPreviewMore) View.inflate(context, R.layout.card_product_history_preview_more, null);
            lastCard.setData(productHistoryPreviewData.size() - loop);
        }
        else loop = productHistoryPreviewData.size();

        for (int i = 0; i < loop; i++) {
            CardProductHistoryPreview container = (CardProductHistoryPreview) View.inflate(context, R.layout.card_product_history_preview, null);
            container.setData(productHistoryPreviewData.get(i));
            historyHolder.llProductImageContainer.addView(container);
        }

        // The summary card is added after the loop so it sits last in the row.
        if(hasMoreCard) historyHolder.llProductImageContainer.addView(lastCard);
    }

    private void MappingDataToUI(HistoryHolder historyHolder, OrderHistoryData orderInfo) throws Exception {
        historyHolder.tvHistoryDate.setText(Common.getShortDateTimeString(orderInfo.orderTime));
        historyHolder.tvOrderNo.setText(String.format("%s%s", "", GetShortSoId(orderInfo.id, orderInfo.customerId)));
        historyHolder.tvHistoryMessage.setText(orderInfo.message);
        // Box status decides the colours: FAI uses the negative background with the alert colour,
        // CLO the positive background with the clickable colour, and every other status the
        // in-process background with the primary colour.
        if (orderInfo.boxStatus.equals("FAI")) {
            historyHolder.tvHistoryMessage.setBackgroundResource(R.drawable.bg_status_order_negative);
            historyHolder.tvStatusDate.setTextColor(ContextCompat.getColor(context, R.color.color_alert));
        }
        else if(orderInfo.boxStatus.equals("CLO")) {
            historyHolder.tvHistoryMessage.setBackgroundResource(R.drawable.bg_status_order_positive);
            historyHolder.tvStatusDate.setTextColor(ContextCompat.getColor(context, R.color.color_clickable));
        }
        else {
            historyHolder.tvHistoryMessage.setBackgroundResource(R.drawable.bg_status_order_inprocess);
            int color = ContextCompat.getColor(context, R.color.color_primary);
            historyHolder.tvStatusDate.setTextColor(color);
        }
        historyHolder.tvDeliveryDate.setText(Common.getShortDateTimeString(orderInfo.dtmToDelivery));
        String boxStatusLabel = context.getString(R.string.history_card_status_time_label);
        historyHolder.tvStatusDate.setText(String.format("%s%s", boxStatusLabel, Common.getShortDateTimeString(orderInfo.boxStatusTime)));

        historyHolder.tvTotalItem.setText(Common.GetNumberWithoutFractionFormat().format(GetTotalItem(orderInfo)));
        DecimalFormat formatter = new DecimalFormat("#,###");
        // Digits are grouped and any commas are swapped for dots, then ",-" is appended; in a
        // locale whose grouping separator is a comma, 1234567 becomes "1,234,567", then "Rp.
        // 1.234.567,-" when the default symbol is used. The pattern has no fraction digits, so the
        // price is rounded to a whole number.
        String totalOrder = GetCurrencySymbol() + formatter.format(orderInfo.totalPrice).replace(",", ".") + ",-";
        historyHolder.tvTotalOrder.setText(totalOrder);
    }

    /**
     * Sums productQty over every detail row; the result is returned as a double for the number
     * formatter.
     */
    private double GetTotalItem(OrderHistoryData orderHistoryData) {
        int result = 0;

        for (OrderHistoryDetailData detail : orderHistoryData.orderHistoryDetailDataList){
            result += detail.productQty;
        }

        return result;
    }

    private String GetCurrencySymbol() throws Exception {
        BalanceData balance = new BalanceManager(context).getBalanceData();

        // Falls back to "Rp. " when no balance data is available.
        return balance != null ? balance.currencySymbol : "Rp. " ;
    }

    private void SetVisibilityGone(HistoryHolder historyHolder) {
        historyHolder.divider.setVisibility(View.GONE);
        historyHolder.btnContainer.setVisibility(View.GONE);
        historyHolder.btnReturnGoods.setVisibility(View.GONE);
        historyHolder.btnRedeliver.setVisibility(View.GONE);
    }

    /**
     * Turns on at most one action button; statuses other than CLO and UND leave both buttons
     * hidden as reset earlier.
     */
    private void SetConditionalByBoxStatus(HistoryHolder historyHolder, OrderHistoryData orderInfo) {
        switch (orderInfo.boxStatus) {
            case "CLO":
                // Returns are offered only for a closed cash-on-delivery order whose box and sales
                // order are both CLO.
                if (orderInfo.soStatus.equals("CLO") && orderInfo.paymentMethod.equals("COD")) {
                    Date doubleTimeAllowed = Common.dateAddDays(orderInfo.dtmClose, 3);
                    Date dateNow = new Date();
                    // The button remains available up to and including the instant returned by
                    // Common.dateAddDays for three days after dtmClose.
                    if (!dateNow.after(doubleTimeAllowed)) {
                        if (orderInfo.orderHistoryDetailDataList != null && orderInfo.orderHistoryDetailDataList.size() > 0) {
                            double totalDeliveredQty = 0;
                            for (OrderHistoryDetailData detail : orderInfo.orderHistoryDetailDataList) {
                                totalDeliveredQty += detail.deliveredQty;
                            }

                            // At least one unit must have been delivered, since a return needs
                            // goods to send back.
                            if (totalDeliveredQty > 0) {
                                historyHolder.btnReturnGoods.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                break;
            case "UND":
                // Redelivery is offered for an undelivered box only when no employee id is
                // assigned.
                if (orderInfo.employeeId.isEmpty())
                    historyHolder.btnRedeliver.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The divider and button row are shown together whenever either action button is visible, and
     * stay hidden when neither is.
     */
    private void SetButtonAndBorderVisibility(HistoryHolder historyHolder) {
        if(historyHolder.btnReturnGoods.getVisibility() == View.VISIBLE
                || historyHolder.btnRedeliver.getVisibility() == View.VISIBLE) {
            historyHolder.divider.setVisibility(View.VISIBLE);
            historyHolder.btnContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return orderHistoryDataList.size();
    }

    public interface ItemClickCallback {
        void onItemClick(int pos);
        void onBtnReturnClick(int pos);
        void onBtnRedeliverClick(int pos);
    }

    public interface HistoryLoadMoreListener {
        void onLoadMore(int itemPosition, int itemCount);
    }

    /**
     * Caches the card's child views once at creation so binding does not search the layout again,
     * and acts as the single click listener for the card and both buttons.
     */
    class HistoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvHistoryDate, tvOrderNo, tvHistoryMessage, tvDeliveryDate, tvStatusDate;
        private TextView tvTotalItem, tvTotalOrder;
        private View container, btnContainer, divider;
        private Button btnReturnGoods, btnRedeliver;
        private LinearLayout llProductImageContainer;

        HistoryHolder(View itemView) {
            super(itemView);
            tvHistoryDate = (TextView) itemView.findViewById(R.id.tvHistoryDate);
            tvOrderNo = (TextView) itemView.findViewById(R.id.tvOrderNo);
            tvHistoryMessage = (TextView) itemView.findViewById(R.id.tvHistoryMessage);
            tvDeliveryDate = (TextView) itemView.findViewById(R.id.tvDeliveryDate);
            tvStatusDate = (TextView) itemView.findViewById(R.id.tvStatusDate);
            container = itemView.findViewById(R.id.history_cv);
            divider = itemView.findViewById(R.id.view_divider);
            btnContainer = itemView.findViewById(R.id.action_btnContainer);

            btnReturnGoods = (Button) itemView.findViewById(R.id.btnReturnGoods);
            btnRedeliver = (Button) itemView.findViewById(R.id.btnRedeliver);

            container.setOnClickListener(this);
            btnReturnGoods.setOnClickListener(this);
            btnRedeliver.setOnClickListener(this);

            llProductImageContainer = (LinearLayout) itemView.findViewById(R.id.ll_products_image_container);
            tvTotalOrder = (TextView) itemView.findViewById(R.id.tv_total_order);
            tvTotalItem = (TextView) itemView.findViewById(R.id.tv_total_item);
        }

        @Override
        public void onClick(View v) {
            // Dispatches by view id: the two buttons get their own callbacks, and any other
            // registered view, which here is only the card container, counts as an item click.
            // getAdapterPosition is read at click time so the position reflects any list changes
            // since binding.
            switch (v.getId()) {
                case R.id.btnReturnGoods:
                    itemClickCallback.onBtnReturnClick(getAdapterPosition());
                    break;
                case R.id.btnRedeliver:
                    itemClickCallback.onBtnRedeliverClick(getAdapterPosition());
                    break;
                default:
                    itemClickCallback.onItemClick(getAdapterPosition());
                    break;
            }
        }
    }
}
