package com.fenlelio.ngemart.shop;

import static com.fenlelio.ngemart.shop.checkout.CheckoutJobsTest.forgetCart;

import org.junit.After;

import java.io.File;

import stub.server.StubServer;

/**
 * What the job tests stepped from the launcher share: the stand-in server on its sample data with
 * Start on it, and after each test the server stopped and the app's cart forgotten.
 */
public abstract class LauncherJobs {
    protected StubServer server;
    protected Start start;

    /** Starts the stand-in server on these ports, and Start on it. */
    protected void serve(int... ports) throws Exception {
        server = new StubServer(new File(System.getProperty("stub.data", "stubs/data"))).start(ports);
        start = new Start();
        start.server = server;
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        forgetCart();
    }

    protected void steps(String... steps) throws Exception {
        for (String step : steps)
            start.tap(step);
    }

    /** The steps of a comma-separated tap line, as Start's -Dtaps takes them. */
    protected static void steps(Start start, String steps) throws Exception {
        for (String step : steps.split(","))
            start.tap(step);
    }
}
