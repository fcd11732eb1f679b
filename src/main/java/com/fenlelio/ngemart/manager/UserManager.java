/*
 * Keeps the signed-in user's identity in three places: UserData rows in the local database,
 * reached through DbExecuteRead and DbExecuteWrite callbacks; flags and IDs in the default
 * SharedPreferences; and REST calls on the "Me" route. Get fetches the user from the server, keeps
 * the locally stored profile image, saves the row and records the active user ID. SignIn and
 * SignInAnonymously turn a token or app ID into TokenData, and SignOut wipes most local tables and
 * clears the UserContext. In the anonymous flow, CreateAnonymousCustomer stores the customer ID
 * that CreateCustomer later sends back, so the two must run in that order.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.CartItemContract;
import com.fenlelio.ngemart.manager.constants.CategoryIconContract;
import com.fenlelio.ngemart.manager.constants.Config.ContractManager;
import com.fenlelio.ngemart.manager.constants.PushNotificationContract;
import com.fenlelio.ngemart.manager.constants.UserContract;
import com.fenlelio.ngemart.manager.constants.agent.CustomerMapContract;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.fenlelio.ngemart.manager.interfaces.data.TokenData;
import com.fenlelio.ngemart.manager.interfaces.data.UserAreaData;
import com.fenlelio.ngemart.manager.interfaces.data.UserData;

import java.net.URLEncoder;
import java.util.List;

public class UserManager extends Manager {
    private static final String USER_PROVIDER = "com.evnonex.ngemart.user_provider";
    /**
     * Keys in the default SharedPreferences, each read and written by a Get/Set pair below; reads
     * fall back to "" for strings, false for the anonymous flag and true for the first-time flag
     * when a key is absent.
     */
    private static final String SHARED_ANONYMOUS_CUSTOMER_ID = "SHARED_ANONYM_CUSTID";
    private static final String SHARED_USER_ACTIVE = "SHARED_USER_ACTIVE";
    private static final String SHARED_FIRST_LOGIN_ANONYMOUS = "SHARED_FIRST_LOGIN_ANONYM";
    private static final String SHARED_WORKPLACE_ID = "SHARED_WORKPLACE_ID";
    private static final String SHARED_IS_ANONYMOUS = "SHARED_IS_ANONYMOUS";
    private static final String SHAREDPREFS_IS_USED_FIRST_TIME = "SHAREDPREFS_IS_USED_FIRST_TIME";

    /**
     * Supplies the table name for the raw query in GetUserDataFromLocal.
     */
    private UserContract contract;

    public UserManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainSm()+"Me",new UserContext(context),new ManagerSetup());
        contract = new UserContract();
    }

    public void SaveUserDataToLocal(final UserData user) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient client) throws Exception {
                client.Save(user);
            }
        });
    }

    public UserData GetUserDataFromLocal() throws Exception {
        return DbExecuteRead(new IDbExecuteRead<UserData>() {
            @Override
            public UserData DoAction(DbClient client) throws Exception {
                String tableName = contract.getTableName();
                // Only the row with the highest id is read, so any older rows still in the table
                // are ignored; an empty table gives null.
                List<UserData> users = client.Query(UserData.class, "SELECT * FROM "+tableName+" ORDER BY id DESC LIMIT 1");
                UserData user = null;
                if (!users.isEmpty())
                {
                    user = users.get(0);
                }

                return user;
            }
        });
    }

    /**
     * Runs in two steps: first the table deletions inside one write callback, then the UserContext
     * is cleared after that callback has returned.
     */
    public void SignOut() throws Exception {

        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient client) throws Exception {
                for (Contract c : ContractManager.getListContract())
                {
                    // category icons, products, push notifications, cart items and customer maps survive sign out
                    if(c.getTableName().toLowerCase().equals(new CategoryIconContract().getTableName().toLowerCase()) ||
                            c.getTableName().toLowerCase().startsWith("product") ||
                            c.getTableName().toLowerCase().equals(new PushNotificationContract().getTableName().toLowerCase()) ||
                            c.getTableName().toLowerCase().equals(new CartItemContract().getTableName().toLowerCase()) ||
                            c.getTableName().toLowerCase().equals(new CustomerMapContract().getTableName().toLowerCase()))
                    {
                        continue;
                    }
                    client.Execute("delete from "+c.getTableName());
                }
            }
        });
        new UserContext(context).Clear();
    }

    /**
     * Does nothing when there is no local user; a null path leaves the stored image unchanged but
     * still saves the row again.
     */
    public void SaveProfileImage(String imagePath) throws Exception {

        final UserData user = GetUserDataFromLocal();
        if(user == null)
            return;

        final String finalImagePath = imagePath;
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient client) throws Exception {
                if (finalImagePath != null) {
                    user.profileImage = finalImagePath;
                }
                client.Save(user);
            }
        });
    }

    /**
     * Removes only UserData rows; unlike SignOut it leaves the other tables, the preferences and
     * the UserContext as they are.
     */
    public void Delete() throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient client) throws Exception {
                client.DeleteAll(UserData.class);
            }
        });
    }

    public void SaveUserAreaDataToLocal(final UserAreaData userArea) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient client) throws Exception {
                // Old rows are deleted before the new one is validated and saved, all inside the
                // same write callback.
                client.DeleteAll(UserAreaData.class);
                validateData(userArea);
                client.Save(userArea);
            }
        });

    }

    public UserData Get() throws Exception {

        // The server copy carries no usable profile image, so it is replaced with the one from the
        // previous local row, or with "" when there is none; that old row must be read before
        // SaveUserDataToLocal overwrites it.
        UserData user = restClient.get(UserData.class, "getUser");
        if(user != null)
        {
            UserData oldUser = GetUserDataFromLocal();
            if(oldUser != null)
                user.profileImage = oldUser.profileImage;
            else
                user.profileImage="";

            SaveUserDataToLocal(user);
            SaveUserActive(user.id);
            // While the anonymous flag is set, the fetched user's ID is also recorded as the first
            // anonymous login.
            if(GetActiveUserIsAnonymous())
                SaveFirstLoginUsingAnonym(user.id);
        }

        return user;
    }

    public boolean CheckCustomerExist() throws Exception {
        return restClient.get(boolean.class, "CheckCustomerExist");
    }

    public TokenData SignIn(String signInToken, String appId) throws Exception {

        // Passing "" means the request is sent without the firebaseConfigCrypt parameter.
        return SignIn(signInToken, appId, "");

    }

    public TokenData SignIn(String signInToken, String appId, String fireBaseConfig) throws Exception {
        // A null or empty token is rejected before any network call or preference access.
        if( signInToken == null ||
            signInToken.equals(""))
        {
            throw new NullPointerException("accessToken is null");
        }
        TokenData data;

        try {
            ReferralManager referralManager = new ReferralManager(context);
            // The stored referral ID goes into the query and is reset to "" only after the request
            // succeeds, so a failed sign-in keeps it for the next try.
            String referralId = referralManager.GetRefByFromPrefs();
            // Only the sign-in token and the config are URL-encoded; appId and referralId go into
            // the query as they are.
            if(fireBaseConfig != null && !fireBaseConfig.equals(""))
                data = restClient.get(TokenData.class, "SignIn?referralId="+referralId+"&signInToken="+URLEncoder.encode(signInToken, "UTF-8")+"&appId="+appId + "&appVersion=dummyVersion&firebaseConfigCrypt="+URLEncoder.encode(fireBaseConfig, "UTF-8"));
            else
                data = restClient.get(TokenData.class, "SignIn?referralId="+referralId+"&signInToken="+URLEncoder.encode(signInToken, "UTF-8")+"&appId="+appId + "&appVersion=dummyVersion");
            referralManager.SaveRefByFromPrefs("");
            new UserContext(context).Clear();
        } catch (Exception e) {
            // Any failure whose message contains "expired" becomes a NullPointerException with a
            // fixed message; every other failure is rethrown as a plain Exception that carries
            // only the original message.
            if(e.getMessage() != null && e.getMessage().contains("expired"))
            {
                throw new NullPointerException("access token expired");
            }
            throw new Exception(e.getMessage());
        }

        // Runs outside the try block, so a validation failure is not mapped to the messages above.
        validateData(data);

        return data;
    }

    public String SignInAnonymously(String appId) throws Exception {
        TokenData data;

        try {
            // Errors are mapped the same way as in SignIn, and only the token string of the result
            // is returned.
            data = restClient.get(TokenData.class, "SignInAnonymously?&appId=" + appId);
        } catch (Exception e) {
            if(e.getMessage() != null && e.getMessage().contains("expired"))
            {
                throw new NullPointerException("access token expired");
            }
            throw new Exception(e.getMessage());
        }

        validateData(data);

        return data.token;
    }

    public String CreateAnonymousCustomer(CustomerAddressData custData) throws Exception {

        // The returned ID is stored before GetUserActive is read; if no active user has been saved
        // yet through Get, "" is recorded as the first anonymous login.
        String custId = restClient.post(String.class, "CreateAnonymousCustomer", custData);
        SaveAnonymousCustId(custId);
        SaveFirstLoginUsingAnonym(GetUserActive());
        return  custId;
    }

    public void CreateCustomer() throws Exception {
        // Sends "" as custId when CreateAnonymousCustomer has never stored an ID.
        String custId = GetAnonymousCustomerId();
        restClient.post("CreateCustomer?"+"custId="+custId);
    }


    public void SaveProvider(String provider){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString(USER_PROVIDER, provider);
        editor.apply();
    }

    public String GetProvider(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return  pref.getString(USER_PROVIDER, "");
    }

    public String GetAnonymousCustomerId() {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(context);

        return  pref.getString(SHARED_ANONYMOUS_CUSTOMER_ID, "");
    }

    public void SaveAnonymousCustId(String custId) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        pref.edit().putString(SHARED_ANONYMOUS_CUSTOMER_ID, custId)
                .apply();
    }

    public String GetUserActive() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SHARED_USER_ACTIVE, "");
    }

    public void SaveUserActive(String userId) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(SHARED_USER_ACTIVE, userId)
                .apply();
    }

    public void SaveFirstLoginUsingAnonym(String userId) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(SHARED_FIRST_LOGIN_ANONYMOUS, userId)
                .apply();
    }

    public String GetFirstLoginUsingAnonym() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SHARED_FIRST_LOGIN_ANONYMOUS, "");
    }

    public void SetWorkplaceId(String workplaceId) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(SHARED_WORKPLACE_ID, workplaceId)
                .apply();
    }

    public String GetWorkPlaceId() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SHARED_WORKPLACE_ID, "");
    }

    public void SetActiveUserIsAnonymous(boolean isAnonymous) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(SHARED_IS_ANONYMOUS, isAnonymous)
                .apply();
    }

    public boolean GetActiveUserIsAnonymous() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(SHARED_IS_ANONYMOUS, false);
    }

    public void SetIsUsedForTheFirstTime(boolean isFirstTime){
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(SHAREDPREFS_IS_USED_FIRST_TIME, isFirstTime)
                .apply();
    }

    public boolean IsUsedForTheFirstTime(){
        // Reads as true until SetIsUsedForTheFirstTime(false) has been called.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(SHAREDPREFS_IS_USED_FIRST_TIME, true);
    }

    public String GetEncryptedHOId()throws Exception {
        return restClient.get(String.class, "GetCustomerHOIdForQrCode");
    }
}
