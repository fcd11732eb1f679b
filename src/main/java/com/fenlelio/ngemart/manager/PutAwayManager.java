/*
 * Moves put-away product data between the PutAway service and a local table. GetProductList
 * downloads the list and replaces the local table with it. GetProductLocallyOrderByName reads that
 * table back, sorted by bin and then by product name. SubmitPutAwayProduct posts the processed
 * list back to the service. The local read returns only what an earlier GetProductList stored.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.ProductContract;
import com.fenlelio.ngemart.manager.constants.PutAwayContract;
import com.fenlelio.ngemart.manager.interfaces.data.PutAwayData;

import java.util.ArrayList;
import java.util.List;

public class PutAwayManager extends Manager {

    public PutAwayManager(Context context) throws Exception {
        super(
                context,
                new NgRouteUrl().getUrlDomainMart() + "PutAway",
                new UserContext(context),
                new com.fenlelio.ngemart.manager.Config.ManagerSetup()
        );
    }

    public List<PutAwayData> GetProductList() throws Exception {
        List<PutAwayData> products = restClient.getList(PutAwayData[].class, "GetProductList");

        DbClient client = GetDbClient();
        try {
            client.BeginTransaction();
            // Clearing the table before inserting, inside one transaction, leaves it holding
            // exactly the downloaded list.
            client.DeleteAll(PutAwayData.class);
            client.InsertAll(products);
            client.CommitTransaction();
        } finally {
            client.ReleaseConnection();
        }

        return products;
    }

    public List<PutAwayData> GetProductLocallyOrderByName() throws Exception {
        List<PutAwayData> productList = new ArrayList<>();
        DbClient client = GetDbClient();
        try {
            PutAwayContract putAwayContract = new PutAwayContract();
            String putAwayTableName = putAwayContract.getTableName();

            ProductContract productContract = new ProductContract();
            String productTableName = productContract.getTableName();

            // The LEFT JOIN keeps put-away rows whose productId has no matching product row, and
            // only put-away columns are selected. Unmatched rows have a NULL product name, which
            // SQLite sorts first within a bin. For example, bin A holding "Tea" and "Rice" reads
            // back as Rice, then Tea.
            String sql = "SELECT " + putAwayTableName + ".* FROM " + putAwayTableName;
            sql += " LEFT JOIN " + productTableName + " ON ";
            sql += putAwayTableName + ".productId=" + productTableName + ".id";
            sql += " ORDER BY " + putAwayTableName + ".binId," + productTableName + ".name";

            productList = client.Query(PutAwayData.class, sql);
        } finally {
            client.ReleaseConnection();
        }
        return productList;
    }

    public void SubmitPutAwayProduct(List<PutAwayData> products) throws Exception {
        restClient.post("SubmitPutAwayProduct", products);
    }
}
