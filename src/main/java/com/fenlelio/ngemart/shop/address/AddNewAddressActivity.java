/*
 * Screen for adding a new customer delivery address or editing an existing one, with all working
 * state kept in one AddNewAddressActivityData holder. On a fresh start, an address passed in the
 * intent opens edit mode; otherwise the area chooser is launched, and its result fills the holder
 * with area, postal code and coordinates before the form cards appear. After rotation the holder
 * is read back from the JSON written in onSaveInstanceState. Saving validates the inputs, copies
 * them into the holder and stores it on a background thread. Removing marks the edited address
 * non-active; both paths then finish the screen.
 */
package com.fenlelio.ngemart.shop.address;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.libgen.NgLytic;
import com.fenlelio.ngemart.manager.AreaManager;
import com.fenlelio.ngemart.manager.CustomerAddressManager;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.manager.interfaces.data.AreaData;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.fenlelio.ngemart.manager.interfaces.data.MapsAddressInfo;
import com.fenlelio.ngemart.manager.interfaces.data.UserData;
import com.fenlelio.ngemart.shop.HomeActivity;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.evnonex.ngemart.baseui.NgemartActivity;

import java.util.ArrayList;
import java.util.List;

public class AddNewAddressActivity extends ShopActivity implements View.OnClickListener {
    /**
     * Bundle key under which onSaveInstanceState stores the holder as JSON and onCreate reads it
     * back.
     */
    final String STATE_PARAM = "STATE_PARAM";
    private final String TAG = "AddNewAddress";
    private EditText inputAddressAlias;
    private EditText inputCustomerAddress, inputCustomerPhone, inputCustomerBuilding;
    private Button btnSave, btnRemove, btnSearchAddress;
    private TextView tvArea;
    private UserManager userManager;
    private ShopActivity shopActivity;
    private List<AreaData> areaDataList;
    private AreaManager areaManager;
    private CustomerAddressManager customerAddressManager;

    /**
     * Single source of state for the screen: area results, intent data and saved text are all
     * written here, and it is the object serialized on rotation and passed to the save call.
     */
    private AddNewAddressActivityData addNewAddressActivityData;
    GsonMapper jsonMapper;

    TextView tvAddressLabel, tvAddressAliasLabel, tvPhoneLabel;
    CardView cvRecipientAddress1, cvRecipientAddress2, cvArea,
            cvPhone, cvAddressAlias;

    /**
     * Last maps result from the area chooser; only onActivityResult assigns it.
     */
    MapsAddressInfo mapsAddressInfo;

    // REQUEST CODE
    int AREA_REQUEST_CODE = 1;

    /**
     * InitObject must run before InitComponent, which reads the local user through userManager.
     * Restoring must run after both, because it needs the bound views and replaces the holder that
     * InitObject created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_add_new_address);

            InitObject();
            InitComponent();

            if (savedInstanceState == null) {
                GetCustAddressFromIntent();
            } else {
                String data = savedInstanceState.getString(STATE_PARAM);
                // Replaces the empty holder from InitObject, so the edit flag, edited id and area
                // fields survive rotation.
                addNewAddressActivityData = jsonMapper.read(data, AddNewAddressActivityData.class);
                RegenerateTextInput();
                CustomerAddressData restoredData = addNewAddressActivityData.customerAddressData;
                if (addNewAddressActivityData.isUpdate) {
                    SetComponentAsUpdateState();
                    VisualizationsForUpdate();
                    VisualizationsIfAreaExist();
                    FillComponentWithData(restoredData);
                } else if (restoredData.custAreaId != null && !restoredData.custAreaId.equals("")) {
                    VisualizationsIfAreaExist();
                    tvArea.setText(restoredData.custKelurahan + " - " + restoredData.custAreaName);
                }
            }

            // CHECKING THE USER HAS SELECTED ADDRESS OR NOT
            GetDefaultAddress();
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    /**
     * The holder starts with an empty CustomerAddressData so the area result and SaveAddress can
     * assign its fields without a null check.
     */
    private void InitObject() throws Exception {
        shopActivity = this;
        jsonMapper = new GsonMapper();
        areaManager = new AreaManager(getApplicationContext());
        userManager = new UserManager(getApplicationContext());
        customerAddressManager = new CustomerAddressManager(getApplicationContext());
        addNewAddressActivityData = new AddNewAddressActivityData();
        addNewAddressActivityData.customerAddressData = new CustomerAddressData();
        areaDataList = new ArrayList<>();
    }

    private void InitComponent() throws Exception {
        InitToolbar();

        UserData userData = userManager.GetUserDataFromLocal();

        inputAddressAlias = findViewById(R.id.inputAddressAlias);
        inputCustomerAddress = findViewById(R.id.inputRecipientAddress1);
        // With no key listener the address field cannot be typed into; it is filled from the maps
        // result, the intent address or the stored selection.
        inputCustomerAddress.setKeyListener(null);
        inputCustomerBuilding = findViewById(R.id.inputRecipientAddress2);
        inputCustomerPhone = findViewById(R.id.inputPhoneNumber);

        tvAddressLabel = findViewById(R.id.tvAddressLabel);
        tvAddressAliasLabel = findViewById(R.id.tvAddressAliasLabel);
        tvPhoneLabel = findViewById(R.id.tvPhoneLabel);
        tvArea = findViewById(R.id.tvArea);

        btnSearchAddress = findViewById(R.id.btnSearchAddress);
        btnSearchAddress.setOnClickListener(this);
        btnSave = findViewById(R.id.btnSaveAddingAddress);
        btnSave.setOnClickListener(this);
        btnRemove = findViewById(R.id.btnRemoveAddress);
        btnRemove.setOnClickListener(this);
        // Remove stays hidden until SetComponentAsUpdateState runs for an edited address.
        btnRemove.setVisibility(View.GONE);

        cvRecipientAddress1 = findViewById(R.id.cvRecipientAddress1);
        cvRecipientAddress2 = findViewById(R.id.cvRecipientAddress2);
        cvArea = findViewById(R.id.cvArea);
        cvPhone = findViewById(R.id.cvPhone);
        cvAddressAlias = findViewById(R.id.cvAddressAlias);

        // Starts in insert layout with every input card hidden and its text cleared, except the
        // stored phone filled afterwards; the inputs appear only once an area is known.
        VisualizationsForInsert();
        VisualizationsIfAreaNotExist();

        if (userData != null) {
            // A stored phone of "-" counts as no phone, so the field stays empty.
            if (!userData.phoneNumber.equals("-")) {
                inputCustomerPhone.setText(userData.phoneNumber);
            }
        }
    }

    private void InitToolbar() throws Exception
    {
        Toolbar toolbar = findViewById(R.id.checkout_add_address_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Insert layout: the search button is shown so the user can pick an area, and the area card
     * waits for a result.
     */
    private void VisualizationsForInsert() {
        cvArea.setVisibility(View.GONE);
        btnSearchAddress.setVisibility(View.VISIBLE);
    }

    /**
     * Edit layout: the area is already known, so the area card is shown and the search button
     * hidden.
     */
    private void VisualizationsForUpdate() {
        cvArea.setVisibility(View.VISIBLE);
        btnSearchAddress.setVisibility(View.GONE);
    }

    /**
     * Reveals every input card, label and the save button. It is called once area data exists:
     * from the intent, a restored state, the chooser result or the stored selection.
     */
    private void VisualizationsIfAreaExist() {
        cvRecipientAddress1.setVisibility(View.VISIBLE);
        cvRecipientAddress2.setVisibility(View.VISIBLE);
        cvArea.setVisibility(View.VISIBLE);
        cvPhone.setVisibility(View.VISIBLE);
        cvAddressAlias.setVisibility(View.VISIBLE);
        tvAddressLabel.setVisibility(View.VISIBLE);
        tvPhoneLabel.setVisibility(View.VISIBLE);
        tvAddressAliasLabel.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the form and clears address, building, phone and area text. The alias field is not
     * cleared, so a name typed earlier stays.
     */
    private void VisualizationsIfAreaNotExist() {
        cvRecipientAddress1.setVisibility(View.GONE);
        cvRecipientAddress2.setVisibility(View.GONE);
        cvArea.setVisibility(View.GONE);
        cvPhone.setVisibility(View.GONE);
        cvAddressAlias.setVisibility(View.GONE);
        tvAddressLabel.setVisibility(View.GONE);
        tvPhoneLabel.setVisibility(View.GONE);
        tvAddressAliasLabel.setVisibility(View.GONE);

        inputCustomerAddress.setText("");
        inputCustomerBuilding.setText("");
        inputCustomerPhone.setText("");
        tvArea.setText("");
        btnSave.setVisibility(View.GONE);
    }

    /**
     * A CustomerAddressData extra puts the screen in edit mode. The holder takes that object and
     * remembers its custId for save and remove. Without the extra, or with no extras at all, the
     * area chooser opens at once.
     */
    private void GetCustAddressFromIntent() {
        if (getIntent().getExtras() != null) {
            CustomerAddressData customerAddressData = (CustomerAddressData) getIntent().getSerializableExtra(AddressConstants.CUST_ADDRESS);
            if (customerAddressData != null) {
                NgLytic.trackContent(this, "EditAddress", TAG);
                FillComponentWithData(customerAddressData);
                SetComponentAsUpdateState();
                addNewAddressActivityData.isUpdate = true;
                addNewAddressActivityData.custIdIsUpdated = customerAddressData.custId;
                addNewAddressActivityData.customerAddressData = customerAddressData;
                VisualizationsForUpdate();
                VisualizationsIfAreaExist();
            } else {
                NgLytic.trackContent(this, "AddAddress", TAG);
                LaunchChooseAreaActivity();
            }
        } else {
            LaunchChooseAreaActivity();
        }
    }

    /**
     * Prefills the form only when no address is stored locally and a maps selection was saved
     * earlier. With local area data, the first area supplies the id, workplace and name, and the
     * area label reads "subcity - area name". With none, placeholders "-" are shown with "subcity
     * - ()", and the holder gets no area id.
     */
    private void GetDefaultAddress() throws Exception {
        List<CustomerAddressData> customerAddressDataListLocally = customerAddressManager.getCustomerAddressDataListLocally();
        if (customerAddressDataListLocally.size() == 0) {
            String Json = GetUserHasSelectedAddress();
            if (!Json.equals("")) {
                MapsAddressInfo address = jsonMapper.read(Json, MapsAddressInfo.class);
                VisualizationsIfAreaExist();
                List<AreaData> areaDataList = areaManager.GetAreaDataListFromLocal(true);
                if (areaDataList != null && areaDataList.size() > 0) {
                    AreaData areaData = areaDataList.get(0);

                    addNewAddressActivityData.customerAddressData.custAreaId = areaData.id;
                    addNewAddressActivityData.customerAddressData.custWorkplaceId = areaData.workplaceId;
                    addNewAddressActivityData.customerAddressData.custAreaName = areaData.name;
                    addNewAddressActivityData.customerAddressData.custPostalCode = address.postalCode;
                    addNewAddressActivityData.customerAddressData.custKelurahan = address.subcity;
                    addNewAddressActivityData.customerAddressData.custLatitude = address.latitude;
                    addNewAddressActivityData.customerAddressData.custLongitude = address.longitude;

                    inputCustomerAddress.setText(address.address);
                    UserData localUserData = userManager.GetUserDataFromLocal();
                    if (localUserData != null) {
                        inputAddressAlias.setText(localUserData.fullName);
                    }
                    tvArea.setText(address.subcity + " - " + areaData.name);
                } else {
                    inputCustomerAddress.setText("-");
                    inputAddressAlias.setText("-");
                    tvArea.setText(address.subcity + " - ()");
                }
            }
        }
    }

    /**
     * Rebinds the toolbar so the edit title is set on the current action bar, then shows the
     * remove button.
     */
    private void SetComponentAsUpdateState() {
        Toolbar appbar = findViewById(R.id.checkout_add_address_toolbar);
        setSupportActionBar(appbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.profile_update_address_title));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        btnRemove.setVisibility(View.VISIBLE);
    }

    /**
     * Only non-empty fields overwrite the inputs, and a phone of "-" is skipped. The area label
     * here reads "kelurahan - postal code", while the chooser and restore paths show "kelurahan -
     * area name".
     */
    private void FillComponentWithData(CustomerAddressData customerAddressData) {
        if (customerAddressData.custName != null && !customerAddressData.custName.equals("")) {
            inputAddressAlias.setText(customerAddressData.custName);
        }

        if (customerAddressData.custAddress != null && !customerAddressData.custAddress.equals("")) {
            inputCustomerAddress.setText(customerAddressData.custAddress);
        }

        if (customerAddressData.custBuilding != null && !customerAddressData.custBuilding.equals("")) {
            inputCustomerBuilding.setText(customerAddressData.custBuilding);
        }

        if (customerAddressData.custPhone != null && !customerAddressData.custPhone.equals("") && !customerAddressData.custPhone.equals("-")) {
            inputCustomerPhone.setText(customerAddressData.custPhone);
        }

        if (customerAddressData.custAreaId != null && !customerAddressData.custAreaId.equals("")) {
            tvArea.setText(customerAddressData.custKelurahan + " - " + customerAddressData.custPostalCode);
        }
    }

    /**
     * Checks in a fixed order: address, phone, phone format, alias. The first failure sets an
     * error on the field, shows a toast and returns false.
     */
    private Boolean ValidateInputData() {
        if (inputCustomerAddress.getText().toString().equals("")) {
            inputCustomerAddress.setError(getResources().getString(R.string.add_address_empty_address));
            Toast.makeText(shopActivity, getResources().getString(R.string.add_address_empty_address), Toast.LENGTH_SHORT).show();
            return false;
        }

        // The phone must be non-empty, contain no '-' and have at least 10 characters. For
        // example, "081234567" (9 characters) fails here, while "0812345678" passes on to the
        // format check.
        if (inputCustomerPhone.getText().toString().equals("") || inputCustomerPhone.getText().toString().contains("-") || inputCustomerPhone.getText().toString().length() < 10) {
            inputCustomerPhone.setError(getResources().getString(R.string.add_address_phone_no_must_completely_fill));
            Toast.makeText(shopActivity, getResources().getString(R.string.add_address_phone_no_must_completely_fill), Toast.LENGTH_SHORT).show();
            inputCustomerPhone.requestFocus();
            return false;
        }

        if (!PhoneNumberUtils.isGlobalPhoneNumber(inputCustomerPhone.getText().toString()))
        {
            inputCustomerPhone.setError(getString(R.string.add_address_wrong_phone_no));
            Toast.makeText(shopActivity, getResources().getString(R.string.add_address_wrong_phone_no), Toast.LENGTH_SHORT).show();
            inputCustomerPhone.requestFocus();
            return false;
        }

        if (inputAddressAlias.getText().toString().equals("")) {
            inputAddressAlias.setError(getResources().getString(R.string.add_address_empty_name));
            Toast.makeText(shopActivity, getResources().getString(R.string.add_address_empty_name), Toast.LENGTH_SHORT).show();
            inputAddressAlias.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Uses the ThreadStart handler lifecycle: onPrepare shows the progress dialog, onBackground
     * does the storage work, and onSuccess or onError closes the dialog on the way out.
     */
    private void SaveCustomerAddressThread() throws Exception {
        ThreadStart(new NgemartActivity.ThreadHandler<Boolean>() {
            @Override
            public void onPrepare() throws Exception {
                startProgressDialog("Sedang proses ...",0);
            }

            @Override
            public Boolean onBackground() throws Exception {
                List<CustomerAddressData> customerAddressDataListLocally = customerAddressManager.getCustomerAddressDataListLocally();
                // When this is the first stored address, the home screen's product id list is
                // reset before saving.
                if (customerAddressDataListLocally == null || customerAddressDataListLocally.size() < 1) {
                    HomeActivity.ResetProductIdList(shopActivity);
                }

                customerAddressManager.SaveCustomerAddress(addNewAddressActivityData.customerAddressData);

                // Area data for the saved area id is fetched after the save; its return value is
                // not used here.
                areaManager.GetAreaData(addNewAddressActivityData.customerAddressData.custAreaId);

                return null;
            }

            @Override
            public void onError(Exception e) {
                showErrorDialog(e);
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Boolean result) throws Exception {
                progressDialog.dismiss();

                // Reports RESULT_OK to the caller before finishing; the extra placed on the intent
                // is -1 under an empty key.
                Intent data = new Intent();
                data.putExtra("", -1);
                setResult(RESULT_OK, data);

                finish();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Serializes the holder only. Text typed into the inputs reaches the holder in SaveAddress, so
     * the restored inputs reflect whatever the holder held at this point.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            outState.putString(STATE_PARAM, jsonMapper.write(addNewAddressActivityData));
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    /**
     * Looks the inputs up again by id and writes the non-empty holder fields into them. Unlike
     * FillComponentWithData, a "-" phone is written, and the area label is left to onCreate.
     */
    private void RegenerateTextInput() {
        inputAddressAlias = findViewById(R.id.inputAddressAlias);
        inputCustomerAddress = findViewById(R.id.inputRecipientAddress1);
        inputCustomerBuilding = findViewById(R.id.inputRecipientAddress2);
        inputCustomerPhone = findViewById(R.id.inputPhoneNumber);

        CustomerAddressData customerAddressData = addNewAddressActivityData.customerAddressData;

        if (customerAddressData.custName != null && !customerAddressData.custName.equals("")) {
            inputAddressAlias.setText(customerAddressData.custName);
        }

        if (customerAddressData.custAddress != null && !customerAddressData.custAddress.equals("")) {
            inputCustomerAddress.setText(customerAddressData.custAddress);
        }

        if (customerAddressData.custBuilding != null && !customerAddressData.custBuilding.equals("")) {
            inputCustomerBuilding.setText(customerAddressData.custBuilding);
        }

        if (customerAddressData.custPhone != null && !customerAddressData.custPhone.equals("")) {
            inputCustomerPhone.setText(customerAddressData.custPhone);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like back; true is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Serialized as JSON across rotation. isUpdate selects edit mode, and custIdIsUpdated keeps
     * the edited address id, which SaveAddress copies into custId and remove sends for
     * deactivation.
     */
    class AddNewAddressActivityData {
        public CustomerAddressData customerAddressData;
        public boolean isUpdate = false;
        public String custIdIsUpdated = "";
    }

    /**
     * Dispatches the three buttons by view id. Remove asks for confirmation first; only the
     * positive button acts, and the negative button has no listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearchAddress:
                LaunchChooseAreaActivity();
                break;
            case R.id.btnSaveAddingAddress:
                LogButtonClickEvent("AddNewAddress_BtnSaveAddress_Click");
                SaveAddress();
                break;
            case R.id.btnRemoveAddress:
                showAskDialog(getResources().getString(R.string.dialog_title_confirmation), getResources().getString(R.string.profile_delete_confirmation_message),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                List<String> customerIdList = new ArrayList<>();
                                customerIdList.add(addNewAddressActivityData.custIdIsUpdated);
                                SetCustomerAddressToNonActiveThread(customerIdList);

                                LogButtonClickEvent("AddNewAddress_BtnRemove_Address_Click");
                            }
                        },
                        null
                );
                break;
            default: break;
        }
    }

    /**
     * Marks the given ids non-active in the background. No progress dialog is shown, and success
     * finishes the screen without setting a result.
     */
    private void SetCustomerAddressToNonActiveThread(final List<String> customerIdList) {
        ThreadStart(new NgemartActivity.ThreadHandler<Boolean>() {
            @Override
            public void onPrepare() throws Exception {

            }

            @Override
            public Boolean onBackground() throws Exception {
                customerAddressManager.SetCustomerAddressToNonActive(customerIdList);
                return true;
            }

            @Override
            public void onError(Exception e) {
                showErrorDialog(e);
            }

            @Override
            public void onSuccess(Boolean result) throws Exception {
                shopActivity.finish();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Holder fields are written only after validation passes. In edit mode custId is set back to
     * the edited id so the save targets the existing record; in insert mode custId is left as it
     * is.
     */
    private void SaveAddress() {
        try {
            Boolean isValid = ValidateInputData();

            if (isValid) {
                if (addNewAddressActivityData.isUpdate) {
                    addNewAddressActivityData.customerAddressData.custId = addNewAddressActivityData.custIdIsUpdated;
                }
                addNewAddressActivityData.customerAddressData.custName = inputAddressAlias.getText().toString();
                addNewAddressActivityData.customerAddressData.custAddress = inputCustomerAddress.getText().toString();
                addNewAddressActivityData.customerAddressData.custBuilding = inputCustomerBuilding.getText().toString();
                addNewAddressActivityData.customerAddressData.custPhone = inputCustomerPhone.getText().toString();

                SaveCustomerAddressThread();
            }
        } catch (Exception e) {
            shopActivity.showErrorDialog(e);
        }
    }

    /**
     * The chooser reports back through onActivityResult with the area and maps JSON extras.
     */
    private void LaunchChooseAreaActivity() {
        ChooseAreaActivity.newInstanceChooseArea(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful result is matched against ChooseAreaActivity's code, while the cancel
        // branch below compares against AREA_REQUEST_CODE.
        if (resultCode == RESULT_OK && requestCode == ChooseAreaActivity.AREA_RESULT_REQUEST_CODE)
        {
            try
            {
                GsonMapper mapper = new GsonMapper();

                // Collect data from the result intent
                String areaDataJson = data.getStringExtra(AddressConstants.AREA_DATA_EXTRA);
                // Both extras must be present; if either is missing the result is ignored and the
                // screen stays as it was.
                String mapsAddressInfoJson = data.getStringExtra(AddressConstants.MAPS_ADDRESS_INFO_EXTRA);

                if (areaDataJson != null && mapsAddressInfoJson != null)
                {
                    mapsAddressInfo = mapper.read(mapsAddressInfoJson, MapsAddressInfo.class);

                    // An empty area JSON, or an area with an empty workplaceId, means the picked
                    // location has no serviceable area. A snackbar is shown and the form is hidden
                    // and cleared.
                    if (!areaDataJson.equals(""))
                    {
                        AreaData areaData = mapper.read(areaDataJson, AreaData.class);

                        if (!areaData.workplaceId.equals(""))
                        {
                            // The list is cleared first so it holds exactly the one area that was
                            // chosen.
                            areaDataList.clear();
                            areaDataList.add(areaData);

                            // insert the area data into the customer address data
                            addNewAddressActivityData.customerAddressData.custAreaId = areaData.id;
                            addNewAddressActivityData.customerAddressData.custWorkplaceId = areaData.workplaceId;
                            addNewAddressActivityData.customerAddressData.custAreaName = areaData.name;
                            addNewAddressActivityData.customerAddressData.custPostalCode = mapsAddressInfo.postalCode;
                            addNewAddressActivityData.customerAddressData.custKelurahan = mapsAddressInfo.subcity;
                            addNewAddressActivityData.customerAddressData.custLatitude = mapsAddressInfo.latitude;
                            addNewAddressActivityData.customerAddressData.custLongitude = mapsAddressInfo.longitude;

                            VisualizationsIfAreaExist();
                            // The area label reads "subcity - area name", and the address input
                            // takes the maps address.
                            tvArea.setText(mapsAddressInfo.subcity + " - " + areaData.name);
                            inputCustomerAddress.setText(mapsAddressInfo.address);
                        }
                        else {
                            showInfoSnackBar(getResources().getString(R.string.no_available_area_show_info_not_available_yet));
                            VisualizationsIfAreaNotExist();
                        }
                    }
                    else
                    {
                        showInfoSnackBar(getResources().getString(R.string.no_available_area_show_info_not_available_yet));
                        VisualizationsIfAreaNotExist();
                    }
                }
            }
            catch (Exception e) { showErrorDialog(e); }
        } else if (resultCode == RESULT_CANCELED && requestCode == AREA_REQUEST_CODE) finish();
    }

    // UTILITIES
    protected String GetUserHasSelectedAddress() {
        // Reads the maps selection JSON from private preferences. It returns "" when nothing was
        // stored, which GetDefaultAddress treats as no selection.
        SharedPreferences settings = getSharedPreferences(AddressConstants.PREFS_NAME, MODE_PRIVATE);
        return settings.getString(AddressConstants.USER_HAS_SELECTED_ADDRESS, "");
    }
}
