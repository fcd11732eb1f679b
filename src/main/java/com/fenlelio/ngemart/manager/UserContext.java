package com.fenlelio.ngemart.manager;

import android.content.Context;

import com.fenlelio.ngemart.libgen.IUserContext;

/**
 * The signed-in user as the managers' REST calls see it: the app token stored by
 * TokenLocalManager, read when the context is made. The last token read is kept for the
 * application until Forget or Clear, so most managers are built without a database read.
 */
public class UserContext implements IUserContext {
    private static Context cachedFor;
    private static String cachedToken;
    private static int generation;

    private final Context context;
    private final String token;

    public UserContext(Context context) throws Exception {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.context = app;
        int seen;
        synchronized (UserContext.class) {
            seen = generation;
            if (cachedFor == app) {
                token = cachedToken;
                return;
            }
        }
        // read outside the monitor: the read waits for the database lock
        String stored = new TokenLocalManager(context).GetNgToken();
        synchronized (UserContext.class) {
            if (generation == seen) {
                cachedFor = app;
                cachedToken = stored;
            }
        }
        token = stored;
    }

    @Override
    public String GetToken() {
        return token;
    }

    /** Forgets the kept token, so the next UserContext reads the stored one again. */
    static void Forget() {
        synchronized (UserContext.class) {
            cachedFor = null;
            cachedToken = null;
            generation++;
        }
    }

    /**
     * Ends the signed-in user's context: the kept token, and the provider, workplace and anonymous
     * flag that UserManager keeps, so the entry screens route as on a first start.
     */
    public void Clear() throws Exception {
        Forget();
        UserManager user = new UserManager(context);
        user.SaveProvider("");
        user.SetWorkplaceId("");
        user.SetActiveUserIsAnonymous(false);
    }
}
