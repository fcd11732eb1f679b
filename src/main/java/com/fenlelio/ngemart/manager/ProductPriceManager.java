/*
 * Fetches product prices from the server, stamps each with lastCall, and caches them locally as
 * one price row plus three child tables of pricings, discount bonuses and product bonuses keyed by
 * productId. SaveProductPriceData replaces a product's child rows wholesale, and GetLocally puts
 * them back onto the price row it finds. Whether anything is written depends on a static listener,
 * read afresh on each save. Price requests built from a bare product id carry the promoPriceId of
 * the local stock-sales record when one exists.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.Handler.ProductPriceLister;
import com.fenlelio.ngemart.manager.constants.ProductPriceContract;
import com.fenlelio.ngemart.manager.interfaces.data.Price.ProductPriceItemDiscBonusData;
import com.fenlelio.ngemart.manager.interfaces.data.Price.ProductPriceItemPricingData;
import com.fenlelio.ngemart.manager.interfaces.data.Price.ProductPriceItemProductBonusData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductPriceData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductPriceParamData;
import com.fenlelio.ngemart.manager.interfaces.data.StockSalesData;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProductPriceManager extends Manager {
    /**
     * Static, so it is shared by every instance; setListener only fills it once.
     */
    private static ProductPriceLister productPriceLister;
    /**
     * Days added to now when stamping lastCall; with 0, cal.add leaves the time unchanged and
     * lastCall is simply the current time.
     */
    private final int UPDATE_PRICE_IN_DAY = 0;
    /**
     * Caching switch read by SaveProductPriceData; stays true unless a listener is registered, and
     * is then overwritten from it on every save.
     */
    private boolean isProductPriceCached = true;
    private StockSalesManager stockSalesPromoManager;

    public ProductPriceManager(Context context) throws Exception
    {
        super(context, new NgRouteUrl().getUrlDomainMart() + "ProductPriceInfo", new UserContext(context), new ManagerSetup());

        this.stockSalesPromoManager = new StockSalesManager(context);
    }

    /**
     * First registration wins: later calls are ignored while a listener is set, and nothing in
     * this class clears it.
     */
    public static void setListener(ProductPriceLister lister)
    {
        if (productPriceLister == null) {
            productPriceLister = lister;
        }
    }

    /**
     * Posts the parameters to GetProductPrice and stamps lastCall; a null response throws
     * NullPointerException. Nothing is saved here; getAndSaveProductPriceData and
     * SaveProductPriceData do that.
     */
    public ProductPriceData getProductPriceData(ProductPriceParamData paramData) throws Exception
    {
        ProductPriceData result = restClient.post(ProductPriceData.class, "GetProductPrice", paramData);

        if (result == null) {
            throw new NullPointerException("priceData is null");
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, this.UPDATE_PRICE_IN_DAY);

        result.lastCall = cal.getTime();

        return result;
    }

    /**
     * Fetches prices for many products in one post and saves each in turn, so the cache setting
     * applies to every item. A null element throws mid-loop, after the items before it have
     * already gone through SaveProductPriceData.
     */
    public void DownloadAndSavePriceDataList(List<ProductPriceParamData> paramDataList) throws Exception
    {
        List<ProductPriceData> priceDataList = restClient.postList(ProductPriceData[].class, "GetProductPriceList", paramDataList);

        if (!priceDataList.isEmpty()) {
            for (ProductPriceData priceData : priceDataList) {
                if (priceData == null) {
                    throw new NullPointerException("priceData is null");
                }

                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                cal.add(Calendar.DATE, this.UPDATE_PRICE_IN_DAY);

                priceData.lastCall = cal.getTime();

                SaveProductPriceData(priceData);
            }
        }
    }

    @Deprecated
    public ProductPriceData getAndSaveProductPriceData(ProductPriceParamData paramData) throws Exception
    {
        ProductPriceData priceData = getProductPriceData(paramData);
        SaveProductPriceData(priceData);

        return priceData;
    }
    /**
     * Rejects null or empty ids, finds the price row by id, then fills pricings, productBonuses
     * and discBonuses from their tables by the row's productId; a miss returns null with no child
     * lookups.
     */
    public ProductPriceData GetLocally(final String productId) throws Exception
    {
        if (productId == null || productId.equals(""))
            throw new Exception("Product id is empty");

        return this.DbExecuteRead(new IDbExecuteRead<ProductPriceData>()
        {
            @Override
            public ProductPriceData DoAction(DbClient client) throws Exception
            {
                ProductPriceData result = client.Find(ProductPriceData.class, productId);

                if (result != null)
                {
                    result.pricings = getItemPricingsLocally(result.productId);
                    result.productBonuses = getItemProductBonusesLocally(result.productId);
                    result.discBonuses = getItemDiscBonusesLocally(result.productId);
                }

                return result;
            }
        });
    }

    /**
     * Returns price rows only; unlike GetLocally it does not attach pricings or bonuses.
     */
    public List<ProductPriceData> GetProductPriceDataListLocally() throws Exception
    {
        DbClient client = this.GetDbClient();

        try
        {
            ProductPriceContract productPriceContract = new ProductPriceContract();
            String tableName = productPriceContract.getTableName();
            return client.Query(ProductPriceData.class, "SELECT * FROM " + tableName);
        }
        finally
        {
            client.ReleaseConnection();
        }
    }

    public List<ProductPriceItemPricingData> getItemPricingsLocally(String productId) throws Exception
    {
        DbClient client = this.GetDbClient();

        try
        {
            // Single quotes in the id are doubled to keep it inside the SQL literal;
            // String.valueOf turns a null id into the text null.
            return client.Query(ProductPriceItemPricingData.class, "SELECT * FROM ProductPriceItemPricing where productId = '" + String.valueOf(productId).replace("'", "''") + "'");
        }
        finally
        {
            client.ReleaseConnection();
        }
    }

    public List<ProductPriceItemDiscBonusData> getItemDiscBonusesLocally(String productId) throws Exception
    {
        DbClient client = this.GetDbClient();

        try
        {
            return client.Query(ProductPriceItemDiscBonusData.class, "SELECT * FROM ProductPriceItemDiscBonus where productId = '" + String.valueOf(productId).replace("'", "''") + "'");
        }
        finally
        {
            client.ReleaseConnection();
        }
    }

    public List<ProductPriceItemProductBonusData> getItemProductBonusesLocally(String productId) throws Exception
    {
        DbClient client = this.GetDbClient();

        try
        {
            return client.Query(ProductPriceItemProductBonusData.class, "SELECT * FROM ProductPriceItemProductBonus where productId = '" + String.valueOf(productId).replace("'", "''") + "'");
        }
        finally
        {
            client.ReleaseConnection();
        }
    }

    /**
     * Refreshes the caching switch from the listener, then, only if caching is on and data is
     * present, saves the price row and rewrites each child table.
     */
    public void SaveProductPriceData(final ProductPriceData priceData) throws Exception
    {
        if(this.productPriceLister != null) {
            this.isProductPriceCached = this.productPriceLister.getPriceCacheSetting();
        }

        if (this.isProductPriceCached && priceData != null) {
            DbExecuteWrite(new IDbExecuteWrite() {
                @Override
                public void DoAction(DbClient client) throws Exception {
                    client.Save(priceData);

                    // Deleting first makes the save a replacement: a product that had three
                    // pricings and now arrives with one keeps one, and a null or empty list leaves
                    // none.
                    client.Delete("ProductPriceItemPricing", "productId", priceData.productId);
                    if (priceData.pricings != null && priceData.pricings.size() > 0) {
                        for (ProductPriceItemPricingData data : priceData.pricings) {
                            // Children take productId and priceId from the parent so the
                            // per-product delete and the local readers find them.
                            data.productId = priceData.productId;
                            data.priceId = priceData.priceId;

                            client.Save(data);
                        }
                    }

                    client.Delete("ProductPriceItemDiscBonus", "productId", priceData.productId);
                    if (priceData.discBonuses != null && priceData.discBonuses.size() > 0) {
                        for (ProductPriceItemDiscBonusData data : priceData.discBonuses) {
                            data.productId = priceData.productId;
                            data.priceId = priceData.priceId;

                            client.Save(data);
                        }
                    }

                    client.Delete("ProductPriceItemProductBonus", "productId", priceData.productId);
                    if (priceData.productBonuses != null && priceData.productBonuses.size() > 0) {
                        for (ProductPriceItemProductBonusData data : priceData.productBonuses) {
                            data.productId = priceData.productId;
                            data.priceId = priceData.priceId;

                            client.Save(data);
                        }
                    }
                }
            });
        }
    }

    /**
     * Each item goes through its own SaveProductPriceData call, so the listener's setting is
     * re-read per item.
     */
    public void SaveAllProductPriceData(List<ProductPriceData> dataList) throws Exception
    {
        for (ProductPriceData priceData : dataList)
        {
            SaveProductPriceData(priceData);
        }
    }

    /**
     * Clears only ProductPriceData rows through DeleteAll; the three child tables are not touched
     * here.
     */
    public void DeleteAllProductPriceData() throws Exception
    {
        DbExecuteWrite(new IDbExecuteWrite()
        {
            @Override
            public void DoAction(DbClient client) throws Exception
            {
                client.DeleteAll(ProductPriceData.class);
            }
        });
    }

    /**
     * Uses the local stock-sales record's promoPriceId as priceId when a record exists, otherwise
     * leaves priceId empty, and stamps lastUpdate with the current time.
     */
    private ProductPriceParamData GeneratePriceParamData(String productId) {
        StockSalesData stockSalesPromo = stockSalesPromoManager.GetStockSalesDataFromLocal();
        String priceId = (stockSalesPromo != null) ? stockSalesPromo.promoPriceId : "";

        ProductPriceParamData paramData = new ProductPriceParamData();
        paramData.productId = productId;
        paramData.priceId = priceId;
        paramData.lastUpdate = new Date();

        return paramData;
    }

    public ProductPriceData getProductPriceData(String productId) throws Exception {
        return this.getProductPriceData(GeneratePriceParamData(productId));
    }

    public ProductPriceData getProductPriceDataForAgent(String productId, String custId) throws Exception {
        return this.getProductPriceDataForAgent(GeneratePriceParamData(productId), custId);
    }

    /**
     * Wraps the parameters and customer id into one request body posted to ProductPriceForAgent; a
     * null response throws, and lastCall is stamped as in getProductPriceData. Nothing is saved.
     */
    public ProductPriceData getProductPriceDataForAgent(ProductPriceParamData paramData, String custId) throws Exception {
        ProductPriceParamDataAgent paramDataAgent = new ProductPriceParamDataAgent();
        paramDataAgent.productPriceParamData = paramData;
        paramDataAgent.custId = custId;

        ProductPriceData result = restClient.post(ProductPriceData.class, "ProductPriceForAgent", paramDataAgent);

        if (result == null) {
            throw new NullPointerException("priceData is null");
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, this.UPDATE_PRICE_IN_DAY);

        result.lastCall = cal.getTime();

        return result;
    }

    /**
     * Request body pairing price parameters with a customer id, both starting non-null.
     * getContract returns null, and in the code here this type is only posted, never saved or
     * queried.
     */
    public class ProductPriceParamDataAgent extends Data {
        public ProductPriceParamData productPriceParamData = new ProductPriceParamData();
        public String custId = "";

        @Override
        public Contract getContract() throws Exception {
            return null;
        }

    }
}
