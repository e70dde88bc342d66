/*
 * Constructed by BuiredToolsManager.init with memid, teamid and token; its constructor body is
 * empty.
 */
package com.obvalia.buiredtools;

public class ToolsInit {
    public ToolsInit(long memid, int teamid, String token) {
    }
}
