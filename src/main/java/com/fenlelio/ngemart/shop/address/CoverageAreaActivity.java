/*
 * Entry screen for a user who has no delivery area yet. On creation it sends the user straight to
 * the home screen if a provider or workplace id is stored, or if an area was already selected.
 * Otherwise it builds a full-screen layout whose buttons start disabled. A background version
 * check then fetches the server's minimum code version, caches it, and either enables the buttons
 * or keeps them disabled and shows an update dialog. The two static launchers differ only in the
 * first-time flag, which decides how many buttons are shown.
 */
package com.fenlelio.ngemart.shop.address;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenlelio.ngemart.manager.CompatibilityVersionManager;
import com.fenlelio.ngemart.manager.ReferralManager;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.manager.interfaces.data.CompatibleVersionData;
import com.fenlelio.ngemart.shop.HomeActivity;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.login.AuthActivity;
import com.evnonex.ngemart.baseui.NgemartActivity;

public class CoverageAreaActivity extends ShopActivity implements View.OnClickListener{
    Button btnChooseArea;
    Button btnLogin;
    LinearLayout llAtau;

    /**
     * Intent extra key read in onCreate. True shows the area button, the login button and llAtau;
     * false shows only the area button.
     */
    public final static String IS_USED_FOT_THE_FIRST_TIME = "IS_USED_FOT_THE_FIRST_TIME";
    /**
     * Extra key that NoAvailableAreaActivity also uses to read a parcelable Location from a result
     * intent.
     */
    public final static String LOCATION = "Location";

    private static final String TAG = "CoverageArea";

    /**
     * Stays false when the intent has no extras, so such a launch behaves like newInstance.
     */
    private boolean isUsedForTheFirstTime = false;

    UserManager userManager;

    public static void newInstanceFirstTimeApp(ShopActivity context){
        Intent i = new Intent(context, CoverageAreaActivity.class);
        i.putExtra(IS_USED_FOT_THE_FIRST_TIME, true);
        context.startActivity(i);
    }

    public static void newInstance(ShopActivity context){
        Intent i = new Intent(context, CoverageAreaActivity.class);
        i.putExtra(IS_USED_FOT_THE_FIRST_TIME, false);
        context.startActivity(i);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            Bundle bundle = getIntent().getExtras();
            InitObjectManager();
            // Both values are compared with equals below, so a null from either getter throws into
            // the catch, which shows an error dialog instead of the screen.
            String workplaceID = userManager.GetWorkPlaceId();
            String provider = userManager.GetProvider();
            // A known provider or workplace means the user can go straight to the home screen
            if(!provider.equals("") || !workplaceID.equals("")){
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                finish();
                return;
            }
            // The extras are read only after the first redirect check, so that early return never
            // needs them.
            if(bundle != null){
                isUsedForTheFirstTime = bundle.getBoolean(IS_USED_FOT_THE_FIRST_TIME, false);
            }
            if(IsUserHasSelectedArea()){
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                finish();
                return;
            }
            // Views are inflated only when the user stays on this screen; both redirect paths
            // return before this point.
            InitAllComponent();

        }catch (Exception e){
            showErrorDialog(e);
        }
    }

    private void InitObjectManager() throws  Exception{
        userManager = new UserManager(getApplicationContext());
    }

    private void InitAllComponent(){
        // requestWindowFeature must run before setContentView, or Android throws; the flag pair
        // hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_coverage_area);

        btnChooseArea = (Button)findViewById(R.id.btnChooseArea);
        btnLogin = (Button)findViewById(R.id.btnLogin);
        llAtau = (LinearLayout) findViewById(R.id.llAtau);

        // InitComponent disables both buttons before the version thread starts, so onSuccess is
        // the only place that can enable them.
        InitComponent();
        SetCompatibilityVersionThread();
    }


    @Override
    public void onBackPressed() {
        try {
            ReferralManager refManager = new ReferralManager(this);
            boolean alreadyDisplayed = refManager.ReferralAlreadyDisplayed();
            if(alreadyDisplayed){
                this.finishAffinity();
            } else {
                super.onBackPressed();
            }
        }catch (Exception ex){
            showErrorSnackBar(ex);
        }
    }

    private void InitComponent(){
        btnLogin.setOnClickListener(this);
        btnChooseArea.setOnClickListener(this);

        // First-time use shows llAtau and both buttons with start-shopping text and no drawables;
        // other launches show only the area button and remove the rest from the layout.
        if(this.isUsedForTheFirstTime){
            btnChooseArea.setCompoundDrawables(null, null,null,null);
            btnChooseArea.setText(getString(R.string.mulai_belanja));
            btnChooseArea.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.VISIBLE);
            llAtau.setVisibility(View.VISIBLE);
        } else {
            btnChooseArea.setText(getString(R.string.pilih_area_pengiriman));
            btnLogin.setVisibility(View.GONE);
            llAtau.setVisibility(View.GONE);
        }
        // Buttons stay disabled until the version check has finished
        btnChooseArea.setEnabled(false);
        btnLogin.setEnabled(false);
    }

    private void SetCompatibilityVersionThread(){
        ThreadStart(new NgemartActivity.ThreadHandler<CompatibleVersionData>() {
            @Override
            public void onPrepare() throws Exception {

            }

            @Override
            public CompatibleVersionData onBackground() throws Exception {
                CompatibilityVersionManager compatibilityVersionManager = new CompatibilityVersionManager(getApplicationContext());
                // The result is written to cache before it reaches onSuccess.
                CompatibleVersionData result = compatibilityVersionManager.GetServerMinimalCodeVersion2();
                compatibilityVersionManager.SaveMinimumCodeVersionToCache(result);
                return result;
            }

            @Override
            public void onError(Exception ex) {
                // On failure the buttons stay disabled, because only onSuccess enables them.
                showErrorSnackBar(ex);
            }

            @Override
            public void onSuccess(CompatibleVersionData result) throws Exception {
                CompatibilityVersionManager compatibilityVersionManager = new CompatibilityVersionManager(getApplicationContext());
                int deviceApkCodeVersion = compatibilityVersionManager.GetDeviceApkCodeVersion();
                // Example: minimum 12 and device 10 fail the check, and since 12 > 1 the buttons
                // stay disabled and the dialog shows. Minimum 1 and device 0 also fail, but 1 is
                // not above 1, so the buttons are enabled. A minimum of 1 or less never blocks the
                // user.
                boolean isVersionOkay = result.minimumCodeVersion <= deviceApkCodeVersion;
                if (!isVersionOkay && result.minimumCodeVersion>1) {
                    btnChooseArea.setEnabled(false);
                    btnLogin.setEnabled(false);
                    ShowVersionUpdateNotif(result.infoMessage);
                } else {
                    btnChooseArea.setEnabled(true);
                    btnLogin.setEnabled(true);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * The dialog button asks the version manager to open the store page; any exception is only
     * printed, so this click cannot crash the activity.
     */
    private void ShowVersionUpdateNotif(String message){
        showUpdateInfoDialog("Ngemart Update", message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CompatibilityVersionManager compatibilityVersionManager = null;
                try {
                    compatibilityVersionManager = new CompatibilityVersionManager(getApplicationContext());
                    compatibilityVersionManager.openPlayStore(false, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();

            switch (id){
                case R.id.btnChooseArea:
                    LogButtonClickEvent("CoverageArea_BtnSelectArea_Click");
                    // Starts the anonymous flow, which signs in anonymously before sending the
                    // device location.
                    SilentRegisterAddressActivity.newInstanceAnonymous(this);
                    break;
                case R.id.btnLogin:
                    startActivity(AuthActivity.class);
                    break;

            }
        }catch (Exception ex){
            showErrorSnackBar(ex);
        }
    }



}
