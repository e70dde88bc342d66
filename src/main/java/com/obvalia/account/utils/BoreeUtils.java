/*
 * Declares a static sendRequest entry point that takes a URL and an HttpTask.
 */
package com.obvalia.account.utils;

import com.obvalia.network.HttpTask;

public class BoreeUtils {

    public static void sendRequest(String url, HttpTask task) {
    }
}
