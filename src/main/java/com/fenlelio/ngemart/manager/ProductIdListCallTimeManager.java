/*
 * Keeps a one-row local table that records when the product-id list was last fetched (lastCall)
 * and the newest updated stamp from that fetch. Reading an empty table inserts a default row dated
 * 1901 and returns null, so the first check reports that an update is needed and later reads find
 * the row. The two update methods read through the same path, so on an empty table a call only
 * creates the default row and skips its own update.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.DateUtil;
import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.ProductIdListCallTimeContract;
import com.fenlelio.ngemart.manager.interfaces.data.ProductIdListCallTimeData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProductIdListCallTimeManager extends Manager {
	public ProductIdListCallTimeManager(Context context) throws Exception
	{
		super(context, new NgRouteUrl().getUrlDomainMart() + "productInfo", new UserContext(context), new ManagerSetup());
	}
	
	/**
	 * True when no row existed (the read has just inserted the default row) or when
	 * DateUtil.IsNeedUpdate judges the stored lastCall due.
	 */
	public boolean isNeedToUpdateList() throws Exception {
        ProductIdListCallTimeData productCallTime = getCallTime();
        return productCallTime == null || DateUtil.IsNeedUpdate(productCallTime.lastCall);
    }

    public ProductIdListCallTimeData GetProductIdCallTime() throws Exception {
        return getCallTime();
    }

    /**
     * Returns the first row of the table. When the table is empty, it inserts the default row
     * through a separate connection from GetDbClient while still inside this read callback, then
     * returns null.
     */
    private ProductIdListCallTimeData getCallTime() throws Exception {
        return DbExecuteRead(new IDbExecuteRead<ProductIdListCallTimeData>() {
			@Override
			public ProductIdListCallTimeData DoAction(DbClient dbManager)
					throws Exception {
				String tableName = new ProductIdListCallTimeContract().getTableName();
				List<ProductIdListCallTimeData> data = dbManager.Query(ProductIdListCallTimeData.class, "SELECT id, lastCall, updated, created FROM " + tableName);

				if (!data.isEmpty()) {
					return data.get(0);
				}
				else
				{
					justInsertDefaultCallTime();
					return null;
				}
			}
        });
    }

    public void UpdateCallTimeAndMaxUpdate(final Date maxUpdate) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {

			@Override
			public void DoAction(DbClient dbManager) throws Exception {
				// getCallTime runs its own read inside this write callback. The changed row is
				// then saved through the write callback's dbManager.
				ProductIdListCallTimeData cTime = getCallTime();
				if (cTime != null) {
					cTime.lastCall = new Date();
					// updated holds the newest stamp of the downloaded data, while lastCall holds
					// the time of the fetch.
					cTime.updated = maxUpdate;
					dbManager.Save(cTime);
				}
			}
        });
    }
    
    public void UpdateCallTime() throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {

			@Override
			public void DoAction(DbClient dbManager) throws Exception {
				ProductIdListCallTimeData cTime = getCallTime();
				if (cTime != null) {
					cTime.lastCall = new Date();
					dbManager.Save(cTime);
				}
			}
        });
    }

    /**
     * Creates the only row this class ever writes, with the fixed id "001". Both dates are set to
     * 1901 so that the next download starts from the oldest stamp.
     */
    private void justInsertDefaultCallTime() throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        ProductIdListCallTimeData pData = new ProductIdListCallTimeData();
        pData.id = "001";
        pData.lastCall = sdf.parse("1901-01-01 00:00:00");
        pData.created = new Date();
        pData.updated = sdf.parse("1901-01-01 00:00:00");

        DbClient dbManager = GetDbClient();
        // The transaction is committed only if Save succeeds, and the connection is released
        // either way.
        try {
            dbManager.BeginTransaction();
            dbManager.Save(pData);
            dbManager.CommitTransaction();
        } finally {
            dbManager.ReleaseConnection();
        }
    }
}
