/*
 * A thin client for the EmployeeApproval endpoint on the mart domain. It lists app ids, the
 * employees for one app id and the workplaces, reads the head-office workplace, and submits one
 * approval record. Nothing is cached locally.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.EmployeeApprovalData;
import com.fenlelio.ngemart.manager.interfaces.data.WorkplaceData;

import java.util.List;

public class EmployeeApprovalManager extends Manager {

    public EmployeeApprovalManager(Context c) throws Exception {
        super(c, new NgRouteUrl().getUrlDomainMart() + "EmployeeApproval", new UserContext(c),new ManagerSetup());
    }

    public List<String> GetAppIdList() throws Exception {
        return restClient.getList(String[].class, "GetAppIdList");
    }

    public List<EmployeeApprovalData> GetEmployeeDataListByAppId(String appId) throws Exception {
        // The appId is appended without URL encoding.
        return restClient.getList(EmployeeApprovalData[].class, "GetEmployeeDataListByAppId?appId="+appId);
    }

    public List<WorkplaceData> GetListOfWorkplace() throws Exception {
        return restClient.getList(WorkplaceData[].class, "GetListOfWorkplace");
    }

    public void SubmitEmployeeApproval(EmployeeApprovalData employeeDataList) throws Exception {
        // Despite the parameter name, a single record is posted; the reply, parsed as
        // EmployeeApprovalData, is dropped.
        restClient.post(EmployeeApprovalData.class, "SubmitEmployeeApproval", employeeDataList);
    }

    public WorkplaceData GetHeadOfficeWorkplaceData() throws Exception {
        return restClient.get(WorkplaceData.class, "GetHeadOfficeWorkplaceData");
    }
}
