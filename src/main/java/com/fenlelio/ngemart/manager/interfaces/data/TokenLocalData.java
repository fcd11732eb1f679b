/*
 * Holds the one TokenLocal row that TokenLocalManager writes under a fixed id: the signed-in
 * user's app token and the app id saved with it, with getContract tying it to the
 * TokenLocalContract schema.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.TokenLocalContract;

public class TokenLocalData extends Data {
    public String id;
    public String ngToken;
    public String appId;

    @Override
    public Contract getContract() throws Exception {
        return new TokenLocalContract();
    }
}
