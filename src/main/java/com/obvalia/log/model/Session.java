/*
 * Process-wide session id; AppLifeMgr replaces it at init and after a long background stay.
 */
package com.obvalia.log.model;

/**
 * 用于app创建时，记录当前session。
 * 这个类的主要作用是，沟通log层与APP层，填写正确的session值。
 */
public class Session {
    public static long sessionId = 0;
}
