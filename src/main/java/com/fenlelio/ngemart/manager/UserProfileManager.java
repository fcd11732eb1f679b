/*
 * Keeps the user's default profile: updates are posted to the UserProfile route, and local copies
 * are stored in the UserProfile table. GetDefaultUserProfile returns the most recently updated
 * local row. When no row exists, it builds a profile from the locally stored UserData instead.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.UserData;
import com.fenlelio.ngemart.manager.interfaces.data.UserProfileData;

import java.util.Date;
import java.util.List;

public class UserProfileManager extends Manager {
    public UserProfileManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart()+"UserProfile",new UserContext(context), new ManagerSetup());
    }

    public void UpdateUserProfile(UserProfileData data) throws Exception {
        // The response of the post is not used, and the local table is not updated here.
        restClient.post(UserProfileData.class, "UpdateUserProfile", data);
    }

    public UserProfileData GetDefaultUserProfile() throws Exception {

        UserProfileData userProfileData = DbExecuteRead(new IDbExecuteRead<UserProfileData>() {
            @Override
            public UserProfileData DoAction(DbClient client) throws Exception {
                // Sorting by updated in descending order puts the newest profile first, so only
                // that one is returned.
                List<UserProfileData> profileDatas = client.Query(UserProfileData.class, "SELECT * FROM UserProfile ORDER BY updated DESC");
                if(profileDatas.size()>0)
                    return profileDatas.get(0);
                else
                    return null;
            }
        });

        // The fallback profile takes its name from the local user's fullName, with an empty
        // default customer ID and the current time; it is not saved to the table.
        if(userProfileData == null)
        {
            UserData userData = new UserManager(context).GetUserDataFromLocal();
            userProfileData = new UserProfileData();
            userProfileData.defaultCustomerId = "";
            userProfileData.name = userData.fullName;
            userProfileData.updated = new Date();
        }

        return userProfileData;
    }

    public void SaveDefaultUserProfileLocally(final UserProfileData userProfileData) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient client) throws Exception {
                client.Save(userProfileData);
            }
        });
    }

    public void DeleteAllProifleDataLocally() throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient client) throws Exception {
                client.DeleteAll(UserProfileData.class);
            }
        });
    }
}
