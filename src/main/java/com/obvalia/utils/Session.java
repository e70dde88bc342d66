/*
 * Holds one process-wide session id, starting at 0.
 */
package com.obvalia.utils;

public class Session {
    public static long sessionId = 0;
}
