/*
 * Keeps referral state for the signed-in user in three places: two flags in the default shared
 * preferences, a single cached ReferralData row in the local Referral table, and the remote
 * MeReferral service reached through the inherited restClient. The two flags record whether the
 * referral prompt was shown and who referred the user. Get and Create talk to the server,
 * GetLocally and Save read and replace the cached row, and Find looks up another user by referral
 * id. The preference helpers need no server and can be called in any order.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.preference.PreferenceManager;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Encyptor;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.ReferralData;
import com.fenlelio.ngemart.manager.interfaces.data.UserData;

import java.util.List;

public class ReferralManager extends Manager{

    /**
     * Preference key for a flag that reads false until SaveReferralAlreadyDisplayed sets it;
     * nothing in this class resets it.
     */
    private static final String SHAREDPREFS_REFERRAL_ALREADY_DISPLAYED = "SHAREDPREFS_REFERRAL_ALREADY_DISPLAYED";
    private static final String SHAREDPREFS_REFERRED_BY = "SHAREDPREFS_REFERRED_BY";

    public ReferralManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainSm() + "MeReferral", new UserContext(context), new ManagerSetup());
    }

    /**
     * Lets the caller point the manager at another service address instead of the MeReferral
     * route.
     */
    public ReferralManager(Context context, String serviceEndPoint) throws Exception {
        super(context, serviceEndPoint, new UserContext(context), new ManagerSetup());
    }

    public boolean ReferralAlreadyDisplayed()
    {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(SHAREDPREFS_REFERRAL_ALREADY_DISPLAYED, false);
    }

    public void SaveReferralAlreadyDisplayed()
    {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(SHAREDPREFS_REFERRAL_ALREADY_DISPLAYED, true)
                .apply();
    }

    public String GetRefByFromPrefs()
    {
        // An empty string means no referrer has been saved yet.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(SHAREDPREFS_REFERRED_BY, "");
    }

    /**
     * apply() writes to disk in the background, but a later read through the same preferences
     * already sees the new value.
     */
    public void SaveRefByFromPrefs(String referredBy){
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(SHAREDPREFS_REFERRED_BY, referredBy)
                .apply();
    }

    public ReferralData GetLocally() throws Exception {
        return DbExecuteRead(new IDbExecuteRead<ReferralData>() {
            @Override
            public ReferralData DoAction(DbClient dbClient) throws Exception {

                dbClient.Query(ReferralData.class, "SELECT * FROM Referral");

                List<ReferralData> referralDataList = dbClient.Query(ReferralData.class, "SELECT * FROM Referral");
                ReferralData referralData = null;
                // Returns the first row, or null when the table is empty; Save keeps the table to
                // at most one row.
                if(referralDataList.size() > 0 )
                    referralData = referralDataList.get(0);

                return referralData;
            }
        });
    }

    public ReferralData Get() throws Exception {
        return restClient.get(ReferralData.class, "get");
    }

    public UserData Find(String referralId) throws Exception {
        String data = referralId;
        String key = "REFERRAL_LOOKUP_KEY";
        // The request key is the MD5 hash of a fixed string, with dashes removed and lowercased,
        // sent as a query parameter next to the id.
        key = Encyptor.GetMD5Hash(key).replace("-", "").toLowerCase();
        // Switches the app id on the shared restClient before the lookup request is made.
        restClient.SetAppId("shop");
        return restClient.get(UserData.class, "FindUserByReferralId2"+"?key="+key+"&id="+data);
    }

    public void Save(final ReferralData referralData) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {

                // Clearing the table first leaves only the single row that GetLocally reads back.
                dbClient.DeleteAll(ReferralData.class);
                dbClient.Save(referralData);

            }
        });
    }

    public void Create(ReferralData referralData) throws Exception {
        restClient.post(ReferralData.class, "Create", referralData);
    }
}
