/*
 * Downloads employee route-area records from the AgentRoute endpoint on the agent domain and keeps
 * a local copy in the EMPLOYEE_ROUTE_AREA table. Fetching and saving are separate calls: the
 * server read only returns the list, and the caller hands it to SaveEmployeeRouteAreaData, which
 * replaces every local row. The local read then returns that saved set.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.agent.EmployeeRouteAreaData;

import java.util.List;

public class EmployeeRouteAreaManager extends Manager {

    private GsonMapper gsonMapper;

    public EmployeeRouteAreaManager(Context c) throws Exception {
        super(c, new NgRouteUrl().getUrlDomainAgent() + "AgentRoute", new UserContext(c),new ManagerSetup());
        gsonMapper = new GsonMapper();
    }

    public List<EmployeeRouteAreaData> GetEmployeeRouteAreaDataFromServer() throws Exception {
        // Nothing is stored by this call; pass the result to SaveEmployeeRouteAreaData to cache
        // it.
        return restClient.getList(EmployeeRouteAreaData[].class, "GetAgentRouteDataByEmployeeList");
    }

    public void SaveEmployeeRouteAreaData(List<EmployeeRouteAreaData> listOfEmployeeRouteArea) throws Exception {
        SaveLocalData(listOfEmployeeRouteArea);
    }

    public List<EmployeeRouteAreaData> GetEmployeeRouteAreaDataListLocally() throws Exception {
        return DbExecuteRead(new IDbExecuteRead<List<EmployeeRouteAreaData>>() {
            @Override
            public List<EmployeeRouteAreaData> DoAction(DbClient dbClient) throws Exception {
                // The table name is written literally, so it must match the table that DeleteAll
                // and Save use for EmployeeRouteAreaData, or saved rows will not be read back.
                String sql = "SELECT * FROM EMPLOYEE_ROUTE_AREA";
                return dbClient.Query(EmployeeRouteAreaData.class, sql);
            }
        });
    }

    private void SaveLocalData(final List<EmployeeRouteAreaData> newDataList) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                // The delete runs before the empty check, so saving an empty list clears all local
                // route areas.
                dbClient.DeleteAll(EmployeeRouteAreaData.class);
                if (!newDataList.isEmpty()){
                    for(EmployeeRouteAreaData data:newDataList){
                        // Each record goes through the base class validateData before being saved.
                        validateData(data);
                        dbClient.Save(data);
                    }
                }
            }
        });

    }
}
