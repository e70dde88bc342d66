/*
 * Static reporting hooks for events and for GET or download failures; every method body is empty,
 * so calls have no effect.
 */
package com.obvalia.network;

import org.json.JSONObject;

public class BoreeUtils {
    public static void reportEvent(String key, String id, String eventName, String eventType, String custom) {
    }

    public static void reportGetFailure(String point, HttpEngine.Result result) {
    }

    public static void reportDownloadFailure(String point, HttpEngine.Result result, JSONObject json) {
    }
}
