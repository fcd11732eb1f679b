/*
 * Reads the installed app's version code, fetches the server's minimum compatible version data,
 * and opens the app's store page. A fetched CompatibleVersionData is stamped with the local fetch
 * time and stored as the only row of a local table; a JSON copy can also be kept in the default
 * SharedPreferences under a fixed key. Reading from the cache tries the preference first, then
 * falls back to the table and refills the preference from it. Fetching does not fill the
 * preference, so SaveMinimumCodeVersionToCache must be called separately for a new value to be
 * read from the cache.
 */
package com.fenlelio.ngemart.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.libgen.RestConfig;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.CompatibleVersionData;

import org.joda.time.DateTime;

import java.util.List;

public class CompatibilityVersionManager extends Manager {
    /**
     * One mapper shared by the preference read and write methods.
     */
    private GsonMapper jsonMapper;
    private static final String COMPATIBLE_VERSION_SHAREDPREF = "Compatible version Sharedpref";

    public CompatibilityVersionManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "NgemartCompatibilityVersion",
            new UserContext(context), new ManagerSetup());
        jsonMapper = new GsonMapper();
    }

    /**
     * Reads versionCode of this app's own package; throws NameNotFoundException if the package
     * lookup fails.
     */
    public int GetDeviceApkCodeVersion() throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    public CompatibleVersionData GetServerMinimalCodeVersion() throws Exception {
        ManagerSetup managerSetup = new ManagerSetup();
        RestConfig restConfig = managerSetup.getRestConfig();

        String appId = restConfig.GetAppId();
        String userId = restConfig.GetPrincipalId();
        // An empty principal id is sent as "-", e.g. an empty id yields "...&principalId=-" rather
        // than an empty parameter.
        userId = userId.isEmpty() ? "-" : userId;
        String platform = "android";

        CompatibleVersionData compatibleVersionData = restClient.get(
                CompatibleVersionData.class,
                "GetCompatibleVersion?appId=" + appId + "&platform=" + platform + "&principalId=" + userId
        );

        // The timestamp is the device's time at fetch, not a server value; the record then
        // replaces whatever row the local table held.
        compatibleVersionData.updated = DateTime.now().toDate();
        SaveCompatibleVersionDataToLocalDB(compatibleVersionData);

        return  compatibleVersionData;
    }

    /**
     * Variant that sends only the platform parameter; it stamps and stores the reply the same way
     * as the first version.
     */
    public CompatibleVersionData GetServerMinimalCodeVersion2() throws Exception {
        String platform = "android";

        CompatibleVersionData compatibleVersionData = restClient.get(
                CompatibleVersionData.class,
                "GetCompatibleVersion2?platform=" + platform
        );
        compatibleVersionData.updated = DateTime.now().toDate();
        SaveCompatibleVersionDataToLocalDB(compatibleVersionData);
        return compatibleVersionData;
    }

    /**
     * Overwrites the single JSON entry under the fixed key in the app's default preferences.
     */
    public void SaveMinimumCodeVersionToCache(CompatibleVersionData compatibleVersionData) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonObject = jsonMapper.write(compatibleVersionData);

        sharedPreferences.edit().putString(COMPATIBLE_VERSION_SHAREDPREF, jsonObject).apply();
    }

    /**
     * Result depends on the path taken: stored JSON is parsed; with no JSON the table row is
     * returned and copied into the preference; no row gives null; a failing table read is printed
     * and leaves the empty CompatibleVersionData created here.
     */
    public CompatibleVersionData GetMinimumCodeVersionFromCache() {
        CompatibleVersionData compatibleVersionData = new CompatibleVersionData();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String result = sharedPreferences.getString(COMPATIBLE_VERSION_SHAREDPREF, "");

        if(result.equals("")){
           
            try {
                compatibleVersionData = GetCompatibilityVersionFromLocalDB();
                if(compatibleVersionData != null)
                SaveMinimumCodeVersionToCache(compatibleVersionData);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            compatibleVersionData = jsonMapper.read(result, CompatibleVersionData.class);
        }

        return compatibleVersionData;
    }

    public CompatibleVersionData GetCompatibilityVersionFromLocalDB() throws Exception {
        // Returns the first row of the CompatibleVersion table, or null when it is empty.
        return DbExecuteRead(new IDbExecuteRead<CompatibleVersionData>() {
            @Override
            public CompatibleVersionData DoAction(DbClient dbclient) throws Exception {
                List<CompatibleVersionData> compatibleVersionData = dbclient.Query(CompatibleVersionData.class,
                        "SELECT * FROM CompatibleVersion"
                );

                compatibleVersionData = dbclient.Query(CompatibleVersionData.class, "SELECT * FROM CompatibleVersion");
                if (compatibleVersionData.size() > 0){
                    CompatibleVersionData compatibleVersionData1 = compatibleVersionData.get(0);
                    return compatibleVersionData1;
                }
                return null;
            }
        });
    }

    /**
     * Delete then save in one write action, so the table keeps at most the latest record.
     */
    public void SaveCompatibleVersionDataToLocalDB(final CompatibleVersionData compatibleVersionData) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                dbClient.DeleteAll(CompatibleVersionData.class);
                dbClient.Save(compatibleVersionData);
            }
        });
    }

    public void openPlayStore(boolean openPublisherSite, String publisherID) {
        Intent intent;

        // A missing publisher id is replaced with "" and logged, so the publisher search URL ends
        // in "pub:" with nothing after it.
        if(publisherID == null || publisherID.isEmpty()){
            publisherID = "";
            Log.w("openPlayStore Method", "publisherID is invalid");
        }

        if(openPublisherSite){
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + publisherID));
        }else{
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        }

        PackageManager packageManager = context.getPackageManager();
        // Lists every activity able to open the market: URI and looks for the one in the Play
        // Store package, so the intent goes straight there instead of through a chooser.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);

        boolean result = false;

        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (packageName.equals("com.android.vending")) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);

                // NEW_TASK allows startActivity from a context that is not an Activity; the other
                // two flags reuse and clear an existing store task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(componentName);

                context.startActivity(intent);
                result = true;
                break;
            }
        }

        // When no Play Store activity handled the market: URI, the same page is opened as a web
        // URL by whatever app handles it.
        if (!result) {
            Intent intent1;

            if(openPublisherSite){
                intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:" + publisherID));
            }else{
                intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            }
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }
    }
}
