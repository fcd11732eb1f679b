/*
 * Fetches a product's price before discount from the ProductPriceInfo service and keeps copies in
 * a local table. The two GetProductPriceNoDiscount overloads post either the plain parameters or,
 * for an agent, the parameters wrapped together with a customer id. Both reject a null reply and
 * stamp lastCall with the current time. GetPriceNoDiscountLocally, SaveProductPriceNoDiscountData
 * and DeleteAllProductPriceNoDiscountData read, write and clear the local copy. The fetch methods
 * do not save their result, so callers must store it themselves.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.database.DatabaseUtils;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.ProductPriceNoDiscountContract;
import com.fenlelio.ngemart.manager.interfaces.data.ProductPriceNoDiscountData;
import com.fenlelio.ngemart.manager.interfaces.data.ProductPriceParamData;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProductPriceNoDiscountManager extends Manager {
    /**
     * Number of days added to the current time when lastCall is stamped; at 0 the stamp is just
     * the moment of the call.
     */
    private final int UPDATE_PRICE_IN_DAY = 0;


    public ProductPriceNoDiscountManager(Context context) throws Exception {
        super(
                context,
                new NgRouteUrl().getUrlDomainMart() + "ProductPriceInfo",
                new UserContext(context),
                new com.fenlelio.ngemart.manager.Config.ManagerSetup()
        );
    }

    public String GetProductPriceIdNoDiscount() throws Exception {
        return restClient.get(String.class, "GetPriceNoDiscountConfigID");
    }

    /**
     * Throws NullPointerException when the service returns no body, so callers never receive null
     * from this method.
     */
    public ProductPriceNoDiscountData GetProductPriceNoDiscount(ProductPriceParamData paramData) throws Exception {
        ProductPriceNoDiscountData priceData = restClient.post(
                ProductPriceNoDiscountData.class,
                "GetProductPriceBeforeDiscount",
                paramData);

        if (priceData == null) {
            throw new NullPointerException("priceData is null");
        }

        // With UPDATE_PRICE_IN_DAY at zero, a call made at 10:15 gets lastCall 10:15 on the same
        // day.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, UPDATE_PRICE_IN_DAY);

        priceData.lastCall = cal.getTime();
        return priceData;
    }

    /**
     * Follows the same flow as the single-argument overload, but posts to the agent endpoint with
     * the parameters and custId bundled in one ProductPriceParamDataAgent body.
     */
    public ProductPriceNoDiscountData GetProductPriceNoDiscount(ProductPriceParamData paramData, String custId) throws Exception {

        ProductPriceParamDataAgent paramData2 = new ProductPriceParamDataAgent();
        paramData2.productPriceParamData = paramData;
        paramData2.custId = custId;

        ProductPriceNoDiscountData priceData = restClient.post(
                ProductPriceNoDiscountData.class,
                "GetProductPriceBeforeDiscountForAgent",
                paramData2);

        if (priceData == null) {
            throw new NullPointerException("priceData is null");
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, UPDATE_PRICE_IN_DAY);

        priceData.lastCall = cal.getTime();
        return priceData;
    }

    /**
     * Returns the first stored row that matches both productId and priceId, or null when no row
     * matches; both values pass through sqlString before they go into the SQL.
     */
    public ProductPriceNoDiscountData GetPriceNoDiscountLocally(final String productId, final String priceId) throws Exception {

        return DbExecuteRead(new IDbExecuteRead<ProductPriceNoDiscountData>() {
            @Override
            public ProductPriceNoDiscountData DoAction(DbClient dbClient) throws Exception {
                ProductPriceNoDiscountContract contract = new ProductPriceNoDiscountContract();
                String tableName = contract.getTableName();

                ProductPriceNoDiscountData resultData = null;

                String sql = "SELECT * FROM " + tableName + " WHERE productId= "
                        + sqlString(productId) + " AND priceId= " + sqlString(priceId);

                List<ProductPriceNoDiscountData> listData = dbClient.Query(ProductPriceNoDiscountData.class, sql);
                if (listData.size() > 0)
                    resultData = listData.get(0);

                return resultData;
            }
        });

    }

    /**
     * Turns a value into a quoted SQL string literal and doubles any inner quotes, so O'Neil
     * becomes 'O''Neil'. A null argument becomes the text 'null', not SQL NULL.
     */
    private static String sqlString(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public void SaveProductPriceNoDiscountData(final ProductPriceNoDiscountData priceNoDiscountData) throws Exception {
        // A null argument is silently ignored instead of being written.
        if (priceNoDiscountData != null) {
            DbExecuteWrite(new IDbExecuteWrite() {
                @Override
                public void DoAction(DbClient dbClient) throws Exception {
                    dbClient.Save(priceNoDiscountData);
                }
            });
        }
    }

    public void DeleteAllProductPriceNoDiscountData() throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                dbClient.DeleteAll(ProductPriceNoDiscountData.class);
            }
        });
    }

    /**
     * Request body for the agent price call. getContract returns null, and custId starts as an
     * empty string.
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
