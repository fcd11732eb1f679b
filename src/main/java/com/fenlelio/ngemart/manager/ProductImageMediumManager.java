/*
 * Fetches medium product images from the server's "ProductImageWebp" route, caches them in a local
 * table, and reads them back per product. GetMediumPictureDataFromServer saves each fetch with
 * lastCall set seven days ahead. GetInitialMediumPictureDataFromServer returns the fetched data
 * without saving it. Each local reader queries the table by productId inside its own read, with
 * the id's quotes doubled by EscapeSqlValue.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.database.Cursor;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.ProductImageMediumContract;
import com.fenlelio.ngemart.manager.interfaces.data.ProductImageMediumData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProductImageMediumManager extends Manager {
	public ProductImageMediumManager(Context context) throws Exception {
		super(context, new NgRouteUrl().getUrlDomainMart() + "ProductImageWebp", new UserContext(context), new ManagerSetup());
	}

	/**
	 * lastCall is set to now plus 7 days before saving, so it holds a due time rather than the
	 * fetch time. A null result from restClient.get would throw NullPointerException at that
	 * assignment, before the save's null check.
	 */
	public ProductImageMediumData GetMediumPictureDataFromServer(String productId) throws Exception {
		ProductImageMediumData imageData = restClient.get(ProductImageMediumData.class, "GetMediumImage?productId=" + productId);
		Calendar calendar = Calendar.getInstance();
		Date today = new Date();
		calendar.setTime(today);
		calendar.add(Calendar.DATE, 7);
		Date duedate = calendar.getTime();
		imageData.lastCall = duedate;
		SaveMediumImageDataToLocal(imageData);
		return imageData;
	}

	public ProductImageMediumData GetInitialMediumPictureDataFromServer(String productId) throws Exception {
		ProductImageMediumData imageData = restClient.get(ProductImageMediumData.class, "GetInitialMediumImage?productId=" + productId);
		return imageData;
	}
	
	/**
	 * Null data is ignored. Otherwise the save runs in one transaction, and the connection is
	 * released even on failure.
	 */
	private void SaveMediumImageDataToLocal(ProductImageMediumData imageData) throws Exception {
		if (imageData != null) {
			DbClient dbManager = GetDbClient();
			try {
				dbManager.BeginTransaction();
				dbManager.Save(imageData);
				dbManager.CommitTransaction();
			} finally {
				dbManager.ReleaseConnection();
			}
		}
	}

	/**
	 * A null or empty id throws before any query runs. The loop keeps the last countAll it reads,
	 * and COUNT(*) yields one row, so that is the count.
	 */
	public boolean CheckMediumProductImageIsExist(final String productId) throws Exception {
		if (productId == null || productId.equals("")) {
			throw new Exception("Product id is empty");
		}
		return DbExecuteRead(new IDbExecuteRead<Boolean>() {
			@Override
			public Boolean DoAction(DbClient dbManager) throws Exception {
				String tableName = new ProductImageMediumContract().getTableName();
				Cursor cursor = dbManager.Query("SELECT COUNT (*) AS countAll FROM " + tableName + " WHERE productId= '" + EscapeSqlValue(productId) + "'");
				int countAll = 0;
				try {
					if (cursor.moveToFirst()) {
						while (!cursor.isAfterLast()) {
							countAll = cursor.getInt(cursor.getColumnIndex("countAll"));
							cursor.moveToNext();
						}
					}
				} finally {
					cursor.close();
				}
				return countAll > 0;
			}
		});
	}

	/**
	 * Collects the images in the fixed order front, back, left, right, skipping empty ones. Each
	 * getter that returns a non-empty value runs twice (check, then add), so one call makes up to
	 * eight queries.
	 */
	public List<String> GetMediumImageProductList(String productId) throws Exception {
		List<String> mediumImageList = new ArrayList<>();
		if (!GetImageMediumFront(productId).equals("")) {
			mediumImageList.add(GetImageMediumFront(productId));
		}
		if (!GetImageMediumBack(productId).equals("")) {
			mediumImageList.add(GetImageMediumBack(productId));
		}
		if (!GetImageMediumLeft(productId).equals("")) {
			mediumImageList.add(GetImageMediumLeft(productId));
		}
		if (!GetImageMediumRight(productId).equals("")) {
			mediumImageList.add(GetImageMediumRight(productId));
		}
		return mediumImageList;
	}

	/**
	 * Returns the column from the last matching row, or "" when no row matches or the value is null.
	 * The back, left and right readers follow the same rule.
	 */
	private String GetImageMediumFront(final String productId) throws Exception {
		if (productId == null || productId.equals("")) {
			throw new Exception("Product id is empty");
		}
		return DbExecuteRead(new IDbExecuteRead<String>() {
			@Override
			public String DoAction(DbClient dbManager) throws Exception {
				String tableName = new ProductImageMediumContract().getTableName();
				Cursor cursor = dbManager.Query("SELECT imageMediumFront FROM " + tableName + " WHERE productId= '" + EscapeSqlValue(productId) + "'");
				String img = "";
				try {
					if (cursor.moveToFirst()) {
						while (!cursor.isAfterLast()) {
							img = cursor.getString(cursor.getColumnIndex("imageMediumFront"));
							cursor.moveToNext();
						}
					}
				} finally {
					cursor.close();
				}
				return img == null ? "" : img;
			}
		});
	}

	private String GetImageMediumBack(final String productId) throws Exception {
		if (productId == null || productId.equals("")) {
			throw new Exception("Product id is empty");
		}
		return DbExecuteRead(new IDbExecuteRead<String>() {
			@Override
			public String DoAction(DbClient dbManager) throws Exception {
				String tableName = new ProductImageMediumContract().getTableName();
				Cursor cursor = dbManager.Query("SELECT imageMediumBack FROM " + tableName + " WHERE productId= '" + EscapeSqlValue(productId) + "'");
				String img = "";
				try {
					if (cursor.moveToFirst()) {
						while (!cursor.isAfterLast()) {
							img = cursor.getString(cursor.getColumnIndex("imageMediumBack"));
							cursor.moveToNext();
						}
					}
				} finally {
					cursor.close();
				}
				return img == null ? "" : img;
			}
		});
	}

	private String GetImageMediumLeft(final String productId) throws Exception {
		if (productId == null || productId.equals("")) {
			throw new Exception("Product id is empty");
		}
		return DbExecuteRead(new IDbExecuteRead<String>() {
			@Override
			public String DoAction(DbClient dbManager) throws Exception {
				String tableName = new ProductImageMediumContract().getTableName();
				Cursor cursor = dbManager.Query("SELECT imageMediumLeft FROM " + tableName + " WHERE productId= '" + EscapeSqlValue(productId) + "'");
				String img = "";
				try {
					if (cursor.moveToFirst()) {
						while (!cursor.isAfterLast()) {
							img = cursor.getString(cursor.getColumnIndex("imageMediumLeft"));
							cursor.moveToNext();
						}
					}
				} finally {
					cursor.close();
				}
				return img == null ? "" : img;
			}
		});

	}

	private String GetImageMediumRight(final String productId) throws Exception {
		if (productId == null || productId.equals("")) {
			throw new Exception("Product id is empty");
		}
		return DbExecuteRead(new IDbExecuteRead<String>() {
			@Override
			public String DoAction(DbClient dbManager) throws Exception {
				String tableName = new ProductImageMediumContract().getTableName();
				Cursor cursor = dbManager.Query("SELECT imageMediumRight FROM " + tableName + " WHERE productId= '" + EscapeSqlValue(productId) + "'");
				String img = "";
				try {
					if (cursor.moveToFirst()) {
						while (!cursor.isAfterLast()) {
							img = cursor.getString(cursor.getColumnIndex("imageMediumRight"));
							cursor.moveToNext();
						}
					}
				} finally {
					cursor.close();
				}
				return img == null ? "" : img;
			}
		});

	}
	/**
	 * Returns the first matching row, or null when there is none. Unlike the other readers, it
	 * does not reject an empty id. A null id becomes the text null in the query, because
	 * EscapeSqlValue returns null and concatenation turns that into null.
	 */
	public ProductImageMediumData GetMediumImageFromLocal(String productId) throws Exception {
		DbClient dbManager =GetInstanceDbClient();
		String tableName = new ProductImageMediumContract().getTableName();
		String query = "SELECT * FROM " + tableName + " WHERE productId= '" + EscapeSqlValue(productId) + "'";

		List<ProductImageMediumData> listDatas = dbManager.Query(ProductImageMediumData.class, query);
		if (!listDatas.isEmpty()) {
			return listDatas.get(0);
		}
		return null;
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String EscapeSqlValue(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
