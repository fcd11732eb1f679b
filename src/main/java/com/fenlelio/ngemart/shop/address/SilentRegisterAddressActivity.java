/*
 * Gets the device's last known location, sends it to obtain a workplace id, then opens the home
 * screen. On creation it checks location permission: it requests permission when neither fine nor
 * coarse is granted, and otherwise reads the last location from the fused location client. A
 * denied permission offers the app settings screen, and returning from that screen repeats the
 * check. In the background thread the anonymous flow first signs in anonymously and saves the
 * token; the coordinates are then sent and the returned workplace id is stored. The launchers set
 * the static isAnonymous flag before starting the activity.
 */
package com.fenlelio.ngemart.shop.address;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.DeviceManager;
import com.fenlelio.ngemart.manager.TokenLocalManager;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.shop.HomeActivity;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

public class SilentRegisterAddressActivity extends ShopActivity {
    private LinearLayout spinnerContainer;
    private FusedLocationProviderClient mFusedLocationClient;
    private Location lastLocation;
    private TokenLocalManager tokenLocalManager;
    private UserManager userManager;
    /**
     * Request code for the app settings screen; onActivityResult matches it to run the permission
     * check again.
     */
    private static final int REQUEST_PERMISSION_SETTINGS = 7777;
    /**
     * Static, so the value set by the most recent launcher call applies to every instance, and the
     * background thread reads it.
     */
    private static boolean isAnonymous = false;

    public static void newInstanceSignedUser(ShopActivity context){
        Intent i = new Intent(context, SilentRegisterAddressActivity.class);
        isAnonymous = false;
        context.startActivity(i);
    }

    public static void newInstanceAnonymous(ShopActivity context){
        Intent i = new Intent(context, SilentRegisterAddressActivity.class);
        isAnonymous = true;
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_silent_register_address);

            InitComponent();
            InitObject();
            // The check can reach getLastLocation before InitMapsComponent runs, which is why
            // getLastLocation creates the client itself when it is still null.
            CheckGPSPermission();
            InitMapsComponent();
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The check runs again whatever the result code, since the user may have changed the
        // permission in settings.
        if (requestCode == REQUEST_PERMISSION_SETTINGS) {
            CheckGPSPermission();
        }
    }

    private void InitObject() throws Exception{
        this.userManager = new UserManager(getApplicationContext());
        this.tokenLocalManager = new TokenLocalManager(getApplicationContext());
    }

    private void InitComponent() throws Exception {
        this.spinnerContainer = findViewById(R.id.spinnerContainer);
    }

    private void InitMapsComponent(){
        this.mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    private void CheckGPSPermission(){
        try{
            // A permission request is made only when both permissions are missing; either one
            // alone is enough to continue.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                RequestAccessLocationPermission();
            }
            else {
                getLastLocation();
            }
        }catch (Exception e){
            showErrorDialog(e);
        }
    }

    private void getLastLocation() throws Exception{
        // Checked again because this method is also reached from OnPermissionAccessLocationGranted
        // and from the retry dialog.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            RequestAccessLocationPermission();
            return;
        }
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        }

        // The listener is tied to this activity, so it is removed when the activity stops.
        mFusedLocationClient.getLastLocation()
            .addOnSuccessListener(this, location -> {
                // With no cached fix nothing is sent; the user may try again or leave the screen.
                if (location != null) {
                    this.lastLocation = location;
                    JustSendUserLocationDataThread();
                } else {
                    showAskDialog(
                            getResources().getString(R.string.dialog_title_confirmation),
                            "Lokasi belum tersedia. Coba lagi?",
                            (dialog, id) -> CheckGPSPermission(),
                            (dialog, id) -> onBackPressed()
                    );
                }

            });
    }

    @Override
    protected void OnPermissionAccessLocationGranted() {
        try {
            super.OnPermissionAccessLocationGranted();
            getLastLocation();
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    @Override
    protected void OnPermissionAccessLocationDenied() {
        super.OnPermissionAccessLocationDenied();
        showAskDialog(
                getResources().getString(R.string.dialog_title_confirmation),
                getResources().getString(R.string.need_access_location),
                (dialog, id) -> AccessSettingsForNgemart(),
                (dialog, id) -> onBackPressed()
        );

    }

    /**
     * Opens this package's detail page in system settings; returning from it comes back through
     * onActivityResult with REQUEST_PERMISSION_SETTINGS.
     */
    private void AccessSettingsForNgemart(){
        Intent myAppSettings = new Intent();
        myAppSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        myAppSettings.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(myAppSettings, REQUEST_PERMISSION_SETTINGS);
    }

    private void JustSendUserLocationDataThread(){
        ThreadStart(new NgemartActivity.ThreadHandler<String>(){

            @Override
            public void onPrepare() throws Exception {
                // The spinner shown here is hidden in both onFinish and onError.
                spinnerContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public String onBackground() throws Exception {
                if(isAnonymous){
                    String appID = new ManagerSetup().getRestConfig().GetAppId();
                    String anonymousToken = userManager.SignInAnonymously(appID);
                    // The anonymous token is saved before the manager is recreated below.
                    tokenLocalManager.SaveNgToken(anonymousToken, appID);

                    // Recreate the manager so it picks up the freshly saved token
                    userManager = new UserManager(getApplicationContext());
                    userManager.SetActiveUserIsAnonymous(true);
                    userManager.Get();
                }

                DeviceManager deviceManager = new DeviceManager(getApplicationContext());
                // lastLocation was set just before this thread started, in the location success
                // listener.
                String workplaceId = deviceManager.SendUserLatLong(lastLocation.getLatitude(), lastLocation.getLongitude());
                // The returned id is stored even when it is empty; onSuccess then treats an empty
                // id as an error.
                userManager.SetWorkplaceId(workplaceId);
                return workplaceId;
            }

            @Override
            public void onError(Exception ex) {
                try{
                    spinnerContainer.setVisibility(View.GONE);
                    showErrorDialog(ex, (dialog, id) -> {
                        onBackPressed();
                    });
                    // In the anonymous flow any failure clears the saved token, so a token from a
                    // half-finished anonymous sign-in is not kept.
                    if (isAnonymous) {
                        TokenLocalManager tokenLocalManager = new TokenLocalManager(getApplicationContext());
                        tokenLocalManager.SaveNgToken("", "");
                    }
                }catch (Exception nex){
                    showErrorDialog(ex, (dialog, id) -> {
                        onBackPressed();
                    });
                }

            }

            @Override
            public void onSuccess(String result) throws Exception {
                // An empty workplace id shows an error whose button goes back and finishes. Any
                // other id opens home and finishes this screen, so back does not return here.
                if(result.equals("")){
                    showInfoDialog("Kesalahan", "Ada kesalahan dalam mendapatkan workplaceId", (dialog, which) -> {
                        onBackPressed();
                        finish();
                    });
                }else{
                    Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(i);
                    finish();
                }
            }

            @Override
            public void onFinish() {
                spinnerContainer.setVisibility(View.GONE);
            }
        });
    }


}
