package com.fenlelio.ngemart.libgen;

import java.util.List;

/**
 * The local database: its file name and the contracts whose tables it holds.
 */
public interface DbConfig {
    String GetDbName();

    List<Contract> GetListContract() throws Exception;
}
