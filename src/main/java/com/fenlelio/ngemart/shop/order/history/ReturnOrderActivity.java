/*
 * Lets a customer choose which products from one past order to return, and how many of each, then
 * hands that choice to the summary screen. On a fresh start, the order id from the intent extras
 * drives a background load of the order history. When the load succeeds, the screen builds the
 * toolbar, the header text, one ReturnOrderData row per order line and one card per row. Ticking a
 * card opens a quantity dialog, and its callback writes back into the row and the card at the same
 * position. The review button filters the flagged rows, asks for a return method and passes
 * everything as extras to ReturnOrderSummaryActivity. The row list, the card list and the
 * container views share positions, and the rows are saved and restored as JSON across recreation.
 */
package com.fenlelio.ngemart.shop.order.history;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.manager.CustomerAddressManager;
import com.fenlelio.ngemart.manager.OrderHistoryManager;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryDetailData;
import com.fenlelio.ngemart.manager.interfaces.data.ReturnOrderData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.adapter.ReturnOrderRecyclerAdapter;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.component.CardReturnOrder;
import com.fenlelio.ngemart.shop.fragment.return_and_swap.ReturnMethodSelectionFragment;
import com.fenlelio.ngemart.shop.fragment.return_and_swap.ReturnQtyInputFragment;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import java.util.ArrayList;
import java.util.List;

public class ReturnOrderActivity extends ShopActivity
        implements ReturnQtyInputFragment.ReturnQtyInputDialogListener, ReturnMethodSelectionFragment.ReturnMethodSelectionDialogListener {

    /**
     * Bundle key under which the JSON form of returnOrderActivityData is saved and later read
     * back.
     */
    final String STATE_PARAM = "STATE_PARAM";

    /**
     * Everything the screen needs to rebuild itself: the loaded order and the editable return rows
     * derived from it. GsonMapper serializes it as a single object in onSaveInstanceState.
     */
    class ReturnOrderActivityData {

        public OrderHistoryData orderHistoryData;
        public List<ReturnOrderData> returnOrderDataList;
    }


    /**
     * Set to this in initObject so that inner callbacks can pass the activity to NavUtils.
     */
    ShopActivity shopActivity;

    GsonMapper jsonMapper;
    ReturnOrderActivityData returnOrderActivityData;
    ProgressBar progressBar;
    LinearLayout container;
    CustomerAddressManager customerAddressManager;
    OrderHistoryManager orderHistoryManager;
    LinearLayout llProductContainer;
    ReturnOrderRecyclerAdapter recyclerAdapter;
    RecyclerView recyclerView;
    /**
     * Order id shown in the header, with the workplace prefix removed by GetShortSoId.
     */
    String dispSoId = "";
    /**
     * Subset of the rows chosen for return. FillFinalReturnOrderDataList refills it before the
     * method dialog, and it is serialized into the extras when the summary screen starts.
     */
    List<ReturnOrderData> finalReturnOrderDataList;
    /**
     * Cards kept in the same order as returnOrderActivityData.returnOrderDataList, so a dialog
     * callback's position addresses both the row and its card.
     */
    List<CardReturnOrder> cardReturnOrderList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_return_order);
            // initObject must run before InitComponent and getServerData, because both use the
            // views, managers and lists it sets up.
            initObject();
            InitComponent();
            // Only a fresh start loads from the server; after recreation, onRestoreInstanceState
            // reads the saved JSON instead. If the extras bundle is missing, the
            // NullPointerException falls into the catch and shows an error dialog.
            if (savedInstanceState == null) {
                Intent intent = getIntent();
                Bundle extras = intent.getExtras();
                String id = extras.getString("id");
                getServerData(id);
            }

        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    private void InitComponent(){
        Button btnReview = (Button) findViewById(R.id.btnReview);
        btnReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Recomputed on every tap, so the emptiness check reflects the latest flags
                    // and quantities.
                    FillFinalReturnOrderDataList();

                    if (finalReturnOrderDataList.size() > 0) {
                        // The chosen method comes back through
                        // onReturnMethodSelectionDialogPositiveClick.
                        DialogFragment newFragment = ReturnMethodSelectionFragment.newInstance();
                        newFragment.show(getSupportFragmentManager(), "dialog");
                    } else {
                        showAlertToast(getString(R.string.return_order_activity_no_item_alert));
                    }
                } catch (Exception e) {
                    showErrorDialog(e);
                }
            }
        });
    }

    /**
     * Builds one return row per order line, copying ids and names and narrowing quantities and
     * price to int with intValue, so fractional parts are dropped. Each row starts unflagged ("N")
     * with a return quantity of 0. Rows are appended to the existing list rather than replacing
     * it.
     */
    private void initReturnOrderDataList() {
        // With no order lines, the row list stays empty, no cards are drawn, and review only shows
        // the no-item toast.
        if (returnOrderActivityData.orderHistoryData.orderHistoryDetailDataList.size() == 0)
            return;

        for (OrderHistoryDetailData orderHistoryDetailData : returnOrderActivityData.orderHistoryData.orderHistoryDetailDataList) {
            ReturnOrderData returnOrderData = new ReturnOrderData();
            returnOrderData.orderHistoryId = orderHistoryDetailData.orderHistoryId;
            returnOrderData.productId = orderHistoryDetailData.productId;
            returnOrderData.productName = orderHistoryDetailData.productName;
            returnOrderData.productQty = orderHistoryDetailData.productQty.intValue();
            returnOrderData.productUom = orderHistoryDetailData.productUom;
            returnOrderData.deliveredQty = orderHistoryDetailData.deliveredQty.intValue();
            returnOrderData.remainingQty = orderHistoryDetailData.remainingQty.intValue();
            returnOrderData.returnQty = 0;
            returnOrderData.productPrice = orderHistoryDetailData.productPrice.intValue();
            returnOrderData.returnFlag = "N";
            returnOrderActivityData.returnOrderDataList.add(returnOrderData);
        }
    }

    /**
     * Loads the order off the UI thread through ThreadStart. onPrepare shows the spinner,
     * onBackground fetches and stores the order, onSuccess builds the screen from it, and onFinish
     * hides the spinner and shows the content container.
     */
    private void getServerData(final String orderHistoryId) {
        ThreadStart(new NgemartActivity.ThreadHandler<OrderHistoryData>() {

            @Override
            public void onPrepare() throws Exception {
                progressBar.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
            }

            @Override
            public OrderHistoryData onBackground() throws Exception {
                // Stored on the shared data object as well as returned, because initTextView,
                // initReturnOrderDataList, the save path and the method callback read it from
                // there.
                returnOrderActivityData.orderHistoryData = orderHistoryManager.getOrderHistoryData(orderHistoryId);
                return returnOrderActivityData.orderHistoryData;
            }

            @Override
            public void onError(Exception ex) {
                showErrorDialog(ex);
                // A failed load leaves nothing to show, so after reporting the error the activity
                // navigates up to its parent.
                NavUtils.navigateUpFromSameTask(shopActivity);
            }

            @Override
            public void onSuccess(OrderHistoryData data) throws Exception {
                try {
                    // The short id has to be computed before initTextView writes it into the
                    // header.
                    dispSoId = GetShortSoId(data.id, data.customerId);
                    initToolbar();
                    initTextView();
                    initReturnOrderDataList();
                    // Cards are built from the freshly filled rows, so card positions match list
                    // indices.
                    InitCardCheckoutDetail(returnOrderActivityData.returnOrderDataList);


                } catch (Exception e) {
                    showErrorDialog(e);
                }
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initToolbar() throws Exception {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.return_order_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.return_order_activity_toolbar_title);
    }

    private void initObject() throws Exception {
        shopActivity = this;
        orderHistoryManager = new OrderHistoryManager(getApplicationContext());
        returnOrderActivityData = new ReturnOrderActivityData();
        returnOrderActivityData.returnOrderDataList = new ArrayList<>();
        finalReturnOrderDataList = new ArrayList<>();
        jsonMapper = new GsonMapper();
        progressBar = (ProgressBar) findViewById(R.id.loading_progress_spinner);
        // Tints the spinner with the accent colour; SRC_ATOP keeps the drawable's shape and
        // replaces its colour.
        int color = ContextCompat.getColor(this, R.color.color_text_title_accent);
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        container = (LinearLayout) findViewById(R.id.item_container);
        customerAddressManager = new CustomerAddressManager(getApplicationContext());
        llProductContainer = (LinearLayout) findViewById(R.id.ll_order_products_container);

    }

    private void initTextView() throws Exception {

        TextView tvHistoryDate = (TextView) findViewById(R.id.tvHistoryDate);
        TextView txtHistoryID = (TextView) findViewById(R.id.txt_history_id);
        tvHistoryDate.setText(returnOrderActivityData.orderHistoryData.getOrderTimeInString());
        txtHistoryID.setText(dispSoId);
    }

    /**
     * Copies the quantity and flag produced by the dialog into the stored row at the given
     * position, then redraws that card using the dialog's object.
     */
    @Override
    public void onReturnQtyInputDialogPositiveClick(DialogFragment dialogFragment, ReturnOrderData returnOrderData, int position) {
        returnOrderActivityData.returnOrderDataList.get(position).setReturnQty(returnOrderData.returnQty);
        returnOrderActivityData.returnOrderDataList.get(position).setReturnFlag(returnOrderData.returnFlag);
        cardReturnOrderList.get(position).setData(returnOrderData, position);
    }

    /**
     * On cancel the stored row is left unchanged; only the card at that position is redrawn from
     * the object the dialog passes back.
     */
    @Override
    public void onReturnQtyInputDialogNegativeClick(DialogFragment dialogFragment, ReturnOrderData returnOrderData, int position) {
        cardReturnOrderList.get(position).setData(returnOrderData, position);

    }

    /**
     * Starts the summary screen with the picked method, the order's destination address, the
     * customer id, the full order id and the filtered rows as a JSON list. It relies on the review
     * click having just run FillFinalReturnOrderDataList.
     */
    @Override
    public void onReturnMethodSelectionDialogPositiveClick(DialogFragment dialog, String returnType) {
        Bundle extras = new Bundle();
        extras.putString("RETURN_METHOD", returnType);
        extras.putString("RETURN_ADDRESS", returnOrderActivityData.orderHistoryData.destAddress);
        extras.putString("RETURN_CUSTOMER_ID", returnOrderActivityData.orderHistoryData.customerId);
        extras.putString("RETURN_FSO_ID", returnOrderActivityData.orderHistoryData.id);
        extras.putString("RETURN_ORDER_DATA_LIST", jsonMapper.writeList(finalReturnOrderDataList));

        Intent intent = new Intent(getApplicationContext(), ReturnOrderSummaryActivity.class);
        intent.putExtras(extras);

        startActivity(intent);
    }

    private void FillFinalReturnOrderDataList() {
        // Cleared on every call so repeated reviews do not collect duplicates; only rows flagged
        // "Y" with a positive quantity go on to the method dialog.
        finalReturnOrderDataList.clear();
        for (ReturnOrderData returnOrderData : returnOrderActivityData.returnOrderDataList) {
            // For example, a row flagged "Y" with returnQty 0 is skipped, and so is a row with
            // returnQty 3 whose flag is "N".
            if (returnOrderData.returnFlag.equals("Y") && returnOrderData.returnQty > 0)
                finalReturnOrderDataList.add(returnOrderData);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            // Saves the order and every row with its current flag and quantity, so a user's picks
            // survive recreation such as rotation.
            outState.putString(STATE_PARAM, jsonMapper.write(this.returnOrderActivityData));
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
            // Views and managers are looked up again here; the empty data object this creates is
            // replaced straight away by the one read from JSON.
            initObject();

            String json = savedInstanceState.getString(STATE_PARAM);
            returnOrderActivityData = jsonMapper.read(json, ReturnOrderActivityData.class);

            dispSoId = GetShortSoId(returnOrderActivityData.orderHistoryData.id, returnOrderActivityData.orderHistoryData.customerId);
            initToolbar();
            initTextView();
            // Cards are rebuilt from the restored rows, keeping their flags and return quantities.
            InitCardCheckoutDetail(returnOrderActivityData.returnOrderDataList);
            // Refilled so the selection list matches the restored rows without waiting for another
            // review tap.
            FillFinalReturnOrderDataList();

        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    // Strips the customer's workplace prefix from the sales order id
    private String GetShortSoId(String fsoId, String custId) throws Exception {
        // Both ids are required; if either is null, an exception is thrown, and the callers report
        // it through showErrorDialog.
        if ((fsoId != null) & (custId != null)) {
            CustomerAddressData customerAddressData = customerAddressManager.getCustomerAddressDataLocally(custId);

            // For example, with custWorkplaceId "W1", an id "W1.SO123" becomes "SO123". When no
            // address is stored locally for the customer, nothing is removed.
            String soId = fsoId.replace(customerAddressData != null ? customerAddressData.custWorkplaceId + "." : "", "");
            return soId;
        } else throw new Exception("fsoId dan custId tidak boleh kosong");

    }

    /**
     * Rebuilds the container and card list from scratch, removing any earlier cards first so that
     * card positions keep matching row indices.
     */
    private <T extends ReturnOrderData> void InitCardCheckoutDetail(final List<T> returnOrderData) {
        if (llProductContainer.getChildCount() > 0) {
            llProductContainer.removeAllViews();
            cardReturnOrderList.clear();
        }

        for (T data :
                returnOrderData) {
            CardReturnOrder card = (CardReturnOrder) View.inflate(ReturnOrderActivity.this, R.layout.card_return_order, null);
            // The position comes from indexOf on the list and is later used to address both the
            // row and the card, through the click listener and the dialog callbacks.
            card.setData(data, returnOrderData.indexOf(data));
            card.setCardListener(new NgemartCardView.CardListener() {
                @Override
                public void onCardClick(int position, View v, Object param) {
                    // Only clicks on the radio button toggle the selection; other clicks on the
                    // card are ignored here.
                    if(v.getId() ==  R.id.item_radioBtn )
                        CheckboxClick(position);
                }
            });
            cardReturnOrderList.add(card);
            llProductContainer.addView(card);
        }
    }

    /**
     * Toggles one row. An unflagged row opens the quantity dialog, which sets the flag and
     * quantity through its callback. A flagged row is reset to "N" with quantity 0, and its card
     * is redrawn at once.
     */
    void CheckboxClick(int posisiton){
        try {
            ReturnOrderData data = returnOrderActivityData.returnOrderDataList.get(posisiton);

            if (data.returnFlag.equals("N")) {
                DialogFragment dialogFragment =
                        ReturnQtyInputFragment.newInstance(data, posisiton);
                dialogFragment.show(getSupportFragmentManager(), "dialog");
            } else {
                data.returnFlag = "N";
                returnOrderActivityData.returnOrderDataList.get(posisiton).setReturnQty(0);
                cardReturnOrderList.get(posisiton).setData(data, posisiton);
            }
        }catch (Exception e){
            showErrorDialog(e);
        }
    }
}
