/*
 * Keeps customer tagging records, their status rows and their store images in a local database, in
 * step with the agent domain's CustomerTag route. Each tagging record is keyed by fCallId, and its
 * status row (CUSTOMER_TAG_STATUS) and image row (CustomerTagImage) share that key, so the delete
 * helpers remove all three together. GetSyncCustomerTagList builds a request from the locally
 * stored route-area zip codes and the last download time, then saves each returned record. It then
 * drops local data for zip codes the server no longer lists and stores the server's route areas.
 * Image reads fall back to the server and cache the result.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.agent.CustomerTagImageData;
import com.fenlelio.ngemart.manager.interfaces.data.agent.CustomerTagStatusData;
import com.fenlelio.ngemart.manager.interfaces.data.agent.CustomerTagSyncData;
import com.fenlelio.ngemart.manager.interfaces.data.agent.CustomerTaggingData;
import com.fenlelio.ngemart.manager.interfaces.data.agent.EmployeeRouteAreaData;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class CustomerTaggingManager extends Manager {

    private GsonMapper gsonMapper = new GsonMapper();
    /**
     * Route areas supply the zip codes used in sync and removal, and the last-sync manager
     * supplies the download time sent to the server.
     */
    private EmployeeRouteAreaManager employeeRouteAreaManager ;
    private UserManager userManager ;
    private LastSyncTimeManager syncTimeManager ;


    public CustomerTaggingManager(Context context) throws Exception {
        super(context
                , new NgRouteUrl().getUrlDomainAgent() + "CustomerTag"
                , new UserContext(context)
                , new ManagerSetup());

        employeeRouteAreaManager = new EmployeeRouteAreaManager(context);
        userManager = new UserManager(context);
        syncTimeManager = new LastSyncTimeManager(context);
    }

    // Escapes single quotes for use inside a quoted SQL string literal
    private static String escapeSql(String value) {
        // Doubling each quote turns O'Neil into O''Neil, which keeps the value inside the quoted
        // literal; a null input stays null and, once concatenated, becomes the text null.
        return value == null ? null : value.replace("'", "''");
    }

    public String SaveCustomerTaggingDataToServer(CustomerTaggingData custTaggingData) throws Exception{
        // Returns the server's reply body as a String.
        return restClient.post(String.class,"SaveCustTaggingData",custTaggingData);
    }

    private CustomerTagImageData GetCustomerTagImageFromServer(String fCallId) throws Exception {
        // fCallId is appended without URL encoding; a non-null reply is cached locally, so later
        // GetCustTagImageData calls are served from the database.
        CustomerTagImageData custTagImage = restClient.get(CustomerTagImageData.class ,"GetCustomerTagImage?fCallId="+fCallId);
        if(custTagImage != null) {
            SaveCustomerTagImageToLocal(custTagImage);
        }
        return custTagImage;
    }

    public List<CustomerTaggingData> GetCustomerTaggingDataListFromServer(String zipCode) throws Exception {
        return restClient.getList(CustomerTaggingData[].class,"GetAgentCustTaggingDataByZipCode?zipCode="+zipCode);
    }

    public List<String> GetCustTaggingCategoryListFromServer() throws Exception {
        return restClient.getList(String[].class, "GetFCallCategoryList");
    }

    public List<CustomerTagStatusData> GetCustomerTagStatusDataListFromLocal() throws  Exception {
        return DbExecuteRead(new IDbExecuteRead<List<CustomerTagStatusData>>() {
            @Override
            public List<CustomerTagStatusData> DoAction(DbClient client) throws Exception {
                // Returns every status row, with no filter.
                return client.Query(CustomerTagStatusData.class,"SELECT * FROM CUSTOMER_TAG_STATUS");
            }
        });
    }

    public CustomerTagStatusData GetCustomerTagStatusDataLocally(final String fCallId) throws Exception {
        return DbExecuteRead(new IDbExecuteRead<CustomerTagStatusData>() {
            @Override
            public CustomerTagStatusData DoAction(DbClient client) throws Exception {
                return client.Find(CustomerTagStatusData.class,fCallId);
            }
        });
    }

    public List<CustomerTaggingData> GetCustomerTaggingDataListLocally(final String zipCode) throws Exception{
        return DbExecuteRead(new IDbExecuteRead<List<CustomerTaggingData>>() {
            @Override
            public List<CustomerTaggingData> DoAction(DbClient client) throws Exception {
                // The zip code is escaped and quoted, so a quote inside it cannot end the literal.
                return client.Query(CustomerTaggingData.class,"SELECT * FROM CUSTOMER_TAGGING WHERE zipcode = '"+escapeSql(zipCode)+"'");
            }
        });
    }

    public List<CustomerTaggingData> GetCustomerTaggingDataListLocally() throws Exception{
        return DbExecuteRead( new IDbExecuteRead<List<CustomerTaggingData>>() {
            @Override
            public List<CustomerTaggingData> DoAction(DbClient client) throws Exception {
                return client.Query(CustomerTaggingData.class,"SELECT * FROM CUSTOMER_TAGGING");
            }
        });
    }

    public CustomerTaggingData GetCustomerTaggingDataLocally(final String fCallId) throws Exception{
        return DbExecuteRead(new IDbExecuteRead<CustomerTaggingData>() {
            @Override
            public CustomerTaggingData DoAction(DbClient client) throws Exception {
               return client.Find(CustomerTaggingData.class,fCallId);
            }
        });
    }

    public CustomerTagImageData GetCustTagImageData(String fCallId) throws Exception{
        CustomerTagImageData custTagImage = GetCustomerTagImageLocally(fCallId);
        // Looks in the local table first; only on a miss is the server asked, and that fetch also
        // stores the image locally.
        return custTagImage == null ? GetCustomerTagImageFromServer(fCallId) : custTagImage;
    }

    public void GetSyncCustomerTagList() throws Exception {
        // The request carries the zip code of every route area held locally, together with the
        // last download time.
        CustomerTagSyncData tagSyncData = new CustomerTagSyncData();
        List<String> zipCodeList = new ArrayList<>();

        // create zipCodeList from local route area data
        List<EmployeeRouteAreaData> areaData =  employeeRouteAreaManager.GetEmployeeRouteAreaDataListLocally();
        for (EmployeeRouteAreaData data : areaData ){
            zipCodeList.add(data.zipcode);
        }

        tagSyncData.lastDownloadSync = syncTimeManager.GetLastDownloadTime();
        tagSyncData.zipCodeList = zipCodeList;

        // Each returned record goes through SaveCustTaggingToLocal with updateStatus true. That
        // replaces any local record with the same fCallId, together with its image and status
        // rows, but writes no new status row.
        List<CustomerTaggingData> gList = restClient.postl(CustomerTaggingData[].class, "GetSyncCustomerTaggingData", tagSyncData);
        if(gList != null && gList.size()>0)
        {
            // save list to local
            for (CustomerTaggingData data : gList) {
                SaveCustTaggingToLocal(data, true);
            }
        }

        // remove redundant zipcode & custTagData & custTagStatusData
        RemoveOldZipData(zipCodeList);
    }

    /**
     * Runs after every sync, even one that returned nothing. Each zip code sent in the sync that
     * is absent from the server's current route areas has all its tagging, status and image rows
     * cleared. For example, local [A, B] against server [B, C] clears A and keeps B. The server's
     * route areas are then saved locally, so the next sync sends them.
     */
    private void RemoveOldZipData(List<String> zipCodeList) throws Exception {
        List<String> srvZipCode = new ArrayList<>();
        List<EmployeeRouteAreaData> route_area_data = employeeRouteAreaManager.GetEmployeeRouteAreaDataFromServer();
        for (EmployeeRouteAreaData data: route_area_data) {
            srvZipCode.add(data.zipcode);
        }
        for (String locZipCode : zipCodeList){
            if(!srvZipCode.contains(locZipCode))
            {
                RemoveUnusedTagData(locZipCode);
            }
        }

        // Update server ZipCode data to local
        employeeRouteAreaManager.SaveEmployeeRouteAreaData(route_area_data);
    }

    private CustomerTagImageData GetCustomerTagImageLocally(final String fCallId) throws Exception{
        return  DbExecuteRead(new IDbExecuteRead<CustomerTagImageData>() {
            @Override
            public CustomerTagImageData DoAction(DbClient client) throws Exception {
                // The query is by the escaped fCallId and keeps only the first row; it returns
                // null when there is none.
                List<CustomerTagImageData> gList = client.Query(CustomerTagImageData.class,"SELECT * FROM CustomerTagImage WHERE fCallId = '"+escapeSql(fCallId)+"'");
                return gList !=null && gList.size() > 0 ? gList.get(0) : null;
            }
        });
    }

    /**
     * Saves a record entered by the agent. A new fCallId is inserted. An existing record is
     * replaced, together with its image and status rows, only while its isVisited is 0; otherwise
     * the stored record is left as it is.
     */
    public void SaveCustTaggingToLocalFromAgent(final CustomerTaggingData custTaggingData, boolean updateStatus) throws Exception{
        CustomerTagStatusData custTagStatusData;
        CustomerTaggingData isExist = GetCustomerTaggingDataLocally(custTaggingData.fCallId);

        if (custTaggingData != null)
        {
            custTagStatusData = SetCustTagStatusData(custTaggingData, updateStatus);
            validateData(custTaggingData);

            if (isExist != null) {
                if (isExist.isVisited == 0) {
                    DeleteCustomerTagImageData(isExist.fCallId);
                    DeleteCustomerTagStatusData(isExist.fCallId);
                    DeleteCustomerTagData(isExist.fCallId);

                    DbExecuteWrite(new IDbExecuteWrite() {
                        @Override
                        public void DoAction(DbClient client) throws Exception {
                            client.Save(custTaggingData);
                        }
                    });
                }
            } else {
                DbExecuteWrite(new IDbExecuteWrite() {
                    @Override
                    public void DoAction(DbClient client) throws Exception {
                        client.Save(custTaggingData);
                    }
                });
            }

            // With updateStatus false a fresh status row stamped now is saved, even when a visited
            // record was kept unchanged.
            if (!updateStatus) {
                SaveCustomerTagStatusData(custTagStatusData);
            }
        }
    }

    public void SaveCustomerTagImageToLocal(final CustomerTagImageData custTagImageData) throws Exception{
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient client) throws Exception {
                validateData(custTagImageData);
                // This lookup runs its own DbExecuteRead from inside this write action; when it
                // finds a row, the incoming object is passed to Delete before being saved.
                CustomerTagImageData tagImage = GetCustomerTagImageLocally(custTagImageData.fCallId);
                if (tagImage != null) {
                    client.Delete(custTagImageData);
                }
                client.Save(custTagImageData);
            }
        });
    }

    /**
     * Replaces the status row: any row for the same fCallId is deleted first, then the new one is
     * validated and saved.
     */
    private void SaveCustomerTagStatusData(final CustomerTagStatusData custTagStatusData) throws Exception{
        CustomerTagStatusData isExist = GetCustomerTagStatusDataLocally(custTagStatusData.fCallId);
        if(isExist != null)
        {
            DeleteCustomerTagStatusData(isExist.fCallId);
        }

        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient client) throws Exception {
                validateData(custTagStatusData);
                client.Save(custTagStatusData);
            }
        });
    }

    private void SaveCustTagDataToLocal(final CustomerTaggingData newData) throws Exception {
        final CustomerTaggingData isExist = GetCustomerTaggingDataLocally(newData.fCallId);

        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient client) throws Exception {
                validateData(newData);
                if (isExist != null) {
                    client.Delete(newData);
                }
                client.Save(newData);
            }
        });
    }

    /**
     * Steps run in this order: build the status row, validate, remove one record that matches on
     * category, name and coordinates, and clear the image, status and tag rows under the record's
     * fCallId. A status row is then written only when updateStatus is false, and finally the
     * record is saved.
     */
    public void SaveCustTaggingToLocal(final CustomerTaggingData custTaggingData, boolean updateStatus) throws Exception{
        CustomerTagStatusData custTagStatusData;
        CustomerTaggingData isExist = GetCustomerTaggingDataLocally(custTaggingData.fCallId);

        if (custTaggingData != null) {
            custTagStatusData = SetCustTagStatusData(custTaggingData, updateStatus);

            // Remove same data with different fCallId but other have same properties
            validateData(custTaggingData);
            // The matched record can be the one with the same fCallId; isExist was read before
            // this step, and the later DeleteCustomerTagData looks the record up again, skipping
            // it if it has already been removed.
            RemoveRedundantTagData(custTaggingData);

            if (isExist != null) {
                DeleteCustomerTagImageData(isExist.fCallId);
                DeleteCustomerTagStatusData(isExist.fCallId);
                DeleteCustomerTagData(isExist.fCallId);
            }

            // When updateStatus is true, the old status row has already been deleted above and no
            // new one is written.
            if (!updateStatus) {
                SaveCustomerTagStatusData(custTagStatusData);
            }
        }

        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient client) throws Exception {
                client.Save(custTaggingData);
            }
        });
    }

    /**
     * Does the same lookup as GetCustomerTaggingDataLocally and returns the stored record, or
     * null.
     */
    public CustomerTaggingData CheckIfTagExist(final String fCallId) throws Exception {
        return DbExecuteRead(new IDbExecuteRead<CustomerTaggingData>() {
            @Override
            public CustomerTaggingData DoAction(DbClient client) throws Exception {
                return client.Find(CustomerTaggingData.class,fCallId);
            }
        });
    }

    /**
     * Looks up the record by the fCallId already on the object, not the argument, and clears that
     * record's rows. It then moves the record to the given fCallId and saves it. For example, data
     * carrying id T with argument S deletes T's rows and stores the record, a new image row and a
     * new status row under S.
     */
    public void UpdateCustTaggingToLocalData(final CustomerTaggingData newCustTagData, String fCallId, boolean updateStatus) throws Exception{
        CustomerTagImageData newCustTagImageData;
        CustomerTagStatusData newCustTagStatusData;
        CustomerTaggingData isExist = GetCustomerTaggingDataLocally(newCustTagData.fCallId);

        if(isExist != null)
        {
            DeleteCustomerTagImageData(isExist.fCallId);
            DeleteCustomerTagStatusData(isExist.fCallId);
            DeleteCustomerTagData(isExist.fCallId);
        }

        // This is reassigned only after the cleanup, so the deletes above target the old key.
        newCustTagData.fCallId = fCallId;
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient client) throws Exception {
                validateData(newCustTagData);
                client.Save(newCustTagData);
            }
        });
        // The image row copies storeImage from the record, and both new rows are stamped with the
        // current time.
        newCustTagImageData = SetCustTagImageData(newCustTagData);
        newCustTagStatusData = SetCustTagStatusData(newCustTagData, updateStatus);

        SaveCustomerTagImageToLocal(newCustTagImageData);
        // Unlike SaveCustTaggingToLocal, this saves the status row whatever the value of
        // updateStatus.
        SaveCustomerTagStatusData(newCustTagStatusData);
    }

    /**
     * Clears the tagging, image and status rows of every local record in the zip code; nothing
     * happens when the query returns no rows.
     */
    public void RemoveUnusedTagData(String zipCode) throws Exception{
        List<CustomerTaggingData> custTagData = GetCustomerTaggingDataListLocally(zipCode);
        if(custTagData != null && custTagData.size() > 0)
        {
            for (CustomerTaggingData data : custTagData) {
                ClearCustomerTagData(data.fCallId);
            }
        }
    }

    private CustomerTagStatusData SetCustTagStatusData(CustomerTaggingData data, boolean updateStatus){
        CustomerTagStatusData custTagStatusData = new CustomerTagStatusData();

        custTagStatusData.updateStatus = updateStatus;
        custTagStatusData.fCallId = data.fCallId;

        // Stamped with the current time through Joda DateTime.
        custTagStatusData.updated = DateTime.now().toDate();

        return  custTagStatusData;
    }

    private CustomerTagImageData SetCustTagImageData(CustomerTaggingData data){
        CustomerTagImageData imageData = new CustomerTagImageData();

        imageData.fCallId = data.fCallId;
        imageData.storeImage = data.storeImage;
        imageData.updated = DateTime.now().toDate();

        return imageData;
    }

    /**
     * Only the first record returned by GetRedundantTagData is deleted, together with its status
     * and image rows.
     */
    private void RemoveRedundantTagData(final CustomerTaggingData custTaggingData) throws Exception{
        final List<CustomerTaggingData> isRedundant = GetRedundantTagData(custTaggingData);
        if(isRedundant != null && isRedundant.size() > 0)
        {
            DeleteCustomerTagStatusData(isRedundant.get(0).fCallId);
            DeleteCustomerTagImageData(isRedundant.get(0).fCallId);

            //Delete Customer Tag Data
            DbExecuteWrite(new IDbExecuteWrite() {
                @Override
                public void DoAction(DbClient client) throws Exception {
                    client.Delete(isRedundant.get(0));
                }
            });
        }
    }

    private List<CustomerTaggingData> GetRedundantTagData(final CustomerTaggingData custTaggingData) throws Exception{
        List<CustomerTaggingData> gList = DbExecuteRead(new IDbExecuteRead<List<CustomerTaggingData>>() {
            @Override
            public List<CustomerTaggingData> DoAction(DbClient client) throws Exception {

                String storeCategory = custTaggingData.storeCategory;
                String custName = custTaggingData.custName;
                double latitude = custTaggingData.latitude;
                double longitude = custTaggingData.longitude;

                // Matches the exact text of storeCategory and custName. The coordinates are turned
                // into text by Java's double-to-string conversion (106.8 becomes '106.8') and
                // compared as quoted literals.
                return client.Query(CustomerTaggingData.class, "SELECT * FROM CUSTOMER_TAGGING WHERE storeCategory = '" + escapeSql(storeCategory) + "' AND custName = '" + escapeSql(custName) + "' AND latitude = '" + latitude + "' AND longitude = '" + longitude + "'");
            }
        });
        return gList;
    }

    /**
     * Deletes the image, then the status row, then the tag record; each helper looks its row up
     * first and skips it when absent, so an unknown fCallId changes nothing.
     */
    public void ClearCustomerTagData(String fCallId) throws Exception{
        DeleteCustomerTagImageData(fCallId);
        DeleteCustomerTagStatusData(fCallId);
        DeleteCustomerTagData(fCallId);
    }

    /**
     * The row is read in one DbExecuteRead call, and the loaded object is deleted in a separate
     * DbExecuteWrite call.
     */
    private void DeleteCustomerTagData(String fCallId) throws Exception{
        final CustomerTaggingData isExist = GetCustomerTaggingDataLocally(fCallId);

        //Delete Customer Tag Data
        if(isExist != null) {
            DbExecuteWrite(new IDbExecuteWrite() {
                @Override
                public void DoAction(DbClient client) throws Exception {
                    client.Delete(isExist);
                }
            });
        }
    }

    private void DeleteCustomerTagStatusData(String fCallId) throws Exception {
        final CustomerTagStatusData isExist = GetCustomerTagStatusDataLocally(fCallId);

        if(isExist != null) {
            DbExecuteWrite(new IDbExecuteWrite() {
                @Override
                public void DoAction(DbClient client) throws Exception {
                    client.Delete(isExist);
                }
            });
        }
    }

    private void DeleteCustomerTagImageData(String fCallId) throws Exception {
        final CustomerTagImageData isExist = GetCustomerTagImageLocally(fCallId);

        if(isExist != null) {
            DbExecuteWrite(new IDbExecuteWrite() {
                @Override
                public void DoAction(DbClient client) throws Exception {
                    client.Delete(isExist);
                }
            });
        }
    }
}
