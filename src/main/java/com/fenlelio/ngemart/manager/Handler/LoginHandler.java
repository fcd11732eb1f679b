/*
 * Signs a Firebase user into the backend and prepares local user state afterwards. start()
 * exchanges the Firebase uid and id token for a backend token and saves it. It then updates the
 * local user record, provider, customer data, device token, referral bonuses and profile image, in
 * that order. Any exception in start() clears the saved token, signs the user out and is rethrown.
 */
package com.fenlelio.ngemart.manager.Handler;

import android.content.Context;
import android.net.Uri;

import com.fenlelio.ngemart.manager.CustomerDepositBonusManager;
import com.fenlelio.ngemart.manager.DeviceManager;
import com.fenlelio.ngemart.manager.DeviceTokenManager;
import com.fenlelio.ngemart.manager.ReferralBonusManager;
import com.fenlelio.ngemart.manager.ReferralManager;
import com.fenlelio.ngemart.manager.TokenLocalManager;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.manager.WhiteLabelManager;
import com.fenlelio.ngemart.manager.interfaces.data.ReferralData;
import com.fenlelio.ngemart.manager.interfaces.data.TokenData;
import com.evnonex.ngemart.baseui.component.ImageToStringDownloader;
import com.evnonex.ngemart.baseui.fcm.InstanceIDService;
import com.google.firebase.auth.FirebaseUser;

import java.util.List;

public class LoginHandler {

    private Context context;
    private String fcmSenderId;
    private UserManager userAnonymousManager;
    private UserManager userManager;
    private ReferralManager referralManager;
    private CustomerDepositBonusManager depositBonusManager;
    private ReferralBonusManager referralBonusManager;
    private FirebaseUser firebaseUser;


    /**
     * Both fields start as separate UserManager instances; start() replaces userManager after the
     * token is saved.
     */
    public LoginHandler(Context context, String fcmSenderId) throws Exception {
        this.context = context;
        this.fcmSenderId = fcmSenderId;
        this.userAnonymousManager = new UserManager(context);
        this.userManager = new UserManager(context);
    }

    /**
     * isAnonymous, IsSendDeviceTokenTask and isReferralData each turn on one optional group of
     * steps. firebaseUser must be non-null, because its providers and photo URL are read.
     */
    public void start(FirebaseUser firebaseUser ,String uid, String idToken, boolean isAnonymous, boolean IsSendDeviceTokenTask, boolean isReferralData) throws Exception {
        try {
            this.firebaseUser = firebaseUser;
            WhiteLabelManager whiteLabelManager = new WhiteLabelManager(context);
            String packageName = whiteLabelManager.GetFirebaseConfig();
            // Sends the package name from the white-label config along with the sign-in. The
            // returned token is saved before any later manager call is made.
            TokenData tokenData = userAnonymousManager.SignIn(uid, idToken, packageName);
            TokenLocalManager tokenLocalManager = new TokenLocalManager(context);
            tokenLocalManager.SaveNgToken(tokenData.token, idToken);
            // Created after the token is saved and replaces the constructor's instance.
            this.userManager = new UserManager(context);
            if (isAnonymous) {
                if (userManager.IsUsedForTheFirstTime()) {
                    userManager.Delete();
                    userManager.SetIsUsedForTheFirstTime(false);
                }
            }

            // Saves only the first provider; a null or empty list saves nothing.
            List<String> providerList = firebaseUser.getProviders();
            if (providerList != null && !providerList.isEmpty()) {
                userManager.SaveProvider(providerList.get(0));
            }


            //Set Active User
            if (isAnonymous) {
                userManager.SetActiveUserIsAnonymous(false);
            }

            userManager.Get();
            if (isAnonymous) {
                userManager.CreateCustomer();
                userManager.SaveAnonymousCustId("");
                userManager.SetWorkplaceId("");
            }

            // The device token is sent only when one is available and IsSendDeviceTokenTask is
            // set.
            String refreshedToken = InstanceIDService.GetDeviceToken(fcmSenderId);
            if (refreshedToken != null) {
                if (IsSendDeviceTokenTask) {
                    DeviceTokenManager deviceTokenManager = new DeviceTokenManager(context);
                    deviceTokenManager.SendToken(refreshedToken);
                }
            }

            // These managers are created here because GetAndSaveReferralData uses
            // depositBonusManager and referralBonusManager. Calling it before this point would hit
            // null fields.
            referralManager = new ReferralManager(context);
            depositBonusManager = new CustomerDepositBonusManager(context);
            referralBonusManager = new ReferralBonusManager(context);

            if (isReferralData) {
                DeviceManager deviceManager = new DeviceManager(context);
                deviceManager.sendDeviceIdToServer();
                GetAndSaveReferralData();
            }

            DownloadProfileImage();
        }catch (Exception e){
            // Clears the saved backend token and signs out, so a login that fails partway leaves
            // no session, then rethrows the original exception.
            TokenLocalManager tokenLocalManager = new TokenLocalManager(context);
            tokenLocalManager.SaveNgToken("","");
            userManager.SignOut();
            throw e;
        }
    }

    /**
     * Registers a registration bonus when no customer exists yet. It then fetches the referral
     * data from the server, saves it and marks it as displayed. Finally it registers a
     * refer-friend bonus when referredBy is non-empty.
     */
    private void GetAndSaveReferralData() throws Exception {
        if (!userManager.CheckCustomerExist()) {
            depositBonusManager.RegisterNewRegistrationBonus();
        }

        referralManager = new ReferralManager(context);
        ReferralData referralData = referralManager.Get();
        referralManager.Save(referralData);

        //Tandai bahwa data referral sudah pernah diupdate
        referralManager.SaveReferralAlreadyDisplayed();

        if (!referralData.referredBy.isEmpty()) //Apabila dia diundang melakukan post bonus
            referralBonusManager.RegisterReferFriendBonus();
    }


    /**
     * The image is downloaded asynchronously, and the callback saves it when the download
     * finishes; a failure while saving is only printed. With no photo URL, nothing is downloaded.
     */
    private void DownloadProfileImage() {
        ImageToStringDownloader imageToStringDownloader = new ImageToStringDownloader(image -> {
            try {
                userManager.SaveProfileImage(image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        Uri photoUrl = firebaseUser.getPhotoUrl();
        if (photoUrl != null) {
            imageToStringDownloader.execute(photoUrl.toString());
        }
    }
}
