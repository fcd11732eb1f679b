/*
 * Tracks the apps installed on the device. A list of package names replaces the local table, and
 * the stored rows can be read back. sendInstalledAppsDataListToServer posts their names together
 * with the device's Android ID, encrypted with the user's public key and cut into 8-character
 * pieces. The list of blacklisted apps is fetched from the server as strings.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.provider.Settings;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Encyptor;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.InstalledAppsContract;
import com.fenlelio.ngemart.manager.interfaces.data.InstalledAppsData;
import com.fenlelio.ngemart.manager.interfaces.data.UserData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserAppsManager extends Manager {
    public UserAppsManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "UserApps", new UserContext(context), new ManagerSetup());
    }

    /**
     * The whole table is cleared first, so afterwards it holds exactly the entries of appList.
     * Each row gets its own timestamp, taken as it is saved.
     */
    public void saveInstalledAppsDataListToLocal(final List<String> appList) throws Exception {

        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                dbClient.DeleteAll(InstalledAppsData.class);
                for (String packageName : appList) {
                    InstalledAppsData data = new InstalledAppsData();
                    data.packageName = packageName;
                    data.updated = new Date();
                    dbClient.Save(data);
                }
            }
        });
    }

    public List<InstalledAppsData> getInstalledAppsDataListFromLocal() throws Exception {
        return DbExecuteRead(new IDbExecuteRead<List<InstalledAppsData>>() {
            @Override
            public List<InstalledAppsData> DoAction(DbClient dbClient) throws Exception {
                InstalledAppsContract installedAppsContract = new InstalledAppsContract();
                String tableName = installedAppsContract.getTableName();
                String query = "select * from " + tableName;
                List<InstalledAppsData> resultData = dbClient.Query(InstalledAppsData.class, query);

                return resultData;
            }
        });
    }

    /**
     * Nothing is sent for an empty list, and the Android ID is encrypted only when there is at
     * least one package name to send.
     */
    public void sendInstalledAppsDataListToServer(final List<InstalledAppsData> data) throws Exception {
        UserAppsParamData paramData = new UserAppsParamData();
        paramData.appList = new ArrayList<>();
        paramData.ids = new ArrayList<>();
        int length = data.size();

        if (length > 0) {
            for (InstalledAppsData d : data) {
                paramData.appList.add(d.packageName);
            }
        }

        if (paramData.appList.size() > 0) {
            paramData.ids = getEncryptedAndroidId();
            restClient.post("SaveUserApps", paramData);
        }
    }

    /**
     * Needs the user record saved locally, because its publicKey is the RSA key. The encrypted
     * string is then cut into 8-character pieces, so a 20-character result gives pieces of 8, 8
     * and 4.
     */
    private List<String> getEncryptedAndroidId() throws Exception {
        UserManager userManager = new UserManager(context);
        UserData data = userManager.GetUserDataFromLocal();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String encryptedAndroidId = Encyptor.EncryptRSA(androidId, data.publicKey);
        List<String> ids = new ArrayList<>();
        // split the encrypted id into chunks of 8 characters
        for (int i = 0, l = encryptedAndroidId.length(); i < l; i += 8)
            ids.add(encryptedAndroidId.substring(i, Math.min(i + 8, encryptedAndroidId.length())));

        return ids;
    }

    public List<String> getBlacklistedAppsFromServer() throws Exception {
        return restClient.getList(String[].class, "GetBlacklistedApps");
    }

    /**
     * Request body for SaveUserApps: package names go in appList and the chunked, encrypted device
     * id goes in ids.
     */
    class UserAppsParamData {
        public List<String> appList;
        public List<String> ids;
    }
}
