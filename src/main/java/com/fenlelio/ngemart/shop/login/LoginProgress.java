/*
 * Completes an app sign-in after Firebase authentication, using the host ShopActivity's
 * ThreadStart to do network and storage work off the main thread. SignUpAndSaveData trades the
 * Firebase token for a server token, stores it, resets local user state, registers the customer
 * and device, and records referral and bonus data. On success it clears cached home data, opens
 * the address screen and stores a profile image; on failure it wipes the stored token and signs
 * the user out. The manager fields are shared between the background step and the later
 * main-thread callbacks, so userManager can still be null when onError runs.
 * IsAlreadyChooseAreaThread separately checks whether the customer has any saved address before
 * opening the coverage-area screen.
 */
package com.fenlelio.ngemart.shop.login;

import android.content.Intent;

import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.CustomerAddressManager;
import com.fenlelio.ngemart.manager.CustomerDepositBonusManager;
import com.fenlelio.ngemart.manager.DeviceManager;
import com.fenlelio.ngemart.manager.ReferralBonusManager;
import com.fenlelio.ngemart.manager.ReferralManager;
import com.fenlelio.ngemart.manager.SuggestionOrderManager;
import com.fenlelio.ngemart.manager.TokenLocalManager;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.manager.WhiteLabelManager;
import com.fenlelio.ngemart.manager.interfaces.data.ReferralData;
import com.fenlelio.ngemart.manager.interfaces.data.TokenData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.address.CoverageAreaActivity;
import com.fenlelio.ngemart.shop.address.SilentRegisterAddressActivity;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.fragment.product.HomePictureCategoryFragment;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.component.ImageToStringDownloader;
import com.google.firebase.auth.FirebaseUser;

public class LoginProgress {

    private ShopActivity activity;
    private UserManager userManager;
    /**
     * Created at construction, so SignIn can run before any server token is stored.
     */
    private UserManager userAnonymousManager;
    private WhiteLabelManager whiteLabelManager;
    private CustomerAddressManager customerAddressManager;
    private ReferralManager referralManager;
    private SuggestionOrderManager suggestionOrderManager;

    public LoginProgress(ShopActivity activity) throws Exception{
        this.activity = activity;
        userAnonymousManager = new UserManager(activity.getApplicationContext());
    }

    public void SignUpAndSaveData(final FirebaseUser firebaseUser, final String firebaseToken){
        activity.ThreadStart(new NgemartActivity.ThreadHandler<String>() {
            @Override
            public void onPrepare() throws Exception {
                activity.startProgressDialog(activity.getString(R.string.shop_login_signup_loading), 0);
            }

            @Override
            public String onBackground() throws Exception {
                String appId = new ManagerSetup().getRestConfig().GetAppId();
                whiteLabelManager = new WhiteLabelManager(activity.getApplicationContext());
                String whiteLabelName = whiteLabelManager.GetFirebaseConfig();
                // Sign-in needs the app id and the white-label name taken from the Firebase
                // config; the returned token is saved together with the same app id.
                TokenData ngemartTokenData = userAnonymousManager.SignIn(firebaseToken, appId, whiteLabelName);
                new TokenLocalManager(activity.getApplicationContext()).SaveNgToken(ngemartTokenData.token, appId);

                // A fresh manager is created once the token is saved, separate from the one used
                // for SignIn.
                userManager = new UserManager(activity.getApplicationContext());
                // On a first-time device, earlier local user data is deleted and the flag is
                // cleared, so LoginActivity stops treating the app as new.
                if(userManager.IsUsedForTheFirstTime()){
                    userManager.Delete();
                    userManager.SetIsUsedForTheFirstTime(false);
                }

                // Only the first provider is stored; an empty provider list throws here and ends
                // in onError.
                userManager.SaveProvider(firebaseUser.getProviders().get(0));
                userManager.SetActiveUserIsAnonymous(false);
                userManager.Get();

                // Existence is read before CreateCustomer, so the registration bonus below is only
                // registered for a customer who did not exist before this sign-in.
                boolean isCustomerExist = userManager.CheckCustomerExist();
                userManager.CreateCustomer();
                // The anonymous customer id and the workplace id are reset to empty strings for
                // the signed-in user.
                userManager.SaveAnonymousCustId("");
                userManager.SetWorkplaceId("");

                activity.SendDeviceTokenToServer();

                DeviceManager deviceManager = new DeviceManager(activity.getApplicationContext());
                deviceManager.sendDeviceIdToServer();

                if (!isCustomerExist) {
                    CustomerDepositBonusManager customerDepositBonusManager = new CustomerDepositBonusManager(activity.getApplicationContext());
                    customerDepositBonusManager.RegisterNewRegistrationBonus();
                }

                //referral
                referralManager = new ReferralManager(activity.getApplicationContext());
                // The referral data is saved locally and the referral-displayed flag is set;
                // LoginActivity reads that flag when no server token is stored.
                ReferralData referralData = referralManager.Get();
                referralManager.Save(referralData);
                referralManager.SaveReferralAlreadyDisplayed();

                //if has referred by
                if (!referralData.referredBy.isEmpty()) {
                    //Referral Bonus
                    ReferralBonusManager referralBonusManager = new ReferralBonusManager(activity.getApplicationContext());
                    // Runs only when the referral data names a referrer, that is, when referredBy
                    // is non-empty.
                    referralBonusManager.RegisterReferFriendBonus();
                }

                // The token is returned, but onSuccess does not use it.
                return ngemartTokenData.token;
            }

            @Override
            public void onError(Exception e) {
                activity.progressDialog.dismiss();
                try {
                    activity.showErrorDialog(e);
                    // An empty token and app id overwrite the stored token, so LoginActivity's
                    // CheckPreviousToken treats the device as signed out.
                    new TokenLocalManager(activity.getApplicationContext()).SaveNgToken("", "");
                    // userManager is still null when the failure came before it was assigned in
                    // onBackground, for example during SignIn.
                    if (userManager == null) {
                        userManager = new UserManager(activity.getApplicationContext());
                    }
                    userManager.SignOut();
                } catch (Exception ex) {
                    // Failures during this cleanup are reported in a second error dialog.
                    activity.showErrorDialog(ex);
                }
            }

            @Override
            public void onSuccess(String result) throws Exception {
                try {
                    //clear cached data
                    HomePictureCategoryFragment.DataCache.Clear();
                    // The address screen opens before the image download starts; the download
                    // result is stored whenever it arrives.
                    SilentRegisterAddressActivity.newInstanceSignedUser(activity);

                    // download profile image:
                    DownloadProfileImage();

                } catch (Exception e) {
                    activity.showErrorDialog(e);
                }
            }

            // Builds the default image string by joining every entry of the
            // default_profile_image_array resource in order and appending "<", then saves it as
            // the profile image.
            private void saveDefaultProfileImage() throws Exception{
                String newString = "";
                String[] defaultProfileImageArray = activity.getResources().getStringArray(R.array.default_profile_image_array);
                for (String s : defaultProfileImageArray)
                    newString += s;

                newString += "<";
                userManager.SaveProfileImage(newString);
            }

            // Without a Firebase photo URL, the default image is stored at once. Otherwise the URL
            // is downloaded, and the callback stores the returned base64 string or falls back to
            // the default when that string is null.
            private void DownloadProfileImage() throws Exception{
                if (firebaseUser.getPhotoUrl() == null) {
                    saveDefaultProfileImage();
                    return;
                }

                ImageToStringDownloader task = new ImageToStringDownloader(new ImageToStringDownloader.IDownloaderHandler() {
                    @Override
                    public void PostExecuteDownloader(String base64Image) {
                        try {
                            if (base64Image != null) {
                                userManager.SaveProfileImage(base64Image);
                            } else {
                                saveDefaultProfileImage();
                            }
                        } catch (Exception e){
                            activity.showErrorDialog(e);
                        }
                    }
                });
                task.execute(firebaseUser.getPhotoUrl().toString());
            }

            @Override
            public void onFinish() {
                // Dismisses the progress dialog started in onPrepare.
                activity.progressDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the customer's addresses from the server into local storage, then counts the local
     * list; any saved address means an area was already chosen.
     */
    private void IsAlreadyChooseAreaThread(){
        activity.ThreadStart(new NgemartActivity.ThreadHandler<Boolean>() {
            @Override
            public void onPrepare() throws Exception {
                activity.startProgressDialog(activity.getResources().getString(R.string.coverage_area_checking_area),0);
            }

            @Override
            public Boolean onBackground() throws Exception {
                customerAddressManager = new CustomerAddressManager(activity.getApplicationContext());
                customerAddressManager.FetchCustomerAddressDataList();

                return customerAddressManager.getCustomerAddressDataListLocally().size() > 0;
            }

            @Override
            public void onError(Exception e) {
                activity.progressDialog.dismiss();
                activity.showErrorDialog(e);
            }

            @Override
            public void onSuccess(Boolean isAlreadyChooseArea) throws Exception {
                // The result is recorded on the host before CoverageAreaActivity opens, and the
                // host is finished so that back does not return to it.
                activity.SetUserHasSelectedArea(isAlreadyChooseArea);

                activity.startActivity(new Intent(activity, CoverageAreaActivity.class));
                activity.finish();
            }

            @Override
            public void onFinish() {
                activity.progressDialog.dismiss();
            }
        });
    }
}
