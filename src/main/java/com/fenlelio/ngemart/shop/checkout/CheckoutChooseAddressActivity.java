/*
 * Shows the customer's saved addresses as cards during checkout and lets the user choose, edit,
 * delete or add one. On creation it reads the checkout state and the locally stored addresses. If
 * there are none, it opens the add-address screen. It then refreshes the list through a
 * ThreadStart handler and rebuilds the cards from customerAddressDataList. Choosing a card writes
 * that address's id into the shared CheckoutData, clears the courier fields, saves the data
 * locally and closes the screen. Deleting marks the address non-active through the manager and
 * reloads the list, and returning from the add screen or restarting the activity also reloads it.
 */
package com.fenlelio.ngemart.shop.checkout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelio.ngemart.libgen.NgLytic;
import com.fenlelio.ngemart.manager.CheckoutManager;
import com.fenlelio.ngemart.manager.CustomerAddressManager;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutData;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.address.AddNewAddressActivity;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.evnonex.ngemart.baseui.NgemartActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CheckoutChooseAddressActivity extends ShopActivity {

    /**
     * Request code passed to startActivityForResult for the add-address screen. onActivityResult
     * reloads the list only when it sees this code together with RESULT_OK.
     */
    public static int JUMP_TO_ADD_ADDRESS = 7777;

    private final String TAG = "CheckoutChooseAddr";
    /**
     * Holds this activity so the lambdas and anonymous handlers can call finish,
     * overridePendingTransition and showErrorDialog on it. It is set in InitObject.
     */
    private ShopActivity shopActivity;
    /**
     * The list that InitAddressCardList renders. Each reload replaces it with a new list rather
     * than editing it in place.
     */
    private List<CustomerAddressData> customerAddressDataList;
    private CustomerAddressManager customerAddressManager;
    private CheckoutManager checkoutManager;
    /**
     * Checkout state read once in InitObject. The choose button changes and saves this same
     * instance, and its customerId decides which card is highlighted.
     */
    private CheckoutData checkoutData;
    /**
     * Assigned in InitComponent, which must run before InitCustomerAddressDataList because that
     * handler's onPrepare and onFinish change its visibility.
     */
    private ProgressBar progressBarLoadAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is shown in an error dialog instead of being thrown on.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_checkout_choose_address);

            // Must come first, because IsNoAddressAvailable reads from customerAddressManager,
            // which InitObject creates.
            InitObject();
            // Checks only the locally stored list, before any fetch. When it is empty the
            // add-address screen is launched, but setup below still runs, so this screen is ready
            // when the user comes back.
            if (IsNoAddressAvailable()) MoveToAddAddress();

            InitToolbar();
            InitComponent();
            InitCustomerAddressDataList();

            NgLytic.trackContent(this, TAG, TAG);
        } catch (Exception ex) {
            showErrorDialog(ex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // A cancelled add screen leaves the current cards as they are.
            if (requestCode == JUMP_TO_ADD_ADDRESS &&
                    resultCode == Activity.RESULT_OK) {
                // Unlike the normal reload, this variant closes the screen when exactly one
                // address exists afterwards.
                RefreshAddressListThread();
            }
        } catch (Exception ex) {
            shopActivity.showErrorDialog(ex);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads on every return to this activity, so edits made in AddNewAddressActivity, which
        // is started without requesting a result, still show up on the cards.
        InitCustomerAddressDataList();
    }

    /**
     * Fetches the addresses and receives them as the handler's result. InitCustomerAddressDataList
     * instead reads the local copy in onSuccess.
     */
    private void RefreshAddressListThread() {
        ThreadStart(new NgemartActivity.ThreadHandler<List<CustomerAddressData>>() {

            @Override
            public void onPrepare() {

            }

            @Override
            public List<CustomerAddressData> onBackground() throws Exception {
                // The fetch must come first so the local read on the next line returns the updated
                // list.
                customerAddressManager.FetchCustomerAddressDataList();
                return customerAddressManager.getCustomerAddressDataListLocally();
            }

            @Override
            public void onError(Exception e) {
                showErrorDialog(e);
            }

            @Override
            public void onSuccess(List<CustomerAddressData> data) {
                customerAddressDataList = data;

                // With exactly one address, for example the first one just added to an empty list,
                // the screen is left through onBackPressed instead of showing a single card. Any
                // other count rebuilds the cards.
                if (customerAddressDataList.size() == 1) {
                    onBackPressed();
                } else {
                    InitAddressCardList();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.checkout_choose_address_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Creates both managers from the application context and reads the saved checkout data. A
     * failure here goes up to the error dialog in onCreate.
     */
    private void InitObject() throws Exception {
        shopActivity = this;
        customerAddressManager = new CustomerAddressManager(getApplicationContext());
        checkoutManager = new CheckoutManager(getApplicationContext());
        checkoutData = checkoutManager.GetCheckoutDataLocally();
    }

    private boolean IsNoAddressAvailable() throws Exception {
        List<CustomerAddressData> addressDataList = customerAddressManager.getCustomerAddressDataListLocally();
        // True only when the locally stored list has zero entries.
        return addressDataList.size() <= 0;
    }

    private void MoveToAddAddress() {
        Intent i = new Intent(this, AddNewAddressActivity.class);
        // The result arrives in onActivityResult under JUMP_TO_ADD_ADDRESS.
        startActivityForResult(i, JUMP_TO_ADD_ADDRESS);
    }

    /**
     * Shows the progress bar, fetches the addresses, then redraws the cards from the local copy.
     * onFinish hides the bar again.
     */
    private void InitCustomerAddressDataList(){
        ThreadStart(new NgemartActivity.ThreadHandler<Boolean>() {

            @Override
            public void onPrepare() {
                progressBarLoadAddress.setVisibility(View.VISIBLE);
            }

            @Override
            public Boolean onBackground() throws Exception {
                customerAddressManager.FetchCustomerAddressDataList();
                // The return value is not used, because onSuccess reads the list from the manager.
                return null;
            }

            @Override
            public void onSuccess(Boolean obj) throws Exception {
                customerAddressDataList = customerAddressManager.getCustomerAddressDataListLocally();
                InitAddressCardList();
            }

            @Override
            public void onError(Exception e) {
                showErrorDialog(e);
            }

            @Override
            public void onFinish() {
                progressBarLoadAddress.setVisibility(View.GONE);
            }
        });
    }

    private void InitComponent(){
        CardView addAddress = (CardView) findViewById(R.id.checkout_add_address_card);
        addAddress.setOnClickListener(v -> {
            LogButtonClickEvent(TAG + "_AddAddress_Click");
            MoveToAddAddress();
        });

        progressBarLoadAddress = (ProgressBar) findViewById(R.id.progressBarLoadAddress);
        // Tints the spinner's indeterminate drawable with the given colour.
        progressBarLoadAddress.getIndeterminateDrawable().setColorFilter(
                Color.parseColor("#55b853"), PorterDuff.Mode.SRC_ATOP);
    }

    private void InitAddressCardList() {
        LinearLayout addressContainer = (LinearLayout) findViewById(R.id.address_container);
        // Removes cards from an earlier build so a reload replaces them instead of adding
        // duplicates below.
        if (addressContainer.getChildCount() > 0) {
            addressContainer.removeAllViews();
        }

        for (CustomerAddressData data : this.customerAddressDataList) {
            View addressView = View.inflate(this, R.layout.card_customer_address, null);

            TextView txt_custName = (TextView) addressView.findViewById(R.id.txt_custName);
            TextView txt_custAddress = (TextView) addressView.findViewById(R.id.txt_custAddress);
            TextView txt_custBuilding = (TextView) addressView.findViewById(R.id.txt_custBuilding);
            TextView txt_custArea = (TextView) addressView.findViewById(R.id.txt_custArea);
            TextView txt_custPhone = (TextView) addressView.findViewById(R.id.txt_custPhone);

            Button btn_choose_address = (Button) addressView.findViewById(R.id.btn_choose_address);
            Button btn_edit_address = (Button) addressView.findViewById(R.id.btn_edit_address);
            Button btn_delete_address = (Button) addressView.findViewById(R.id.btn_delete_address);

            txt_custName.setText(data.custName);
            txt_custAddress.setText(data.custAddress);
            txt_custArea.setText(data.custAreaName);
            txt_custPhone.setText(data.custPhone);

            // A null or empty building hides that line completely instead of leaving a blank row.
            if(data.custBuilding != null && !data.custBuilding.equals("")) {
                txt_custBuilding.setText(data.custBuilding);
            } else {
                txt_custBuilding.setVisibility(View.GONE);
            }

            // The card whose custId matches the checkout's customerId is the current choice. Its
            // address, building, area and phone lines get the clickable colour, and the name keeps
            // its default colour.
            if (this.checkoutData.customerId.equals(data.custId)) {
                txt_custAddress.setTextColor(ContextCompat.getColor(this, R.color.color_clickable));
                txt_custBuilding.setTextColor(ContextCompat.getColor(this, R.color.color_clickable));
                txt_custArea.setTextColor(ContextCompat.getColor(this, R.color.color_clickable));
                txt_custPhone.setTextColor(ContextCompat.getColor(this, R.color.color_clickable));
            }

            btn_choose_address.setOnClickListener(v -> {
                try {
                    LogButtonClickEvent(TAG + "_chooseAddress_Click");
                    // Changing the address clears the courier service type and courier and resets
                    // tanggalPengiriman to the current time, so those choices must be made again
                    // for the new address.
                    this.checkoutData.customerId = data.custId;
                    this.checkoutData.courierServiceTypeId = "";
                    this.checkoutData.courierId = "";
                    this.checkoutData.tanggalPengiriman = new Date();
                    // Saved before finish, so the change is stored by the time this screen closes.
                    // If the save throws, the screen stays open and shows the error.
                    this.checkoutManager.SaveCheckoutDataLocally(this.checkoutData);
                    shopActivity.finish();
                    shopActivity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                } catch (Exception ex) {
                    shopActivity.showErrorDialog(ex);
                }
            });

            btn_edit_address.setOnClickListener(v -> {
                LogButtonClickEvent(TAG + "_editAddress_Click");
                Intent intentEditCustomerAddress = new Intent(this, AddNewAddressActivity.class);
                // Passes this card's CustomerAddressData to the same add screen for editing. No
                // result is requested, so the reload in onRestart picks up the change.
                intentEditCustomerAddress.putExtra("CustomerAddress", data);
                startActivity(intentEditCustomerAddress);
            });

            // Asks for confirmation first. Only the positive action logs the click and deletes;
            // the negative action has no listener.
            btn_delete_address.setOnClickListener(v ->
                showAskDialog(
                        getResources().getString(R.string.dialog_title_confirmation),
                        getResources().getString(R.string.profile_delete_confirmation_message),
                        (dialogInterface, i) ->  {
                            LogButtonClickEvent(TAG + "_DeleteAddress_Click");
                            // SetCustomerAddressToNonActive takes a list of ids, so the single id
                            // is wrapped in a one-element list.
                            List<String> customerIdList = new ArrayList<>();
                            customerIdList.add(data.custId);
                            SetCustomerAddressToNonActiveThread(customerIdList);
                        }, null));

            addressContainer.addView(addressView);
        }
    }

    /**
     * Marks the given address ids non-active through the manager while a progress dialog shows,
     * then reloads the cards and shows a success toast.
     */
    private void SetCustomerAddressToNonActiveThread(final List<String> customerIdList){
        ThreadStart(new NgemartActivity.ThreadHandler<Boolean>() {

            @Override
            public void onPrepare() {
                startProgressDialog(getString(R.string.checkout_choose_address_delete_address_progress_message), 0);
            }

            @Override
            public Boolean onBackground() throws Exception {
                customerAddressManager.SetCustomerAddressToNonActive(customerIdList);
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                // The dialog opened in onPrepare is dismissed both here and in onError, because
                // onFinish does nothing.
                progressDialog.dismiss();
                // The reload uses the progress-bar path, so the cards are rebuilt from a fresh
                // fetch after the delete.
                InitCustomerAddressDataList();
                InitComponent();

                Toast.makeText(
                        shopActivity,
                        R.string.checkout_choose_address_delete_address_success_message,
                        Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onError(Exception e) {
                progressDialog.dismiss();
                showErrorDialog(e);
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
