package com.fenlelio.ngemart.libgen;

/**
 * Server settings: the API host ends with "/"; app and principal id go in every request's headers.
 */
public interface RestConfig {
    String GetApiHost() throws Exception;

    void setApiHost(String newHost) throws Exception;

    String GetAppId() throws Exception;

    String GetPrincipalId() throws Exception;
}
