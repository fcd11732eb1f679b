/*
 * Holds a REST and a database configuration in static fields. doSetup sets them, and the Setup
 * interface's instance getters read them, so doSetup must run before any getter or the getters
 * return null.
 */
package com.fenlelio.ngemart.manager.Config;

import com.fenlelio.ngemart.libgen.DbConfig;
import com.fenlelio.ngemart.libgen.RestConfig;
import com.fenlelio.ngemart.libgen.Setup;

public class ManagerSetup implements Setup {
    private static RestConfig restConfig;
    private static DbConfig dbConfig;
    /**
     * Uses DefaultDbConfig when no database configuration is given. Each call replaces both stored
     * values.
     */
    static public void doSetup(RestConfig restConfig) {
        setRestConfig(restConfig);
        setDbConfig(new DefaultDbConfig());
    }
    static public void doSetup(RestConfig restConfig, DbConfig dbConfig) {
        setRestConfig(restConfig);
        setDbConfig(dbConfig);
    }

    @Override
    public RestConfig getRestConfig() {
        return restConfig;
    }

    private static void setRestConfig(RestConfig restConfig) {
        ManagerSetup.restConfig = restConfig;
    }

    @Override
    public DbConfig getDbConfig() {
        return dbConfig;
    }

    private static void setDbConfig(DbConfig dbConfig) {
        ManagerSetup.dbConfig = dbConfig;
    }

}
