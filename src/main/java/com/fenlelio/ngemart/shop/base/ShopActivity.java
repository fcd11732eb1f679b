/*
 * Base activity for the shop screens. It locks portrait orientation and, only while resumed,
 * listens for local "shop.order" broadcasts, passing each one to the overridable
 * HandleBroadcastMessage. It wraps a few flags and strings kept in the default SharedPreferences.
 * SendDeviceTokenToServer fetches the push token and posts it on a background thread. Subclasses
 * hand over their toolbar and side menu through InitFCMBroadcastReceiver.
 */
package com.fenlelio.ngemart.shop.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.fenlelio.ngemart.manager.DeviceTokenManager;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.component.ActionBarHomeMenuModule;
import com.fenlelio.ngemart.shop.component.SideMenuModule;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.fcm.InstanceIDService;
import com.evnonex.ngemart.baseui.fcm.PushedData;

public abstract class ShopActivity extends NgemartActivity {

    /**
     * Read by IsUserHasSelectedArea, which falls back to false when the key was never written.
     */
    public static final String USER_HAS_SELECTED_AREA = "user_has_selected_area";
    private static final String SHAREDPREFS_IS_USED_FIRST_TIME = "SHAREDPREFS_IS_USED_FIRST_TIME";
    private PushedData pushedData;
    private Activity activity;
    protected static final String SHAREDPREFS_RETURN_ACTIVITY = "SHAREDPREFS_RETURN_ACTIVITY";
    protected static final String SHAREDPREFS_OPEN_CART = "SHAREDPREFS_OPEN_CART";
    protected static final String SHAREDPREFS_OSD_CUSTOMER_ID = "SHAREDPREFS_OSD_CUSTOMER_ID";

    private SideMenuModule sideMenuModule;
    private ActionBarHomeMenuModule toolbar;

    /**
     * Only stores the two modules; the receiver itself is registered in onResume, not here.
     */
    protected void InitFCMBroadcastReceiver(ActionBarHomeMenuModule toolbar, SideMenuModule sideMenuModule) {
        this.toolbar = toolbar;
        this.sideMenuModule = sideMenuModule;
    }



    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = this;
        IntentFilter intentFilter1 = new IntentFilter("shop.order");
        // Registering in onResume and unregistering in onPause pairs the two calls, so orders are
        // only handled while this screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(fcmOrdersReceiver, intentFilter1);
    }

    @Override
    protected void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(fcmOrdersReceiver);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every shop screen is forced to portrait, whatever the manifest or the device rotation
        // says.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public ShopApplicationContext getApplicationContext() {
        // The cast holds only when the application object is a ShopApplicationContext; any other
        // application class makes it throw ClassCastException.
        return (ShopApplicationContext) super.getApplicationContext();
    }

    protected void startActivity(Class cls) {
        // Built from the application context rather than this activity, for callers that only have
        // a target class.
        Intent intent = new Intent(getApplicationContext(), cls);
        startActivity(intent);
    }

    public void SetUserHasSelectedArea(Boolean selectedArea) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        // The Boolean is unboxed here, so passing null throws NullPointerException.
        editor.putBoolean(USER_HAS_SELECTED_AREA, selectedArea);
        editor.apply();
    }

    protected Boolean IsUserHasSelectedArea() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return prefs.getBoolean(USER_HAS_SELECTED_AREA, false);
    }

    /**
     * The default only logs; subclasses override it to react to "shop.order" broadcasts.
     */
    protected void HandleBroadcastMessage(Intent intent) {
        Log.d("ShopActivity", "broadcast received");
    }

    /**
     * Created once per activity, so the same instance is both registered in onResume and
     * unregistered in onPause.
     */
    private BroadcastReceiver fcmOrdersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HandleBroadcastMessage(intent);
        }
    };

    /**
     * Returns at once. Token fetch and upload run on a new thread, and failures there are printed
     * rather than passed back to the caller.
     */
    public void SendDeviceTokenToServer() throws Exception {
        //send device token to server
        new Thread(() -> {
            try {
                String token = InstanceIDService.GetDeviceToken(getString(R.string.fcmSenderId));
                // A null token skips the upload entirely.
                if (token != null) {
                    DeviceTokenManager deviceTokenManager = new DeviceTokenManager(getApplicationContext());
                    deviceTokenManager.SendToken(token);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }).start();
    }

    @Override
    public void LogButtonClickEvent(String eventName) {
        super.LogButtonClickEvent(eventName);
    }

    @Override
    public void LogCheckoutEvent(String step, String option, int id) {
        super.LogCheckoutEvent(step, option, id);
    }

    public String getSharedprefsReturnActivity() {
        // Returns an empty string when no return activity has been stored.
        return PreferenceManager.getDefaultSharedPreferences(this).getString(SHAREDPREFS_RETURN_ACTIVITY, "");
    }

    public void setSharedprefsReturnActivity(String name) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(SHAREDPREFS_RETURN_ACTIVITY, name).apply();
    }

    public void setSharedPrefsOpenCart(boolean openCart) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(SHAREDPREFS_OPEN_CART, openCart).apply();
    }

    public boolean getSharedPrefsOpenCart() {
        // Defaults to false when the flag was never set.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(SHAREDPREFS_OPEN_CART, false);
    }

    public void setSharedPrefsOsdCustomerId(String osdCustomerId) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(SHAREDPREFS_OSD_CUSTOMER_ID, osdCustomerId).apply();
    }

    public String getSharedPrefsOsdCustomerId() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString(SHAREDPREFS_OSD_CUSTOMER_ID, "");
    }

}
