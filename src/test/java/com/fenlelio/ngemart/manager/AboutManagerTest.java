/*
 * Checks that AboutManager fetches the about data from an HTTP server with the bearer token saved
 * by TokenLocalManager, and that it afterwards returns that data from local storage. A JDK
 * HttpServer on a loopback port records each request's path and Authorization header and answers
 * with a fixed JSON body. ManagerSetup.doSetup points the managers at that server through a
 * RestConfig, so it has to run before any manager is built.
 */
package com.fenlelio.ngemart.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.fenlelio.ngemart.libgen.RestConfig;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.interfaces.data.AboutData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AboutManagerTest {
    /**
     * Assigned inside the test body and stopped after each test with no delay.
     */
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void aboutIsFetchedWithTheStoredTokenKeptAndReadBackLocally() throws Exception {
        List<String> seen = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back from getAddress() when the
        // host URL is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Path and header are joined into one string, e.g. "/api/ng/mart/About/GetAboutData
            // Bearer tok1", so the assertion checks both at once.
            seen.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body = "{\"defaultId\":\"1\",\"website\":\"shop.example\",\"updated\":\"2024-03-05T10:20:30\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String host = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
        ManagerSetup.doSetup(new RestConfig() {
            public String GetApiHost() { return host; }
            public void setApiHost(String newHost) { }
            public String GetAppId() { return "shop"; }
            public String GetPrincipalId() { return ""; }
        });
        Application app = RuntimeEnvironment.getApplication();

        // Null before any fetch, which shows that the later local read comes from the fetch.
        assertNull(new AboutManager(app).GetAboutNgemartDataLocally());
        // The token is saved before the fetch so that the request carries it as "Bearer tok1".
        new TokenLocalManager(app).SaveNgToken("tok1", "shop");
        new AboutManager(app).GetAboutNgemartData();

        assertEquals("/api/ng/mart/About/GetAboutData Bearer tok1", seen.get(0));
        // A fresh manager instance is used, so the value must come from what the fetch stored, not
        // from state in the earlier object.
        AboutData local = new AboutManager(app).GetAboutNgemartDataLocally();
        assertEquals("shop.example", local.website);
    }
}
