/*
 * Coordinates an agent's route visits between the "AgentRouteVisit" REST endpoints and the local
 * database: server calls post visit outcomes or fetch visits, reasons, images and nearby
 * customers, and several results are cached locally. Visit lists are split on save: closed entries
 * go to the customer visit table, the rest are converted into tagging records owned by
 * CustomerTaggingManager, so the daily cleanup and the visited count read both stores. Local
 * writes go through DbExecuteWrite, mostly validating first and deleting a row with the same key
 * before saving.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.DateUtil;
import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerData;
import com.fenlelio.ngemart.manager.interfaces.data.agent.AgentCustomConfigData;
import com.fenlelio.ngemart.manager.interfaces.data.agent.CustomerImageData;
import com.fenlelio.ngemart.manager.interfaces.data.agent.CustomerMapData;
import com.fenlelio.ngemart.manager.interfaces.data.agent.CustomerMappingParamData;
import com.fenlelio.ngemart.manager.interfaces.data.agent.CustomerTaggingData;
import com.fenlelio.ngemart.manager.interfaces.data.agent.CustomerVisitData;
import com.fenlelio.ngemart.manager.interfaces.data.agent.CustomerVisitHistoryData;
import com.fenlelio.ngemart.manager.interfaces.data.agent.LongLatParam;
import com.fenlelio.ngemart.manager.interfaces.data.agent.ReasonData;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class AgentRouteManager extends Manager {
    private GsonMapper gsonMapper;

    /**
     * Owns the tagging store that receives non-closed visits; used by the list save, the daily
     * cleanup and the visited count.
     */
    private CustomerTaggingManager customerTaggingManager;
    private UserManager userManager;

    public AgentRouteManager(Context context) throws Exception {
        // Each helper manager is built with the same context and runs its own setup, so a failure
        // in either constructor fails this one.
        super(context, new NgRouteUrl().getUrlDomainAgent() + "AgentRouteVisit", new UserContext(context), new ManagerSetup());
        this.customerTaggingManager = new CustomerTaggingManager(context);
        this.userManager = new UserManager(context);
    }

    public void UpdateCustomerCategoryToServer(String custCategoryId, String custId) throws Exception {
        // Both ids go into the query string as given, and the post carries no body object.
        restClient.post("UpdateCustomerCategory?categoryId=" + custCategoryId + "&customerId=" + custId);
    }

    public void UpdateCustomerProfileToServer(CustomerMapData customerMapData) throws Exception {
        restClient.post("UpdateCustomerProfile", customerMapData);
    }

    public void UpdateSuccessFcallToServer(CustomerTaggingData customerTaggingData) throws Exception {
        restClient.post("UpdateSuccessFcall", customerTaggingData);
    }

    public void UpdateFailedFcallToServer(CustomerTaggingData customerTaggingData) throws Exception {
        restClient.post("UpdateFailedFcall", customerTaggingData);
    }

    public void UpdateSuccessFToToServer(CustomerMapData customerMapData) throws Exception {
        restClient.post("UpdateFtoToServer", customerMapData);
    }

    public void UpdateFailedFToToServer(CustomerMapData customerMapData) throws Exception {
        // Posts to the same path as UpdateSuccessFToToServer, so the server can only tell the two
        // apart by the content of customerMapData.
        restClient.post("UpdateFtoToServer", customerMapData);
    }

    public CustomerMapData SetFtoCustomer(CustomerMapData customerMapData) throws Exception {
        return restClient.post(CustomerMapData.class, "SetFtoCustomer", customerMapData);
    }

    public CustomerVisitData GetRealCustData(String custId) throws Exception {
        // custId is sent as the encryptCustomerId query parameter without URL encoding.
        return restClient.get(CustomerVisitData.class, "GetRealCustData?encryptCustomerId=" + custId);
    }


    public List<String> GetCustCategoryListFromServer() throws Exception {
        return restClient.getList(String[].class,"GetAgentCategoryList");
    }

    public AgentCustomConfigData GetCustomConfigFromServer() throws Exception {
        return restClient.get(AgentCustomConfigData.class,"GetAgentCustomConfig");
    }

    public List<ReasonData> GetFailReasonFromServer(String failReasonType) throws Exception {
        List<ReasonData> reasonDataList = restClient.getList(ReasonData[].class,"GetFailReason?reasonType=" + failReasonType);
        // Each fetched reason is cached with its own write; a null or empty reply returns null
        // rather than an empty list and leaves the cache untouched.
        if (reasonDataList != null && reasonDataList.size() > 0) {
            for (ReasonData reasonData : reasonDataList) {
                SaveReasonDataToLocal(reasonData);
            }
            return reasonDataList;
        }
        else {
            return null;
        }
    }

    public CustomerVisitData GetCustomerVisitDataFromServer(String custId) throws Exception {
        return restClient.get(CustomerVisitData.class, "GetCustomerVisitData?customerId=" + custId);
    }

    private void SaveReasonDataToLocal(final ReasonData reasonData) throws Exception {
        DbExecuteWrite(db -> {
            validateData(reasonData);
            // Reasons are keyed by szReasonId; an existing match is deleted first so the save acts
            // as a replace.
            ReasonData existingEntity = db.Find(ReasonData.class, reasonData.szReasonId);

            if (existingEntity != null) {
                db.Delete(reasonData);
            }
            db.Save(reasonData);
        });
    }

    public List<ReasonData> GetFailReasonListFromLocal(final String reasonType) throws Exception {
        return DbExecuteRead(new IDbExecuteRead<List<ReasonData>>() {
            @Override
            public List<ReasonData> DoAction(DbClient db) throws Exception {
                // Single quotes are doubled so the value stays one SQL string literal
                String safeReasonType = reasonType == null ? null : reasonType.replace("'", "''");
                // A null reasonType concatenates as the text null, so the query then matches the
                // literal string 'null'.
                String command = "SELECT * FROM Reason_db WHERE szReasonType = '" + safeReasonType + "'";
                List<ReasonData> reasonDataList = db.Query(ReasonData.class, command);
                // An empty result is turned into null, so callers must null-check instead of
                // testing for an empty list.
                if (reasonDataList != null && reasonDataList.size() > 0) {
                    return reasonDataList;
                }
                else {
                    return null;
                }
            }
        });
    }

    public boolean CheckIfCustomerVisitSuccess(String fSoId) throws Exception {
        // The Boolean reply is unboxed to boolean on return, so a null reply throws
        // NullPointerException.
        return restClient.get(Boolean.class,"CheckIfCustomerVisitSuccess?fSoId=" + fSoId);
    }

    public List<CustomerVisitData> GetNearbyCustomerListFromServer(LongLatParam longLatParam) throws Exception {
        return restClient.postList(CustomerVisitData[].class, "GetNearbyCustomer", longLatParam);
    }

    public List<CustomerVisitData> GetCustomerVisitDataListFromServer() throws Exception {
        return restClient.getList(CustomerVisitData[].class,"GetAgentAssigmentData");
    }

    public List<String> GetAllAssignmentCustomerFromServer(LongLatParam longLatParam) throws Exception {
        return restClient.postList(String[].class,"GetAllAssignmentCustomer", longLatParam);
    }

    public CustomerVisitHistoryData GetCustomerVisitHistoryFromServer(CustomerMapData customerMapData) throws Exception {
        return restClient.post(CustomerVisitHistoryData.class,"GetCustomerVisitHistory", customerMapData);
    }

    public List<CustomerMappingParamData> GetNewCustomerForMappingFromServer(LongLatParam longLatParam) throws Exception {
        List<CustomerData> customerDataList = restClient.postList(CustomerData[].class, "GetNewCustomerForMapping", longLatParam);
        if (customerDataList != null && customerDataList.size() > 0) {
            // Server CustomerData rows are reduced to mapping parameters; a null or empty reply
            // gives null.
            return SetCustomerMappingParam(customerDataList);
        }
        return null;
    }

    /**
     * Copies only id, address1 and name into custId, txAddress and txCustName, keeping the input
     * order; every other customer field is dropped.
     */
    private List<CustomerMappingParamData> SetCustomerMappingParam (List<CustomerData> customerDataList){
        List<CustomerMappingParamData> customerMappingParamDataList = new ArrayList<>();
        for (CustomerData customerData:
                customerDataList) {
            CustomerMappingParamData customerMappingParamData = new CustomerMappingParamData();
            customerMappingParamData.custId = customerData.id;
            customerMappingParamData.txAddress = customerData.address1;
            customerMappingParamData.txCustName = customerData.name;

            customerMappingParamDataList.add(customerMappingParamData);
        }
        return customerMappingParamDataList;
    }

    public List<String> GetCustomerListBySearchName (String searchText) throws Exception {
        // The search text is URL-encoded as UTF-8, so "Toko Baru" is sent as "Toko+Baru".
        String encodeText = URLEncoder.encode(searchText,"utf-8");
        return restClient.getList(String[].class,"GetSearchCustomerName?searchName=" + encodeText);
    }

    public List<CustomerVisitData> GetAgentRouteVisitDataListFromLocal() throws Exception {
        return DbExecuteRead(db -> {
                    // Newest first by dtmCustCreated; the bulk delete, the daily cleanup and the
                    // visited count all iterate this list.
                    String command = "SELECT * FROM CUSTOMER_VISIT ORDER BY dtmCustCreated DESC";
                    return db.Query(CustomerVisitData.class, command);
        });
    }

    public CustomerVisitData GetCustomerVisitDataFromLocal(String custId) throws Exception {
        return DbExecuteRead(db -> db.Find(CustomerVisitData.class, custId));
    }

    /**
     * Cache-first lookup: the server is asked only when no local image exists for custId, and that
     * reply is cached for the next call.
     */
    public CustomerImageData GetCustImageData(String custId) throws Exception {
        CustomerImageData imageData = GetCustomerImageLocally(custId);

        if(imageData == null) {
            return GetCustomerImageFromServer(custId);
        }
        else {
            return imageData;
        }
    }

    public CustomerImageData GetCustomerImageFromServer(String custId) throws Exception {
        CustomerImageData customerImageData = restClient.get(CustomerImageData.class, "GetCustomerImage?custId=" + custId);

        if (customerImageData != null) {
            // Every image that comes from the server has uploaded set to 1 before it is cached.
            customerImageData.uploaded = 1;
            SaveCustomerImageToLocal(customerImageData);
        }
        return customerImageData;
    }

    /**
     * Unlike the other local writers there is no delete-first step, so what happens to an existing
     * row for the same key is decided by DbClient.Save.
     */
    public void SaveCustomerImageToLocal(final CustomerImageData customerImageData) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient db) throws Exception {
                validateData(customerImageData);
                db.Save(customerImageData);
            }
        });
    }

    public void DeleteLocalCustomerImageData(String custId) throws Exception {
        // Does nothing when no image is stored for custId.
        DbExecuteWrite(db -> {
            CustomerImageData localData = db.Find(CustomerImageData.class, custId);
            if (localData != null)
                db.Delete(localData);
        });
    }

    private CustomerImageData GetCustomerImageLocally(String custId) throws Exception {
        return DbExecuteRead(db -> db.Find(CustomerImageData.class, custId));
    }

    public void SaveCustomerVisitDataListToLocal(List<CustomerVisitData> customerVisitDataList) throws Exception {
        // Routing by bClosedStatus: an item with 1 is stored as a visit row, any other value is
        // cloned into a tagging record and saved through the tagging manager.
        for (CustomerVisitData item : customerVisitDataList) {
            if (item.bClosedStatus == 1) {
                SaveCustomerVisitDataToLocal(item);
            }
            else {
                customerTaggingManager.SaveCustTaggingToLocalFromAgent(CloneFromVisitData(item), true);
            }
        }
    }

    public CustomerVisitHistoryData GetCustomerVisitHistoryDataFromLocal(String custId) throws Exception {
        return DbExecuteRead(db -> db.Find(CustomerVisitHistoryData.class, custId));
    }

    public void JustSaveCustomerVisitHistoryToLocal(CustomerVisitHistoryData customerVisitHistoryData) throws Exception {
        // Saves with no validation and no delete of an existing row.
        DbExecuteWrite(db -> db.Save(customerVisitHistoryData));
    }

    public void JustSaveCustomerVisitDataToLocal(List<CustomerVisitData> customerVisitDataList) throws Exception {
        // Each item is saved in its own DbExecuteWrite call, so a failure partway leaves the
        // earlier items stored; an empty list does nothing and no item is validated.
        if (customerVisitDataList.size() > 0) {
            for (CustomerVisitData item : customerVisitDataList) {
                DbExecuteWrite(db -> db.Save(item));
            }
        }
    }

    /**
     * Copies 21 fields one by one from the visit record; any other field of the new tagging record
     * keeps its default, so a field added to both types must also be added here.
     */
    public CustomerTaggingData CloneFromVisitData(CustomerVisitData customerVisitData) {
        CustomerTaggingData customerTaggingData = new CustomerTaggingData();
        customerTaggingData.storeImage = customerVisitData.storeImage;
        customerTaggingData.updated = customerVisitData.updated;
        customerTaggingData.fCallId = customerVisitData.fCallId;
        customerTaggingData.longitude = customerVisitData.longitude;
        customerTaggingData.latitude = customerVisitData.latitude;
        customerTaggingData.custName = customerVisitData.custName;
        customerTaggingData.storeCategory = customerVisitData.storeCategory;
        customerTaggingData.phone = customerVisitData.phone;
        customerTaggingData.zipcode = customerVisitData.zipcode;
        customerTaggingData.country = customerVisitData.country;
        customerTaggingData.state = customerVisitData.state;
        customerTaggingData.city = customerVisitData.city;
        customerTaggingData.district = customerVisitData.district;
        customerTaggingData.address_1 = customerVisitData.address_1;
        customerTaggingData.custId = customerVisitData.custId;
        customerTaggingData.bClosedStatus = customerVisitData.bClosedStatus;
        customerTaggingData.address_2 = customerVisitData.address_2;
        customerTaggingData.fSjId = customerVisitData.fSjId;
        customerTaggingData.fToId = customerVisitData.fToId;
        customerTaggingData.failReasonId = customerVisitData.failReasonId;
        customerTaggingData.isVisited = customerVisitData.isVisited;

        return customerTaggingData;
    }

    public CustomerMapData GetCustomerMapDataFromLocal(final String custId) throws Exception {
        return DbExecuteRead(new IDbExecuteRead<CustomerMapData>() {
            @Override
            public CustomerMapData DoAction(DbClient db) throws Exception {
                // Find's result is returned either way, so a missing custId gives null.
                CustomerMapData customerMapData = db.Find(CustomerMapData.class, custId);
                if (customerMapData != null) {
                    return customerMapData;
                }
                else {
                    return null;
                }
            }
        });
    }

    public void SaveCustomerMapDataToLocal(final CustomerMapData customerMapData) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient db) throws Exception {
                validateData(customerMapData);
                // The stored row found by custId is the one deleted, then the new data is saved in
                // its place.
                CustomerMapData existingEntity = db.Find(CustomerMapData.class, customerMapData.custId);

                if (existingEntity != null) {
                    db.Delete(existingEntity);
                }
                db.Save(customerMapData);
            }
        });
    }

    public void SaveCustomerVisitDataToLocal(CustomerVisitData customerVisitData) throws Exception {
        DbExecuteWrite(db -> {
            validateData(customerVisitData);
            // Rows keyed by custId; an existing row with isVisited == 1 is kept and the incoming
            // data is silently dropped, while an unvisited row is replaced and a new custId is
            // inserted.
            CustomerVisitData existingEntity = db.Find(CustomerVisitData.class, customerVisitData.custId);

            if (existingEntity != null) {
                if (existingEntity.isVisited != 1) {
                    db.Delete(customerVisitData);
                    db.Save(customerVisitData);
                }
            }
            else {
                db.Save(customerVisitData);
            }
        });
    }

    public void DeleteAllCustVisitLocalData() throws Exception {
        // Loads the full visit list and removes rows one custId at a time, each in its own write.
        List<CustomerVisitData> visitDataList = GetAgentRouteVisitDataListFromLocal();

        if (visitDataList != null && visitDataList.size() > 0) {
            for (CustomerVisitData customerVisitData:
                    visitDataList) {
                DeleteLocalCustVisitData(customerVisitData.custId);
            }
        }
    }

    /**
     * Daily cleanup: a record is removed when its updated day, formatted dd/MM/yyyy, differs from
     * today's, so a record updated yesterday at 23:59 goes, while one updated today at any hour
     * stays.
     */
    public void DeleteAllPastLocalData() throws Exception {
        List<CustomerTaggingData> taggingDataList = customerTaggingManager.GetCustomerTaggingDataListLocally();
        List<CustomerVisitData> visitDataList = GetAgentRouteVisitDataListFromLocal();

        for(CustomerTaggingData customerTaggingData: taggingDataList){
            // The current time is re-read for each record, so a loop running across midnight
            // compares later records to the new day.
            DateTime now = DateTime.now();
            String lastUpDt = DateUtil.DateToStringFormat("dd/MM/yyyy", customerTaggingData.updated);
            String nowDt = DateUtil.DateToStringFormat("dd/MM/yyyy", now.toDate());

            if (!lastUpDt.equals(nowDt)){
                // Tagging records are cleared by fCallId, while visit rows below are deleted by
                // custId.
                customerTaggingManager.ClearCustomerTagData(customerTaggingData.fCallId);
            }
        }

        for (CustomerVisitData customerVisitData: visitDataList) {
            DateTime now = DateTime.now();
            String lastUpDt = DateUtil.DateToStringFormat("dd/MM/yyyy", customerVisitData.updated);
            String nowDt = DateUtil.DateToStringFormat("dd/MM/yyyy", now.toDate());

            if (!lastUpDt.equals(nowDt)){
                DeleteLocalCustVisitData(customerVisitData.custId);
            }
        }
    }

    private void DeleteLocalCustVisitData(String custId) throws Exception {
        DbExecuteWrite(db -> {
            CustomerVisitData localData = db.Find(CustomerVisitData.class, custId);
            if (localData != null) {
                db.Delete(localData);
            }
        });
    }

    /**
     * Counts isVisited == 1 across both stores; two visited tagging records plus three visited
     * visit rows give 5.
     */
    public Integer GetTotalVisitedData() throws Exception {
        Integer totalVisitedData = 0;
        List<CustomerTaggingData> taggingDataList = customerTaggingManager.GetCustomerTaggingDataListLocally();
        List<CustomerVisitData> visitDataList = GetAgentRouteVisitDataListFromLocal();

        for (CustomerTaggingData customerTaggingData:
             taggingDataList) {
            if (customerTaggingData.isVisited == 1)
                totalVisitedData++;
        }

        for (CustomerVisitData customerVisitData:
                visitDataList) {
            if (customerVisitData.isVisited == 1)
                totalVisitedData++;
        }
        return totalVisitedData;
    }

    public void UpdateCustomerVisitDataToLocal(CustomerVisitData customerVisitData) throws Exception {
        DbExecuteWrite(db -> {
            validateData(customerVisitData);
            // Unlike SaveCustomerVisitDataToLocal, this overwrites the stored row even when it is
            // already marked visited.
            CustomerVisitData existingEntity = db.Find(CustomerVisitData.class, customerVisitData.custId);

            if (existingEntity != null) {
                db.Delete(customerVisitData);
            }
            db.Save(customerVisitData);
        });
    }

    public CustomerMapData GetOnVisitCustomer() throws Exception {
        CustomerMapData modelData = null;
        // The on-visit customer is converted with CustomerMapData.CloneFromVisitData and cached by
        // custId; when the server returns none, nothing is saved and null is returned.
        CustomerVisitData onVisitCustomer = restClient.get(CustomerVisitData.class, "GetOnVisitCustomer");
        if (onVisitCustomer != null) {
            modelData = new CustomerMapData().CloneFromVisitData(onVisitCustomer);
            SaveCustomerMapDataToLocal(modelData);
        }
        return modelData;
    }

    public List<String> GetAllInactiveCustomer() throws Exception {
        return restClient.getList(String[].class,"GetInactiveCustomerList");
    }
}
