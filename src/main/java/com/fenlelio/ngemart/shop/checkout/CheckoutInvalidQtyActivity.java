package com.fenlelio.ngemart.shop.checkout;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.FrameLayout;

import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.libgen.NgLytic;
import com.fenlelio.ngemart.manager.CartItemManager;
import com.fenlelio.ngemart.manager.CheckoutManager;
import com.fenlelio.ngemart.manager.OrderHistoryManager;
import com.fenlelio.ngemart.manager.interfaces.data.CartItemData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutItemData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryData;
import com.fenlelio.ngemart.manager.interfaces.data.StockTransferData;
import com.fenlelio.ngemart.manager.interfaces.data.StockTransferItemData;
import com.fenlelio.ngemart.shop.HomeActivity;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.adapter.ChangeQtyRecyclerAdapter;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.fragment.checkout.CheckoutDoneDialogFragment;
import com.fenlelio.ngemart.shop.order.history.HistoryActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CheckoutInvalidQtyActivity extends ShopActivity implements CheckoutDoneDialogFragment.CheckoutDoneDialogFragmentDialogListener {

    private final String TAG = "CheckoutInvalidQty";
    GsonMapper jsonMapper;
    private StockTransferData stockTransferData;
    ChangeQtyRecyclerAdapter recyclerAdapter;

    // list
    private List<CartItemData> cartItemDataList;
    private List<CartItemData> cartItemDataList1, cartItemDataList2;

    // manager
    private CartItemManager cartItemManager;
    private CheckoutManager checkoutManager;
    private OrderHistoryManager orderHistoryManager;

    // buttons
    Button btnKirimMenyusul, btnKirimSeadanya, btnCancel;

    // data
    private CheckoutData checkoutData1, checkoutData2;
    private List<OrderHistoryData> orderHistoryDataList;

    // isAllEmptyQtyStock: every stock qty is 0, isDataSplited: order is split into two checkouts
    Boolean isAllEmptyQtyStock = false, isDataSplited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any setup failure, including a missing extra, is shown in an error dialog instead of
        // leaving a half-built screen.
        try {

            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_checkout_invalid_qty);

            // init intent and bundle
            Bundle extras = getIntent().getExtras();

            GetStockTransferData(extras);

            InitToolbar();

            InitObject();

            InitRecyclerView();

            NgLytic.trackContent(this, TAG, "CheckoutInvalidQty");

        } catch (Exception e) {

            showErrorDialog(e);

        }
    }

    private void InitToolbar() {

        // init main toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.checkout_invalid_qty_toolbar);
        setSupportActionBar(toolbar);

    }

    private void GetStockTransferData(Bundle bundle) {

        // init json mapper
        jsonMapper = new GsonMapper();

        // init stock transfer data
        stockTransferData = new StockTransferData();
        // The fresh instance only supplies the extra's key. The parsed object then replaces it.
        stockTransferData = jsonMapper.read(bundle.getString(stockTransferData.getStringParam()), StockTransferData.class);

    }

    private void InitObject() throws Exception {

        // init cart item manager
        cartItemManager = new CartItemManager(getApplicationContext());

        // get cart item from local
        cartItemDataList = cartItemManager.GetCartItemDataListActualLocally();

        // init checkout manager
        checkoutManager = new CheckoutManager(getApplicationContext());

        // init checkout data
        checkoutData1 = checkoutManager.GetCheckoutDataLocally();
        // Each order keeps its own checkout data reference, and the second one is the one whose
        // date and id get changed.
        checkoutData2 = checkoutManager.GetCheckoutDataLocally();

        // init local order history manager
        orderHistoryManager = new OrderHistoryManager(getApplicationContext());

        // init order history data list
        orderHistoryDataList = new ArrayList<>();

        // if item qty have been changed to 0
        if(cartItemDataList.size() == stockTransferData.items.size()){

            Integer totalOrder = 0;

            for(StockTransferItemData iterator : stockTransferData.items){
                totalOrder = totalOrder + iterator.qty;
            }

            if(totalOrder == 0){
                isAllEmptyQtyStock = true;
            }

        }

        InitButton();

    }

    private void InitButton() {

        btnKirimSeadanya = (Button) findViewById(R.id.btn_order_seadanya);
        btnKirimMenyusul = (Button) findViewById(R.id.btnOrderSebagian);
        btnCancel = (Button) findViewById(R.id.btn_cancel);

        btnKirimSeadanya.setOnClickListener(v -> {
            try {

                isDataSplited = false;

                AdjustCartItemQty();

                // assign cart item to checkout data
                checkoutData1 = PrepareCheckoutData(checkoutData1, cartItemDataList);

                // count subtotal and assign it to checkout data
                checkoutData1.subTotal = CalculateTotalPrice(cartItemDataList);

                ExecuteCheckoutThread();

            } catch (Exception e) {

                showErrorDialog(e);

            }
        });

        btnKirimMenyusul.setOnClickListener(v -> {
            try {

                isDataSplited = true;

                SplitAndPrepareData();

            } catch (Exception e) {

                showErrorDialog(e);

            }
        });

        // Cancel closes the earlier checkout screens and returns to home without sending anything.
        btnCancel.setOnClickListener(v -> {

            FinishPreviousActivity();

            startActivity(new Intent(this, HomeActivity.class));
            finish();

        });

        if(isAllEmptyQtyStock){
            DisableButtons();
        }

    }

    private void DisableButtons(){

        FrameLayout containerOrderSeadanya = (FrameLayout) findViewById(R.id.btn_order_seadanya_container);
        containerOrderSeadanya.setBackgroundColor(Color.parseColor("#c9c9c9"));
        btnKirimSeadanya.setEnabled(false);

        FrameLayout containerOrderNanti = (FrameLayout) findViewById(R.id.btnOrderSebagianContainer);
        containerOrderNanti.setBackgroundColor(Color.parseColor("#c9c9c9"));
        btnKirimMenyusul.setEnabled(false);

    }

    private void SplitAndPrepareData() throws Exception {

        cartItemDataList1 = new ArrayList<>();
        cartItemDataList2 = new ArrayList<>();

        for(CartItemData cartItemDataListIterator : cartItemDataList){

            Boolean statusAlreadyDivided = false;

            for(StockTransferItemData stockTransferItemIterator : stockTransferData.items) {

                if(cartItemDataListIterator.productId.equals(stockTransferItemIterator.productId)) {

                    // the available stock part goes to the first order if there is any stock
                    if(stockTransferItemIterator.qty > 0) {

                        // count order stock item and add them to this var
                        CartItemData cartItemData = new CartItemData(cartItemDataListIterator);
                        cartItemData.qty = stockTransferItemIterator.qty;
                        cartItemDataList1.add(cartItemData);

                    }

                    // whereas count the remaining order and add them to this var
                    CartItemData cartItemData = new CartItemData(cartItemDataListIterator);
                    // The second order carries the quantity stock cannot cover. With a cart qty of
                    // 10 and a stock qty of 4, the first order gets 4 and the second gets 6. With
                    // a stock qty of 0, only the second order gets the line, with all 10.
                    cartItemData.qty = cartItemData.qty - stockTransferItemIterator.qty;
                    cartItemDataList2.add(cartItemData);

                    // update
                    statusAlreadyDivided = true;

                }

            }

            // A cart item with no matching stock transfer entry goes to the first order unchanged,
            // as the same object rather than a copy.
            if(!statusAlreadyDivided){
                cartItemDataList1.add(cartItemDataListIterator);
            }

        }

        // change delivery date for next order ++1
        Calendar c = Calendar.getInstance();
        // The second order starts one day after the current delivery date, for example the 5th
        // becomes the 6th. It is saved locally before the time screen opens, and onActivityResult
        // reads it back from local storage.
        c.setTime(checkoutData2.tanggalPengiriman);
        c.add(Calendar.DATE, 1);
        checkoutData2.tanggalPengiriman = c.getTime();

        // save checkout data to local
        checkoutManager.SaveCheckoutDataLocally(checkoutData2);

        // user choose delivery time activity
        startActivityForResult(new Intent(this, CheckoutChooseTimeActivity.class), 1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try{

            // Both orders are sent only when the time screen reports a save ("Simpan"); its
            // second delivery date is read back from local storage. Back sends nothing.
            checkoutData2 = checkoutManager.GetCheckoutDataLocally();

            // continue process if user really saved a time for 2nd order
            if(requestCode == 1 && resultCode == RESULT_OK && data != null && data.getBooleanExtra("saveAction", false)) {

                // assign cart item to checkout data
                checkoutData1 = PrepareCheckoutData(checkoutData1, cartItemDataList1);

                // count subtotal and assign it to checkout data item 1
                checkoutData1.subTotal = CalculateTotalPrice(cartItemDataList1);

                // assign cart item to checkout data
                checkoutData2 = PrepareCheckoutData(checkoutData2, cartItemDataList2);

                // count subtotal and assign it to checkout data item 2
                checkoutData2.subTotal = CalculateTotalPrice(cartItemDataList2);

                // change checkout id
                checkoutData2.checkoutId = checkoutData2.getRandomId();

                // no delivery charge for the 2nd order
                checkoutData2.deliveryCharge = 0d;

                ExecuteCheckoutThread();

            }else{

                // restore original checkout data
                checkoutManager.SaveCheckoutDataLocally(checkoutData1);

            }

        }catch (Exception e){

            showErrorDialog(e);

        }
    }

    /**
     * The subtotal is price times qty summed over all lines. For example, 2 × 5000 plus 1 × 3000
     * gives 13000.
     */
    private Integer CalculateTotalPrice(List<CartItemData> data){

        Integer subTotal = 0;

        // count the price subtotal
        for(CartItemData iterator : data){
            subTotal = subTotal + (iterator.price * iterator.qty);
        }

        return subTotal;

    }

    /**
     * Each matching cart item's qty is set to its stock qty and saved locally. The list is then
     * reloaded, so the subtotal and checkout items use the stored values.
     */
    private void AdjustCartItemQty() throws Exception {

        for(StockTransferItemData orderItemData : stockTransferData.items){
            for(CartItemData cartItemData : cartItemDataList){
                if(cartItemData.productId.equals(orderItemData.productId)){

                    // adjust order qty with stock qty
                    cartItemData.qty = orderItemData.qty;

                    // update cart item data
                    cartItemManager.UpdateCartItemDataQtyToLocal(cartItemData);

                }
            }
        }

        // get new cart item from local
        cartItemDataList = cartItemManager.GetCartItemDataListLocally();

    }

    /**
     * Items already held by the checkout data are replaced, and the payment method is
     * always set to COD. The emptiness guard checks the activity's full cart list, not the list
     * passed in.
     */
    private CheckoutData PrepareCheckoutData(CheckoutData checkoutData, List<CartItemData> cartItemDataList) {

        // assign payment method
        checkoutData.paymentMethod = "COD";

        // drop items from an earlier attempt
        checkoutData.items.clear();

        // bind cart item to checkout data
        if (!this.cartItemDataList.isEmpty()) {

            // init iterator variables
            CheckoutItemData checkoutItem;

            for (CartItemData iterator : cartItemDataList) {

                // Lines with qty 0 are left out, so a product with no stock drops out of a "send
                // as available" order.
                if (iterator.qty > 0) {

                    // reinit iterator variables
                    checkoutItem = new CheckoutItemData();

                    // assign value
                    checkoutItem.productId = iterator.productId;
                    checkoutItem.qty = iterator.qty;
                    checkoutItem.price = iterator.price;
                    checkoutItem.priceId = iterator.priceId;
                    checkoutItem.uom = iterator.uom;


                    // insert data to item array
                    checkoutData.items.add(checkoutItem);

                }

            }
        }

        return checkoutData;

    }

    private void ExecuteCheckoutThread(){

        this.ThreadStart(new ThreadHandler<Boolean>() {
            @Override
            public void onPrepare() {

                // init progress
                startProgressDialog(getString(R.string.processing_progress_bar), 0);
            }

            @Override
            public Boolean onBackground() throws Exception {


                // A split sends both orders in one call. Otherwise only the first checkout data is
                // sent.
                if(isDataSplited){

                    List<CheckoutData> checkoutData = new ArrayList<>();
                    checkoutData.add(checkoutData1);
                    checkoutData.add(checkoutData2);

                    checkoutManager.SendCheckoutData(checkoutData);

                }else{

                    checkoutManager.SendCheckoutData(checkoutData1);

                }

                // The result is never read, since onSuccess ignores its argument.
                return null;

            }

            @Override
            public void onError(Exception e) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showErrorDialog(e);

                // Only this button is re-enabled on failure, so the user can try sending again.
                btnKirimSeadanya.setEnabled(true);

            }

            @Override
            public void onSuccess(Boolean aBoolean) {

                // Order history is refreshed only after the send succeeds.
                FetchOrderHistoryDataThread();

            }

            @Override
            public void onFinish() {

            }
        });

    }

    private void FetchOrderHistoryDataThread() {

        this.ThreadStart(new ThreadHandler<Boolean>() {
            @Override
            public void onPrepare() {

            }

            @Override
            public Boolean onBackground() throws Exception {

                // get new order history data
                orderHistoryDataList = orderHistoryManager.GetOrderHistoryDataList();

                // assign new order history
                orderHistoryManager.saveOrderHistoryDataListLocally(orderHistoryDataList);

                return null;

            }

            @Override
            public void onError(Exception e) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                showErrorDialog(e);

                // the order was already sent, so the cart and checkout data are cleared anyway
                try {
                    onSuccess(true);
                } catch (Exception ex) {
                    showErrorDialog(ex);
                }

            }

            // The cart and local checkout data are deleted once the order has been sent, whether
            // or not order history is then fetched and saved.
            @Override
            public void onSuccess(Boolean aBoolean) throws Exception {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // delete cart item
                cartItemManager.DeleteAllCartItemDataByType();

                // delete checkout data
                checkoutManager.DeleteCheckoutDataLocally();

                CheckoutDoneDialogFragment checkoutDoneDialogFragment = CheckoutDoneDialogFragment.newInstance();
                checkoutDoneDialogFragment.show(getSupportFragmentManager(), "dialog");

            }

            @Override
            public void onFinish() {

            }

        });

    }

    private void InitRecyclerView(){

        // init recyclerview
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.checkout_item_rv);

        // init layout manager for recyclerview
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // init recycler view adapter
        recyclerAdapter = new ChangeQtyRecyclerAdapter(cartItemDataList, stockTransferData, this);

        // bind adapter to recyclerview
        recyclerView.setAdapter(recyclerAdapter);

    }

    @Override
    public void onCheckStatusBtnClick(DialogFragment dialog) {

        // Earlier checkout screens are finished through their static references, so back
        // navigation does not return into the completed checkout.
        FinishPreviousActivity();

        // go to order history page
        HistoryActivity.StartAndRefresh(this);

        // kill current activity
        finish();

    }

    private void FinishPreviousActivity(){

        if (CheckoutAddressActivity.activity != null) {
            CheckoutAddressActivity.activity.finish();
        }

        if (CheckoutReviewActivity.activity != null) {
            CheckoutReviewActivity.activity.finish();
        }

        if (CheckoutPaymentActivity.activity != null) {
            CheckoutPaymentActivity.activity.finish();
        }

    }

}
