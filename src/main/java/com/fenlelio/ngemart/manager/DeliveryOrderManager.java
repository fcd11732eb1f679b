/*
 * Keeps delivery orders and their item rows in two local tables, and reads orders from the server
 * either by box or by box status tracking. A local read rebuilds each order's listItemData by
 * querying the detail table with that order's id, one query per order. SaveDeliveryOrders writes
 * each order and its item rows but does not clear either table first; only DeleteAll does that. So
 * the content of the tables depends on whether DeleteAll ran before the last save.
 * GetDeliveryOrders only returns what it downloads, while RedownloadDeliveryOrderDataList also
 * saves it.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.database.DatabaseUtils;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.DeliveryOrderContract;
import com.fenlelio.ngemart.manager.constants.DeliveryOrderDetailContract;
import com.fenlelio.ngemart.manager.interfaces.data.DeliveryOrderData;
import com.fenlelio.ngemart.manager.interfaces.data.DeliveryOrderDetailData;

import java.util.List;

public class DeliveryOrderManager extends Manager {

    public DeliveryOrderManager(Context c) throws Exception {
        super(c, new NgRouteUrl().getUrlDomainMart() + "DeliveryOrder", new UserContext(c),new ManagerSetup());
    }

    public List<DeliveryOrderData> GetDeliveryOrders(String idBox) throws Exception {
        // The box id is appended unencoded, and the result is returned without being stored.
        return restClient.getList(DeliveryOrderData[].class, "getorders?boxId=" + idBox);
    }

    public List<DeliveryOrderData> GetDeliveryOrdersLocally() throws Exception {
        return  DbExecuteRead(new IDbExecuteRead<List<DeliveryOrderData>>() {
            @Override
            public List<DeliveryOrderData> DoAction(DbClient dbClient) throws Exception {
                String table = new DeliveryOrderContract().getTableName();
                // The detail table name is looked up again for every order inside the loop; each
                // order triggers its own detail query.
                List<DeliveryOrderData> listDelOrd = dbClient.Query(DeliveryOrderData.class,"SELECT * FROM "+table);
                for(DeliveryOrderData deliveryOrderData:listDelOrd){
                    String detilTable = new DeliveryOrderDetailContract().getTableName();
                    String idDeliveryOrder = deliveryOrderData.id;
                    // sqlEscapeString wraps the id in single quotes and doubles any quote inside
                    // it, so an id such as a'b becomes 'a''b' and cannot break the WHERE clause.
                    deliveryOrderData.listItemData = dbClient.Query(DeliveryOrderDetailData.class,"SELECT * FROM "+detilTable+" where idDeliveryOrder = "+DatabaseUtils.sqlEscapeString(idDeliveryOrder));
                }
                return listDelOrd;
            }
        });
    }

    public void DeleteAll() throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                // Both tables are cleared inside one write action, so orders and their details are
                // removed together.
                dbClient.DeleteAll(DeliveryOrderData.class);
                dbClient.DeleteAll(DeliveryOrderDetailData.class);
            }
        });
    }

    public void SaveDeliveryOrders(final List<DeliveryOrderData> deliveryOrderDataList) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                for (DeliveryOrderData deliveryOrderData : deliveryOrderDataList) {
                    // Each order passes through the base class validateData before it is saved,
                    // and each of its detail rows is checked the same way.
                    validateData(deliveryOrderData);
                    dbClient.Save(deliveryOrderData);
                    // listItemData must not be null here, because isEmpty is called on it; an
                    // empty list just skips the detail saves.
                    if(!deliveryOrderData.listItemData.isEmpty()){
                        for(DeliveryOrderDetailData detailData : deliveryOrderData.listItemData) {
                            validateData(detailData);
                            dbClient.Save(detailData);
                        }
                    }
                }
            }
        });
    }

    public List<DeliveryOrderDetailData> GetDeliveryOrderDetailLocally(final String idDeliveryOrder) throws Exception {
        return  DbExecuteRead(new IDbExecuteRead<List<DeliveryOrderDetailData>>() {
            @Override
            public List<DeliveryOrderDetailData> DoAction(DbClient dbClient) throws Exception {
                String detilTable = new DeliveryOrderDetailContract().getTableName();
                // Same quoting of the id as in the local order read; if no detail rows match, the
                // result is empty.
                return dbClient.Query(DeliveryOrderDetailData.class,"SELECT * FROM "+detilTable+" WHERE idDeliveryOrder = "+DatabaseUtils.sqlEscapeString(idDeliveryOrder));
            }
        });
    }

    public void RedownloadDeliveryOrderDataList() throws Exception {
        // This download takes no box id. Its result is saved without clearing, so it adds to the
        // local tables rather than replacing them.
        List<DeliveryOrderData> deliveryOrderDataList = restClient.getList(DeliveryOrderData[].class, "GetOrdersByBoxStatusTracking");
        SaveDeliveryOrders(deliveryOrderDataList);
    }
}
