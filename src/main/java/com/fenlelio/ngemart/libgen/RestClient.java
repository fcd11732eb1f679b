package com.fenlelio.ngemart.libgen;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JSON over HTTP to the API: URL = RestConfig.GetApiHost() + route + "/" + action (an absolute
 * action URL is used as it is). Request headers:
 * <ul>
 * <li>{@code appId}: RestConfig.GetAppId(), or the id given to SetAppId;</li>
 * <li>{@code principalId}: RestConfig.GetPrincipalId();</li>
 * <li>{@code Authorization: Bearer <token>}: the app token of the user context (the stored
 * TokenLocalData.ngToken), left out when there is none;</li>
 * <li>{@code Content-Type: application/json}.</li>
 * </ul>
 * A client made without a RestConfig (absolute URLs) sends none of the first three.
 * An empty reply body gives null (an empty list for the list calls). A status outside 2xx throws an
 * Exception carrying the status and the server's text; network errors are thrown as they are.
 */
public class RestClient {
    private final RestConfig config;
    private String serviceUrl;
    private String token;
    private String appId;

    public RestClient() {
        this.config = null;
    }

    public RestClient(String serviceUrl, IUserContext userContext, RestConfig config) throws Exception {
        this.serviceUrl = serviceUrl;
        this.config = config;
        this.token = userContext == null ? null : userContext.GetToken();
    }

    public void SetAppId(String appId) {
        this.appId = appId;
    }

    /** Replaces the token ("" sends none) and the route of the later calls. */
    public void setAuthorization(String token, String serviceUrl) throws Exception {
        this.token = token;
        this.serviceUrl = serviceUrl;
    }

    public <T> T get(Class<T> cls, String action) throws Exception {
        return parse(cls, send("GET", action, null, false));
    }

    public <T> List<T> getList(Class<T[]> arrayCls, String action) throws Exception {
        return list(parse(arrayCls, send("GET", action, null, false)));
    }

    public void post(String action) throws Exception {
        send("POST", action, null, false);
    }

    public void post(String action, Object body) throws Exception {
        send("POST", action, body, true);
    }

    public <T> T post(Class<T> cls, String action) throws Exception {
        return parse(cls, send("POST", action, null, false));
    }

    public <T> T post(Class<T> cls, String action, Object body) throws Exception {
        return parse(cls, send("POST", action, body, true));
    }

    public <T> List<T> postList(Class<T[]> arrayCls, String action, Object body) throws Exception {
        return list(parse(arrayCls, send("POST", action, body, true)));
    }

    public <T> List<T> postl(Class<T[]> arrayCls, String action, Object body) throws Exception {
        return postList(arrayCls, action, body);
    }

    public void put(String action) throws Exception {
        send("PUT", action, null, false);
    }

    public void put(String action, Object body) throws Exception {
        send("PUT", action, body, true);
    }

    private String url(String action) throws Exception {
        if (isAbsolute(action) || config == null) {
            return action;
        }
        String base = serviceUrl == null ? "" : serviceUrl + "/";
        return isAbsolute(base) ? base + action : config.GetApiHost() + base + action;
    }

    private static boolean isAbsolute(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    private String send(String method, String action, Object body, boolean hasBody) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url(action)).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            if (config != null) {
                connection.setRequestProperty("appId", appId != null ? appId : config.GetAppId());
                connection.setRequestProperty("principalId", config.GetPrincipalId());
                if (token != null && !token.isEmpty()) {
                    connection.setRequestProperty("Authorization", "Bearer " + token);
                }
            }
            if (!method.equals("GET")) {
                byte[] bytes = hasBody ? GsonMapper.GSON.toJson(body).getBytes(StandardCharsets.UTF_8) : new byte[0];
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                String status = connection.getResponseMessage();
                if (status == null || status.isEmpty()) {
                    status = code == 401 ? "Unauthorized" : "Error";
                }
                throw new Exception(code + " " + status + ": " + text(connection.getErrorStream()));
            }
            return text(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static String text(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** Null for an empty body; a String reply may be a JSON string or bare text. */
    private static <T> T parse(Class<T> cls, String body) {
        String text = body.trim();
        if (text.isEmpty()) {
            return null;
        }
        if (cls == String.class && !text.startsWith("\"") && !text.equals("null")) {
            return cls.cast(body);
        }
        return GsonMapper.GSON.fromJson(text, cls);
    }

    private static <T> List<T> list(T[] array) {
        return array == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(array));
    }
}
