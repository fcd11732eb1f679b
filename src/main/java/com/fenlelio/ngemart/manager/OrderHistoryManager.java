/*
 * Keeps a customer's order history in step between a checkout web service and a local database,
 * and turns a past order back into cart items. Remote getters return server data directly, while
 * getOrderHistoryData also stores the fetched order so that the local readers can later serve it.
 * The local readers load order headers first, then attach their detail, sales-order detail and
 * bonus detail rows by querying each child table with the header id.
 * insertOrderHistoryDetailDataToCart draws on several helper managers to fill in prices, images,
 * availability and the active user for each cart item.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Cache.ProductPriceCache2;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.LruCache.ProductImagePreviewCache;
import com.fenlelio.ngemart.manager.constants.Receipt.OrderHistoryBonusDetailContract;
import com.fenlelio.ngemart.manager.constants.Receipt.OrderHistoryContract;
import com.fenlelio.ngemart.manager.constants.Receipt.OrderHistoryDetailContract;
import com.fenlelio.ngemart.manager.constants.Receipt.OrderHistoryDetailFromSOContract;
import com.fenlelio.ngemart.manager.interfaces.data.CartItemData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductImageSmallData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductPriceData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductPriceParamData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryBonusDetailData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryDetailData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryDetailFromSOData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryIdData;
import com.fenlelio.ngemart.manager.interfaces.data.StockSalesData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderHistoryManager extends Manager {

    /**
     * Holds the cart type written into each re-ordered cart item; the placeholder value is
     * replaced by SetCartType at the start of insertOrderHistoryDetailDataToCart.
     */
    private String type = "type";
    private OrderHistoryContract orderHistoryContract = new OrderHistoryContract();
    private OrderHistoryDetailContract orderHistoryDetailContract = new OrderHistoryDetailContract();
    private OrderHistoryDetailFromSOContract orderHistoryDetailFromSOContract = new OrderHistoryDetailFromSOContract();
    private OrderHistoryBonusDetailContract orderHistoryBonusDetailContract = new OrderHistoryBonusDetailContract();

    /**
     * Field initializers run after the super constructor, so this call sees the context as the
     * base class left it.
     */
    private CartItemManager cartItemManager = new CartItemManager(context);
    private StockSalesManager stockSalesPromoManager;
    private ProductImageSmallManager productImageSmallManager;
    private UserManager userManager;
    private ProductIdList2Manager productIdList2Manager;
    private ProductPriceCache2 productPriceCache;

    public OrderHistoryManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "Checkout", new UserContext(context), new ManagerSetup());
        this.stockSalesPromoManager = new StockSalesManager(context);
        this.productImageSmallManager = new ProductImageSmallManager(context);
        this.userManager = new UserManager(context);
        this.productIdList2Manager = new ProductIdList2Manager(context);
        productPriceCache = new ProductPriceCache2(context);
    }

    /**
     * Re-reads promo mode on each call, so the cart type follows the promo state at the moment an
     * order is re-inserted rather than when the manager was built.
     */
    private void SetCartType() {
        if (stockSalesPromoManager.IsPromoMode()) {
            this.type = CartType.PROMO_PRODUCT;
        } else {
            this.type = CartType.NORMAL_PRODUCT;
        }
    }

    /**
     * Clears only the order header table; detail, sales-order detail and bonus detail rows stay in
     * their own tables.
     */
    public void DeleteAllHistoryOrder() throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                dbClient.DeleteAll(OrderHistoryData.class);

            }
        });
    }

    /**
     * The methods from here to GetOrderHistoryLength read straight from the server and do not
     * touch the local database.
     */
    public List<OrderHistoryData> GetOrderHistoryDataList() throws Exception {
        return restClient.getList(OrderHistoryData[].class, "GetOrderHistoryDataList");
    }

    public List<Double> GetPreviousOrderAmountList() throws Exception {
        return restClient.getList(Double[].class, "GetPreviousOrderAmountList");
    }

    public OrderHistoryData GetLatesOrderHistoryDataList() throws Exception {

        return restClient.get(OrderHistoryData.class, "GetLatesOrderHistoryDataList");
    }

    public List<OrderHistoryData> GetAllOrderHistoryDataList() throws Exception {
        return restClient.getList(OrderHistoryData[].class, "GetAllOrderHistoryDataList");
    }

    public Integer GetOrderHistoryLength() throws Exception {
        return restClient.get(Integer.class, "GetOrderHistoryLength");
    }

    /**
     * Returns at most the ten most recent orders by boxStatusTime, each with its three child lists
     * attached.
     */
    public List<OrderHistoryData> getOrderHistoryDataListLocally() throws Exception {

        return DbExecuteRead(new IDbExecuteRead<List<OrderHistoryData>>() {
            @Override
            public List<OrderHistoryData> DoAction(DbClient dbClient) throws Exception {

                String tl = orderHistoryContract.getTableName();
                String sql = "SELECT * FROM " + tl + " ORDER BY boxStatusTime DESC LIMIT 10 " + "OFFSET 0";

                List<OrderHistoryData> orderHistoryDataList = dbClient.Query(OrderHistoryData.class, sql);

                // A null or empty header list is returned unchanged, without any child queries.
                if (orderHistoryDataList != null && !orderHistoryDataList.isEmpty()) {
                    for (OrderHistoryData orderHistoryData : orderHistoryDataList) {
                        String tableNameOrderHistoryDetail = orderHistoryDetailContract.getTableName();
                        String orderHistoryId = orderHistoryData.id;
                        // sqlEscapeString quotes the id, so an id containing a single quote still
                        // gives valid SQL; child rows are ordered by their updated column.
                        sql = "SELECT * FROM " + tableNameOrderHistoryDetail + " WHERE orderHistoryId = " + DatabaseUtils.sqlEscapeString(orderHistoryId) + " ORDER BY updated";
                        orderHistoryData.orderHistoryDetailDataList = dbClient.Query(OrderHistoryDetailData.class, sql);

                        String tableNameOrderHistoryDetailFromSO = orderHistoryDetailFromSOContract.getTableName();
                        String orderHistoryIdSo = orderHistoryData.id;
                        sql = "SELECT * FROM " + tableNameOrderHistoryDetailFromSO + " WHERE orderHistoryId = " + DatabaseUtils.sqlEscapeString(orderHistoryIdSo) + " ORDER BY updated";
                        orderHistoryData.orderHistoryDetailFromSOList = dbClient.Query(OrderHistoryDetailFromSOData.class, sql);

                        String tableNameOrderHistoryBonusDetail = orderHistoryBonusDetailContract.getTableName();
                        String orderHistoryIdBonusDetail = orderHistoryData.id;
                        sql = "SELECT * FROM " + tableNameOrderHistoryBonusDetail + " WHERE orderHistoryId = " + DatabaseUtils.sqlEscapeString(orderHistoryIdBonusDetail) + " ORDER BY updated";
                        orderHistoryData.orderHistoryBonusDetailDataList = dbClient.Query(OrderHistoryBonusDetailData.class, sql);
                    }
                }

                return orderHistoryDataList;
            }
        });
    }

    /**
     * The from and to values go into the query string unchanged; the server decides how the range
     * is read.
     */
    public List<OrderHistoryData> GetOrderHistoryByPaging(int from, int to) throws Exception {
        return restClient.getList(OrderHistoryData[].class, "GetOrderHistoryByPaging?from=" + from + "&to=" + to);
    }

    public OrderHistoryData getOrderHistoryData(String historyId) throws Exception {

        // A null id throws NullPointerException from equals; an empty id throws before any network
        // call.
        if (historyId.equals(""))
            throw new Exception("History id is empty string ");

        OrderHistoryData orderHistoryData = restClient.get(OrderHistoryData.class, "GetOrderHistoryData?" + "orderId=" + historyId);

        // Caching the fetched order here is what lets getOrderHistoryDataLocally find it later.
        SaveOrderHistoryData(orderHistoryData);

        return orderHistoryData;

    }

    private void SaveOrderHistoryData(final OrderHistoryData historyData) throws Exception {

        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {

                // Only the header passes through validateData here; the child rows are saved
                // without it, unlike in saveOrderHistoryDataListLocally.
                validateData(historyData);
                dbClient.Save(historyData);

                List<OrderHistoryDetailFromSOData> fromSoDataList = historyData.orderHistoryDetailFromSOList;
                // A null child list makes this enhanced for loop throw NullPointerException; bonus
                // detail rows are not written by this method.
                for (OrderHistoryDetailFromSOData fromSOData : fromSoDataList) {
                    dbClient.Save(fromSOData);
                }

                List<OrderHistoryDetailData> orderHistoryDetailDataList = historyData.orderHistoryDetailDataList;
                for (OrderHistoryDetailData detailData : orderHistoryDetailDataList) {
                    dbClient.Save(detailData);
                }
            }
        });
    }

    /**
     * Returns null when no header has this id; otherwise the header comes back with all three
     * child lists, which are not sorted, unlike in getOrderHistoryDataListLocally.
     */
    public OrderHistoryData getOrderHistoryDataLocally(final String id) throws Exception {

        if (id.equals(""))
            throw new Exception("History id is empty string ");

        return DbExecuteRead(new IDbExecuteRead<OrderHistoryData>() {
            @Override
            public OrderHistoryData DoAction(DbClient dbClient) throws Exception {

                OrderHistoryData orderHistoryData = dbClient.Find(OrderHistoryData.class, id);
                if (orderHistoryData != null) {
                    String tableNameOrderHistoryDetail = orderHistoryDetailContract.getTableName();
                    String orderHistoryId = id;
                    String sql = "SELECT * FROM " + tableNameOrderHistoryDetail + " WHERE orderHistoryId = " + DatabaseUtils.sqlEscapeString(orderHistoryId);
                    orderHistoryData.orderHistoryDetailDataList = dbClient.Query(OrderHistoryDetailData.class, sql);


                    String tableNameOrderHistoryFrom = orderHistoryDetailFromSOContract.getTableName();
                    String orderHistoryFromId = id;
                    sql = "SELECT * FROM " + tableNameOrderHistoryFrom + " WHERE orderHistoryId = " + DatabaseUtils.sqlEscapeString(orderHistoryFromId);
                    orderHistoryData.orderHistoryDetailFromSOList = dbClient.Query(OrderHistoryDetailFromSOData.class, sql);


                    String tableNameOrderHistoryBonus = orderHistoryBonusDetailContract.getTableName();
                    String orderHistoryBonusId = id;
                    sql = "SELECT * FROM " + tableNameOrderHistoryBonus + " WHERE orderHistoryId = " + DatabaseUtils.sqlEscapeString(orderHistoryBonusId);
                    orderHistoryData.orderHistoryBonusDetailDataList = dbClient.Query(OrderHistoryBonusDetailData.class, sql);


                }
                return orderHistoryData;

            }
        });


    }

    /**
     * Same lookup as getOrderHistoryDataLocally, but it attaches only the plain detail list; the
     * sales-order and bonus lists stay as the header row left them.
     */
    public OrderHistoryData getOrderHistoryDataLocally2(final String id) throws Exception {

        if (id.equals(""))
            throw new Exception("History id is empty string ");

        return DbExecuteRead(new IDbExecuteRead<OrderHistoryData>() {
            @Override
            public OrderHistoryData DoAction(DbClient dbClient) throws Exception {

                OrderHistoryData orderHistoryData = dbClient.Find(OrderHistoryData.class, id);
                if (orderHistoryData != null) {
                    String tableNameOrderHistoryDetail = orderHistoryDetailContract.getTableName();
                    String orderHistoryId = id;
                    String sql = "SELECT * FROM " + tableNameOrderHistoryDetail + " WHERE orderHistoryId = " + DatabaseUtils.sqlEscapeString(orderHistoryId);
                    orderHistoryData.orderHistoryDetailDataList = dbClient.Query(OrderHistoryDetailData.class, sql);
                }
                return orderHistoryData;

            }
        });


    }

    public List<OrderHistoryIdData> getOrderHistoryIdListLocally() throws Exception {

        return DbExecuteRead(new IDbExecuteRead<List<OrderHistoryIdData>>() {
            @Override
            public List<OrderHistoryIdData> DoAction(DbClient dbClient) throws Exception {

                List<String> orderHistoryIdDataList = new ArrayList<String>();
                String historyDataTableName = orderHistoryContract.getTableName();
                // Unlike getOrderHistoryDataListLocally, this read has no limit, so every stored
                // id is returned, newest boxStatusTime first.
                String sql = "SELECT id FROM " + historyDataTableName + " ORDER BY boxStatusTime " + "DESC";

                Cursor cursor = dbClient.Query(sql);

                try {
                    // moveToFirst returns false on an empty result, so an empty table gives an
                    // empty list; the finally block closes the cursor even if reading a column
                    // throws.
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            String id = cursor.getString(cursor.getColumnIndex("id"));
                            orderHistoryIdDataList.add(id);
                            cursor.moveToNext();
                        }
                    }
                } finally {
                    cursor.close();
                }

                return MappingToOrderHistoryIdData(orderHistoryIdDataList);
            }
        });
    }

    /**
     * Wraps each raw id in an OrderHistoryIdData and keeps the input order; an empty input gives
     * an empty list.
     */
    private List<OrderHistoryIdData> MappingToOrderHistoryIdData(List<String> orderHistoryIdDataList) {
        List<OrderHistoryIdData> orderHistoryIdDataList1 = new ArrayList<OrderHistoryIdData>();

        for (String id : orderHistoryIdDataList) {
            OrderHistoryIdData orderHistoryIdData = new OrderHistoryIdData();
            orderHistoryIdData.orderId = id;
            orderHistoryIdDataList1.add(orderHistoryIdData);
        }
        return orderHistoryIdDataList1;
    }

    /**
     * Replaces the local history with the given list: headers, details and sales-order details are
     * cleared first, so an empty list leaves those three tables empty, while the bonus detail
     * table is not cleared.
     */
    public void saveOrderHistoryDataListLocally(final List<OrderHistoryData> orderHistoryDataList) throws Exception {

        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {

                dbClient.DeleteAll(OrderHistoryData.class);
                dbClient.DeleteAll(OrderHistoryDetailData.class);
                dbClient.DeleteAll(OrderHistoryDetailFromSOData.class);

                for (OrderHistoryData oh : orderHistoryDataList) {
                    // Each header and each child row passes through validateData before Save.
                    validateData(oh);
                    dbClient.Save(oh);
                    List<OrderHistoryDetailData> ohdList = oh.orderHistoryDetailDataList;
                    for (OrderHistoryDetailData dtl : ohdList) {
                        validateData(dtl);
                        dbClient.Save(dtl);
                    }

                    List<OrderHistoryDetailFromSOData> fromList = oh.orderHistoryDetailFromSOList;
                    for (OrderHistoryDetailFromSOData fromSO : fromList) {
                        validateData(fromSO);
                        dbClient.Save(fromSO);
                    }

                }

            }
        });
    }

    public OrderHistoryData getLastOrderHistoryDataLocally() throws Exception {

        return DbExecuteRead(new IDbExecuteRead<OrderHistoryData>() {
            @Override
            public OrderHistoryData DoAction(DbClient dbClient) throws Exception {

                String tableName = orderHistoryContract.getTableName();

                String sql = "SELECT * FROM " + tableName + " ORDER BY boxStatusTime DESC";

                List<OrderHistoryData> orderHistory = dbClient.Query(OrderHistoryData.class, sql);

                // Never returns null while Query returns a list: with no stored orders it gives a
                // new, empty OrderHistoryData, so callers must check its fields rather than
                // compare it with null.
                if (!orderHistory.isEmpty()) {
                    return orderHistory.get(0);
                } else {
                    return new OrderHistoryData();
                }
            }
        });
    }

    public void insertOrderHistoryDetailDataToCart(List<OrderHistoryDetailData> orderHistoryDetailDataList) throws Exception {
        SetCartType();

        // An empty list is rejected with NullPointerException carrying the parameter name, before
        // any lookup runs.
        if (orderHistoryDetailDataList.isEmpty())
            throw new NullPointerException("orderHistoryDetailDataList");

        List<String> productIdList = new ArrayList<String>();
        for (OrderHistoryDetailData orderHistoryDetailData : orderHistoryDetailDataList) {
            productIdList.add(orderHistoryDetailData.productId);
        }

        // Availability is fetched once for all product ids rather than once per item; the result
        // is checked against each item below.
        List<String> notAvailableProductId = productIdList2Manager.GetListOfNotAvailableProductIdInWorkplace(productIdList);

        ProductPriceManager productPriceManager = new ProductPriceManager(context);

        for (OrderHistoryDetailData orderHistoryDetailData : orderHistoryDetailDataList) {
            CartItemData cartItemData = new CartItemData();
            cartItemData.productId = orderHistoryDetailData.productId;
            cartItemData.productName = orderHistoryDetailData.productName;

            // Items never delivered are re-ordered with a quantity of one
            if (orderHistoryDetailData.deliveredQty.doubleValue() == 0.0) {
                cartItemData.qty = 1;
            } else {
                // intValue truncates, so a delivered quantity of 2.7 becomes 2, and 0.4 becomes 0
                // because only an exact 0.0 takes the branch above.
                cartItemData.qty = orderHistoryDetailData.deliveredQty.intValue();
            }

            // The cache is tried first; only on a miss is the price manager called, with a
            // parameter carrying the current promo price id.
            ProductPriceData productPriceData = productPriceCache.GetPrice(orderHistoryDetailData.productId);
            if (productPriceData == null) {
                productPriceData = productPriceManager.getProductPriceData(GeneratePriceParamData(orderHistoryDetailData.productId));
            }

            // The price is truncated to an int, so a cached price of 12500.75 is stored as 12500.
            cartItemData.price = productPriceData.priceProduct.intValue();
            cartItemData.priceId = "";
            cartItemData.uom = orderHistoryDetailData.productUom;

            // The image is looked up in the memory cache, then in the local store; if both miss,
            // productImg is set to an empty string.
            ProductImageSmallData productImageSmallData = ProductImageSmallData.initFrom(ProductImagePreviewCache.GetProductImageFromMemCache(orderHistoryDetailData.productId));
            if (productImageSmallData == null) {
                productImageSmallData = productImageSmallManager.getPictureLocally(orderHistoryDetailData.productId);
            }
            if (productImageSmallData != null) {
                cartItemData.productImg = productImageSmallData.imageSmallFront;
            } else {
                cartItemData.productImg = "";
            }

            cartItemData.updated = new Date();
            cartItemData.type = type;
            cartItemData.meId = userManager.GetUserActive();
            // Each item starts as available and is marked unavailable when its product id appears
            // in the list fetched above.
            cartItemData.isAvailableInWorkplace = true;

            for (String productId : notAvailableProductId) {
                if (orderHistoryDetailData.productId.equals(productId))
                    cartItemData.isAvailableInWorkplace = false;
            }

            // Items are saved one at a time, so an exception partway through leaves the earlier
            // items already in the cart.
            cartItemManager.SaveCartItemDataToLocal(cartItemData);
        }

    }

    /**
     * Uses the promo price id of the locally stored stock sales data, or an empty string when
     * there is none; lastUpdate is set to the current time.
     */
    private ProductPriceParamData GeneratePriceParamData(String productId) {
        String promoPriceId = "";
        StockSalesData stockSalesData = stockSalesPromoManager.GetStockSalesDataFromLocal();
        if (stockSalesData != null) {
            promoPriceId = stockSalesData.promoPriceId;
        }

        ProductPriceParamData productPriceParamData = new ProductPriceParamData();
        productPriceParamData.productId = productId;
        productPriceParamData.priceId = promoPriceId;
        productPriceParamData.lastUpdate = new Date();
        return productPriceParamData;
    }

    /**
     * The two values that SetCartType can write into the type field.
     */
    private class CartType {
        final static String PROMO_PRODUCT = "promo";
        final static String NORMAL_PRODUCT = "normal";
    }


    /**
     * Fetches ids from the server and wraps them the same way as the local id list.
     */
    public List<OrderHistoryIdData> GetOrderHistoryIdList() throws Exception {
        return MappingToOrderHistoryIdData(restClient.getList(String[].class, "GetOrderHistoryIdList"));
    }
}
