/*
 * Runs RestClient against a local HTTP server that records each request as one line and answers
 * with the status and body set by the test. The tests check the URL built from the base path, the
 * app and authorization headers, and how JSON request and reply bodies are handled. They also
 * check that an empty reply gives null or an empty list the caller can change. Finally, an HTTP
 * error must carry the status name and the server's message, while a refused connection must
 * surface as a plain ConnectException.
 */
package com.fenlelio.ngemart.libgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RestClientTest {
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private int status = 200;
    private String reply = "";

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port on loopback, so tests never collide on a fixed
        // port.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, List<String>> h = exchange.getRequestHeaders();
            // A header that is missing prints as null, and one that is present prints as a list,
            // such as "[shop]".
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " appId=" + h.get("appId")
                    + " principalId=" + h.get("principalId") + " auth=" + h.get("Authorization")
                    + " type=" + h.get("Content-Type") + " body=" + body);
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells the server that the response has no body, which is what an
            // empty reply needs.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String host() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    private RestClient client(String token) throws Exception {
        RestConfig config = new RestConfig() {
            public String GetApiHost() { return host(); }
            public void setApiHost(String newHost) { }
            public String GetAppId() { return "shop"; }
            public String GetPrincipalId() { return "p1"; }
        };
        // Relative paths are joined to this base path, and the supplier gives the bearer token for
        // each request.
        return new RestClient("api/ng/mart/Checkout", () -> token, config);
    }

    @Test
    public void sendsVerbUrlHeadersAndJsonAndReadsReply() throws Exception {
        reply = "{\"id\":\"7\",\"when\":\"2024-03-05T10:20:30.123Z\"}";
        Date sent = new Date(0);
        // Expected URL: base path, "/", then the path with its query, for example
        // /api/ng/mart/Checkout/Save?x=1.
        Reply r = client("tok").post(Reply.class, "Save?x=1", sent);
        assertEquals("7", r.id);
        // The .123 milliseconds in the reply are dropped, so the parsed time is a whole second.
        assertEquals(1709634030000L, r.when.getTime());
        // A Date body is sent as a quoted local-time string with no milliseconds and no zone.
        String expectedBody = "\"" + new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(sent) + "\"";
        assertEquals("POST /api/ng/mart/Checkout/Save?x=1 appId=[shop] principalId=[p1] auth=[Bearer tok]"
                + " type=[application/json] body=" + expectedBody, requests.get(0));

        RestClient anonymous = client("tok");
        // An empty token removes the Authorization header, and the new base path is used for later
        // calls.
        anonymous.setAuthorization("", "api/ng/sm/Area");
        anonymous.SetAppId("other");
        reply = "[\"a\",\"b\"]";
        assertEquals(List.of("a", "b"), anonymous.getList(String[].class, "GetArea?id=1"));
        assertEquals("GET /api/ng/sm/Area/GetArea?id=1 appId=[other] principalId=[p1] auth=null type=[application/json] body=",
                requests.get(1));

        reply = "plain text";
        // The no-argument client takes an absolute URL and sends neither the app id nor the
        // principal headers.
        assertEquals("plain text", new RestClient().get(String.class, host() + "abs/path"));
        assertTrue(requests.get(2).startsWith("GET /abs/path appId=null"));
    }

    @Test
    public void emptyBodyGivesNullOrEmptyMutableList() throws Exception {
        // An empty reply body gives null, not an error.
        assertNull(client("t").get(Boolean.class, "IsThere"));
        List<String> list = client("t").postList(String[].class, "List", null);
        // Adding to the list must work, so an empty reply gives a list that can grow rather than a
        // fixed one.
        list.add("added");
        assertEquals(1, list.size());
        client("t").put("Done");
        // The two calls before this are the first and second requests, so the PUT is the third.
        assertTrue(requests.get(2).startsWith("PUT /api/ng/mart/Checkout/Done"));
    }

    @Test
    public void errorsCarryStatusAndServerTextAndNetworkErrorsComeUnwrapped() throws Exception {
        // A 401 status with a JSON Message field must produce an exception whose text has both the
        // status name and that message.
        status = 401;
        reply = "{\"Message\":\"token expired\"}";
        try {
            client("t").post(String.class, "Me", "x");
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Unauthorized") && e.getMessage().contains("token expired"));
        }
        int closedPort;
        // The socket is opened only to learn a free port and is closed again, so nothing is
        // listening on that port afterwards.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        try {
            // The connection failure must reach the caller as a ConnectException, not wrapped in
            // another exception.
            new RestClient().get(String.class, "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closedPort + "/x");
            fail();
        } catch (ConnectException expected) {
        }
    }

    /**
     * Fields are filled by matching JSON names; "when" is parsed from its ISO text into a Date.
     */
    static class Reply {
        String id;
        Date when;
    }
}
