package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.ProductImageSmallData;

import java.util.Calendar;
import java.util.Date;

/**
 * Small product images from the "ProductImageWebp" route, cached locally by productId; the
 * sister of ProductImageMediumManager. Fetching does not save: callers save what they show.
 */
public class ProductImageSmallManager extends Manager {
    public ProductImageSmallManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "ProductImageWebp", new UserContext(context), new ManagerSetup());
    }

    /** The local row, or null. */
    public ProductImageSmallData getPictureLocally(final String productId) throws Exception {
        return DbExecuteRead(new IDbExecuteRead<ProductImageSmallData>() {
            @Override
            public ProductImageSmallData DoAction(DbClient client) throws Exception {
                return client.Find(ProductImageSmallData.class, productId);
            }
        });
    }

    /** From the server; lastCall holds the due date, seven days after now, as for medium images. */
    public ProductImageSmallData getSmallProductImageData(String productId) throws Exception {
        ProductImageSmallData data = restClient.get(ProductImageSmallData.class, "GetSmallImage?productId=" + productId);
        if (data != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 7);
            data.lastCall = calendar.getTime();
        }
        return data;
    }

    /** Saves as new data or updates the old row; null is ignored. */
    public void saveImageDataToLocal(final ProductImageSmallData data) throws Exception {
        if (data == null) {
            return;
        }
        data.updated = new Date();
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient client) throws Exception {
                client.Save(data);
            }
        });
    }

    /** lastCall of the local row, or null. */
    public Date GetDateImageSmallData(String productId) throws Exception {
        ProductImageSmallData data = getPictureLocally(productId);
        return data == null ? null : data.lastCall;
    }
}
