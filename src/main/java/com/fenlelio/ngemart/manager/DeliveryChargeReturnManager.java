/*
 * Fetches delivery-charge-return checkouts and customers from the server, mirrors each downloaded
 * list into its own local table, and posts checkouts back for processing. Each fetch method saves
 * the list it downloads by first deleting every row of that type and then saving the new rows. The
 * "Locally" readers therefore return only what the most recent fetch of that kind stored.
 * restClient, DbExecuteRead and DbExecuteWrite come from the Manager base, and the endpoint root
 * is the mart domain followed by "DeliveryChargeReturn".
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.DeliveryChargeReturn.DcrCheckoutContract;
import com.fenlelio.ngemart.manager.constants.DeliveryChargeReturn.DcrCustomerContract;
import com.fenlelio.ngemart.manager.interfaces.data.DeliveryChargeReturn.DcrCheckoutData;
import com.fenlelio.ngemart.manager.interfaces.data.DeliveryChargeReturn.DcrCustomerData;

import java.net.URLEncoder;
import java.util.List;

public class DeliveryChargeReturnManager extends Manager {

    public DeliveryChargeReturnManager(Context c) throws Exception {
        // Every endpoint name passed to restClient in this class is relative, such as
        // "GetCustomers", and is paired with this route root.
        super(c, new NgRouteUrl().getUrlDomainMart() + "DeliveryChargeReturn", new UserContext(c),new ManagerSetup());
    }

    public List<DcrCheckoutData> GetListOfDcrCheckoutDataLocally() throws Exception {
        return  DbExecuteRead(new IDbExecuteRead<List<DcrCheckoutData>>() {
            @Override
            public List<DcrCheckoutData> DoAction(DbClient dbClient) throws Exception {
                String table = new DcrCheckoutContract().getTableName();
                // Reads every row of the checkout table with no filter, so the result is whatever
                // the last GetListOfDcrCheckoutData call saved.
                return dbClient.Query(DcrCheckoutData.class,"select * from "+table);
            }
        });
    }

    public List<DcrCheckoutData> GetListOfDcrCheckoutData(String idEmployeeMart) throws Exception {
        // The employee id is appended as-is, with no URL encoding, unlike the keyword search
        // below.
        final List<DcrCheckoutData> listOfData = restClient.getList(DcrCheckoutData[].class, "GetCheckoutsByMeId?me=" + idEmployeeMart);
        // The local table is replaced before the list is returned, so if the save throws, the
        // caller gets the exception and no list.
        DeleteAllAndSaveDcrCheckoutData(listOfData);
        return listOfData;
    }

    private void DeleteAllAndSaveDcrCheckoutData(final List<DcrCheckoutData> listOfData) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                // Deleting first removes rows missing from the new download; an empty download
                // leaves the table empty.
                dbClient.DeleteAll(DcrCheckoutData.class);
                for(DcrCheckoutData checkoutData:listOfData)
                    dbClient.Save(checkoutData);
            }
        });
    }

    public List<DcrCustomerData> GetListOfDcrCustomerDataLocally() throws Exception {
        return  DbExecuteRead(new IDbExecuteRead<List<DcrCustomerData>>() {
            @Override
            public List<DcrCustomerData> DoAction(DbClient dbClient) throws Exception {
                String table = new DcrCustomerContract().getTableName();
                return dbClient.Query(DcrCustomerData.class,"select * from "+table);
            }
        });
    }

    public List<DcrCustomerData> GetListOfDcrCustomerData() throws Exception {
        // This method and the keyword search both overwrite the same customer table.
        final List<DcrCustomerData> listOfData = restClient.getList(DcrCustomerData[].class, "GetCustomers");
        DeleteAllAndSaveDcrCustomerData(listOfData);
        return listOfData;
    }

    public List<DcrCustomerData> GetListOfDcrCustomerData(String keyword) throws Exception {
        // The keyword is URL-encoded as UTF-8, so spaces and ampersands survive in the query
        // string. After a search, the local table holds only the matching customers.
        final List<DcrCustomerData> listOfData = restClient.getList(DcrCustomerData[].class, "GetCustomersByKeyword?keyword=" + URLEncoder.encode(keyword, "UTF-8"));
        DeleteAllAndSaveDcrCustomerData(listOfData);
        return listOfData;
    }

    public void DoProcess(List<DcrCheckoutData> listCheckoutData) throws Exception {
        // Sends the given checkouts as the request body; nothing is written locally and the
        // response is not read.
        restClient.post("DoProcess",listCheckoutData);
    }

    private void DeleteAllAndSaveDcrCustomerData(final List<DcrCustomerData> listOfData) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                // Same delete-then-save replacement as for checkouts, so local customers always
                // match the last fetch.
                dbClient.DeleteAll(DcrCustomerData.class);
                for(DcrCustomerData customerData:listOfData)
                    dbClient.Save(customerData);
            }
        });
    }
}
