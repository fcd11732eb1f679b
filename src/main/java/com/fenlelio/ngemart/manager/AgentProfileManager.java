/*
 * Talks to the agent "AgentProfile" endpoints to check whether an email is already registered,
 * send registration data and fetch the agent image, and stores a profile in the local database.
 * Server calls go straight through restClient with no caching; only SaveAgentProfileDataToLocal
 * touches the database, inside one DbExecuteWrite block.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import java.net.URLEncoder;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.agent.AgentProfileData;
import com.fenlelio.ngemart.manager.interfaces.data.agent.AgentRegisterStatus;

public class AgentProfileManager extends Manager {
    private GsonMapper gsonMapper;

    public AgentProfileManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainAgent() + "AgentProfile", new UserContext(context), new ManagerSetup());
    }

    public AgentRegisterStatus CheckIfUserAlreadyRegister(String userName, String appId) throws Exception {
        // Only the email value is URL-encoded as UTF-8; appId goes into the query string as given.
        return restClient.get(AgentRegisterStatus.class,"CheckIfUserAlreadyRegister?email=" + URLEncoder.encode(userName, "UTF-8") + "&appId=" + appId);
    }

    public void SaveAgentProfileDataToServer(AgentProfileData agentProfileData) throws Exception {
        restClient.post("SaveRegisterAgentData",agentProfileData);
    }

    public AgentProfileData GetAgentProfileImageFromServer() throws Exception {
        return restClient.get(AgentProfileData.class, "GetAgentImage");
    }

    public void SaveAgentProfileDataToLocal(final AgentProfileData agentProfileData) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient db) throws Exception {
                validateData(agentProfileData);
                // A row with the same meId is removed before saving, so the save replaces it and
                // one row per meId remains; validateData runs first, so invalid data throws before
                // anything is deleted.
                AgentProfileData existingEntity = db.Find(AgentProfileData.class, agentProfileData.meId);
                if (existingEntity != null) {
                    db.Delete(agentProfileData);
                }
                db.Save(agentProfileData);
            }
        });
    }
}
