/*
 * Holds a task-error logging hook whose body is empty, so calls have no effect.
 */
package com.obvalia.account;

import com.obvalia.network.HttpTask;

public class BoreeUtils {
    public static void logTaskError(String tag, HttpTask task) {
    }
}
