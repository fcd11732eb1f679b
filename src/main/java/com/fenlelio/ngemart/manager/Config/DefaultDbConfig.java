package com.fenlelio.ngemart.manager.Config;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.DbConfig;
import com.fenlelio.ngemart.manager.constants.Config.ContractManager;

import java.util.List;

/**
 * The app's database: one file holding the tables of every contract in ContractManager. Nothing is
 * read when it is made, as it is made before the application has a Context.
 */
public class DefaultDbConfig implements DbConfig {
    public DefaultDbConfig() {
    }

    @Override
    public String GetDbName() {
        return "ngemart.db";
    }

    @Override
    public List<Contract> GetListContract() throws Exception {
        return ContractManager.getListContract();
    }
}
