/*
 * Stores the user's search keywords in a local SQLite table only, with no server route. Saving
 * first checks for an existing keyword, ignoring case and spaces, then assigns the next numeric id
 * and writes the row. Reads return today's entries newest first, and deletes remove one row or all
 * of them. IsAlreadyExist and GetCounterId each take and release their own connection before
 * SaveSearchHistory opens its write.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.database.Cursor;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.constants.SearchHistoryContract;
import com.fenlelio.ngemart.manager.interfaces.data.SearchHistoryData;

import java.util.List;

public class SearchHistoryManager extends Manager {

    public SearchHistoryManager(Context context) throws Exception {
        // No service address is passed; every method below uses only the local database.
        super(context, new UserContext(context), new ManagerSetup());

    }

    public List<SearchHistoryData> GetSelectTopSearchHistory(int limit) throws Exception {
        DbClient dbClient = GetDbClient();
        try {
            String tableName = new SearchHistoryContract().getTableName();
            // Returns only rows whose created date equals today's date from SQLite's date('now'),
            // which is UTC, newest first and at most limit rows; a limit of 0 returns nothing.
            return dbClient.Query(SearchHistoryData.class, "SELECT id, searchKeyWord, created, updated FROM " + tableName + " WHERE strftime('%Y-%m-%d', created) = strfTime('%Y-%m-%d', date('now')) ORDER BY created DESC LIMIT " + limit + " OFFSET 0");
        } finally {
            dbClient.ReleaseConnection();
        }
    }


    /**
     * Skips keywords already stored, ignoring case and spaces: "Red Shoes" matches "redshoes". A
     * new row's id is the highest id plus one, so with ids up to 3 it becomes "4".
     */
    public void SaveSearchHistory(final SearchHistoryData searchHistoryData) throws Exception {
        // The duplicate check and the id lookup both run before the write and outside its
        // transaction.
        if(IsAlreadyExist(searchHistoryData) == false) {
            searchHistoryData.id = Integer.toString(GetCounterId());
            DbExecuteWrite(new IDbExecuteWrite() {
                @Override
                public void DoAction(DbClient dbClient) throws Exception {
                    // validateData runs inside the write, so invalid data throws before Save is
                    // reached.
                    validateData(searchHistoryData);
                    dbClient.Save(searchHistoryData);
                }
            });
        }
    }

    private boolean IsAlreadyExist(SearchHistoryData searchHistoryData) throws Exception {
        boolean result = false;
        DbClient dbClient = GetDbClient();
        try {
            // quotes are doubled so the keyword stays inside the SQL string literal
            String searchKeyWord = searchHistoryData.searchKeyWord == null ? null : searchHistoryData.searchKeyWord.replace("'", "''");
            // COUNT(*) always returns exactly one row; any non-zero count marks the keyword as
            // already present.
            Cursor cursor = dbClient.Query("SELECT COUNT(*) AS EXIST FROM " + new SearchHistoryContract().getTableName() + " WHERE LOWER(REPLACE(searchKeyWord, ' ', ''))=  LOWER(REPLACE('" + searchKeyWord + "', ' ', ''))");
            int exist = 0;

            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    exist = cursor.getInt(cursor.getColumnIndex("EXIST"));
                    cursor.moveToNext();
                }
            }
            cursor.close();

            if ( exist != 0 )
                result = true;

        } finally {
            dbClient.ReleaseConnection();
        }
        return result;
    }



    /**
     * Highest numeric id plus one: an empty table gives 1.
     */
    private int GetCounterId() throws Exception {
        int result = 0;
        DbClient dbClient = GetDbClient();
        try {
            // CAST makes ids compare as numbers, so "10" ranks above "9", and COALESCE turns the
            // NULL from an empty table into 0.
            Cursor cursor = dbClient.Query("SELECT COALESCE(MAX(CAST(id AS INTEGER)), 0) AS Total FROM " + new SearchHistoryContract().getTableName());

            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    result = cursor.getInt(cursor.getColumnIndex("Total"));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } finally {
            dbClient.ReleaseConnection();
        }
        return result + 1;
    }

    public void DeleteAllSearchHistory() throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {

                dbClient.DeleteAll(SearchHistoryData.class);
            }
        });
    }

    /**
     * Removes the stored row that dbClient.Delete matches to the given object.
     */
    public void DeleteSelectedIndex(final SearchHistoryData historyData) throws Exception {

        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                dbClient.Delete(historyData);
            }
        });
    }
}
