/*
 * Runs a local database upgrade while carrying the stored token across it, and records in shared
 * preferences whether an upgrade has started but not finished. doUpgrade reads the token through
 * TokenLocalManager and lets the database client upgrade. If a token was found, it saves the token
 * again and calls UserManager.Get. The start and finish flags share one boolean key. A caller that
 * sets start before doUpgrade and finish after it can therefore detect an interrupted upgrade with
 * isDbUpgradedUnFinish.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.interfaces.data.TokenLocalData;

public class DbUpgradeManager {

    protected final Context context;
    protected final String appId;

    protected DbClient dbClient;

    private static final String DB_UPGRADE_SHARED_PREFERENCE = "db_upgrade_shared_preference";
    private static final String DB_UPGRADE_KEY = "db_upgrade_key";

    public DbUpgradeManager(Context context, String appId) throws Exception{
        this.context = context;
        this.appId = appId;

        // The database client comes from Manager's static instance helper, since this class does
        // not extend Manager.
        dbClient = Manager.GetInstanceDbClient(context,new ManagerSetup());
    }

    public boolean isNeedUpgrade(){
        return dbClient.isNeedUpgrade();
    }

    public void doUpgrade() throws Exception{
        // Read the stored token before upgrading the db
        TokenLocalManager tokenLocalManager = new TokenLocalManager(context);
        TokenLocalData oldToken = tokenLocalManager.Get();

        dbClient.doUpgrade();
        if (null != oldToken){
            // store the token again in the upgraded db
            tokenLocalManager.SaveNgToken(oldToken.ngToken, oldToken.appId);

            UserManager userManager = new UserManager(context);
            // Runs only when a token was found; its return value is discarded.
            userManager.Get();
        };
    }

    public void setIsDbUpgradeStart(){
        SharedPreferences shared = context.getSharedPreferences(DB_UPGRADE_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shared.edit();
        edit.putBoolean(DB_UPGRADE_KEY, true);
        // apply writes to disk asynchronously, so the flag is visible in memory at once but may
        // not yet be on disk if the process stops.
        edit.apply();
    }

    public void setIsDbUpgradeFinish(){
        SharedPreferences shared = context.getSharedPreferences(DB_UPGRADE_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shared.edit();
        edit.putBoolean(DB_UPGRADE_KEY, false);
        edit.apply();
    }

    public boolean isDbUpgradedUnFinish(){
        SharedPreferences shared = context.getSharedPreferences(DB_UPGRADE_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        // Returns false when the flag was never written, as well as after setIsDbUpgradeFinish.
        return shared.getBoolean(DB_UPGRADE_KEY, false);
    }
}
