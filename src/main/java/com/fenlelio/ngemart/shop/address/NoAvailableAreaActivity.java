/*
 * Shown when an address falls outside delivery coverage. It inflates a title-less layout, and on
 * every start it loads a text about the covered areas in the background, showing it or hiding the
 * label when it is null. Both of its buttons simply go back. It also handles a result with request
 * code 7 that carries JSON area and maps-address extras plus an optional Location. A non-empty
 * area with a workplace id is stored as the user's area, marked as selected, saved as a customer
 * address and followed by the home screen. An empty area string instead saves the address against
 * an uncovered area built from the postal code.
 */
package com.fenlelio.ngemart.shop.address;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.manager.CustomerAddressManager;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.manager.WhiteLabelManager;
import com.fenlelio.ngemart.manager.interfaces.data.AreaData;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.fenlelio.ngemart.manager.interfaces.data.MapsAddressInfo;
import com.fenlelio.ngemart.manager.interfaces.data.UserAreaData;
import com.fenlelio.ngemart.manager.interfaces.data.UserData;
import com.fenlelio.ngemart.shop.HomeActivity;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.evnonex.ngemart.baseui.NgemartActivity;

import java.util.Date;

public class NoAvailableAreaActivity extends ShopActivity implements View.OnClickListener{
    private static final String TAG = "NoAvailabelArea";


    /**
     * Shows the coverage-area text fetched in GetCoverageAreaNameThread; it is assigned in
     * InitComponent, which must run before onStart starts that thread.
     */
    private TextView tvSubTitleInfoCoverageAreaName;
    /**
     * Created in onCreate and used from the background thread started in onStart.
     */
    private WhiteLabelManager whiteLabelManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);

            InitObject();
            // The no-title feature has to be requested before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_no_available_area);
            InitComponent();
            GetIntentData();

        }catch (Exception e){
            showErrorDialog(e);
        }
    }

    @Override
    protected void onStart() {
        try{
            super.onStart();
            GetCoverageAreaNameThread();

        }catch (Exception e){
            showErrorDialog(e);
        }
    }


    private void GetCoverageAreaNameThread(){
        ThreadStart(new NgemartActivity.ThreadHandler<String>() {
            @Override
            public void onPrepare() throws Exception {
                // The progress dialog opened here is dismissed in both onError and onFinish.
                startProgressDialog("Mengambil Coverage area ...", 0);
            }

            @Override
            public String onBackground() throws Exception {
                String areaInfo = whiteLabelManager.GetAvailabelCoverageAreaInfo();
                return areaInfo;
            }

            @Override
            public void onError(Exception ex) {
                progressDialog.dismiss();
                showErrorSnackBar(ex);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                // A null result makes the label INVISIBLE rather than GONE, so it still takes its
                // space in the layout.
                if(result != null){
                    tvSubTitleInfoCoverageAreaName.setText(result);
                }else{
                    tvSubTitleInfoCoverageAreaName.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }
        });
    }

    private void InitObject() throws Exception{
        whiteLabelManager=new WhiteLabelManager(getApplicationContext());

    }

    private void InitComponent() throws Exception{
        // This button uses the btnChooseArea id, which onClick matches.
        Button btnSearchLocation = findViewById(R.id.btnChooseArea);
        btnSearchLocation.setOnClickListener(this);

        tvSubTitleInfoCoverageAreaName = (TextView) findViewById(R.id.tvSubTitleInfoCoverageAreaName);

        Button btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void GetIntentData() throws Exception{
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }




    @Override
    public void onClick(View v) {
        // Only btnChooseArea is registered with this listener; it logs the click and then goes
        // back, just like btnBack.
        int id = v.getId();
        switch (id){

            case R.id.btnChooseArea:
                LogButtonClickEvent("NoAvailabelArea_BtnSelectArea_Click");
                onBackPressed();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK with request code 7; any other result is passed to the base class
        // alone.
        if (resultCode == RESULT_OK && requestCode == 7) {
            Location location = null;
            try {
                GsonMapper gsonMapper = new GsonMapper();
                // Both extras are JSON strings, parsed below with GsonMapper.
                String areaDataInString = data.getStringExtra("area_data_extra");
                String mapsAddressInfoInString = data.getStringExtra("maps_address_info_extra");

                Bundle args = data.getExtras();
                if (args != null) {
                    // The Location stays null when the intent has no extras, and the saved address
                    // then gets 0 for both coordinates.
                    location = (Location) args.getParcelable(CoverageAreaActivity.LOCATION);
                }

                // Both strings must be present; if either is missing, nothing is saved and the
                // screen stays.
                if (areaDataInString != null && mapsAddressInfoInString != null) {
                    MapsAddressInfo mapsAddressInfo = gsonMapper.read(mapsAddressInfoInString, MapsAddressInfo.class);
                    if(!areaDataInString.equals("")) {
                        AreaData areaData = gsonMapper.read(areaDataInString, AreaData.class);
                        // A parsed area whose workplace id is empty saves nothing and does not
                        // navigate.
                        if (!areaData.workplaceId.equals("")) {
                            // The area, the selection flag and the raw address JSON are stored on
                            // this thread; the address save then runs in the background, and home
                            // opens without waiting for it.
                            SaveUserAreaData(areaData);
                            SetUserHasSelectedArea(true);
                            SetSelectedMapsAddressInfo(mapsAddressInfoInString);
                            SaveCustomerAddressThread(mapsAddressInfo, areaData, location);
                            Intent i = new Intent(this, HomeActivity.class);
                            startActivity(i);
                        }
                    }else{
                        // No covered area: store the address with an empty area keyed by postal code
                        AreaData areaData = GenerateAreaDataUncovered(mapsAddressInfo.postalCode);
                        SaveCustomerAddressThread(mapsAddressInfo, areaData, location);

                    }
                }
            } catch (Exception e) {
                showErrorDialog(e);
            }
        }
    }

    /**
     * Every text field is empty except name, which holds the postal code. For example, postal code
     * 12345 gives name 12345 with empty id and workplace id, and a null postal code gives an empty
     * name. updated is set to now.
     */
    private AreaData GenerateAreaDataUncovered(String mapsAddressPostalCode) {
        String name = mapsAddressPostalCode != null ? mapsAddressPostalCode : "";
        AreaData areaData = new AreaData();
        areaData.id = "";
        areaData.name = name;
        areaData.workplaceId = "";
        areaData.openingHour = "";
        areaData.closingHour = "";
        areaData.lastDeliveryHour = "";
        areaData.processingTime = "";
        areaData.updated = new Date();
        return areaData;
    }

    /**
     * The save runs in the background. Local user data is preferred, with userManager.Get() as the
     * fallback when none is stored locally.
     */
    private void SaveCustomerAddressThread(MapsAddressInfo mapsAddressInfo, AreaData areaData, Location location) throws Exception{

        ThreadStart2(new ThreadHandler2(this) {
            @Override
            public Object onBackground() throws Exception {
                UserManager userManager = new UserManager(getApplicationContext());
                UserData userData = userManager.GetUserDataFromLocal();
                if (userData == null) {
                    userData = userManager.Get();
                }
                CustomerAddressManager customerAddressManager = new CustomerAddressManager(getApplicationContext());
                customerAddressManager.SaveCustomerAddress(GenerateCustomerAddressData(mapsAddressInfo, areaData, userData, location));

                return null;
            }
        });
    }

    private CustomerAddressData GenerateCustomerAddressData(MapsAddressInfo mapsAddressInfo, AreaData areaData, UserData userData, Location location) {
        // Replaces a null postal code with an empty string on the caller's own MapsAddressInfo
        // object, not on a copy.
        mapsAddressInfo.postalCode = mapsAddressInfo.postalCode != null ? mapsAddressInfo.postalCode : "";
        CustomerAddressData customerAddressData = new CustomerAddressData();
        // Fields this flow does not collect are set to "-". The name is "-" too when no user data
        // could be loaded.
        customerAddressData.custName = userData == null ? "-" : userData.fullName;
        customerAddressData.custAddress = mapsAddressInfo.address;
        customerAddressData.custBuilding = "-";
        customerAddressData.custAreaId = areaData.id;
        customerAddressData.custWorkplaceId = areaData.workplaceId;
        customerAddressData.custAreaName = areaData.name;
        customerAddressData.custPostalCode = mapsAddressInfo.postalCode;
        customerAddressData.custKelurahan = mapsAddressInfo.subcity;
        customerAddressData.custPhone = "-";
        customerAddressData.updated = new Date();
        if (location != null) {
            customerAddressData.custLongitude = location.getLongitude();
            customerAddressData.custLatitude = location.getLatitude();
        } else {
            customerAddressData.custLongitude = 0;
            customerAddressData.custLatitude = 0;
        }
        return customerAddressData;
    }

    /**
     * Stores the local user's id together with the area id and name; it is called only for an area
     * that has a workplace id.
     */
    private void SaveUserAreaData(AreaData areaData) throws Exception {
        UserManager userManager = new UserManager(getApplicationContext());
        UserData userData = userManager.GetUserDataFromLocal();
        UserAreaData userAreaData = new UserAreaData();
        userAreaData.userId = userData.id;
        userAreaData.areaId = areaData.id;
        userAreaData.areaName = areaData.name;
        userAreaData.updated = new Date();
        userManager.SaveUserAreaDataToLocal(userAreaData);
    }

    protected void SetSelectedMapsAddressInfo(String info){
        // The preference file is cleared before the write, so afterwards it holds only this one
        // key with the JSON address string.
        SharedPreferences prefs = getSharedPreferences("Maps_address_Settings", MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefEditor = prefs.edit();
        sharedPrefEditor.clear();
        sharedPrefEditor.putString("user_has_selected_address", info);
        sharedPrefEditor.apply();
        sharedPrefEditor.commit();
    }
}
