/*
 * Keeps a single process-wide token string, and setToken ignores null, so getToken returns the
 * last non-null value set.
 */
package com.torsara.wallet;

public class TokenHandler {
    private static String token = "";
    private TokenHandler() {
    }
    public static void setToken(String t) {
        if(t != null) {
            token = t;
        }
    }
    public static String getToken() {
        return token;
    }
}
