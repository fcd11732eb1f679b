/*
 * Entry screen that decides where the app goes next once the local database is current. Each
 * onStart runs showView, which first runs any pending or interrupted database upgrade on a
 * background thread and then calls the no-argument onCreate to route the user. A stored server
 * token leads straight to the coverage-area screen. Without one, the user goes to the first-time
 * coverage screen, the referral screen or banner onboarding, depending on stored flags and on
 * whether the server returns any banner images. The login layout is only inflated when a screen
 * has to stay visible, and contentViewWasSet records that it was.
 */
package com.fenlelio.ngemart.shop.login;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.fenlelio.ngemart.manager.BannerImageManager;
import com.fenlelio.ngemart.manager.Config.FileConfigReader;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.DbUpgradeManager;
import com.fenlelio.ngemart.manager.ReferralManager;
import com.fenlelio.ngemart.manager.TokenLocalManager;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.manager.interfaces.data.BannerImageData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.address.CoverageAreaActivity;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.fragment.product.HomePictureCategoryFragment;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.evnonex.ngemart.baseui.NgemartActivity;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class LoginActivity extends ShopActivity {

    /**
     * Set by setView, so the routing in onCreate() does not inflate the layout a second time after
     * an upgrade has already shown it.
     */
    private boolean contentViewWasSet;
    BannerImageManager bannerImageManager;

    private void setView(){
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_login);
        contentViewWasSet = true;
    }

    /**
     * Routing step, reached only after showView has found no database upgrade to run; every branch
     * ends by opening another screen or starting the banner fetch.
     */
    private void onCreate() throws Exception {
        if (CheckPreviousToken()) {
            SendDeviceTokenToServer();

            UserManager userManager = new UserManager(getApplicationContext());
            // The first-time coverage screen needs both conditions; in every other case the
            // first-time flag is cleared, so later launches take the normal path.
            if(userManager.IsUsedForTheFirstTime() && userManager.GetProvider().isEmpty()){
                CoverageAreaActivity.newInstanceFirstTimeApp(this);
            }else{
                userManager.SetIsUsedForTheFirstTime(false);
                CoverageAreaActivity.newInstance(this);
            }
        } else {
            if(!contentViewWasSet){
                setView();
            }

            bannerImageManager = new BannerImageManager(getApplicationContext());
            ReferralManager referralManager = new ReferralManager(this);
            // A stored referral-displayed flag, which LoginProgress sets after sign-up, skips both
            // the banners and the referral screen.
            if (referralManager.ReferralAlreadyDisplayed()) {

                CoverageAreaActivity.newInstanceFirstTimeApp(this);

            } else {

                if(bannerImageManager.isBannerImageHaveBeenShow()) {
                    startActivity(ReferralActivity.class);
                }else{
                    CheckBannerImageShow();
                }
            }
        }
    }

    /**
     * Fetches banners off the main thread: three returned banners open OnboardingAppActivity,
     * while an empty list opens ReferralActivity. A fetch error only shows a dialog and leaves the
     * user on the login layout.
     */
    private void CheckBannerImageShow() throws Exception {
        ThreadStart(new NgemartActivity.ThreadHandler<List<BannerImageData>>() {
            @Override
            public void onPrepare() throws Exception {
            }

            @Override
            public List<BannerImageData> onBackground() throws Exception {
                return bannerImageManager.GetBannerImageDataFromServer();
            }

            @Override
            public void onError(Exception e) {
                showErrorDialog(e);
            }

            @Override
            public void onSuccess(List<BannerImageData> listBannerImages) throws Exception {
                if(listBannerImages.size() > 0) {
                    startActivity(OnboardingAppActivity.class);
                }else{
                    startActivity(ReferralActivity.class);
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    protected void OnPermissionStorageDenied() {
        try {
            super.OnPermissionStorageDenied();
            setView();
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    @Override
    protected void OnPermissionStorageGranted() {
        try {
            // for api server setup
            super.OnPermissionStorageGranted();
            // The host API is read from a file before showView, so any server calls made during
            // the upgrade or the routing use it.
            FileConfigReader.setHostApiFromFile(this);

            showView();

        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    /**
     * Three outcomes: an upgrade is needed, or none is needed but an earlier one is marked
     * unfinished, and both of these run the upgrade; only when neither holds does routing run
     * directly.
     */
    private void showView() throws Exception {
        DbUpgradeManager dbUpgradeManager = new DbUpgradeManager(getApplicationContext(), new ManagerSetup().getRestConfig().GetAppId());
        if (!dbUpgradeManager.isNeedUpgrade()) {
            if (dbUpgradeManager.isDbUpgradedUnFinish())
                ProcessDbUpgradeRun(dbUpgradeManager);
            else
                onCreate();
        } else {
           ProcessDbUpgradeRun(dbUpgradeManager);
        }
    }

    /**
     * The layout is shown first, so the progress dialog has a visible screen behind it.
     */
    private void ProcessDbUpgradeRun(final DbUpgradeManager dbUpgradeManager){
        setView();

        ThreadStart(new NgemartActivity.ThreadHandler<Boolean>() {
            @Override
            public void onPrepare() throws Exception {
                startProgressDialog(getResources().getString(R.string.login_upgrade_db_msg), 0);
                // The start marker is recorded before doUpgrade runs, while the finish marker is
                // only set on success, so an upgrade that throws leaves only the start marker set.
                dbUpgradeManager.setIsDbUpgradeStart();
            }

            @Override
            public Boolean onBackground() throws Exception {
                dbUpgradeManager.doUpgrade();
                return true;
            }

            @Override
            public void onError(Exception e) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                showErrorDialog(e);
            }

            @Override
            public void onSuccess(Boolean result) throws Exception {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // Routing continues only after a successful upgrade; onError stops at the error
                // dialog.
                dbUpgradeManager.setIsDbUpgradeFinish();

                // clear data cache:
                HomePictureCategoryFragment.DataCache.Clear();

                onCreate();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Window features must be requested before any content is added, so this comes before
            // super.onCreate and any setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);

            // Crashlytics reporting is switched on explicitly through disabled(false).
            Fabric.with(this, new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).build());
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    /**
     * True only for a non-null, non-empty stored server token; the empty string that LoginProgress
     * writes after a failed sign-up counts as signed out.
     */
    private boolean CheckPreviousToken() throws Exception {
        String previousToken = new TokenLocalManager(getApplicationContext()).GetNgToken();

        return (previousToken != null && !previousToken.isEmpty());
    }

    /**
     * Back closes this activity and every activity below it with the same task affinity instead of
     * returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        // remove back press
        finishAffinity();
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();

            // Runs on every start, so coming back to this activity checks the database and routes
            // again.
            showView();

        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
