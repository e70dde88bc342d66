/*
 * Keeps an ordered list of host names read from a JSON array and answers membership and count
 * queries on it. Both loaders clear the list first, then copy each non-empty string in array
 * order, so a missing or empty array leaves the list empty.
 */
package com.obvalia.network.hostswitcher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupHostList {
    private final ArrayList domainList = new ArrayList();

    public boolean containsHost(String host) {
        return this.domainList.contains(host);
    }

    public int getHostCount() {
        return this.domainList.size();
    }

    /**
     * Returns the live internal list rather than a copy, so a caller that changes it changes this
     * object.
     */
    public ArrayList getHosts() {
        return this.domainList;
    }

    public void loadFromJson(JSONObject json) {
        JSONArray domains = json.optJSONArray("domainlist");
        this.domainList.clear();
        if (domains != null && domains.length() != 0) {
            int n = domains.length();

            for(int i = 0; i < n; ++i) {
                String host = domains.optString(i);
                if (host != null && !host.isEmpty()) {
                    this.domainList.add(host);
                }
            }

        }
    }

    public void loadFromJsonKey(JSONObject json, String key) {
        JSONArray domains = json.optJSONArray(key);
        this.domainList.clear();
        if (domains != null && domains.length() != 0) {
            int n = domains.length();

            for(int i = 0; i < n; ++i) {
                String host = domains.optString(i);
                if (host != null && !host.isEmpty()) {
                    this.domainList.add(host);
                }
            }

        }
    }
}
