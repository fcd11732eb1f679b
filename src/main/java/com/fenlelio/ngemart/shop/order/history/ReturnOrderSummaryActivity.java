/*
 * Shows a summary of products a customer chose to return, with the return method, the return
 * address, per-item totals and an overall total, and then submits the return as a checkout.
 * onCreate reads the items and settings from intent extras before any view setup uses them.
 * Confirming the dialog builds a CheckoutData, derives a default delivery time from the customer's
 * area hours, moves it to a work day, saves it locally and opens the delivery-time chooser with
 * request code 1. When that screen returns with a save action, the stored checkout is reloaded,
 * filled with items and courier cost, and sent; the order history is then refreshed and the local
 * checkout deleted.
 */
package com.fenlelio.ngemart.shop.order.history;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.manager.AreaManager;
import com.fenlelio.ngemart.manager.CheckoutManager;
import com.fenlelio.ngemart.manager.CouriersManager;
import com.fenlelio.ngemart.manager.CustomerAddressManager;
import com.fenlelio.ngemart.manager.OrderHistoryManager;
import com.fenlelio.ngemart.manager.ReturnOrderManager;
import com.fenlelio.ngemart.manager.interfaces.data.AreaData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutItemData;
import com.fenlelio.ngemart.manager.interfaces.data.CouriersServiceTypeCost;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.fenlelio.ngemart.manager.interfaces.data.ReturnOrderData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.checkout.CheckoutChooseTimeActivity;
import com.fenlelio.ngemart.shop.fragment.return_and_swap.ReturnSummaryConfirmationFragment;
import com.evnonex.ngemart.baseui.NgemartActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReturnOrderSummaryActivity extends ShopActivity implements ReturnSummaryConfirmationFragment.ReturnSummaryConfirmationFragmentDialogListener{

    GsonMapper jsonMapper;
    /**
     * Items parsed from the RETURN_ORDER_DATA_LIST extra; they drive both the displayed rows and
     * the checkout items built after the time chooser returns.
     */
    List<ReturnOrderData> returnOrderDataList;
    ReturnOrderManager returnOrderManager;
    /**
     * Expected to be RETUR, DEPOSIT or SWAP; it is also copied into the checkout as its
     * paymentMethod.
     */
    String returnMethod;
    String returnAddress;

    String returnCutomerId;
    String returnFsoId;

    CheckoutManager checkoutManager;
    CustomerAddressManager customerAddressManager;
    AreaManager areaManager;
    /**
     * Shared by the dialog callback, the background handlers and onActivityResult;
     * onActivityResult replaces it with the locally stored copy before using it.
     */
    CheckoutData checkoutData;
    CouriersManager courierManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup steps share one try, so a failure in any step skips the steps after it and is
        // shown as a snackbar; for example, missing extras make initObject throw before any view
        // is filled.
        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_return_order_summary);

            // Must run first, because initTextLabel and initItemDetailView read the fields it
            // sets.
            initObject(getIntent().getExtras());

            initTextLabel();

            initItemDetailView((ViewGroup) findViewById(R.id.item_list_container));

            initToolbar();

            InitComponent();

        } catch (Exception e) {
            this.showErrorSnackBar(e);
        }
    }

    private void initTextLabel() {

        TextView txtReturnMethod = (TextView) findViewById(R.id.txt_return_method);
        // A null returnMethod makes the string switch throw a NullPointerException, which the try
        // in onCreate catches.
        switch (returnMethod){
            case "RETUR":{
                txtReturnMethod.setText(R.string.return_method_cash);
            } break;
            case "DEPOSIT":{
                txtReturnMethod.setText(R.string.return_method_saldo);
            } break;
            case "SWAP":{
                txtReturnMethod.setText(R.string.return_method_swap);
            } break;

            default:{
                // An unknown method only shows an error dialog; the address below is still filled
                // in.
                showErrorDialog(new Exception("Metode Pengembalian Tidak Ditemukan"));
            }
        }

        TextView txtReturnAddress = (TextView) findViewById(R.id.txt_return_address);
        txtReturnAddress.setText(returnAddress);
    }

    private void initItemDetailView(ViewGroup itemDetailViewContainer) {

        // With an empty list, no rows are inflated and the overall total text keeps its layout
        // value.
        if(returnOrderDataList.size() > 0){

            Double orderTotalAmount = 0d;
            for(ReturnOrderData returnOrderData : returnOrderDataList){
                View item = View.inflate(this, R.layout.return_order_summary_item, null);

                TextView tvProductName = (TextView) item.findViewById(R.id.tvProductName);
                TextView txtReturnQty = (TextView) item.findViewById(R.id.txt_return_qty);
                TextView txtReturnUom = (TextView) item.findViewById(R.id.txt_return_uom);
                TextView txtReturnPrice = (TextView) item.findViewById(R.id.txt_return_price);
                TextView txtReturnTotal = (TextView) item.findViewById(R.id.txt_return_total);

                ImageView imgProductPhoto = (ImageView) item.findViewById(R.id.imgProductPhoto);

                tvProductName.setText(returnOrderData.productName);
                txtReturnQty.setText(returnOrderData.returnQty.toString());
                txtReturnUom.setText(returnOrderData.productUom.toLowerCase());
                txtReturnPrice.setText(Common.getDecimalFormatForAmount(returnOrderData.productPrice));

                // The line total multiplies the integer values of price and quantity; for example,
                // price 12500 and quantity 3 give 37500, which is also added to the running total.
                Double returnTotal = (double) (returnOrderData.productPrice.intValue() * returnOrderData.returnQty.intValue());
                orderTotalAmount += returnTotal;

                txtReturnTotal.setText(Common.getDecimalFormatForAmount(returnTotal));

                // Null or empty photos are skipped, so the row keeps the image view's layout
                // default; otherwise the Base64 text is decoded to bytes and then to a bitmap.
                if(returnOrderData.productPhoto != null && !"".equals(returnOrderData.productPhoto)){
                    byte[] decodedString = Base64.decode(returnOrderData.productPhoto, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    imgProductPhoto.setImageBitmap(decodedByte);
                }

                itemDetailViewContainer.addView(item);

            }

            TextView txtReturnTotalAmount = (TextView) findViewById(R.id.txt_return_total_amount);
            // Shown as the currency symbol, a space and the formatted sum of all line totals.
            txtReturnTotalAmount.setText(getResources().getString(R.string.shop_symbol_currency) + " " + Common.getDecimalFormatForAmount(orderTotalAmount));

        }

    }

    private void initObject(Bundle extras) throws Exception {
        jsonMapper = new GsonMapper();

        // The list is read as an array type through GsonMapper; null extras make the first
        // getString call throw, and onCreate reports that error.
        returnOrderDataList = jsonMapper.readList(extras.getString("RETURN_ORDER_DATA_LIST"), ReturnOrderData[].class);

        returnMethod = extras.getString("RETURN_METHOD");
        returnAddress = extras.getString("RETURN_ADDRESS");
        returnCutomerId = extras.getString("RETURN_CUSTOMER_ID");
        returnFsoId = extras.getString("RETURN_FSO_ID");

        // Every manager is built on the application context rather than on this activity.
        returnOrderManager = new ReturnOrderManager(getApplicationContext());

        checkoutManager = new CheckoutManager(getApplicationContext());
        customerAddressManager = new CustomerAddressManager(getApplicationContext());
        areaManager = new AreaManager(getApplicationContext());
        courierManager = new CouriersManager(getApplicationContext());

    }

    private void initToolbar() throws Exception {
        Toolbar toolbar = (Toolbar) findViewById(R.id.return_order_summary_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.return_order_summary_activity_toolbar_title);

    }

    private void InitComponent() {

        Button btnDoReturButton = (Button) findViewById(R.id.btnDoRetur);

        // The button only opens the confirmation dialog; this activity implements the dialog's
        // listener, and its positive-click method continues the flow.
        btnDoReturButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    ReturnSummaryConfirmationFragment orderVerificationConfirmationDialog = ReturnSummaryConfirmationFragment.newInstance();
                    orderVerificationConfirmationDialog.show(getSupportFragmentManager(), "dialog");


                }catch(Exception ex){
                    showErrorDialog(ex);
                }
            }
        });
    }

    @Override
    public void onReturnSummaryConfirmationDialogPositiveClick(DialogFragment dialog) {
        try{

            // Errors thrown while building the checkout are shown in a dialog instead of
            // propagating out of the listener callback.
            PrepareCheckoutData();

        }catch(Exception ex){
            showErrorDialog(ex);
        }

    }



    private void PrepareCheckoutData() throws Exception {
        this.checkoutData = new CheckoutData();
        // The subtotal and delivery charge start at zero because items are added in
        // PrepareCheckoutDataItems and the courier cost in SendCheckoutData.
        this.checkoutData.checkoutId = this.checkoutData.getRandomId();
        this.checkoutData.customerId = returnCutomerId;
        this.checkoutData.fsoId = returnFsoId;
        this.checkoutData.paymentMethod = returnMethod;
        this.checkoutData.subTotal = 0;
        this.checkoutData.deliveryCharge = 0d;

        Calendar date = Calendar.getInstance();
        // The current time is stored as updated; onActivityResult later compares it with the
        // delivery date to tell whether a time was chosen.
        this.checkoutData.updated = date.getTime();

        GetDefaultTimeFromThread(checkoutData);

    }

    /**
     * The lookup is handed to ThreadStart with callbacks, so its result reaches the caller by
     * being written into checkDataTemp rather than through the returned value.
     */
    private Date GetDefaultTimeFromThread(final CheckoutData checkDataTemp) {

        // The customer id is copied into a final local so the anonymous handler can read it.
        final String returnCustomerId = checkDataTemp.customerId;

        ThreadStart(new NgemartActivity.ThreadHandler<AreaData>(){

            @Override
            public void onPrepare() throws Exception {

            }

            @Override
            public AreaData onBackground() throws Exception {

                // Looks up the locally stored address for the customer and then that address's
                // area; with no stored address, null is returned and onSuccess shows a toast
                // instead of continuing.
                CustomerAddressData customerAddressData = customerAddressManager.getCustomerAddressDataLocally(returnCustomerId);

                if (customerAddressData != null) {
                    AreaData areaData = areaManager.GetAreaData(customerAddressData.custAreaId);
                    return areaData;
                }
                return null;
            }

            @Override
            public void onError(Exception e) {
                showErrorDialog(e);
            }

            @Override
            public void onSuccess(AreaData areaData) throws Exception {
                if(areaData != null) {
                    // The area's hours set the default delivery time, and getWorkDay then starts a
                    // second handler to move that time to a work day.
                    checkDataTemp.tanggalPengiriman = setDefaultTimeDelivery(areaData).getTime();
                    getWorkDay(checkDataTemp);
                }else{
                    showAlertToast(getResources().getString(R.string.shop_summary_retur_addresses_not_found));
                }
            }

            @Override
            public void onFinish() {

            }
        });
        return null;
    }

    private void getWorkDay(final CheckoutData checkoutData) {
        ThreadStart(new NgemartActivity.ThreadHandler<CheckoutData>(){
            @Override
            public void onPrepare() throws Exception {

            }

            @Override
            public CheckoutData onBackground() throws Exception {

                // Builds a new CheckoutData from the listed fields; only tanggalPengiriman
                // changes, to the value areaManager.CheckAndGetWorkDay returns.
                CheckoutData newCheckoutData = new CheckoutData();
                newCheckoutData.items = checkoutData.items;
                newCheckoutData.cartId = checkoutData.cartId;
                newCheckoutData.checkoutId = checkoutData.checkoutId;
                newCheckoutData.customerId = checkoutData.customerId;
                newCheckoutData.deliveryCharge = checkoutData.deliveryCharge;
                newCheckoutData.fsoId = checkoutData.fsoId;
                newCheckoutData.paymentMethod = checkoutData.paymentMethod;
                newCheckoutData.promoId = checkoutData.promoId;
                newCheckoutData.specialNoteDelivery = checkoutData.specialNoteDelivery;
                newCheckoutData.subTotal = checkoutData.subTotal;
                newCheckoutData.tanggalPengiriman = areaManager.CheckAndGetWorkDay(checkoutData.tanggalPengiriman);
                newCheckoutData.updated = checkoutData.updated;

                return newCheckoutData;
            }

            @Override
            public void onError(Exception e) {
                showErrorDialog(e);
            }

            @Override
            public void onSuccess(final CheckoutData result) throws Exception {

                // The checkout is saved before the chooser starts, so the chooser and
                // onActivityResult can read it from local storage; request code 1 is the one
                // onActivityResult checks.
                checkoutManager.SaveCheckoutDataLocally(result);

                Intent i = new Intent(ReturnOrderSummaryActivity.this, CheckoutChooseTimeActivity.class);
                startActivityForResult(i, 1);

            }

            @Override
            public void onFinish() {

            }
        });}

    /**
     * Adds the area's processing minutes to now, then applies the area's hours. For example, with
     * opening 08:00, closing 17:00 and last delivery 18:00, a processing time of 120 at 10:00
     * gives 12:00 today, at 05:00 gives 08:00 today, at 15:30 gives 17:30 unchanged, and at 17:30
     * gives 08:00 the next day.
     */
    private Calendar setDefaultTimeDelivery(AreaData areaData) {
        Calendar customerCurrentDate = Calendar.getInstance();
        customerCurrentDate.add(Calendar.MINUTE, Integer.parseInt(areaData.processingTime));
        Date defaultDieliveryDate;
        defaultDieliveryDate = customerCurrentDate.getTime();

        if (IsBeforeOpeningHour(areaData, defaultDieliveryDate)) {
            // Before opening, the same calendar is moved to today's opening hour and minute.
            return SetToDefaultOpeningHour(areaData, customerCurrentDate);
        } else if (IsAfterClosingHour(areaData, defaultDieliveryDate)) {

            if(IsAfterLastDeliveryHour(areaData, defaultDieliveryDate)) {
                customerCurrentDate = SetToDefaultOpeningHour(areaData, customerCurrentDate);
                // A day is added only when the calendar is still on today, so the result is
                // opening time on the next calendar day.
                if (!customerCurrentDate.after(Calendar.getInstance())) {
                    customerCurrentDate.add(Calendar.DATE, 1);
                }
                return customerCurrentDate;
            }

            // After closing but not after the last delivery hour, the computed time is kept.
            return customerCurrentDate;
        } else {
            return customerCurrentDate;
        }
    }

    /**
     * Changes the given calendar in place and returns it; the hour is expected as text such as
     * "08:00", and a value without a colon or digits throws.
     */
    private Calendar SetToDefaultOpeningHour(AreaData areaData, Calendar customerCurrentDate) {
        String[] defaultHour = areaData.openingHour.split(":");
        customerCurrentDate.set(Calendar.HOUR_OF_DAY, Integer.parseInt(defaultHour[0]));
        customerCurrentDate.set(Calendar.MINUTE, Integer.parseInt(defaultHour[1]));
        return customerCurrentDate;
    }

    private Boolean IsAfterClosingHour(AreaData areaData, Date defaultDieliveryDate){
        // The comparison point is today at the given hour and minute, keeping the current seconds,
        // so a delivery date on a later day always counts as after it.
        Calendar closingHour = Calendar.getInstance();
        String[] hour = areaData.closingHour.split(":");
        closingHour.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour[0]));
        closingHour.set(Calendar.MINUTE, Integer.parseInt(hour[1]));
        Date closingTime = closingHour.getTime();

        if (defaultDieliveryDate.after(closingTime)){
            return true;
        } else {
            return false;
        }
    }

    private Boolean IsAfterLastDeliveryHour(AreaData areaData, Date defaultDieliveryDate){
        Calendar lastDelivery = Calendar.getInstance();
        String[] hour = areaData.lastDeliveryHour.split(":");
        lastDelivery.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour[0]));
        lastDelivery.set(Calendar.MINUTE, Integer.parseInt(hour[1]));
        Date closingTime = lastDelivery.getTime();

        if (defaultDieliveryDate.after(closingTime)){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same "HH:mm" parsing as the other hour checks, comparing against today's opening
     * time.
     */
    private Boolean IsBeforeOpeningHour(AreaData areaData, Date defaultDieliveryDate){
        Calendar openingHour = Calendar.getInstance();
        String[] hour = areaData.openingHour.split(":");
        openingHour.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour[0]));
        openingHour.set(Calendar.MINUTE, Integer.parseInt(hour[1]));
        Date openingTime = openingHour.getTime();

        if (defaultDieliveryDate.before(openingTime)){
            return true;
        } else {
            return false;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            // Reloads the checkout from local storage for any request and result code, so changes
            // stored there since getWorkDay are picked up; if nothing is stored, the exception is
            // caught below.
            this.checkoutData = checkoutManager.GetCheckoutDataLocally();
            // Both dates are compared through this display format, so they count as equal whenever
            // they match to the minute.
            final SimpleDateFormat toDisplayDateTimeFormat = new SimpleDateFormat("d MMMM yyyy - HH:mm");

            // Nothing to send while no delivery time has been chosen
            if(toDisplayDateTimeFormat.format(this.checkoutData.tanggalPengiriman).equals(toDisplayDateTimeFormat.format(this.checkoutData.updated)))
                return;

            if (requestCode == 1) {

                if (resultCode == Activity.RESULT_OK) {
                    // Only a result flagged with saveAction adds the items and sends the return; a
                    // cancelled or unflagged result leaves the stored checkout as it is.
                    if (data.getBooleanExtra("saveAction",false)) {

                        try {

                            PrepareCheckoutDataItems();
                            SendCheckoutData();

                        } catch (Exception ex) {
                            showErrorDialog(ex);
                        }
                    }

                }
            }
        } catch (Exception e) {
            this.showErrorDialog(e);
        }
    }

    private void PrepareCheckoutDataItems(){
        // Rebuilds the item list from the return items, while subTotal keeps accumulating onto the
        // value of the reloaded checkout; for example, quantity 2 at 5000 and quantity 1 at 3000
        // add 13000.
        this.checkoutData.items = new ArrayList<CheckoutItemData>();

        for (ReturnOrderData returnOrderData : returnOrderDataList){

            CheckoutItemData checkoutItemDataTemp = new CheckoutItemData();
            checkoutItemDataTemp.productId = returnOrderData.productId;
            checkoutItemDataTemp.qty = returnOrderData.returnQty;
            checkoutItemDataTemp.price = returnOrderData.productPrice;
            // The price id is set to an empty string for every return item.
            checkoutItemDataTemp.priceId = "";
            checkoutItemDataTemp.uom = returnOrderData.productUom;

            this.checkoutData.subTotal += (checkoutItemDataTemp.qty * checkoutItemDataTemp.price);
            this.checkoutData.items.add(checkoutItemDataTemp);

        }
    }

    private void SendCheckoutData() {
        ThreadStart(new NgemartActivity.ThreadHandler<Boolean>() {
            @Override
            public void onPrepare() throws Exception {
                startProgressDialog("Sedang proses ...", 0);
            }

            @Override
            public Boolean onBackground() throws Exception {

                // The courier cost is computed from the checkout, and its courier, service type
                // and shipping cost are written into it before the return is sent.
                CouriersServiceTypeCost cost = courierManager.GetCourierServiceCostByCheckoutData(checkoutData);
                checkoutData.courierId = cost.courierId;
                checkoutData.courierServiceTypeId = cost.serviceTypeId;
                checkoutData.deliveryCharge = cost.shippingCost;
                returnOrderManager.sendReturnOrderData(checkoutData);

                // After a successful send, the order history is fetched and saved locally, and
                // only then is the local checkout deleted; an exception at any step skips the
                // steps after it.
                OrderHistoryManager historyManager = new OrderHistoryManager(getApplicationContext());
                historyManager.saveOrderHistoryDataListLocally(historyManager.GetOrderHistoryDataList());

                checkoutManager.DeleteCheckoutDataLocally();
                return null;
            }

            @Override
            public void onError(Exception e) {
                showErrorDialog(e);
            }

            @Override
            public void onSuccess(Boolean result) throws Exception {

                Toast toast = Toast.makeText(getBaseContext(), "Pengembalian Anda berhasil diproses", Toast.LENGTH_SHORT);
                toast.show();

                // After the confirmation toast, the history screen is started to show the
                // refreshed list.
                HistoryActivity.StartAndRefresh(getApplicationContext());

            }

            @Override
            public void onFinish() {
                // The progress dialog opened in onPrepare is closed only while it is still
                // showing.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });

    }



}
