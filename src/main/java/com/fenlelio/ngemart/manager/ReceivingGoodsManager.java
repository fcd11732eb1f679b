/*
 * Sends a goods-receiving record to the ReceivingGoods service. Save runs validateData first, so
 * if validation throws, nothing is posted.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.ReceivingGoodsData;

public class ReceivingGoodsManager extends Manager {
    public ReceivingGoodsManager(Context context) throws Exception {
        super(
                context,
                new NgRouteUrl().getUrlDomainMart() + "ReceivingGoods",
                new UserContext(context),
                new com.fenlelio.ngemart.manager.Config.ManagerSetup()
        );
    }

    public void Save(ReceivingGoodsData data) throws Exception {
        validateData(data);
        restClient.post("Save", data);
    }
}
