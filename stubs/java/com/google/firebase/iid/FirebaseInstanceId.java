package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for the push SDK's instance id (push is not rebuilt): getToken() is this install's
 * token, made once at random since no push service issues one here.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    /**
     * New on each process start; the SDK keeps its token across restarts.
     */
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
