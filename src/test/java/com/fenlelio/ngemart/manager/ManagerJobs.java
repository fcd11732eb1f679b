package com.fenlelio.ngemart.manager;

import android.app.Application;
import android.provider.Settings;

import com.fenlelio.ngemart.libgen.RestConfig;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stub.server.StubServer;

/**
 * What the manager tests against the stand-in server (stubs/server) share: the server on its sample
 * data, reached at the release host through stubs/hosts, with the managers set up to call it, and
 * after each test the server stopped.
 */
public abstract class ManagerJobs {
    StubServer server;
    Application app;

    /** Starts the server and sets the managers up with the values of the shop's ReleaseRestConfig, under this app id. */
    void serve(String appId) throws Exception {
        server = new StubServer(new File(System.getProperty("stub.data", "stubs/data"))).start(9999);
        ManagerSetup.doSetup(new RestConfig() {
            public String GetApiHost() { return "https://api.example:9999/"; }
            public void setApiHost(String newHost) { }
            public String GetAppId() { return appId; }
            public String GetPrincipalId() { return ""; }
        });
        app = RuntimeEnvironment.getApplication();
    }

    /** Gives the device the id that the app encrypts and sends with the user's location and devices. */
    void setAndroidId() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    /**
     * As SilentRegisterAddressActivity leaves an anonymous shopper: the token kept, the user fetched,
     * and the workplace of this location; the token.
     */
    public static String signInAnonymouslyAt(Application app, double latitude, double longitude) throws Exception {
        String token = new UserManager(app).SignInAnonymously("shop");
        new TokenLocalManager(app).SaveNgToken(token, "shop");
        UserManager users = new UserManager(app);
        users.SetActiveUserIsAnonymous(true);
        users.Get();
        users.SetWorkplaceId(new DeviceManager(app).SendUserLatLong(latitude, longitude));
        return token;
    }

    @After
    public void stop() {
        server.stop();
    }
}
