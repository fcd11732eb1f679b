/*
 * Runs the checkout step where the customer's delivery address and delivery time are settled
 * before the order review. onCreate builds the managers and views; each onStart reloads the stored
 * checkout data, picks which saved address to use, then starts a chain of background tasks:
 * courier cost lookup, then cached area data plus server time to compute a default delivery time,
 * then a fresh area fetch that recomputes the time when the processing time changed. Each computed
 * time is written into checkoutData and saved locally, and the real review button is shown only
 * once a courier service is known. The review click rechecks address completeness and the stored
 * time against the area's opening, closing and last-delivery hours before opening the review
 * screen. The background tasks share areaData, customerAddressData, timeServer, currentServerTime
 * and selectedCourierServiceType, each set by an earlier step and read by the later ones.
 */
package com.fenlelio.ngemart.shop.checkout;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelio.ngemart.libgen.DateUtil;
import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.libgen.NgLytic;
import com.fenlelio.ngemart.manager.AreaManager;
import com.fenlelio.ngemart.manager.CartItemManager;
import com.fenlelio.ngemart.manager.CheckoutManager;
import com.fenlelio.ngemart.manager.CouriersManager;
import com.fenlelio.ngemart.manager.CustomerAddressManager;
import com.fenlelio.ngemart.manager.UtilityManager;
import com.fenlelio.ngemart.manager.interfaces.data.AreaData;
import com.fenlelio.ngemart.manager.interfaces.data.CartItemData;
import com.fenlelio.ngemart.manager.interfaces.data.CheckoutData;
import com.fenlelio.ngemart.manager.interfaces.data.CouriersServiceTypeCost;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.address.AddNewAddressActivity;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.evnonex.ngemart.baseui.NgemartActivity;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class CheckoutAddressActivity extends ShopActivity {

    /**
     * Intent extra key under which an incomplete address is handed to the add-address screen.
     */
    private final String CUSTOMER_ADDRESS = "CustomerAddress";
    /**
     * Joda pattern used to print the opening or closing hour inside time warnings, for example
     * 08:30.
     */
    public static final String HOUR_FORMAT = "HH:mm";

    private CheckoutManager checkoutManager;
    private CheckoutData checkoutData;
    private CustomerAddressManager customerAddressManager;
    private CustomerAddressData customerAddressData;
    private AreaManager areaManager;
    private AreaData areaData;
    private CartItemManager cartItemManager;
    private EditText edtOrderMessage;
    /**
     * Reused for the chosen delivery time; deliveryTimeRecheck reloads it from checkoutData first,
     * because IsTimeValid overwrites its hour and minute while checking.
     */
    private Calendar selectedDateTime;
    private TextView tvCheckout_address, tvCheckoutTime;
    private Button reviewBtn, reviewBtnDisable;
    private LinearLayout address_detail_container;
    private GsonMapper jsonMapper;
    /**
     * Courier service returned by GetCourierFromThread; stays null until that lookup succeeds,
     * which keeps the disabled review button in place, and later steps read its duration,
     * isSupportTime and courierId.
     */
    private CouriersServiceTypeCost selectedCourierServiceType;
    private CouriersManager couriersManager;
    private ProgressBar progressBar;
    /**
     * Server time as a Calendar; IsBeforeOpeningHour and IsAfterClosingHour set its hour and
     * minute in place, so after those calls only its date still matches the server.
     */
    private Calendar timeServer;
    /**
     * Server time read by IsTimeValid as the lower bound for the selected time; no shown method
     * sets fields on it.
     */
    private Calendar currentServerTime;
    /**
     * Processing time from the cached area data, compared in SetAreaDataFromServerThread with the
     * server copy to decide whether the default time must be recomputed.
     */
    private String tempProcessTime;
    /**
     * Static, so it survives as long as the process does; set to 1 once the user accepted the
     * incomplete-address prompt, which stops GetDataFromLocal from prompting again on the next
     * onStart, and reset to 0 in onCreate.
     */
    private static int FLAG_IS_PROMPTED_TO_FULFILL_ADDRESS;

    /**
     * Set by GetDataFromLocal when an address was shown; the review click needs both this and
     * isTimeSelected.
     */
    private Boolean isAddressSelected = false;
    /**
     * Set only by SetDefaultDeliveryTimeToUI when the courier has an id and the stored time was
     * shown.
     */
    private Boolean isTimeSelected = false;
    /**
     * Set by SetDefaultTime when a time-supporting courier's delivery time was moved forward
     * within the same day; SetAreaDataFromServerThread then refreshes the shown time.
     */
    private Boolean isTimeMustUpdate = false;
    /**
     * Set by checkDateIsValid when a date was moved to a work day; read by
     * SetAreaDataFromServerThread to show the date-change notice.
     */
    private Boolean todayIsHoliday = false;

    private final String TAG = "CheckoutAddress";
    /**
     * Static reference to the live instance; onDestroy clears it only while it still points to
     * this instance, so a newer instance keeps its reference.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any setup failure shows an error dialog; the review button is disabled only if it was
        // already found, since the failure may happen before InitComponent.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_checkout_address);

            activity = this;

            InitObject();

            InitComponent();

            // With no saved address the user is sent straight to the address chooser; this screen
            // is still set up beneath it.
            if (IsNoAddressAvailable())
                MoveToCheckoutChooseAddress();

            InitToolbar();

            NgLytic.trackContent(this, TAG, TAG);

            // A fresh checkout screen may prompt once for an incomplete address.
            FLAG_IS_PROMPTED_TO_FULFILL_ADDRESS = 0;
        } catch (Exception e) {
            showErrorDialog(e);
            if (reviewBtn != null)
                reviewBtn.setEnabled(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // onStart runs again on return from the chooser, time or add-address screens, so
            // checkout data is reloaded to pick up what they saved.
            checkoutData = checkoutManager.GetCheckoutDataLocally();
            List<CartItemData> cartItemDataList = cartItemManager.GetCartItemDataListActualLocally();
            // Items are refreshed from the current cart so the courier cost lookup sees the actual
            // contents.
            checkoutData.setItemsFromCartItems(cartItemDataList);
            GetDataFromLocal();

        } catch (Exception e) {
            showErrorDialog(e);
            if (reviewBtn != null)
                reviewBtn.setEnabled(false);
        }

    }

    /**
     * First background step: asks the courier manager for a service and cost for the current
     * checkout data, then, when the chosen address is found locally, starts
     * FetchAreaDataAndDateFromServerThread; its onSuccess runs after onBackground returns and
     * reads checkoutData.customerId again.
     */
    private void GetCourierFromThread(final CheckoutData checkoutData){
        ThreadStart(new NgemartActivity.ThreadHandler<CouriersServiceTypeCost>() {
            @Override
            public void onPrepare() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public CouriersServiceTypeCost onBackground() throws Exception {
                // An empty customer id means no address is chosen yet, so the network call is
                // skipped and null is returned.
                if (!checkoutData.customerId.isEmpty()){
                    return couriersManager.GetCourierServiceCostByCheckoutData(checkoutData);
                }
                else{
                    return null;
                }

            }

            // A failed lookup hides the spinner and reports the error as a snack bar;
            // selectedCourierServiceType keeps its previous value.
            @Override
            public void onError(Exception e) {
                progressBar.setVisibility(View.GONE);
                showErrorSnackBar(e);
            }

            @Override
            public void onSuccess(CouriersServiceTypeCost couriersServiceTypeCost) throws Exception {
                if (couriersServiceTypeCost != null){

                    selectedCourierServiceType = couriersServiceTypeCost;

                    // Formatting both dates to the minute tells a delivery time already chosen
                    // apart from one that still matches the update stamp; SetDefaultTime makes the
                    // same comparison.
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE, d MMM yyyy - HH:mm", Locale.getDefault());
                    String selectedDate = sdf.format(checkoutData.tanggalPengiriman);
                    String currentServerDate = sdf.format(checkoutData.updated);

                    if (!selectedDate.equals(currentServerDate)){
                        customerAddressData = customerAddressManager.getCustomerAddressDataLocally(checkoutData.customerId);
                        // Without a local address the area step is not started, so no default time
                        // is computed.
                        if (customerAddressData != null)
                            FetchAreaDataAndDateFromServerThread();
                    }
                    else{
                        if (!checkoutData.customerId.equals("")){
                            customerAddressData = customerAddressManager.getCustomerAddressDataLocally(checkoutData.customerId);
                            if (customerAddressData != null)
                                FetchAreaDataAndDateFromServerThread();
                        }
                    }

                }
                else{
                    // A null result is turned into an exception whose message says either that no
                    // delivery address or that no courier was found, depending on whether the
                    // customer id is empty.
                    if (checkoutData.customerId.isEmpty())
                        throw new Exception(getString(R.string.choose_address_delivery_address_notfound));
                    else
                        throw new Exception(getString(R.string.choose_address_courier_not_found));
                }

            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Swaps between two buttons: the disabled placeholder while no courier is known, the working
     * review button once one is; visibility and enabled state are set together so only one is
     * visible and clickable.
     */
    private void EnableReviewButton(){
        if (selectedCourierServiceType != null){
            reviewBtnDisable.setVisibility(View.GONE);
            reviewBtnDisable.setEnabled(false);

            reviewBtn.setVisibility(View.VISIBLE);
            reviewBtn.setEnabled(true);
        }
        else{
            reviewBtnDisable.setVisibility(View.VISIBLE);
            reviewBtnDisable.setEnabled(true);

            reviewBtn.setVisibility(View.GONE);
            reviewBtn.setEnabled(false);
        }
    }

    /**
     * Must run before InitComponent, which reads checkoutData.tanggalPengiriman; any manager
     * failure propagates to onCreate's catch.
     */
    private void InitObject() throws Exception {
        checkoutManager = new CheckoutManager(getApplicationContext());
        customerAddressManager = new CustomerAddressManager(getApplicationContext());
        checkoutData = checkoutManager.GetCheckoutDataLocally();
        areaManager = new AreaManager(getApplicationContext());
        selectedDateTime = Calendar.getInstance();
        jsonMapper = new GsonMapper();
        cartItemManager = new CartItemManager(this);
        couriersManager = new CouriersManager(getApplicationContext());
    }

    /**
     * True for an empty list; a failure in the manager is thrown to onCreate.
     */
    private boolean IsNoAddressAvailable() throws Exception {
        List<CustomerAddressData> customerAddressDataList = customerAddressManager.getCustomerAddressDataListLocally();
        return customerAddressDataList.size() <= 0;
    }

    private void MoveToCheckoutChooseAddress() {
        startActivity(new Intent(this, CheckoutChooseAddressActivity.class));
    }

    /**
     * Shows an info dialog whose OK button opens the add-address screen with this address as an
     * extra so the missing fields can be filled, then sets the prompt flag to 1.
     */
    private void TellUserToCompleteAddressData(final CustomerAddressData data){
        DialogInterface.OnClickListener okButtonEventHandler = (dialog, which) -> {
            try
            {
                Intent intent = new Intent(getApplicationContext(), AddNewAddressActivity.class);
                intent.putExtra(CUSTOMER_ADDRESS, data);
                Log.d(TAG, "onClick: address activity start activity");
                startActivity(intent);
                FLAG_IS_PROMPTED_TO_FULFILL_ADDRESS = 1;
            }
            catch (Exception e){
                showErrorDialog(e);
            }
        };

        showInfoDialog(getString(R.string.info_dialog),
                getString(R.string.address_incomplete),
                okButtonEventHandler);
    }

    /**
     * An address is complete when name, phone and street are each neither empty nor "-", and the
     * phone passes PhoneNumberUtils.isGlobalPhoneNumber; each field must be non-null, as equals on
     * a null field throws.
     */
    private boolean CheckIfCustomerAddressIsComplete(CustomerAddressData customerAddressData){
        boolean result = true;
        if (customerAddressData.custName.equals("") || customerAddressData.custName.equals("-"))
            result = false;
        if (customerAddressData.custPhone.equals("") || customerAddressData.custPhone.equals("-"))
            result = false;
        // Checked separately, so a phone that is non-empty but not a dialable number still fails.
        if (!PhoneNumberUtils.isGlobalPhoneNumber(customerAddressData.custPhone))
            result = false;
        if (customerAddressData.custAddress.equals("") || customerAddressData.custAddress.equals("-"))
            result = false;

        return result;
    }

    /**
     * A courier without an id leaves the prompt text shown and isTimeSelected unchanged; otherwise
     * the stored time is shown and marked selected, and both cases refresh the buttons.
     */
    private void SetDefaultDeliveryTimeToUI(){
        if (selectedCourierServiceType.courierId == null){
            tvCheckoutTime.setText(getString(R.string.checkout_address_choose_time_title));
            EnableReviewButton();
        }
        else{
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE, d MMM yyyy - HH:mm", Locale.getDefault());
            tvCheckoutTime.setText(sdf.format(checkoutData.tanggalPengiriman));
            isTimeSelected = true;
            EnableReviewButton();
        }
    }

    /**
     * Must run after InitObject, as it seeds selectedDateTime from checkoutData; the review button
     * stays hidden and its placeholder disabled until EnableReviewButton runs.
     */
    private void InitComponent() {
        tvCheckout_address = (TextView) findViewById(R.id.tvCheckoutAddress);
        tvCheckoutTime = (TextView) findViewById(R.id.tvCheckoutTime);
        address_detail_container = (LinearLayout) findViewById(R.id.address_detail_container);
        address_detail_container.setVisibility(View.GONE);

        edtOrderMessage = (EditText) findViewById(R.id.edtOrderMessage);
        progressBar = (ProgressBar) findViewById(R.id.imageProgress);
        // Done action, raw text input and no horizontal scrolling give a three-line wrapping box
        // whose enter key finishes input instead of adding a newline.
        edtOrderMessage.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edtOrderMessage.setRawInputType(InputType.TYPE_CLASS_TEXT);
        edtOrderMessage.setHorizontallyScrolling(false);
        edtOrderMessage.setLines(3);
        selectedDateTime.setTime(checkoutData.tanggalPengiriman);

        reviewBtn = (Button) findViewById(R.id.btnReview);
        reviewBtn.setVisibility(View.GONE);
        reviewBtnDisable = (Button) findViewById(R.id.btnReviewDisable);
        reviewBtnDisable.setEnabled(false);

        // The review click needs both flags, reloads the address by id, checks completeness, then
        // rechecks the time; only then are note and courier data saved and the review screen
        // opened. An incomplete address prompts again, and a missing one does nothing.
        reviewBtn.setOnClickListener(v -> {
            try{
                if (isAddressSelected && isTimeSelected){
                    CustomerAddressData customerAddressData =customerAddressManager.getCustomerAddressDataLocally(checkoutData.customerId);
                    if (customerAddressData!=null){
                        if (CheckIfCustomerAddressIsComplete(customerAddressData)){
                            if(deliveryTimeRecheck()){
                                SaveSpecialNoteDeliveryAndShippingCost();
                                LogButtonClickEvent(TAG+ "_reviewOrderBtn_Click");
                                startActivity(new Intent(this,CheckoutReviewActivity.class));
                            }
                        }
                        else
                            TellUserToCompleteAddressData(customerAddressData);
                    }
                }
                else{
                    Toast.makeText(this,R.string.check_out_address_warning_empty_address_time,Toast.LENGTH_SHORT).show();
                }

            }catch (Exception e){
                showErrorSnackBar(e);
            }
        });
    }

    /**
     * Resolves the address in this order: the customer id in shared preferences, then the id
     * already on the checkout data, then the first saved address; then starts the courier lookup
     * and wires the two cards.
     */
    private void GetDataFromLocal() throws Exception {

        // A stored id becomes refCustomerId, and when an address exists under it, its custId
        // becomes the checkout customer id; the data is saved and the "refCustomerId" intent extra
        // is removed.
        String osdCustomerId = getSharedPrefsOsdCustomerId();
        if (osdCustomerId != null && !osdCustomerId.equals("")){
            checkoutData.refCustomerId = osdCustomerId;
            CustomerAddressData currAddressData = customerAddressManager.getCustomerAddressDataLocally(osdCustomerId);
            if (currAddressData != null){
                checkoutData.customerId = currAddressData.custId;
            }
            checkoutManager.SaveCheckoutDataLocally(checkoutData);
            getIntent().removeExtra("refCustomerId");
        }

        List<CustomerAddressData> customerAddressDataList = customerAddressManager.getCustomerAddressDataListLocally();
        // A customer id is already set, so its address is used when still found locally.
        if (!checkoutData.customerId.equals("")) {
            CustomerAddressData customerAddressDataViaId = customerAddressManager.getCustomerAddressDataLocally(checkoutData.customerId);
            if (customerAddressDataViaId != null){
                SetAddressLabel(customerAddressDataViaId);
                isAddressSelected = true;
            }
            else{
                // The stored id no longer matches an address, so the first saved address is tried;
                // if incomplete the user is prompted once and the old id is kept.
                if (customerAddressDataList.size() > 0){
                    CustomerAddressData dataAddressNoId = customerAddressDataList.get(0);
                    if (!CheckIfCustomerAddressIsComplete(dataAddressNoId)){
                        if (FLAG_IS_PROMPTED_TO_FULFILL_ADDRESS == 0)
                            TellUserToCompleteAddressData(dataAddressNoId);
                    }
                    else{
                        checkoutData.customerId = dataAddressNoId.custId;
                        checkoutManager.SaveCheckoutDataLocally(checkoutData);

                        SetAddressLabel(dataAddressNoId);
                        isAddressSelected = true;
                    }
                }
                else{
                    // No addresses remain, so the id is cleared; the courier lookup then returns
                    // null and reports the missing address.
                    checkoutData.customerId = "";
                    checkoutManager.SaveCheckoutDataLocally(checkoutData);
                    isAddressSelected = false;
                }
            }
        } else {
            // No id yet: the first saved address becomes the default once it is complete.
            if (customerAddressDataList.size() > 0){
                CustomerAddressData defaultCustAddress = customerAddressDataList.get(0);
                if (!CheckIfCustomerAddressIsComplete(defaultCustAddress)){
                    if (FLAG_IS_PROMPTED_TO_FULFILL_ADDRESS == 0)
                        TellUserToCompleteAddressData(defaultCustAddress);
                }
                else{
                    checkoutData.customerId = defaultCustAddress.custId;
                    checkoutManager.SaveCheckoutDataLocally(checkoutData);

                    SetAddressLabel(defaultCustAddress);
                    isAddressSelected = true;
                }
            }
        }

        // Started after the id is settled so the lookup uses the chosen address.
        GetCourierFromThread(checkoutData);

        // Listeners are set again on each onStart; setOnClickListener replaces the previous one.
        CardView checkout_choose_address_card = (CardView) findViewById(R.id.checkout_choose_address_card);
        checkout_choose_address_card.setOnClickListener(v -> {
            LogButtonClickEvent(TAG + "_chooseAddress_Click");
            startActivity(new Intent(getApplicationContext(), CheckoutChooseAddressActivity.class));
        });

        CardView checkout_choose_date_card = (CardView) findViewById(R.id.checkout_choose_date_card);
        checkout_choose_date_card.setOnClickListener(v -> {
            LogButtonClickEvent(TAG + "_chooseDeliveryTime_Click");

            // The time chooser needs an address; the courier service goes along serialized to JSON
            // under "serviceTypeKey".
            if (checkoutData != null && !checkoutData.customerId.equals("")) {
                Intent intent = new Intent(getApplicationContext(), CheckoutChooseTimeActivity.class);
                intent.putExtra("serviceTypeKey", jsonMapper.write(selectedCourierServiceType));
                startActivity(intent);
            }
            else{
                Toast.makeText(this, R.string.check_out_address_warning_empty_address, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Reloads the stored time into selectedDateTime because IsTimeValid rewrites the calendar it
     * is given; any exception is shown as a snack bar and counts as invalid.
     */
    private boolean deliveryTimeRecheck(){
        boolean result;
        try{
            selectedDateTime.setTime(checkoutData.tanggalPengiriman);
            result =  IsTimeValid(selectedDateTime);
        }
        catch (Exception e){
            showErrorSnackBar(e);
            result = false;
        }
        return result;
    }

    /**
     * Courier cost and ids are copied only when a courier is known; the delivery note is stored in
     * every case before saving.
     */
    private void SaveSpecialNoteDeliveryAndShippingCost() throws Exception {
        if (selectedCourierServiceType != null){
            checkoutData.deliveryCharge = selectedCourierServiceType.shippingCost;
            checkoutData.courierId = selectedCourierServiceType.courierId;
            checkoutData.courierServiceTypeId = selectedCourierServiceType.serviceTypeId;
        }

        checkoutData.specialNoteDelivery = edtOrderMessage.getText().toString();
        checkoutManager.SaveCheckoutDataLocally(checkoutData);
    }

    private void SetAddressLabel(CustomerAddressData customerAddressData) {
        tvCheckout_address.setText(customerAddressData.custName);

        address_detail_container.setVisibility(View.VISIBLE);
        TextView txt_custAddress = (TextView) findViewById(R.id.txt_custAddress);
        TextView txt_custBuilding = (TextView) findViewById(R.id.txt_custBuilding);
        TextView txt_custArea = (TextView) findViewById(R.id.txt_custArea);
        TextView txt_custPhone = (TextView) findViewById(R.id.txt_custPhone);

        txt_custAddress.setText(customerAddressData.custAddress);
        txt_custArea.setText(customerAddressData.custAreaName);
        txt_custPhone.setText(customerAddressData.custPhone);

        // The building row is shown only for a non-null, non-empty value, so addresses without one
        // leave no blank line.
        if (customerAddressData.custBuilding != null && !customerAddressData.custBuilding.equals("")) {
            txt_custBuilding.setText(customerAddressData.custBuilding);
            txt_custBuilding.setVisibility(View.VISIBLE);
        }
        else
            txt_custBuilding.setVisibility(View.GONE);
    }

    /**
     * Second step: loads the cached area data and the server time, then SetDefaultTime computes
     * and saves a default delivery time; both buttons are disabled while it runs, and onSuccess
     * shows the time and starts the fresh area fetch.
     */
    private void FetchAreaDataAndDateFromServerThread(){
        ThreadStart(new NgemartActivity.ThreadHandler<Boolean>() {
            Date lastDate;
            @Override
            public void onPrepare() {
                progressBar.setVisibility(View.VISIBLE);
                reviewBtnDisable.setVisibility(View.VISIBLE);
                reviewBtnDisable.setEnabled(false);
                reviewBtn.setVisibility(View.GONE);
                reviewBtn.setEnabled(false);
            }

            @Override
            public Boolean onBackground() throws Exception {
                // customerAddressData was set by GetCourierFromThread just before this step
                // started.
                areaData = areaManager.GetAreaData(customerAddressData.custAreaId);

                lastDate = checkoutData.tanggalPengiriman;
                // Kept so SetAreaDataFromServerThread can tell whether the server's processing
                // time differs.
                tempProcessTime = areaData.processingTime;

                UtilityManager utilityManager = new UtilityManager(getApplicationContext());
                Date dateServer = utilityManager.GetCurrentDateOnServer();

                // timeServer is later changed in place by the hour checks, while currentServerTime
                // is read by IsTimeValid as the server's current time.
                timeServer = DateUtil.DateToCalendar(dateServer);
                currentServerTime = DateUtil.DateToCalendar(dateServer);

                SetDefaultTime(dateServer);
                return true;
            }

            @Override
            public void onError(Exception e) {
                showErrorDialog(e);
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                SetDefaultDeliveryTimeToUI();
                SetAreaDataFromServerThread();
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Third step: fetches the area from the server and recomputes the default time only when the
     * processing time changed; onSuccess refreshes the shown time if needed and explains a date
     * that moved to a work day.
     */
    private void SetAreaDataFromServerThread(){
        ThreadStart(new NgemartActivity.ThreadHandler<Boolean>() {
            Date lastDate;
            @Override
            public void onPrepare() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public Boolean onBackground() throws Exception {
                boolean result = false;
                //get last generated date
                lastDate = checkoutData.tanggalPengiriman;
                //Update selected date with new information;
                selectedDateTime.setTime(checkoutData.tanggalPengiriman);
                //get area data from server
                areaData = areaManager.GetAreaDataFromServer(customerAddressData.custAreaId);

                // For example a cached "60" and a server "90" recompute the time with a new server
                // time, while "60" against "60" leaves it unchanged.
                if (!areaData.processingTime.equalsIgnoreCase(tempProcessTime)){
                    result = true;
                    UtilityManager utilityManager = new UtilityManager(getApplicationContext());
                    Date dateServer = utilityManager.GetCurrentDateOnServer();
                    SetDefaultTime(dateServer);
                }
                return result;
            }

            @Override
            public void onError(Exception e) {
                showErrorSnackBar(e);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean){
                    if (isTimeMustUpdate){
                        SetDefaultDeliveryTimeToUI();
                    }
                }
                // Compared by day, so a change of hour alone shows no notice; a move from one day
                // to the next with todayIsHoliday set shows the new date.
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                String oldDate = sdf.format(lastDate);
                String currDate = sdf.format(checkoutData.tanggalPengiriman);
                if (!oldDate.equals(currDate)){
                    if (todayIsHoliday) {
                        String message = MessageFormat.format(getString(R.string.checkout_address_not_today), sdf.format(checkoutData.tanggalPengiriman));
                        showInfoDialog(getString(R.string.dialog_title_confirmation), message);
                    }
                }
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * When the processing time is zero or negative, or a split of the opening or closing hour is
     * empty, the area is reloaded with GetAreaData; a non-numeric processing time makes parseInt
     * throw.
     */
    private void ValidateAreaOperationalHour(AreaData areaData) throws Exception {
        if (areaData != null){
            int processTime = Integer.parseInt(areaData.processingTime);
            String[] hoursOpen = areaData.openingHour.split(":");
            String[] hoursClose = areaData.closingHour.split(":");

            if (processTime <= 0 || hoursOpen.length <= 0 || hoursClose.length <= 0)
                this.areaData = areaManager.GetAreaData(customerAddressData.custAreaId);
        }
    }

    /**
     * Computes a default delivery time from the server date and saves it; the branch depends on
     * whether the stored time differs, to the minute, from the update stamp.
     */
    private void SetDefaultTime(Date selectedDate) throws Exception {
        Calendar calendar = DateUtil.DateToCalendar(selectedDate);
        Date currentDate = calendar.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, d MMM yyyy - HH:mm", Locale.getDefault());
        String oldDate = sdf.format(checkoutData.tanggalPengiriman);
        String dateServer = sdf.format(checkoutData.updated);

        Calendar result;

        ValidateAreaOperationalHour(areaData);

        // A time was already chosen: the earliest allowed time is the server time plus the courier
        // duration, and the stored time is replaced only when it is not after that.
        if (!oldDate.equals(dateServer)) {
            result = DateUtil.DateToCalendar(selectedDate);
            if (selectedCourierServiceType != null){

                // Duration is in hours and truncated to whole minutes: 1.5 gives 90, so a 10:00
                // server time yields 11:30.
                result.add(Calendar.MINUTE, (int) (selectedCourierServiceType.duration * 60.0));
                Date compare = result.getTime();

                if(selectedCourierServiceType.isSupportTime){
                    if (!checkoutData.tanggalPengiriman.after(compare)) {
                        // When the earliest time falls past closing, delivery moves to the next
                        // day's opening hour plus processing time; otherwise the earliest time is
                        // used and the UI must refresh.
                        if(IsAfterClosingHour(compare)) {
                            calendar = SetToNextDayDeliveryTime(calendar);
                            result = calendar;
                            result = checkDateIsValid(result);
                            SaveDateAndTime(result);
                        } else {
                            result = checkDateIsValid(result);
                            SaveDateAndTime(result);
                            isTimeMustUpdate = true;
                        }
                    }
                }
                else{
                    // Without time support the earliest time or the stored time is kept;
                    // SaveDateAndTime strips the time of day in either case.
                    if (!checkoutData.tanggalPengiriman.after(compare)) {
                        SaveDateAndTime(result);
                    }
                    else{
                        SaveDateAndTime(DateUtil.DateToCalendar(checkoutData.tanggalPengiriman));
                    }
                }
            }

        }
        else{
            // delivery time equals the last update time
            //check if CurrentDate is before opening hour (local hour)
            if (IsBeforeOpeningHour(currentDate)) {
                // Before opening, the default is today's opening hour plus processing time:
                // opening 08:00 with processing 30 gives 08:30.
                result = SetToDefaultOpeningHour(calendar);
            }
            else{
                // Otherwise the server time plus processing minutes is used, for example 14:20
                // plus 45 gives 15:05, moving to the next day when that is past closing.
                result = Calendar.getInstance();
                result.setTime(calendar.getTime());
                result.add(Calendar.MINUTE, Integer.parseInt(areaData.processingTime));
                if (IsAfterClosingHour(result.getTime())) {
                    result = SetToNextDayDeliveryTime(calendar);
                }
            }

            // Both branches pass through the work-day check before saving.
            result = checkDateIsValid(result);
            SaveDateAndTime(result);
        }
    }

    /**
     * Nothing is stored without a courier; time-supporting couriers keep the full time, others
     * keep only the date at midnight.
     */
    private void SaveDateAndTime(Calendar calendar) throws Exception {
        Date date = calendar.getTime();
        if (selectedCourierServiceType != null){
            if(selectedCourierServiceType.isSupportTime)
                checkoutData.tanggalPengiriman = date;
            else
                checkoutData.tanggalPengiriman = removeTime(date);
            checkoutManager.SaveCheckoutDataLocally(checkoutData);
        }
    }

    /**
     * Returns midnight of the same day in the default time zone, so 15:05 becomes 00:00:00.000.
     */
    private Date removeTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Returns the next day at opening hour plus processing time: opening "08:00", processing "30"
     * and a Tuesday 21:00 input give Wednesday 08:30; seconds and milliseconds come from the
     * input.
     */
    private Calendar SetToNextDayDeliveryTime(Calendar currentDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate.getTime());

        String[] hoursOpen = areaData.openingHour.split(":");
        int openHours = Integer.parseInt(hoursOpen[0]);
        int openMinutes = Integer.parseInt(hoursOpen[1]);

        if (hoursOpen.length > 0) {
            calendar.set(Calendar.HOUR_OF_DAY, openHours);
            calendar.set(Calendar.MINUTE, openMinutes);
            calendar.add(Calendar.MINUTE, Integer.parseInt(areaData.processingTime));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        return calendar;

    }

    /**
     * Same as SetToNextDayDeliveryTime but on the input's own date, with no day added.
     */
    private Calendar SetToDefaultOpeningHour(Calendar currentDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate.getTime());

        String[] hoursOpen = areaData.openingHour.split(":");
        int openHours = Integer.parseInt(hoursOpen[0]);
        int openMinutes = Integer.parseInt(hoursOpen[1]);

        if (hoursOpen.length > 0) {
            calendar.set(Calendar.HOUR_OF_DAY, openHours);
            calendar.set(Calendar.MINUTE, openMinutes);
            calendar.add(Calendar.MINUTE, Integer.parseInt(areaData.processingTime));
        }

        return calendar;

    }

    /**
     * Builds the opening time on timeServer's date by changing timeServer itself, then compares;
     * the openingHour must be "HH:mm" or parsing throws.
     */
    private Boolean IsBeforeOpeningHour(Date time) {
        Calendar cal = timeServer;

        String[] hoursOpen = areaData.openingHour.split(":");
        int openHours = Integer.parseInt(hoursOpen[0]);
        int openMinutes = Integer.parseInt(hoursOpen[1]);

        cal.set(Calendar.HOUR_OF_DAY, openHours);
        cal.set(Calendar.MINUTE, openMinutes);

        Date openHour = cal.getTime();

        return time.before(openHour);
    }

    /**
     * Builds the closing time on timeServer's date in place: with closing "21:00", a time of 21:05
     * that day gives true and 20:59 gives false.
     */
    private Boolean IsAfterClosingHour(Date time) {
        Calendar cal = timeServer;

        String[] hoursClose = areaData.closingHour.split(":");
        int closeHours = Integer.parseInt(hoursClose[0]);
        int closeMinutes = Integer.parseInt(hoursClose[1]);
        cal.set(Calendar.HOUR_OF_DAY, closeHours);
        cal.set(Calendar.MINUTE, closeMinutes);

        Date closeHour = cal.getTime();

        return time.after(closeHour);
    }

    private void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.checkout_address_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Asks the area manager for a work day; if it falls on another calendar day, the calendar
     * takes that value, the holiday flag is set and a notice is shown. The same calendar object is
     * returned.
     */
    private Calendar checkDateIsValid(Calendar selectedDateAndTime) throws Exception{
        final Date currentTime = selectedDateAndTime.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        Date validDate = areaManager.CheckAndGetWorkDay(currentTime);

        if (!sdf.format(validDate).equals(sdf.format(currentTime))) {
            final String message = MessageFormat.format(getString(R.string.checkout_choose_date_holiday), sdf.format(currentTime), sdf.format(validDate));
            selectedDateAndTime.setTime(validDate);
            todayIsHoliday = true;
            // This runs from onBackground, so the dialog is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShowInfo(message);
                }
            });
        }

        return selectedDateAndTime;
    }

    /**
     * Returns true without checks when no area data exists or the courier has no time support;
     * otherwise the first failing rule shows a dialog and gives false. The calendar argument is
     * reused as scratch and ends at the last-delivery hour of its date.
     */
    private Boolean IsTimeValid(Calendar selectedTime) {
        if (areaData == null)
            return true;

        if (!selectedCourierServiceType.isSupportTime)
            return true;

        Boolean result = true;
        // A time already past is raised to the server time: a stored 09:00 with the server at
        // 10:15 is checked as 10:15.
        if(selectedTime.before(currentServerTime)){
            selectedTime.setTime(currentServerTime.getTime());
        }
        Date time = selectedTime.getTime();
        String[] hoursOpen = areaData.openingHour.split(":");
        int openInHour = Integer.parseInt(hoursOpen[0]);
        int openInMinute = Integer.parseInt(hoursOpen[1]);
        selectedTime.set(Calendar.HOUR_OF_DAY, openInHour);
        selectedTime.set(Calendar.MINUTE, openInMinute);
        // The earliest allowed time is opening plus processing: 08:00 plus 30 gives 08:30.
        selectedTime.add(Calendar.MINUTE, Integer.parseInt(areaData.processingTime));
        Date openHours = selectedTime.getTime();
        String[] hoursClose = areaData.closingHour.split(":");
        int closeInHour = Integer.parseInt(hoursClose[0]);
        int closeInMinute = Integer.parseInt(hoursClose[1]);

        selectedTime.set(Calendar.HOUR_OF_DAY, closeInHour);
        selectedTime.set(Calendar.MINUTE, closeInMinute);

        final Date closeHours = selectedTime.getTime();
        // Taken from the device clock plus processing minus one minute: at 13:00 with 60 minutes,
        // times before 13:59 on the same day are too soon.
        final Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, Integer.parseInt(areaData.processingTime) - 1);

        //latest delivery area data
        String[] hourLastDelivery = areaData.lastDeliveryHour.split(":");
        // The last-delivery hour is set on the selected date, which IsSameDay then compares with
        // now.
        int lastDeliveryInHour = Integer.parseInt(hourLastDelivery[0]);
        int lastDeliveryInMinute = Integer.parseInt(hourLastDelivery[1]);
        selectedTime.set(Calendar.HOUR_OF_DAY, lastDeliveryInHour);
        selectedTime.set(Calendar.MINUTE, lastDeliveryInMinute);
        final Date lastDeliveryHour = selectedTime.getTime();

        // Checked in order: before opening on any day, then for today too soon, after last
        // delivery or now past closing, and for other days after closing.
        if (time.before(openHours)){
            DateTime date = new DateTime(openHours);
            final String message = MessageFormat.format(getString(R.string.checkout_choose_time_below_operational_hour_warning), date.toString(HOUR_FORMAT));
            ShowInfo(message);
            result = false;
        }
        else if (IsSameDay(selectedTime, now)) {
            if (time.before(now.getTime())) {
                String processingTimeWarning = GetProcessingTimeMessage(areaData.processingTime);
                final String message = processingTimeWarning;
                ShowInfo(message);
                result = false;
            }
            else if (time.after(lastDeliveryHour)){
                final String message = getString(R.string.checkout_choose_time_above_delivery_hour_warning) + areaData.lastDeliveryHour;
                ShowInfo(message);
                result = false;
            }
            else if(now.getTime().after(closeHours)){
                DateTime date = new DateTime(closeHours);
                final String message = MessageFormat.format(getString(R.string.checkout_choose_time_above_operational_hour_warning), date.toString(HOUR_FORMAT));
                ShowInfo(message);
                result = false;
            }
        }
        else if (time.after(closeHours)) {
            DateTime date = new DateTime(closeHours);
            final String message = MessageFormat.format(getString(R.string.checkout_choose_time_above_operational_hour_warning), date.toString(HOUR_FORMAT));
            ShowInfo(message);
            result = false;
        }

        return result;
    }

    /**
     * Chooses the processing-time wording: under 60 minutes prints the raw minutes, whole hours
     * use "#" so 120 prints 2, others use "#.#" so 90 prints 1.5 and 100 prints 1.7.
     */
    private String GetProcessingTimeMessage(String processingTime){
        int processTime = Integer.parseInt(processingTime);
        float hours = processTime / (float) 60;

        String processTimeWarning;
        if (hours < 1){
            processTimeWarning = getString(R.string.checkout_choose_time_below_processing_hour_warning1) + processingTime + getString(R.string.checkout_choose_time_below_processing_hour_warning2);
        }
        else if (mod(processTime, 60) == 0) {
            String pattern = "#";
            String numberFormat = new DecimalFormat(pattern).format(hours);
            processTimeWarning = getString(R.string.checkout_choose_time_below_processing_hour_warning1) + numberFormat + getString(R.string.checkout_choose_time_below_processing_hour_warning3);
        }
        else {
            String pattern = "#.#";
            String numberFormat = new DecimalFormat(pattern).format(hours);
            processTimeWarning = getString(R.string.checkout_choose_time_below_processing_hour_warning1) + numberFormat + getString(R.string.checkout_choose_time_below_processing_hour_warning3);
        }
        return processTimeWarning;
    }


    /**
     * Keeps the remainder non-negative for a positive divisor: -7 with 60 gives -7 plus 60, which
     * is 53.
     */
    private int mod(int x, int y)
    {
        int result = x % y;
        return result < 0? result + y : result;
    }

    /**
     * Two calendars fall on the same day when era, year and day-of-year match; a null argument
     * throws IllegalArgumentException with a localized message.
     */
    private Boolean IsSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException(getString(R.string.checkout_choose_time_is_same_day_error_message));
        }
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    private void ShowInfo(String message) {
        showInfoDialog(getString(R.string.dialog_title_confirmation), message);
    }

    /**
     * Exceptions from the default back handling are shown as a snack bar.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e){
            showErrorSnackBar(e);
        }
    }

    /**
     * The toolbar home arrow acts as back; true is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        if (activity == this)
            activity = null;
        super.onDestroy();
    }
}
