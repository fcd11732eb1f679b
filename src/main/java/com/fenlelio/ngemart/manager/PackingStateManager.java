/*
 * Stores packing screen state in the local database: one row per product and screen position, and
 * one row per order. Each method passes its work to the base Manager's DbExecuteWrite or
 * DbExecuteRead as a callback, and that callback receives the DbClient. The two save methods
 * validate their data before storing it. UpdateProductState changes only the screenState column,
 * using a hand-built UPDATE. The two delete methods empty their whole tables. No method here uses
 * the REST route that the constructor passes to the base class.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.PackingOrderStateContract;
import com.fenlelio.ngemart.manager.constants.PackingProductStateContract;
import com.fenlelio.ngemart.manager.interfaces.data.PackingOrderStateData;
import com.fenlelio.ngemart.manager.interfaces.data.PackingProductStateData;

public class PackingStateManager extends Manager {
    /**
     * These contract objects are used only for their table names in the raw SQL statements below.
     */
    private PackingProductStateContract packingProductStateContract = new PackingProductStateContract();
    private PackingOrderStateContract packingOrderStateContract = new PackingOrderStateContract();
    private static final Object lock = new  Object();

    public PackingStateManager(Context context) throws Exception {
        // The base class receives a route made of the mart domain with "PackingState" appended, a
        // UserContext built from the same context, and a fresh ManagerSetup.
        super(context, new NgRouteUrl().getUrlDomainMart() + "PackingState", new UserContext(context), new ManagerSetup());
    }

    //Product state
    public void SavePackingProductState(final PackingProductStateData productStateData) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                // Validation runs inside the write callback, so a validation failure throws before
                // Save is reached.
                validateData(productStateData);

                dbClient.Save(productStateData);
            }
        });
    }

    public PackingProductStateData GetProductStateData(final String productId, final String screenPosition) throws Exception {
        // Find receives a two-part key with the product id first and the screen position second.
        final String[] args = {productId, screenPosition};
        return DbExecuteRead(new IDbExecuteRead<PackingProductStateData>() {
            @Override
            public PackingProductStateData DoAction(DbClient dbClient) throws Exception {
                return dbClient.Find(PackingProductStateData.class, args);
            }
        });
    }

    public void UpdateProductState(final PackingProductStateData productStateData) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
                           @Override
                           public void DoAction(DbClient dbClient) throws Exception {
                               // Single quotes are doubled so the id stays inside the SQL literal
                               dbClient.Execute("UPDATE "+packingProductStateContract.getTableName() +
                                                " SET screenState = "+productStateData.screenState +
                                                " WHERE productId = '"+ String.valueOf(productStateData.productId).replace("'", "''")+"'" +
                                                " AND screenPosition = "+productStateData.screenPosition);
                           }
                       }
        );
    }

    //Order state
    public void SavePackingOrderState(final PackingOrderStateData orderStateData) throws Exception{
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                validateData(orderStateData);

                dbClient.Save(orderStateData);
            }
        });
    }

    /**
     * Order state is looked up by the order id alone, as a single key.
     */
    public PackingOrderStateData GetOrderStateData(final String OrderId) throws Exception {
        return DbExecuteRead(new IDbExecuteRead<PackingOrderStateData>() {
            @Override
            public PackingOrderStateData DoAction(DbClient dbClient) throws Exception {
                return dbClient.Find(PackingOrderStateData.class, OrderId);
            }
        });
    }

    public void DeleteAllProductState() throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                // The DELETE has no WHERE clause, so every product state row is removed. Order
                // state is untouched.
                dbClient.Execute("DELETE FROM "+packingProductStateContract.getTableName());
            }
        });
    }

    public void DeleteAllOrderState() throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                // Clears every order state row and leaves the product state rows alone.
                dbClient.Execute("DELETE FROM "+packingOrderStateContract.getTableName());
            }
        });
    }



}
