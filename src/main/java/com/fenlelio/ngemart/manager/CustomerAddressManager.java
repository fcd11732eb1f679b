/*
 * Keeps customer addresses from the CustomerAddress route on the sm domain in step with a local
 * table. SaveCustomerAddress posts an address and then refetches the full list, which replaces the
 * table contents; single-record lookups save their reply into the table as it arrives. Every local
 * save first passes the record through validateData. SetCustomerAddressToNonActive updates the
 * server first and only then removes the matching local rows.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.CustomerAddressContract;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;

import java.util.List;

public class CustomerAddressManager extends Manager {
    private CustomerAddressContract customerAddressContract = new CustomerAddressContract();

    public CustomerAddressManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainSm() + "CustomerAddress", new UserContext(context), new ManagerSetup());
    }

    /**
     * The server's reply is discarded; the full refetch afterwards brings the new address into the
     * local table.
     */
    public void SaveCustomerAddress(CustomerAddressData customerAddressData) throws Exception {
        restClient.post(CustomerAddressData.class, "SaveCustomerAddress", customerAddressData);
        FetchCustomerAddressDataList();
    }

    public void SaveCustomerAddressOnly(CustomerAddressData customerAddressData) throws Exception {
        // The server returns the customer id as a string; it is set on the record before the local
        // save, so the stored row carries the server's id.
        String cid = restClient.post(String.class, "SaveCustomerAddressOnly", customerAddressData);
        customerAddressData.custId = cid;
        SaveCustomerAddressToLocal(customerAddressData);
    }

    /**
     * An empty reply clears the table and a non-empty one replaces it, so rows removed on the
     * server also disappear locally.
     */
    public void FetchCustomerAddressDataList() throws Exception {
        List<CustomerAddressData> result = restClient.getList(CustomerAddressData[].class, "GetCustomerAddressDataList");

        if (!result.isEmpty()) {
            SaveCustomerAddressDataListLocally(result);
        } else {
            DeleteAll();
        }
    }

    private void SaveCustomerAddressDataListLocally(final List<CustomerAddressData> customerAddressDataList) throws Exception {
        DbExecuteWrite(db -> {
            db.DeleteAll(CustomerAddressData.class);

            if(!customerAddressDataList.isEmpty()) {
                for (CustomerAddressData customerAddressData : customerAddressDataList) {
                    validateData(customerAddressData);
                    db.Save(customerAddressData);
                }
            }
        });
    }

    public List<CustomerAddressData> getCustomerAddressDataListLocally() throws Exception {
        return DbExecuteRead(db -> {
            String tableName = customerAddressContract.getTableName();
            return db.Query(CustomerAddressData.class, "SELECT * FROM " + tableName);
        });
    }

    public CustomerAddressData getCustomerAddressDataLocally(String customerId) throws Exception {
        // Finds a single record by its key; the lookup goes to the local table only, never to the
        // server.
        return DbExecuteRead(db -> db.Find(CustomerAddressData.class, customerId));
    }

    /**
     * Caches the fetched address locally; the ForCS and ByFSoId variants below return theirs
     * without caching.
     */
    public CustomerAddressData GetCustomerAddressDataById(String customerId) throws Exception {
        CustomerAddressData customerAddressData = restClient.get(CustomerAddressData.class, "GetCustomerAddressDataById?customerId=" + customerId);
        SaveCustomerAddressToLocal(customerAddressData);
        return customerAddressData;
    }

    public CustomerAddressData GetCustomerAddressDataByIdForCS(String customerId) throws Exception {
        return restClient.get(CustomerAddressData.class, "GetCustomerAddressDataByIdForCS?customerId=" + customerId);
    }

    public void SaveCustomerAddressToLocal(final CustomerAddressData customerAddressData) throws Exception {
        DbExecuteWrite(db -> {
            validateData(customerAddressData);
            db.Save(customerAddressData);
        });
    }

    public String GetDefaultCustomerAddress() throws Exception {
        return restClient.get(String.class, "GetDefaultCustomerAddress");
    }

    public void SetCustomerAddressToNonActive(List<String> customerAddressIds) throws Exception {
        // If this post throws, the method exits before the local delete, so local rows are removed
        // only after the server call succeeds.
        restClient.post("SetCustomerAddressToNonActive", customerAddressIds);

        DbExecuteWrite(db -> {
            for (String id : customerAddressIds) {
                // Each id is escaped before being placed in the quoted literal, e.g. O'Neil
                // becomes O''Neil.
                db.Execute(" DELETE FROM " + new CustomerAddressContract().getTableName() + " WHERE custId='" + escapeSqlValue(id) + "'");
            }
        });
    }

    public CustomerAddressData GetCustomerAddressDataByIdForPoint(String customerId) throws Exception {
        CustomerAddressData customerAddressData = restClient.get(CustomerAddressData.class, "GetCustomerAddressDataByIdForPoint?customerId=" + customerId);
        SaveCustomerAddressToLocal(customerAddressData);

        return customerAddressData;
    }

    public CustomerAddressData GetCustomerAddressDataByFSoId(String orderId) throws Exception {
        return restClient.get(CustomerAddressData.class, "GetCustomerAddressDataByFSoId?orderId="+orderId);
    }

    /**
     * Used only by FetchCustomerAddressDataList when the server list is empty.
     */
    private void DeleteAll() throws Exception {
        DbExecuteWrite(db -> db.DeleteAll(CustomerAddressData.class));
    }

    public void DeleteAllLocalCustomerAddressDataList() throws Exception {
        DbExecuteWrite(db -> db.DeleteAll(CustomerAddressData.class));
    }

    // escapes single quotes for use inside a quoted SQL literal
    private static String escapeSqlValue(String value) {
        // A null value passes through as null.
        return value == null ? null : value.replace("'", "''");
    }
}
