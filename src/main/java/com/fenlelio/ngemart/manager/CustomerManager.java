/*
 * Reads and writes customer records by combining a local database cache with calls to the mart
 * domain's Customer route. GetCustomer looks in local storage first and asks the server only on a
 * miss. A fetched record has null coordinates replaced by empty strings, is validated, and is
 * saved locally so later calls find it there. Most other methods call the server directly through
 * the inherited REST client, while DeleteAll and SaveCustomer change only the local table.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerCoordinateData;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerData;

import java.net.URLEncoder;
import java.util.List;

public class CustomerManager extends Manager {

    public CustomerManager(Context context) throws Exception {
        super(context
                , new NgRouteUrl().getUrlDomainMart() + "Customer"
                , new UserContext(context)
                , new ManagerSetup());
    }



    public CustomerData GetCustomer(String id) throws Exception {
        // A local hit returns at once, so a cached record is never refreshed from the server by
        // this method.
        final CustomerData customerData = GetCustomerLocally(id); // Get from local storage
        if (customerData != null) {
            return customerData;
        }

        // Get from server if customer not exist in local storage
        CustomerData customer = restClient.get(CustomerData.class, "Get?id=" + id);
        // Null coordinates become empty strings before validateData runs and before the record is
        // written to the local table.
        if (customer.latitude == null) customer.latitude = "";
        if (customer.longitude == null) customer.longitude = "";

        validateData(customer);

        // Store it to local storage
        DbClient dbClient = GetDbClient();
        // The connection is released in finally even when Save or CommitTransaction throws; in
        // that case no commit is made.
        try {
            dbClient.BeginTransaction();
            dbClient.Save(customer);
            dbClient.CommitTransaction();
        } finally {
            dbClient.ReleaseConnection();
        }

        return customer;
    }

    private CustomerData GetCustomerLocally(final String id) throws Exception {
        return DbExecuteRead(new IDbExecuteRead<CustomerData>() {
            @Override
            public CustomerData DoAction(DbClient client) throws Exception {
                return client.Find(CustomerData.class, id);
            }
        });
    }

    public void DeleteAll() throws Exception {
        DbClient dbClient = GetDbClient();
        try {
            dbClient.BeginTransaction();
            dbClient.DeleteAll(CustomerData.class);
            dbClient.CommitTransaction();
        } finally {
            dbClient.ReleaseConnection();
        }
    }

    public double GetDepositById(String id) throws Exception {
        // The id is appended to the query string without URL encoding.
        return restClient.get(Double.class, "GetDepositById?id=" + id);
    }

    public void SaveCustomer(final CustomerData data) throws Exception{
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient client) throws Exception {
                client.Save(data);
            }
        });
    }

    public void UpdateCoordinate(CustomerCoordinateData data) throws Exception {
        restClient.post("updatecoordinate", data);
    }

    public void UpdateCustomerCategory(String custHoId, String custCategory) throws Exception{
        // Only custCategory is URL-encoded as UTF-8; custHoId is appended as given.
        restClient.post("UpdateCategory?custHoId=" + custHoId + "&custCategory=" + URLEncoder.encode(custCategory, "UTF-8"));
    }

    public List<String> GetCustomerCategoryList() throws Exception {
        return restClient.getList(String[].class, "GetCustomerCategoryList");
    }

    public String getCustomerAgentPhoneInfo(String customerId) throws Exception {
        return restClient.get(String.class,"GetCustomerAgentPhoneInfo?customerId="+customerId);
    }
}
