/*
 * Calls the remote MovingStock endpoints: looking up stock data for a scanned barcode, submitting
 * a batch of entries, and fetching summary information. Each call passes movingStockType as a
 * query parameter.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.BaseMovingStockData;
import com.fenlelio.ngemart.manager.interfaces.data.MovingStockData;
import com.fenlelio.ngemart.manager.interfaces.data.MovingStockInfo;

import java.util.List;

public class MovingStockManager extends Manager {
    public MovingStockManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "MovingStock", new UserContext(context), new ManagerSetup());
    }

    public MovingStockData GetMovingStockDataByBarcode(String barcodeId, String movingStockType) throws Exception {
        // Carriage returns are stripped from the scanned code, so "12345\r" becomes "12345" before
        // it is placed in the query string.
        barcodeId = barcodeId.replaceAll("\r", "");
        return restClient.get(MovingStockData.class, "GetMovingStockDataByBarcode?barcodeId=" + barcodeId + "&movingStockType=" + movingStockType);
    }

    public void SubmitMovingStock(List<BaseMovingStockData> movingStockDatas, String movingStockType) throws Exception {
        // The list is posted as the request body with the type in the path, and no response value
        // is read.
        restClient.post("SubmitMovingStock?movingStockType=" + movingStockType, movingStockDatas);
    }

    public MovingStockInfo GetMovingStockInfo(String movingStockType) throws Exception {
        return restClient.get(MovingStockInfo.class, "GetMovingStockInfo?movingStockType=" + movingStockType);
    }
}
