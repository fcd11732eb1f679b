/*
 * Keeps supplier location surveys, either posting one to the server route made from the mart
 * domain plus SuppLocationSurvey or storing it in the local database. A local save first looks up
 * a stored row with the same supplier id, longitude, latitude and survey date and deletes it
 * before saving. This means resaving a survey replaces the matching row instead of adding a copy
 * beside it. The lookup builds its SQL by hand, passing each value through escapeSql, and the list
 * method returns every stored row.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.SuppLocationSurveyContract;
import com.fenlelio.ngemart.manager.interfaces.data.SuppLocationSurveyData;

import java.util.List;

public class SuppLocationSurveyManager extends Manager {
    public SuppLocationSurveyManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "SuppLocationSurvey", new UserContext(context), new ManagerSetup());
    }

    /**
     * Unlike the local save, a null survey throws here instead of being ignored.
     */
    public void SaveSuppLocationSurvey(SuppLocationSurveyData data) throws Exception {
        if (data == null)
            throw new Exception("Data Location Null");
        restClient.post(SuppLocationSurveyData.class, "SaveSupplierLocationSurvey", data);
    }

    /**
     * A null survey is skipped without error. The lookup runs inside the write action, so its
     * checks on supplier id, longitude and latitude apply here too, and an empty one aborts the
     * save with an exception.
     */
    public void SaveSuppLocationSurveyLocally(final SuppLocationSurveyData data) throws Exception {
        if (data != null) {
            DbExecuteWrite(new IDbExecuteWrite() {
                @Override
                public void DoAction(DbClient dbClient) throws Exception {
                    // Deleting the match before Save keeps the four key columns from producing a
                    // second copy of the same survey.
                    SuppLocationSurveyData suppLocationSurveyData = GetSupplierLocationSurveyFromLocal(data);

                    if (suppLocationSurveyData != null)
                        dbClient.Delete(suppLocationSurveyData);
                    dbClient.Save(data);
                }
            });
        }
    }

    /**
     * Supplier id, longitude and latitude must be non-null and non-empty, while dtmSurvey may be
     * null. Returns the first matching row, or null when none matches, so null means the survey is
     * not stored yet.
     */
    public SuppLocationSurveyData GetSupplierLocationSurveyFromLocal(final SuppLocationSurveyData data) throws Exception {
        if (data.suppId == null || data.suppId.equals("")) {
            throw new Exception("data Supplier Id Kosong ");
        }

        if (data.longitude == null || data.longitude.equals("")) {
            throw new Exception("data Longitude Kosong ");
        }

        if (data.latitude == null || data.latitude.equals("")) {
            throw new Exception("data Latitude Kosong ");
        }

        final SuppLocationSurveyData resultData = DbExecuteRead(new IDbExecuteRead<SuppLocationSurveyData>() {
            @Override
            public SuppLocationSurveyData DoAction(DbClient dbClient) throws Exception {

                SuppLocationSurveyContract suppLocationSurveyContract = new SuppLocationSurveyContract();
                String tableName = suppLocationSurveyContract.getTableName();

                String supplierId = escapeSql(data.suppId);
                String longitude = escapeSql(data.longitude);
                String latitude = escapeSql(data.latitude);
                String createdDate = escapeSql(data.dtmSurvey);

                // Every non-null value sits inside single quotes, which is why each one goes through
                // escapeSql first; a null dtmSurvey is matched with IS NULL.
                String query = "SELECT * FROM " + tableName + " WHERE " +
                        "suppId  = '" + supplierId + "'" +
                        " AND longitude  = '" + longitude + "'" +
                        " AND latitude  = '" + latitude + "'" +
                        (createdDate == null ? " AND dtmSurvey IS NULL" : " AND dtmSurvey  = '" + createdDate + "'") +
                        "";
                List<SuppLocationSurveyData> lstsuppLocationSurveyData = dbClient.Query(SuppLocationSurveyData.class, query);

                if (!lstsuppLocationSurveyData.isEmpty()) {
                    // When several rows match, only the first one the query returns is used.
                    SuppLocationSurveyData result = lstsuppLocationSurveyData.get(0);
                    return result;
                }
                return null;
            }

        });
        return resultData;
    }

    /**
     * Returns all stored surveys, since the query has no filter or ordering.
     */
    public List<SuppLocationSurveyData> GetSupplierLocationSurveyDataListFromLocal() throws Exception {
        return DbExecuteRead(new IDbExecuteRead<List<SuppLocationSurveyData>>() {
            @Override
            public List<SuppLocationSurveyData> DoAction(DbClient dbClient) throws Exception {
                SuppLocationSurveyContract suppLocationSurveyContract = new SuppLocationSurveyContract();
                String tableName = suppLocationSurveyContract.getTableName();
                String query = "SELECT * FROM " + tableName;
                List<SuppLocationSurveyData> resultData = dbClient.Query(SuppLocationSurveyData.class, query);

                return resultData;
            }
        });
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        // For example A'B becomes A''B. Null stays null, which the survey lookup relies on to
        // choose IS NULL.
        return value == null ? null : value.replace("'", "''");
    }
}
