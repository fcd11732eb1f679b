/*
 * Keeps a local copy of the principals fetched from the server, plus a separate counter table that
 * ranks them by how recently each was chosen. GetList and UpdatePrincipalFromServer replace the
 * principal table with the server's list. UpdatePrincipalFromServer also gives each principal a
 * counter row, starting at zero. IncrementPrincipalCounter sets the chosen principal's counter to
 * one above the current maximum, so ordering by counter descending puts the most recently chosen
 * principal first. Get reads from the local table first and falls back to the server, saving what
 * it fetches.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.database.Cursor;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.PrincipalContract;
import com.fenlelio.ngemart.manager.constants.PrincipalCounterContract;
import com.fenlelio.ngemart.manager.interfaces.data.PrincipalCounterData;
import com.fenlelio.ngemart.manager.interfaces.data.PrincipalData;

import java.util.ArrayList;
import java.util.List;

public class PrincipalManager extends Manager {

    public PrincipalManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "Principal", new UserContext(context), new ManagerSetup());
    }

    public PrincipalData GetLocally(final String id) throws Exception {
        // A null or empty id throws before the database is touched. Get passes its id through
        // here, so Get rejects the same ids.
        if (id == null || id.equals(""))
            throw new Exception("Principal id is empty");

        return DbExecuteRead(new IDbExecuteRead<PrincipalData>() {
            @Override
            public PrincipalData DoAction(DbClient dbClient) throws Exception {
                return dbClient.Find(PrincipalData.class, id);
            }
        });
    }

    public List<PrincipalData> GetList() throws Exception {
        final List<PrincipalData> listPrincipal = restClient.getList(PrincipalData[].class, "GetList");
        // Saving happens before returning, so a save failure propagates and the caller does not
        // get the list.
        SavePrincipalDataToDB(listPrincipal);
        return listPrincipal;
    }

    public List<PrincipalCounterData> GetListPrincipalCounterData(boolean isFreshLaunch) throws Exception {
        List<PrincipalCounterData> result = new ArrayList<>();

        // On a fresh launch the server is always queried. Otherwise the local counter table is
        // used, and the server is queried only when that table is empty.
        if (isFreshLaunch){
            result = UpdatePrincipalFromServer();
        }else{
            result = GetPrincipalDataFromLocalOrderByCounter();

            if (result.size() == 0){
                result = UpdatePrincipalFromServer();
            }
        }

        return result;
    }

    public List<PrincipalCounterData> UpdatePrincipalFromServer() throws Exception{
        final List<PrincipalData> listPrincipal = restClient.getList(PrincipalData[].class, "GetList");

        // The callback ignores its dbClient. It calls two save methods, and each of them starts
        // its own DbExecuteWrite, so these writes run nested inside this one.
        Manager.IDbExecuteWrite action = new Manager.IDbExecuteWrite(){
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                SavePrincipalDataToDB(listPrincipal);
                SavePrincipalCounterDataToDB(listPrincipal);
            }
        };

        DbExecuteWrite(action);

        // The result is the counter table ordered by counter descending, not the principal list
        // that was fetched.
        return GetPrincipalDataFromLocalOrderByCounter();
    }

    private void SavePrincipalDataToDB(final List<PrincipalData> listPrincipal) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                // Deleting everything and then inserting the whole list replaces the table.
                // Principals missing from the server's list vanish locally, but their counter rows
                // stay.
                dbClient.DeleteAll(PrincipalData.class);
                dbClient.InsertAll(listPrincipal);
            }
        });
    }

    public List<PrincipalCounterData> GetPrincipalDataFromLocalOrderByCounter() throws Exception {
        return DbExecuteRead(new IDbExecuteRead<List<PrincipalCounterData>>() {
            @Override
            public List<PrincipalCounterData> DoAction(DbClient dbClient) throws Exception {
                String tableName = new PrincipalCounterContract().getTableName();
                // Returns every counter row, highest counter first.
                // GetPrincipalListFromLocalOrderByCounter runs the same query limited to three
                // rows.
                return dbClient.Query(PrincipalCounterData.class, "SELECT * FROM " + tableName + " ORDER BY counter DESC");
            }
        });
    }

    private void SavePrincipalCounterDataToDB(final List<PrincipalData> listPrincipal) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                for (PrincipalData principalData : listPrincipal) {
                    // Each principal's counter row is looked up by the principal id.
                    PrincipalCounterData principalCounterData = dbClient.Find(PrincipalCounterData.class, principalData.id);

                    if (principalCounterData == null) {
                        PrincipalCounterData newData = new PrincipalCounterData();
                        newData.id = principalData.id;
                        newData.counter = 0;
                        // A new row starts at counter 0 and copies the server's updated value.
                        newData.updated = principalData.updated;
                        dbClient.Save(newData);
                    } else {
                        // An existing row is saved back as found, so its counter and its updated
                        // value are kept.
                        dbClient.Save(principalCounterData);
                    }
                }
            }
        });
    }

    public PrincipalData Get(String id) throws Exception {
        //Check in local db
        PrincipalData principalData = GetLocally(id);

        if (principalData == null) {
            //If item is not found in local db then fetch from service
            final PrincipalData finalPrincipalData = restClient.get(PrincipalData.class, "Get?id=" + id);
            //Save new fetched data to local db
            validateData(finalPrincipalData);
            DbExecuteWrite(new IDbExecuteWrite() {
                @Override
                public void DoAction(DbClient dbClient) throws Exception {
                    dbClient.Save(finalPrincipalData);
                }
            });
            principalData = finalPrincipalData;
        }

        return principalData;
    }

    public void IncrementPrincipalCounter(final String principalId) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                int maxCounter = 0;

                // The max aggregate returns one row. The loop keeps the value from the last row it
                // reads.
                String query = "SELECT max(counter) AS maxCounter FROM " + new PrincipalCounterContract().getTableName();
                Cursor cursor = dbClient.Query(query);
                try {
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            maxCounter = cursor.getInt(cursor.getColumnIndex("maxCounter"));
                            cursor.moveToNext();
                        }
                    }
                } finally {
                    // The cursor is closed in finally, so it is released even if reading throws.
                    cursor.close();
                }
                // Example: if the counters are 0, 2 and 5, maxCounter becomes 6. That value is
                // written to the chosen principal, which now sorts first. If the id has no counter
                // row, the UPDATE changes nothing.
                maxCounter++;

                // Single quotes are doubled so the id stays inside the SQL literal
                String query2 = "UPDATE " + new PrincipalCounterContract().getTableName() +" SET counter=" + Integer.toString(maxCounter) + " WHERE id='" + String.valueOf(principalId).replace("'", "''") + "'";
                dbClient.Execute(query2);
            }
        });
    }

    public List<PrincipalCounterData> GetPrincipalListFromLocalOrderByCounter() throws Exception {
        return DbExecuteRead(new IDbExecuteRead<List<PrincipalCounterData>>() {
            @Override
            public List<PrincipalCounterData> DoAction(DbClient dbClient) throws Exception {
                String tableName = new PrincipalCounterContract().getTableName();
                // Only the three highest counters are returned, highest first.
                return dbClient.Query(PrincipalCounterData.class, "SELECT * FROM " + tableName + " ORDER BY counter DESC LIMIT 3");
            }
        });
    }

    /**
     * Returns counter columns for every principal, ordered by name without regard to case, leaving
     * out the ids in idList. Because of the LEFT JOIN, a principal with no counter row gives a row
     * of nulls. When idList is not empty, such rows are also dropped, because a NULL id compared
     * with NOT IN is not true.
     */
    public List<PrincipalCounterData> GetPrincipalListFromLocalOrderByName(final List<PrincipalCounterData> idList) throws Exception {
        return DbExecuteRead(new IDbExecuteRead<List<PrincipalCounterData>>() {
            @Override
            public List<PrincipalCounterData> DoAction(DbClient dbClient) throws Exception {
                String principalCounterTableName = new PrincipalCounterContract().getTableName();
                String principalTableName = new PrincipalContract().getTableName();
                String delimeter = SetIdListToStringWithComaDelimeter(idList);
                String where = "";
                // An empty idList adds no WHERE clause, which avoids an empty IN list, and every
                // principal is returned.
                if (idList.size() > 0 ) {
                    where = " WHERE " + principalCounterTableName + ".id NOT IN (" + delimeter + ")";
                }

                String query = "SELECT " + principalCounterTableName + ".* " +
                        "FROM " + principalTableName + " LEFT JOIN " + principalCounterTableName + " " +
                        "ON " + principalCounterTableName + ".id=" + principalTableName + ".id" +
                        where +
                        " ORDER BY UPPER(name)";
                return dbClient.Query(PrincipalCounterData.class, query);
            }
        });
    }

    // Builds a quoted, comma separated id list for an SQL IN clause
    private String SetIdListToStringWithComaDelimeter (List<PrincipalCounterData> idList) {
        // Example: ids a, b and c give 'a','b','c', and an id O'K becomes 'O''K'. An empty list
        // gives an empty string. The single-item branch produces the same text as the loop would.
        String delimeter = "";

        if (idList.size() == 1) {
            delimeter = "'" + String.valueOf(idList.get(0).id).replace("'", "''") + "'";
        } else {
            for (int i = 0; i < idList.size(); i++){
                if (i < idList.size()-1) {
                    delimeter = delimeter + "'" + String.valueOf(idList.get(i).id).replace("'", "''") + "',";
                } else {
                    delimeter = delimeter + "'" + String.valueOf(idList.get(i).id).replace("'", "''") + "'";
                }
            }
        }
        return delimeter;
    }
}
