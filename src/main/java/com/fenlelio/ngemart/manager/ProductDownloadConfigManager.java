/*
 * Makes one server call and turns the boolean from the Product route's IsRemoteCache endpoint into
 * a new ProductDownloadConfigData's isDownloadDataPerDay. It sets lastCall and updated to the
 * current time. Nothing is stored locally.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.ProductDownloadConfigData;

import java.util.Date;

public class ProductDownloadConfigManager extends Manager {
    public ProductDownloadConfigManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "Product", new UserContext(context), new ManagerSetup());
    }

    public ProductDownloadConfigData GetProductDownloadConfig() throws Exception{
        // The Boolean response is unboxed into the primitive parameter, so a null response throws
        // NullPointerException.
        return GenerateProductDownloadConfig(restClient.get(Boolean.class, "IsRemoteCache"));
    }

    private ProductDownloadConfigData GenerateProductDownloadConfig(boolean isDownloadDataPerDay){
        ProductDownloadConfigData productDownloadConfigData= new ProductDownloadConfigData();
        productDownloadConfigData.isDownloadDataPerDay=isDownloadDataPerDay;
        // lastCall and updated come from two separate Date objects, so they may differ by a
        // millisecond.
        productDownloadConfigData.lastCall=new Date();
        productDownloadConfigData.updated=new Date();

        return productDownloadConfigData;
    }
}
