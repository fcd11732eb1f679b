package com.fenlelio.ngemart.libgen;

/**
 * Hands the REST and database configuration to a Manager.
 */
public interface Setup {
    RestConfig getRestConfig();

    DbConfig getDbConfig();
}
