/*
 * Fetches the about record from the mart "About" endpoint, mirrors it into the local database, and
 * later serves it offline or builds the terms-of-use address from the same base path. Within this
 * class only GetAboutNgemartData writes the about table, so GetAboutNgemartDataLocally returns
 * null until a remote fetch has been stored.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.AboutContract;
import com.fenlelio.ngemart.manager.interfaces.data.AboutData;

import java.util.List;

public class AboutManager extends Manager {
    private AboutContract aboutContract;

    public AboutManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "About", new UserContext(context), new ManagerSetup());
        aboutContract = new AboutContract();
    }

    private String getBaseUrl() {
        return new NgRouteUrl().getUrlDomainMart() + "About";
    }

    public AboutData GetAboutNgemartData() throws Exception {
        final AboutData aboutData = restClient.get(AboutData.class,"GetAboutData");
        // validateData runs before DeleteAll, so a record that fails validation throws before the
        // stored row is removed; wiping the table first keeps a single row, which the local read
        // depends on when it takes element 0.
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient db) throws Exception {
                validateData(aboutData);
                db.DeleteAll(AboutData.class);
                db.Save(aboutData);
            }
        });
        return aboutData;
    }

    public AboutData GetAboutNgemartDataLocally() throws Exception {
        return DbExecuteRead(new IDbExecuteRead<AboutData>(){
            @Override
            public AboutData DoAction(DbClient db) throws Exception {
                String command = "SELECT * FROM " + aboutContract.getTableName();
                List<AboutData> listAbout = db.Query(AboutData.class,command);
                // An empty table yields null instead of letting get(0) throw.
                if (listAbout.isEmpty()) {
                    return null;
                }
                return listAbout.get(0);
            }
        });
    }

    public String GetUriTermOfUse() throws Exception {
        // Joins the configured API host with the same path the constructor passes to super, giving
        // host + mart domain + "About/TermOfUse".
        String baseUrl = new ManagerSetup().getRestConfig().GetApiHost() + getBaseUrl();
        return baseUrl + "/TermOfUse";
    }

}
