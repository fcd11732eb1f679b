/*
 * Fetches product records and search results from the server, caches products in the local
 * database, and reads them back by id, id list or barcode. GetProduct tries the local store first
 * and falls back to the server. Each server fetch of one product, or of products by purchase
 * order, stock transfer or sales order, writes every returned product locally with lastCall set to
 * the current time, so a later GetProduct for that id is served locally. The sorted and limited
 * searches and the barcode list lookup switch to stock-available endpoints carrying a promoId
 * whenever StockSalesManager holds a local stock-sales record. The remaining methods format pack,
 * selling-unit and size text for display.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.ProductContract;
import com.fenlelio.ngemart.manager.constants.ProductOfferingContract;
import com.fenlelio.ngemart.manager.interfaces.data.ProductBarcodeData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListData2;
import com.fenlelio.ngemart.manager.interfaces.data.ProductOfferingData;
import com.fenlelio.ngemart.manager.interfaces.data.StockSalesData;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductManager extends Manager
{
    /**
     * Shared by the sorted and limited searches and the barcode list lookup: a non-null local
     * stock-sales record from it selects the stock-available endpoints.
     */
    private StockSalesManager stockSalesPromoManager;

    public ProductManager(Context context) throws Exception
    {
        // Hands Manager the mart domain plus "Product" as this manager's route, together with a
        // user context and setup built from the same context.
        super(context, new NgRouteUrl().getUrlDomainMart() + "Product", new UserContext(context), new ManagerSetup());

        this.stockSalesPromoManager = new StockSalesManager(context);
    }

    /**
     * Returns the locally cached product when one exists, and calls the server only on a local
     * miss. GetProductFromServer also saves what it gets, so the next call for the same id stays
     * local. Returns null when both miss.
     */
    public ProductData GetProduct(String productId) throws Exception
    {
        ProductData result = null;

        result = GetProductFromLocal(productId);

        if (result == null)
        {
            result = GetProductFromServer(productId);
        }

        return result;
    }

    /**
     * Fetches one product by id and, when the server returns one, runs validateData, stamps
     * lastCall with the current time and saves it locally, then returns that same object.
     */
    public ProductData GetProductFromServer(String productId) throws Exception
    {
        final ProductData result = restClient.get(ProductData.class, "GetProductById?productId=" + productId);

        if (result != null)
        {
            DbExecuteWrite(new IDbExecuteWrite()
            {
                @Override
                public void DoAction(DbClient client) throws Exception
                {
                    if (result != null)
                    {
                        validateData(result);
                        result.lastCall = new Date();
                        client.Save(result);
                    }
                }
            });
        }

        return result;
    }

    /**
     * Same fetch, validate, stamp and save flow as GetProductFromServer, but through the
     * GetNonActiveProductById endpoint; its result lands in the same local store that
     * GetProductFromLocal reads.
     */
    public ProductData GetProductNonActiveFromServer(String productId) throws Exception
    {
        final ProductData result = restClient.get(ProductData.class, "GetNonActiveProductById?productId=" + productId);

        if (result != null)
        {
            DbExecuteWrite(new IDbExecuteWrite()
            {
                @Override
                public void DoAction(DbClient client) throws Exception
                {
                    if (result != null)
                    {
                        validateData(result);
                        result.lastCall = new Date();
                        client.Save(result);
                    }
                }
            });
        }

        return result;
    }

    /**
     * Fetches the products of a purchase order and saves each one locally after validateData, each
     * stamped with its own new Date(); the list returned is the same list that was saved.
     */
    public List<ProductData> GetProductByIdPurchaseOrder(String idPurchaseOrder) throws Exception{
        final List<ProductData> list = restClient.getList(ProductData[].class, "getProductByIdPurchaseOrder?idPurchaseOrder=" + idPurchaseOrder);

        DbExecuteWrite(new IDbExecuteWrite()
        {
            @Override
            public void DoAction(DbClient client) throws Exception
            {
                for(ProductData data : list)
                {
                    validateData(data);

                    data.lastCall = new Date();
                    client.Save(data);
                }
            }
        });
        return list;
    }

    /**
     * Same fetch-and-cache flow as GetProductByIdPurchaseOrder, keyed by a stock transfer id.
     */
    public List<ProductData> GetProductByFdnStockTransferId(String fdnStockTransferId) throws Exception{
        final List<ProductData> list = restClient.getList(ProductData[].class, "GetProductByFdnStockTransferId?fdnStockTransferId=" + fdnStockTransferId);

        DbExecuteWrite(new IDbExecuteWrite()
        {
            @Override
            public void DoAction(DbClient client) throws Exception
            {
                for(ProductData data : list)
                {
                    validateData(data);

                    data.lastCall = new Date();
                    client.Save(data);
                }
            }
        });
        return list;
    }

    /**
     * Same fetch-and-cache flow, keyed by a sales order id sent as salesOrderid.
     */
    public List<ProductData> GetProductBySoid(String salesOrderid) throws Exception{
        final List<ProductData> list = restClient.getList(ProductData[].class, "GetProductBySoid?salesOrderid=" + salesOrderid);

        DbExecuteWrite(new IDbExecuteWrite()
        {
            @Override
            public void DoAction(DbClient client) throws Exception
            {
                for(ProductData data : list)
                {
                    validateData(data);

                    data.lastCall = new Date();
                    client.Save(data);
                }
            }
        });
        return list;
    }

    /**
     * Posts the id list to the paging endpoint and returns the products without writing them to
     * the local store; saveProductData can store them.
     */
    public List<ProductData> getListOfProductData(List<ProductIdListData> ids) throws Exception
    {
        return this.restClient.postList(ProductData[].class, "GetProductByListProductIdForPaging", ids);
    }

    /**
     * Posts to the same paging endpoint as getListOfProductData, differing only in the element
     * type of the id list; results are likewise not cached.
     */
    public List<ProductData> GetListOfProductDataFromServer(List<ProductIdListData2> ids) throws Exception
    {
        return this.restClient.postList(ProductData[].class, "GetProductByListProductIdForPaging", ids);
    }

    public List<String> GetProductBySearch(String keyword) throws Exception
    {
        // The keyword is URL-encoded as UTF-8 so spaces and symbols survive the query string, e.g.
        // "green tea" is sent as green+tea.
        String encode = URLEncoder.encode(keyword, "utf-8");

        // This overload sends only the keyword: no sort, workplace, customer or promo parameter.
        List<String> result = restClient.getList(String[].class, "GetListProductBySearchKeyword?keyWord=" + encode);

        return result;
    }

    /**
     * Four endpoints are chosen from two tests: whether a local stock-sales record exists and
     * whether the active user is anonymous. Anonymous users are searched by workplaceId, others by
     * the id GetAnonymousCustomerId returns. With a stock-sales record the stock-available variant
     * is called and the record's promoId is added.
     */
    public List<String> GetProductBySearch(String keyword, int sortBy) throws Exception
    {
        String encode = URLEncoder.encode(keyword, "utf-8");

        UserManager userManager = new UserManager(this.context);
        boolean isAnonymous = userManager.GetActiveUserIsAnonymous();
        String workplaceId = userManager.GetWorkPlaceId();
        String customerId = userManager.GetAnonymousCustomerId();

        if(this.stockSalesPromoManager.GetStockSalesDataFromLocal() == null) {
            if(isAnonymous) {
                return restClient.getList(String[].class, "GetListProductBySearchKeywordPerWorkplaceByWorkplaceId?keyWord=" + encode + "&sort=" + sortBy + "&workplaceId=" + workplaceId);
            }
            else {
                return restClient.getList(String[].class, "GetListProductBySearchKeywordPerWorkplace?keyWord=" + encode + "&sort=" + sortBy + "&customerid=" + customerId);
            }
        }
        else {
            // Reads the stock-sales record again through a new StockSalesManager to obtain promoId
            // for the query.
            StockSalesData stockSalesData = new StockSalesManager(this.context).GetStockSalesDataFromLocal();
            if(isAnonymous)
                return restClient.getList(String[].class, "GetListProductBySearchKeywordStockAvailablePerWorkplaceByWorkplaceId?keyWord=" + encode + "&sort=" + sortBy + "&promoId=" + stockSalesData.promoId + "&workplaceId=" + workplaceId);
            else {
                return restClient.getList(String[].class, "GetListProductBySearchKeywordStockAvailablePerWorkplace?keyWord=" + encode + "&sort=" + sortBy + "&promoId=" + stockSalesData.promoId + "&customerid=" + customerId);
            }
        }

    }


    /**
     * Same four-way endpoint choice as the sorted search, with limit in place of sort and the
     * customer parameter spelled customerId.
     */
    public List<String> GetLimitedProductBySearch(String keyword, int limit) throws Exception
    {
        String encode = URLEncoder.encode(keyword, "utf-8");

        UserManager userManager = new UserManager(this.context);
        boolean isAnonymous = userManager.GetActiveUserIsAnonymous();
        String workplaceId = userManager.GetWorkPlaceId();
        String customerId = userManager.GetAnonymousCustomerId();

        List<String> result = new ArrayList<String>();

        // An empty encoded keyword returns the fresh empty list with no server call; the
        // UserManager lookups above have already run by then.
        if(encode.equals(""))
            return result;

        if(this.stockSalesPromoManager.GetStockSalesDataFromLocal() == null) {
            if(isAnonymous) {
                return restClient.getList(String[].class, "GetLimitedProductBySearchKeywordPerWorkplaceByWorkplaceId?keyWord=" + encode + "&limit=" + limit + "&workplaceId=" + workplaceId);
            }
            else {
                return restClient.getList(String[].class, "GetLimitedProductBySearchKeywordPerWorkplace?keyWord=" + encode + "&limit=" + limit + "&customerId=" + customerId);
            }
        }
        else {
            StockSalesData stockSalesData = new StockSalesManager(this.context).GetStockSalesDataFromLocal();
            if(isAnonymous)
                return restClient.getList(String[].class, "GetLimitedProductBySearchKeywordIsStockAvailablePerWorkplaceByWorkplaceId?keyWord=" + encode + "&limit=" + limit + "&promoId=" + stockSalesData.promoId + "&workplaceId=" + workplaceId);
            else {
                return restClient.getList(String[].class, "GetLimitedProductBySearchKeywordIsStockAvailablePerWorkplace?keyWord=" + encode + "&limit=" + limit + "&promoId=" + stockSalesData.promoId + "&customerId=" + customerId);
            }
        }

    }

    public List<ProductBarcodeData> GetListProductByBarcode(String barcodeId) throws Exception
    {
            // Cleaned first, so null or blank input throws before any request and inner spaces are
            // removed.
            barcodeId = ValidateBarcodeId(barcodeId);

            // Without a local stock-sales record all matches are requested; with one, the
            // available-stock endpoint is called with the record's promoId.
            if(this.stockSalesPromoManager.GetStockSalesDataFromLocal() == null) {
                return restClient.getList(ProductBarcodeData[].class, "GetListProductByBarcode?barcodeId=" + barcodeId);
            }
            else {
                StockSalesData stockSalesData = new StockSalesManager(this.context).GetStockSalesDataFromLocal();
                return restClient.getList(ProductBarcodeData[].class, "GetListProductByBarcodeAvailable?barcodeId=" + barcodeId + "&promoId=" + stockSalesData.promoId );
            }
    }

    public void UpdateProductBarcode(String productId, String barcodeId) throws Exception
    {
        // Unlike the other barcode methods, the barcode here is sent as given, without
        // ValidateBarcodeId cleanup.
        restClient.post("UpdateProductBarcode?productId=" + productId + "&barcodeId=" + barcodeId);
    }

    public void SaveUnavailableProductBarcode(String barcodeId) throws Exception
    {

        // Cleaned with ValidateBarcodeId, so a null, empty or space-only barcode throws before
        // anything is posted.
        barcodeId = ValidateBarcodeId(barcodeId);

        restClient.post("SaveUnavailableProductBarcode?barcodeId=" + barcodeId);

    }

    /**
     * Fetches offering rows for customerId and itemNumber, sent as soId and productIdReference,
     * and sets created and updated to the current time on each; the rows come back unsaved, and
     * SaveProductOfferingData can store them.
     */
    public List<ProductOfferingData> GetAllProductOfferingDataFromServer(String customerId, String itemNumber) throws Exception
    {
        List<ProductOfferingData> productOfferingDataList = this.restClient.getList(ProductOfferingData[].class, "GetProductOfferingDataList?soId=" + customerId + "&productIdReference=" + itemNumber);

        for(ProductOfferingData po: productOfferingDataList) {
            po.created = new Date();
            po.updated = new Date();
        }

        return productOfferingDataList;
    }

    /**
     * Reads every stored offering row from the table named by ProductOfferingContract, with no
     * filter.
     */
    public List<ProductOfferingData> GetAllProductOfferingDataFromLocal() throws Exception
    {
        return this.DbExecuteRead(new IDbExecuteRead<List<ProductOfferingData>>()
        {
            @Override
            public List<ProductOfferingData> DoAction(DbClient client) throws Exception
            {
                ProductOfferingContract productOfferingContract = new ProductOfferingContract();
                String tableName = productOfferingContract.getTableName();
                return client.Query(ProductOfferingData.class, "SELECT * FROM " + tableName);
            }
        });
    }

    /**
     * Builds a comma-separated IN list of quoted ids: ids A1 and B2 give ",'A1','B2'", and
     * dropping the leading comma leaves 'A1','B2'. A null productId becomes the text null through
     * String.valueOf. An empty input list skips the query and returns an empty ArrayList.
     */
    public List<ProductData> GetProductListFromLocal(List<ProductIdListData2> productList) throws Exception
    {
        String itemNumbers = "";

        for(ProductIdListData2 productId: productList)
        {
            // quotes are doubled so the id stays inside its SQL literal
            itemNumbers += ",'" + String.valueOf(productId.productId).replace("'", "''") + "'";
        }

        List<ProductData> productDataList = new ArrayList<ProductData>();

        if(!itemNumbers.isEmpty())
        {
            // substring(1) removes the comma that precedes the first id.
            final String formatedItemNumbers = itemNumbers.substring(1);

            productDataList = this.DbExecuteRead(new IDbExecuteRead<List<ProductData>>()
            {
                @Override
                public List<ProductData> DoAction(DbClient client) throws Exception
                {
                    ProductContract productContract = new ProductContract();
                    String tableName = productContract.getTableName();
                    return client.Query(ProductData.class, "SELECT * FROM " + tableName + " WHERE id IN (" + formatedItemNumbers + ")");
                }
            });
        }

        return productDataList;
    }

    /**
     * Returns every cached product row, unfiltered.
     */
    public List<ProductData> GetProductListFromLocal() throws Exception
    {
        return this.DbExecuteRead(new IDbExecuteRead<List<ProductData>>()
        {
            @Override
            public List<ProductData> DoAction(DbClient client) throws Exception
            {
                ProductContract productContract = new ProductContract();
                String tableName = productContract.getTableName();
                return client.Query(ProductData.class, "SELECT * FROM " + tableName);
            }
        });
    }

    /**
     * Looks up one cached product by id through DbClient.Find; GetProduct relies on a null result
     * here to fall back to the server.
     */
    public ProductData GetProductFromLocal(final String productId) throws Exception
    {
        return this.DbExecuteRead(new IDbExecuteRead<ProductData>()
        {
            @Override
            public ProductData DoAction(DbClient client) throws Exception
            {
                return client.Find(ProductData.class, productId);
            }
        });
    }

    /**
     * Saves the given products locally, each with a fresh lastCall; an empty list skips the write.
     * Unlike the server fetches, validateData is not called here.
     */
    public void  saveProductData(final List<ProductData> data) throws Exception {
        if(data.size() > 0) {
            DbExecuteWrite(new IDbExecuteWrite() {
                @Override
                public void DoAction(DbClient client) throws Exception {
                    for (ProductData productData : data) {
                        productData.lastCall = new Date();
                        client.Save(productData);
                    }
                }
            });
        }
    }

    /**
     * Stores offering rows as given, with no timestamp changes; an empty list opens no write.
     */
    public void SaveProductOfferingData(final List<ProductOfferingData> data) throws Exception
    {
        if (data.size() > 0)
        {
            DbExecuteWrite(new IDbExecuteWrite()
            {
                @Override
                public void DoAction(DbClient client) throws Exception
                {
                    for (ProductOfferingData productOfferingData : data)
                    {
                        client.Save(productOfferingData);
                    }
                }

            });
        }
    }

    /**
     * Stores nothing itself: hands the list to ProductIdListManager.UpdateProductIdListLastUpdate.
     */
    public void saveProductIdDataList(List<ProductData> data) throws Exception
    {
        ProductIdListManager productIdListManager = new ProductIdListManager(this.context);
        productIdListManager.UpdateProductIdListLastUpdate(data);
    }

    public List<ProductData> GetProductDataListByBarcodeFromLocal(String barcodeId) throws Exception
    {
        // Uses the same cleanup as the server lookups, so " 12 34" is searched as 1234, matched
        // exactly against the barcodeId column.
        barcodeId = ValidateBarcodeId(barcodeId);

        // quotes are doubled so the barcode stays inside its SQL literal
        final String formatedBarcodeId = barcodeId.replace("'", "''");

        return this.DbExecuteRead(new IDbExecuteRead<List<ProductData>>()
        {
            @Override
            public List<ProductData> DoAction(DbClient client) throws Exception
            {
                ProductContract productContract = new ProductContract();
                String tableName = productContract.getTableName();
                return client.Query(ProductData.class, "SELECT * FROM " + tableName + " WHERE barcodeId = '" + formatedBarcodeId + "'");
            }
        });
    }

    /**
     * Normalises a barcode: null throws NullPointerException, surrounding whitespace is trimmed
     * and every space character removed, e.g. " 12 34 " becomes "1234"; if nothing is left,
     * Exception is thrown. Inner whitespace other than spaces, such as tabs, is kept.
     */
    private String ValidateBarcodeId(String barcodeId) throws Exception
    {
        if (barcodeId == null)
            throw new NullPointerException("barcode Id is null");

        barcodeId = barcodeId.trim();
        barcodeId = barcodeId.replace(" ", "");

        if (barcodeId.equals(""))
            throw new Exception("barcodeId is empty");

        return barcodeId;
    }

    public String GetProductInfo(ProductData productData, double sellingUnit) throws Exception
    {
        // Builds the parenthesised pack and selling-unit text from the product's own pack,
        // content, unit and sizeInfo.
        return getPackAndSellingUnit(productData.pack, sellingUnit, productData.content, productData.unit, productData.sizeInfo);
    }

    public String getProductNameWithPackAndSellingUnit(String name, double pack, double sellingUnit, String content, String unit, String sizeInfo) throws Exception
    {
        // Joins name and the parenthesised pack and selling-unit text with one space.
        return MessageFormat.format("{0} {1}", name, this.getPackAndSellingUnit(pack, sellingUnit, content, unit, sizeInfo));
    }

    public String getProductNameWithPack(String name, double pack, String content, String unit, String sizeInfo) throws Exception
    {
        // Same join, but through getPack's default, which adds no parentheses.
        return MessageFormat.format("{0} {1}", name, this.getPack(pack, content, unit, sizeInfo));
    }

    /**
     * The multiplier prefix appears only when pack times sellingUnit exceeds 1, and each factor is
     * shown only if it alone exceeds 1, selling unit before pack. Pack 6 with sellingUnit 1 shows
     * only the pack part; pack 0.5 with sellingUnit 4 gives a product of 2, so only the
     * selling-unit part shows; 1 and 1 give no prefix. Each part ends with " x " so the size text
     * follows directly.
     */
    public String getPackAndSellingUnit(double pack, double sellingUnit, String content, String unit, String sizeInfo, boolean addParenthesis) throws Exception {
        String sFormat = "{0}{1}";
        if(addParenthesis)
            sFormat = "({0}{1})";

        String tmp = "";
        if ((pack * sellingUnit) > 1)
        {
            String sPack = "";
            if (pack > 1)
                sPack = Common.GetNumberWithoutFractionFormat().format(pack) + " x ";

            String sSellingUnit = "";
            if (sellingUnit > 1)
                sSellingUnit = Common.GetNumberWithoutFractionFormat().format(sellingUnit) + " x ";

            tmp = MessageFormat.format("{0}{1}", sSellingUnit, sPack);
        }

        // Size text is sizeInfo when it is non-empty, otherwise content and unit.
        String sizeInfoTmp = getSizeInfo(sizeInfo, content, unit);

        return MessageFormat.format(sFormat, tmp, sizeInfoTmp);
    }

    public String getPackAndSellingUnit(double pack, double sellingUnit, String content, String unit, String sizeInfo) throws Exception
    {
        // Defaults to parentheses, so the text comes back wrapped in ( ).
        return getPackAndSellingUnit(pack, sellingUnit, content, unit, sizeInfo, true);
    }

    /**
     * Like getPackAndSellingUnit without the selling unit: the prefix appears only when pack
     * exceeds 1, so pack 1 gives the size text alone.
     */
    public String getPack(double pack, String content, String unit, String sizeInfo, boolean addParenthesis) throws Exception
    {
        String sFormat = "{0}{1}";
        if(addParenthesis)
            sFormat = "({0}{1})";

        String tmp = "";
        if (pack > 1)
        {
            tmp = Common.GetNumberWithoutFractionFormat().format(pack) + " x ";
        }

        String sizeInfoTmp = getSizeInfo(sizeInfo, content, unit);

        return MessageFormat.format(sFormat, tmp, sizeInfoTmp);
    }

    public String getPack(double pack, String content, String unit, String sizeInfo) throws Exception
    {
        // Defaults to no parentheses, the opposite of the five-argument getPackAndSellingUnit.
        return this.getPack(pack, content, unit, sizeInfo, false);
    }

    /**
     * A non-empty sizeInfo wins; otherwise content and unit are joined with a space, e.g. 250 and
     * ml give "250 ml". A null sizeInfo throws on isEmpty.
     */
    public String getSizeInfo(String sizeInfo, String content, String unit) {
        String sizeInfoTmp = "";
        if (sizeInfo.isEmpty())
        {
            sizeInfoTmp = content + " " + unit;
        }
        else
        {
            sizeInfoTmp = sizeInfo;
        }

        return sizeInfoTmp;
    }
}
