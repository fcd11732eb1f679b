/*
 * Keeps favorite products in a local database table and mirrors the same operations on a remote
 * service whose base address is the mart domain plus "WishList". Each local method runs its
 * DbClient work inside a DbExecuteRead or DbExecuteWrite callback, while each server method sends
 * a relative path, and sometimes a generated record, through restClient. GenerateFavoriteData
 * builds both the locally saved row and the body posted to the server, stamped with the current
 * time. No method here writes to both stores, so callers must keep the local table and the server
 * in step themselves.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.util.Log;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.FavoriteContract;
import com.fenlelio.ngemart.manager.interfaces.data.FavoriteData;

import java.util.Date;
import java.util.List;

public class FavoriteManager extends Manager {
    public FavoriteManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "WishList", new UserContext(context), new ManagerSetup());
    }

    public boolean IsExist(String prodId) throws Exception {
        Log.d("FavoriteManager", "IsExist");
        // Existence is tested by loading the whole record by prodId; a null result means the
        // product is not a favorite.
        return GetFavoriteDataFromLocal(prodId) != null;
    }

    public void DeleteAll() throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            public void DoAction(DbClient dbClient) throws Exception {
                dbClient.DeleteAll(FavoriteData.class);
            }
        });
    }

    public void SaveFavoriteDataByIdToLocal(final String prodId) throws Exception {
        // An empty id skips the write entirely, and a null prodId throws NullPointerException from
        // equals before any database work.
        if (!prodId.equals("")) {
            DbExecuteWrite(new IDbExecuteWrite() {
                public void DoAction(DbClient dbClient) throws Exception {
                    Log.d("FavoriteManager", "Save Local Data");
                    FavoriteData dd = FavoriteManager.this.GenerateFavoriteData(prodId);
                    // Validation runs inside the same write callback, before Save.
                    FavoriteManager.this.validateData(dd);
                    dbClient.Save(dd);
                }
            });
        }
    }

    public void SaveAllFavoriteDataToLocal(final List<FavoriteData> favoriteDatas) throws Exception {
        // A non-empty list saves its entries one by one, each in its own DbExecuteWrite call, and
        // never clears the table first, so rows missing from the list stay. For example, three
        // entries give three separate writes and no deletion, while an empty list clears the whole
        // table instead.
        if (favoriteDatas.size() > 0) {
            for (final FavoriteData wishData : favoriteDatas) {
                DbExecuteWrite(new IDbExecuteWrite() {
                    public void DoAction(DbClient dbClient) throws Exception {
                        FavoriteManager.this.validateData(wishData);
                        dbClient.Save(wishData);
                    }
                });
            }
            // Returning here stops a non-empty save from falling through to the DeleteAll below.
            return;
        }
        DbExecuteWrite(new IDbExecuteWrite() {
            public void DoAction(DbClient dbClient) throws Exception {
                dbClient.DeleteAll(FavoriteData.class);
            }
        });
    }

    private FavoriteData GetFavoriteDataFromLocal(final String prodId) throws Exception {
        return DbExecuteRead(new IDbExecuteRead<FavoriteData>() {
            public FavoriteData DoAction(DbClient dbClient) throws Exception {
                Log.d("FavoriteManager", "Get Local Data");
                return dbClient.Find(FavoriteData.class, prodId);
            }
        });
    }

    public List<FavoriteData> GetAllFavoriteDataFromLocal() throws Exception {
        return DbExecuteRead(new IDbExecuteRead<List<FavoriteData>>() {
            public List<FavoriteData> DoAction(DbClient dbClient) throws Exception {
                // Only the productId and updated columns are selected, and the table name comes
                // from FavoriteContract.
                return dbClient.Query(FavoriteData.class, "SELECT productId, updated FROM " + new FavoriteContract().getTableName());
            }
        });
    }

    public List<FavoriteData> GetAllFavoriteDataWithLimitFromLocal(final int limit) throws Exception {
        return DbExecuteRead(new IDbExecuteRead<List<FavoriteData>>() {
            public List<FavoriteData> DoAction(DbClient dbClient) throws Exception {
                // The limit is appended as text, so a limit of 5 ends the query with " LIMIT 5".
                // Without an ORDER BY, the database decides which rows are returned.
                return dbClient.Query(FavoriteData.class, "SELECT productId, updated FROM " + new FavoriteContract().getTableName() + " LIMIT " + limit);
            }
        });
    }

    public void RemoveFavoriteDataFromLocal(final String prodId) throws Exception {
        if (!prodId.equals("")) {
            DbExecuteWrite(new IDbExecuteWrite() {
                public void DoAction(DbClient dbClient) throws Exception {
                    // The lookup opens its own DbExecuteRead from inside this write callback. An
                    // id that is not stored leaves nothing to delete, so the call does nothing.
                    final FavoriteData dd = FavoriteManager.this.GetFavoriteDataFromLocal(prodId);
                    if (dd != null) {
                        dbClient.Delete(dd);
                    }
                }
            });
        }
    }

    public void RemoveAllDataFromLocal() throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            public void DoAction(DbClient dbClient) throws Exception {
                dbClient.DeleteAll(FavoriteData.class);
            }
        });
    }

    /**
     * Builds a fresh record on every call, so each save or remove sent to the server carries the
     * time it was made.
     */
    private FavoriteData GenerateFavoriteData(String prodId) {
        FavoriteData dd = new FavoriteData();
        dd.productId = prodId;
        dd.updated = new Date();
        return dd;
    }

    public FavoriteData GetFavoriteDataFromServer(String prodId) throws Exception {
        // The id is appended to the query string without encoding.
        return restClient.get(FavoriteData.class, "GetWishData?productId=" + prodId);
    }

    public List<FavoriteData> GetFavoriteDataWithLimitFromServer(int limit) throws Exception {
        return restClient.getList(FavoriteData[].class, "GetWishDataWithLimit?limit=" + limit);
    }

    public List<String> GetFavoriteDataFromServerBySortingIndex(int sortingIndex) throws Exception {
        // Unlike the other server reads, this one returns plain strings rather than FavoriteData
        // records.
        return restClient.getList(String[].class, "GetWishDataBySortingIndex?sort=" + sortingIndex);
    }

    public void RemoveFavoriteDataAtServer(String prodId) throws Exception {
        // Removal posts the full generated record, timestamp included, not just the id.
        restClient.post(FavoriteData.class, "RemoveWishListData", GenerateFavoriteData(prodId));
    }

    public void SaveFavoriteDataToServer(String prodId) throws Exception {
        restClient.post(FavoriteData.class, "SaveWishListData", GenerateFavoriteData(prodId));
    }

    public List<FavoriteData> GetAllFavoriteDataFromServer() throws Exception {
        return restClient.getList(FavoriteData[].class, "GetAllWishListData");
    }
}
