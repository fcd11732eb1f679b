package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.constants.ToDoContract;
import com.fenlelio.ngemart.manager.interfaces.data.TodoData;

import java.util.Date;
import java.util.List;

public class ToDoManager extends Manager {
    private ToDoContract todoContract;
    private GsonMapper gsonMapper;
    private static final String TODO_CONTENT_DATA = "todo_data";
    private static final String TODO_CONTENT = "todo_content";

    public ToDoManager(Context contex) throws Exception {
        super(contex, new NgRouteUrl().getUrlDomainMart() + "ToDo", new UserContext(contex), new ManagerSetup());
        this.todoContract = new ToDoContract();
        this.gsonMapper = new GsonMapper();
    }

    public TodoData GetToDoContentFromServer(String id) throws Exception {
        return restClient.get(TodoData.class, "GetToDoContentById?sId=" + id);
    }

    /**
     * Single quotes in appId are doubled before it is placed in the literal. Returns the first
     * matching row, or null when none exists.
     */
    private TodoData GetToDoDataFromLocal(final String appId) throws Exception {
        List<TodoData> result = DbExecuteRead(new IDbExecuteRead<List<TodoData>>() {
            @Override
            public List<TodoData> DoAction(DbClient dbClient) throws Exception {
                String table = todoContract.getTableName();
                String safeAppId = appId == null ? null : appId.replace("'", "''");
                String query = "Select * FROM " + table + " WHERE appId = '" + safeAppId + "'";
                return dbClient.Query(TodoData.class, query);
            }

        });

        if (result.size() > 0) {
            return result.get(0);
        }

        return null;
    }

    public void UpdateTodoData(TodoData newData) throws Exception {
        UpdateLocalData(newData);
    }

    /**
     * Every stored to-do row is deleted before the new one is saved, so afterwards the table holds
     * only newData. validateData runs first inside the write action, so if it throws, the delete
     * never runs and the old rows stay.
     */
    private void UpdateLocalData(final TodoData newData) throws Exception {
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient dbClient) throws Exception {
                validateData(newData);
                dbClient.DeleteAll(TodoData.class);
                dbClient.Save(newData);
            }
        });
    }

    public boolean CheckNewContent(TodoData newData) throws Exception {
        TodoData oldData = GetToDoDataFromLocal(newData.appId);

        if (oldData == null)
            return true;

        // Equal timestamps count as not newer, because Date.after is strict.
        return DataIsNewer(newData.updated, oldData.updated);
    }

    private boolean DataIsNewer(Date newDate, Date oldDate) {
        return newDate.after(oldDate);
    }

    public TodoData GetTodoDataFromCache() {
        TodoData todoDataCache = new TodoData();
        // Private mode makes the preferences file readable only by this app.
        SharedPreferences todoDataSharedPreferences = context.getSharedPreferences(TODO_CONTENT_DATA, Context.MODE_PRIVATE);
        String todoDataString = todoDataSharedPreferences.getString(TODO_CONTENT, "");

        if (!todoDataString.equals(""))
            todoDataCache = gsonMapper.read(todoDataString, TodoData.class);

        return todoDataCache;
    }

    public void SetTodoDataCache(TodoData todoData) {
        SharedPreferences todoDataSharedPreferences = context.getSharedPreferences(TODO_CONTENT_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor todoDataSharedPreferencesEditor = todoDataSharedPreferences.edit();
        GsonMapper gsonMapper = new GsonMapper();
        todoDataSharedPreferencesEditor.putString(TODO_CONTENT, gsonMapper.write(todoData));
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later GetTodoDataFromCache in the same process sees the new value.
        todoDataSharedPreferencesEditor.apply();
    }
}
