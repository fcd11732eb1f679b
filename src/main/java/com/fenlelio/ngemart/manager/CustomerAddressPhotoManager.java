/*
 * Syncs delivery-address photo records between the CustomerAddressPhoto route on the mart domain
 * and a local CustomerAddressPhoto table looked up by custDeliveryId. A bulk server fetch replaces
 * the whole table, while a single record is inserted or updated in place. Before any local save, a
 * null deliveryAddressImage is set to "", and the server upload skips records whose image is "".
 * Local lookups return the first matching row, or null or "" when nothing matches.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressPhotoData;

import java.util.List;

public class CustomerAddressPhotoManager extends Manager {

    public CustomerAddressPhotoManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "CustomerAddressPhoto", new UserContext(context), new ManagerSetup());
    }

    public List<CustomerAddressPhotoData> GetCustomerAddressPhotoListFromServer(List<CustomerAddressPhotoData> customerAddressPhotoDataList) throws Exception {
        // Posts the list of records to ask about and gets back the server's current records.
        List<CustomerAddressPhotoData> result = restClient.postList(
                CustomerAddressPhotoData[].class,
                "GetCustomerAddresPhotoList",
                customerAddressPhotoDataList
        );

        // Only a non-empty reply replaces the table; a null or empty reply leaves local data
        // untouched and is returned as is.
        if(result != null && result.size() > 0)
            SaveAddressPhotoDataToLocalDB(result);

        return result;
    }

    /**
     * Returns the first row matching the id, or null when none matches.
     */
    public CustomerAddressPhotoData GetCustAddressPhotoDataFromLocalDB(String custDeliveryId) throws Exception {
        return DbExecuteRead(db -> {
            List<CustomerAddressPhotoData> customerAddressPhotoDataList = db.Query(
                    CustomerAddressPhotoData.class,
                    "SELECT * FROM CustomerAddressPhoto where custDeliveryId = '"+escapeSqlValue(custDeliveryId)+"'"
            );

            if (customerAddressPhotoDataList.size() > 0){
                CustomerAddressPhotoData customerAddressPhotoData = customerAddressPhotoDataList.get(0);
                return customerAddressPhotoData;
            }

            return null;
        });
    }

    /**
     * Returns null, not an empty list, when the table has no rows, so callers need a null check.
     */
    public List<CustomerAddressPhotoData> GetCustAddressPhotoDataListFromLocalDB() throws Exception {
        return DbExecuteRead(db -> {
            List<CustomerAddressPhotoData> customerAddressPhotoDataList = db.Query(
                    CustomerAddressPhotoData.class,
                    "SELECT * FROM CustomerAddressPhoto"
            );

            if (customerAddressPhotoDataList.size() > 0){
                return customerAddressPhotoDataList;
            }

            return null;
        });
    }

    /**
     * Returns only the image string of the first match, or "" when no row matches, the same value
     * a row with no photo holds after saving.
     */
    public String GetCustAddresPhotoFromLocalDB(String custDeliveryId) throws Exception {
        return DbExecuteRead(db -> {
            List<CustomerAddressPhotoData> customerAddressPhotoDataList = db.Query(
                    CustomerAddressPhotoData.class,
                    "SELECT * FROM CustomerAddressPhoto where custDeliveryId = '"+escapeSqlValue(custDeliveryId)+"'"
            );

            if (customerAddressPhotoDataList.size() > 0){
                CustomerAddressPhotoData customerAddressPhotoData = customerAddressPhotoDataList.get(0);
                return customerAddressPhotoData.deliveryAddressImage;
            }

            return "";
        });
    }

    /**
     * Bulk replace: every row is deleted, then each reply record is saved with a null image turned
     * into "".
     */
    private void SaveAddressPhotoDataToLocalDB(final List<CustomerAddressPhotoData> customerAddressPhotoDataList) throws Exception {
        DbExecuteWrite(db -> {
            db.DeleteAll(CustomerAddressPhotoData.class);

            for (CustomerAddressPhotoData customerAddressPhotoData : customerAddressPhotoDataList) {
                if(customerAddressPhotoData.deliveryAddressImage == null)
                    customerAddressPhotoData.deliveryAddressImage = "";

                db.Save(customerAddressPhotoData);
            }
        });
    }

    /**
     * Looks up the existing row by custDeliveryId to choose between insert and update, so a
     * repeated save of one id does not add a second row.
     */
    public void SaveAddressPhotoDataToLocalDB(final CustomerAddressPhotoData customerAddressPhotoData) throws Exception {
        DbExecuteWrite(db -> {
            CustomerAddressPhotoData localResult = db.Find(CustomerAddressPhotoData.class, customerAddressPhotoData.custDeliveryId);

            if(customerAddressPhotoData.deliveryAddressImage == null)
                customerAddressPhotoData.deliveryAddressImage = "";

            if(localResult == null)
                db.Save(customerAddressPhotoData);
            else
                db.Update(customerAddressPhotoData);
        });
    }

    public void SaveAddressPhotoDataToServer(CustomerAddressPhotoData customerAddressPhotoData) throws Exception {
        // Skips the upload for a null record or an image of ""; a record whose image is null still
        // passes this check and is posted.
        if(customerAddressPhotoData != null && !"".equals(customerAddressPhotoData.deliveryAddressImage))
            restClient.post(
                    CustomerAddressPhotoData.class,
                    "SaveCustomerAddressPhoto",
                    customerAddressPhotoData
            );
    }

    // escapes single quotes for use inside a quoted SQL literal
    private static String escapeSqlValue(String value) {
        // A null value passes through as null.
        return value == null ? null : value.replace("'", "''");
    }

}
