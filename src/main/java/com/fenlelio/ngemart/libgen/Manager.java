package com.fenlelio.ngemart.libgen;

import android.content.Context;

/**
 * Base of every manager: a RestClient on the manager's route (when it has one) and the shared
 * DbClient of the configured database, opened on first use.
 */
public abstract class Manager {
    public interface IDbExecuteWrite {
        void DoAction(DbClient client) throws Exception;
    }

    public interface IDbExecuteRead<T> {
        T DoAction(DbClient client) throws Exception;
    }

    protected Context context;
    protected RestClient restClient;
    private final Setup setup;

    protected Manager(Context context, String serviceUrl, IUserContext userContext, Setup setup) throws Exception {
        this(context, userContext, setup);
        restClient = new RestClient(serviceUrl, userContext, setup.getRestConfig());
    }

    protected Manager(Context context, IUserContext userContext, Setup setup) throws Exception {
        this.context = context;
        this.setup = setup;
    }

    public static DbClient GetInstanceDbClient(Context context, Setup setup) throws Exception {
        if (setup.getDbConfig() == null) {
            throw new Exception("No database config: ManagerSetup.doSetup has not run");
        }
        return DbClient.GetInstance(context, setup.getDbConfig());
    }

    /** The shared client, not taken: no lock, nothing to release. */
    protected DbClient GetInstanceDbClient() throws Exception {
        return GetInstanceDbClient(context, setup);
    }

    /** The shared client, taken for this thread: the caller must call ReleaseConnection. */
    protected DbClient GetDbClient() throws Exception {
        DbClient client = GetInstanceDbClient();
        client.TakeConnection();
        return client;
    }

    /** Runs the action in a transaction; a throw rolls it back. */
    protected void DbExecuteWrite(IDbExecuteWrite action) throws Exception {
        DbClient client = GetDbClient();
        try {
            client.BeginTransaction();
            action.DoAction(client);
            client.CommitTransaction();
        } finally {
            client.ReleaseConnection();
        }
    }

    protected <T> T DbExecuteRead(IDbExecuteRead<T> action) throws Exception {
        DbClient client = GetDbClient();
        try {
            return action.DoAction(client);
        } finally {
            client.ReleaseConnection();
        }
    }

    protected void validateData(Data data) throws Exception {
        if (data == null) {
            throw new NullPointerException("Data is null");
        }
    }
}
