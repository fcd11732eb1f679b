/*
 * Forces the local database to open by running a trivial one-row SELECT through the inherited read
 * helper.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;

public class DbSetupManager extends Manager {
    public DbSetupManager(Context context) throws Exception {
        super(context, null, new ManagerSetup());
    }


    public void setUpDb() throws Exception{
        DbExecuteRead(new IDbExecuteRead<String>() {
            @Override
            public String DoAction(DbClient client) throws Exception {
                // The returned cursor is closed straight away, and the empty string returned by
                // the action is ignored by setUpDb.
                client.Query("SELECT 'Heloo' ").close();
                return "";
            }
        });
    }


}
