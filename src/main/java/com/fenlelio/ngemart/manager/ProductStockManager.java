/*
 * Fetches the stock items of the current stock-sales promotion for one category.
 * GetStockSalesItemByPromoId reads the promo id from the locally stored stock-sales data through
 * StockSalesManager. It then queries the product service with that promo id and the given category
 * id.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.ProductStockData;
import com.fenlelio.ngemart.manager.interfaces.data.StockSalesData;

import java.util.ArrayList;
import java.util.List;

public class ProductStockManager extends Manager {

    public ProductStockManager(Context context) throws Exception {
        super(
                context,
                new NgRouteUrl().getUrlDomainMart() + "product",
                new UserContext(context),
                new com.fenlelio.ngemart.manager.Config.ManagerSetup()
        );
    }

    public List<ProductStockData> GetStockSalesItemByPromoId(String categoryId) throws Exception {
        StockSalesManager manager = new StockSalesManager(context);

        StockSalesData stockSales = manager.GetStockSalesDataFromLocal();
        // Without local stock-sales data there is no promo id to send, so the method returns an
        // empty list and makes no request.
        if (stockSales != null) {
            return restClient.getList(ProductStockData[].class,
                    "GetStockSalesItemByPromoId?promoId=" + stockSales.promoId +
                            "&categoryId=" + categoryId);
        } else {
            return new ArrayList<ProductStockData>();
        }

    }
}
