/*
 * Downloads the delivery-user list from the Delman endpoint, saves each entry locally, and returns
 * the downloaded list.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.DelmanUserData;

import java.util.List;

public class DelmanManager extends Manager {

    public DelmanManager(Context c) throws Exception {
        super(c, new NgRouteUrl().getUrlDomainMart() + "Delman", new UserContext(c),new ManagerSetup());
    }

    public List<DelmanUserData> GetDelmanUserList() throws Exception {
        final List<DelmanUserData> delmanUserList = restClient.getList(DelmanUserData[].class, "GetDelmanUserList");
        // Rows are saved without clearing the table first, so entries from earlier downloads are
        // not removed here. If the write throws, the method throws instead of returning the list.
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                for(DelmanUserData delmanUserData:delmanUserList){
                    dbClient.Save(delmanUserData);
                }
            }
        });
        return delmanUserList;
    }
}
