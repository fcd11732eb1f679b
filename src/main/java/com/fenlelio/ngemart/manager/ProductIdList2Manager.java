/*
 * Fetches lists of product ids for a category from the server's "product" route by picking one of
 * four endpoints. The choice rests on two checks: whether a promo (stock-sales) record is stored
 * locally, and whether the active user is anonymous. Anonymous users are keyed by workplaceId.
 * Other users send the value from GetAnonymousCustomerId, or a caller-supplied id, as customerId.
 * The not-available lookups post a list of product ids and return the server's list of ids, using
 * the same anonymous/workplace split.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData2;
import com.fenlelio.ngemart.manager.interfaces.data.StockSalesData;

import java.util.List;

public class ProductIdList2Manager extends Manager {

    /**
     * Used only to read the locally stored stock-sales record. A non-null record switches
     * GetProductIdFromServer to the stock-available endpoints, which also carry promoId.
     */
    private StockSalesManager stockSalesPromoManager;

    public ProductIdList2Manager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "product", new UserContext(context), new ManagerSetup());
        this.stockSalesPromoManager = new StockSalesManager(context);
    }

    /**
     * status is sent as the sort parameter. The local promo record is read twice, and the second
     * read is taken as non-null because the first read found a record.
     */
    public List<ProductIdListData2> GetProductIdFromServer(String categoryId, int status) throws Exception {

        UserManager userM = new UserManager(context);
        String workplaceId = userM.GetWorkPlaceId();
        String anonymous = userM.GetAnonymousCustomerId();
        boolean userIsAnonymous = userM.GetActiveUserIsAnonymous();

        // check if promo null
        if (stockSalesPromoManager.GetStockSalesDataFromLocal() == null) {
            // Anonymous users are keyed by workplaceId. Otherwise customerId carries the value
            // from GetAnonymousCustomerId.
            if (userIsAnonymous == true) {
                return restClient
                        .getList(ProductIdListData2[].class, "GetIdDataListByCategoryIdPerWorkplaceByWorkplaceId?categoryId=" + categoryId + "&sort=" + status + "&workplaceId=" + workplaceId);
            } else {
                return restClient.getList(ProductIdListData2[].class, "GetIdDataListByCategoryIdPerWorkplace?categoryId=" + categoryId + "&sort=" + status + "&customerId=" + anonymous);

            }
        }

        // jika tidak null / ada promo
        StockSalesData stockSales = stockSalesPromoManager.GetStockSalesDataFromLocal();
        // A promo record with no promoId throws here, rather than sending the literal text "null"
        // as promoId.
        if (stockSales.promoId == null) {
            throw new Exception("promoId NULL");
        }

        if (userIsAnonymous == true) {
            return restClient.getList(ProductIdListData2[].class, "GetIdDataListIsStockAvailableByCategoryId2PerWorkplaceByWorkplaceId?categoryId=" + categoryId + "&sort=" + status + "&promoId=" + stockSales.promoId + "&workplaceId=" + workplaceId);
        } else {
            return restClient.getList(ProductIdListData2[].class, "GetIdDataListIsStockAvailableByCategoryId2PerWorkplace?categoryId=" + categoryId + "&sort=" + status + "&promoId=" + stockSales.promoId + "&customerId=" + anonymous);

        }
    }

    /**
     * Anonymous users post to the workplace endpoint. Others post to the customer endpoint with
     * the stored anonymous customer id, and the posted body is the caller's id list.
     */
    public List<String> GetListOfNotAvailableProductIdInWorkplace(List<String> InputListProductId) throws Exception {

        UserManager userM = new UserManager(context);
        String workplaceId = userM.GetWorkPlaceId();
        String anonymousId = userM.GetAnonymousCustomerId();
        boolean userIsAnonymous = userM.GetActiveUserIsAnonymous();

        if (userIsAnonymous) {
            return restClient.postList(String[].class, "GetListOfNotAvailableProductIdByWorkplaceId?workplaceId=" + workplaceId, InputListProductId);

        } else {
            return restClient.postList(String[].class, "GetListOfNotAvailableProductId?customerId=" + anonymousId, InputListProductId);
        }
    }

    /**
     * Same as the one-argument overload, except non-anonymous users are keyed by the caller's
     * customerId instead of the stored anonymous customer id. Anonymous users ignore customerId.
     */
    public List<String> GetListOfNotAvailableProductIdInWorkplace(List<String> InputListProductId, String customerId) throws Exception {
        UserManager userM = new UserManager(context);
        String workplaceId = userM.GetWorkPlaceId();

        boolean userIsAnonymous = userM.GetActiveUserIsAnonymous();

        if (userIsAnonymous) {
            return restClient.postList(String[].class, "GetListOfNotAvailableProductIdByWorkplaceId?workplaceId=" + workplaceId, InputListProductId);

        } else {
            return restClient.postList(String[].class, "GetListOfNotAvailableProductId?customerId=" + customerId, InputListProductId);
        }
    }

}
