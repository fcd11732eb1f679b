// Stand-in for Firebase's FirebaseInstanceId (Firebase Cloud Messaging cannot be had here): the
// device gets a generated instance id, and each sender id and scope a token made from it, kept
// until the instance id is deleted.
package com.google.firebase.iid;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final Map<String, String> tokens = new HashMap<>();
    private String id = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getToken(String senderId, String scope) {
        String key = senderId + "/" + scope;
        String token = tokens.get(key);
        if (token == null) {
            token = id + ":" + UUID.randomUUID().toString().replace("-", "");
            tokens.put(key, token);
        }
        return token;
    }

    public synchronized void deleteInstanceId() {
        tokens.clear();
        id = UUID.randomUUID().toString();
    }
}
