package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.DbClient;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.interfaces.data.TokenLocalData;

import java.util.Date;

/**
 * The app token of the signed-in user, kept in one TokenLocal row. Local only: no user context,
 * since UserContext reads its token from here.
 */
public class TokenLocalManager extends Manager {
    private static final String ROW_ID = "ngToken";

    public TokenLocalManager(Context context) throws Exception {
        super(context, null, new ManagerSetup());
    }

    /** The stored row, or null when none. */
    public TokenLocalData Get() throws Exception {
        return DbExecuteRead(new IDbExecuteRead<TokenLocalData>() {
            @Override
            public TokenLocalData DoAction(DbClient client) throws Exception {
                return client.Find(TokenLocalData.class, ROW_ID);
            }
        });
    }

    public String GetNgToken() throws Exception {
        TokenLocalData data = Get();
        return data == null ? null : data.ngToken;
    }

    /** Stores the token as given ("" marks no token) and makes new managers use it. */
    public void SaveNgToken(String ngToken, String appId) throws Exception {
        final TokenLocalData data = new TokenLocalData();
        data.id = ROW_ID;
        data.ngToken = ngToken;
        data.appId = appId;
        data.updated = new Date();
        DbExecuteWrite(new IDbExecuteWrite() {
            @Override
            public void DoAction(DbClient client) throws Exception {
                client.Save(data);
            }
        });
        UserContext.Forget();
    }
}
