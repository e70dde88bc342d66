/*
 * Holds a list of host names parsed from a JSON array, read either under the fixed key
 * "domainlist" or under a key the caller gives, and answers membership and count queries on it.
 */
package com.obvalia.network;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupHostList {
    private ArrayList<String> hosts = new ArrayList();

    public BackupHostList() {
    }

    public boolean containsHost(String host) {
        return this.hosts.contains(host);
    }

    public int getHostCount() {
        return this.hosts.size();
    }

    /**
     * Returns the internal list itself, so changes the caller makes to it change this object.
     */
    public ArrayList<String> getHosts() {
        return this.hosts;
    }

    public void loadDomainList(JSONObject hostsJson) {
        JSONArray array = hostsJson.optJSONArray("domainlist");
        // The list is cleared before parsing, so a missing or empty array leaves it empty instead
        // of keeping the old hosts.
        this.hosts.clear();
        if (array != null && array.length() != 0) {
            int len = array.length();

            for (int i = 0; i < len; ++i) {
                String host = array.optString(i);
                if (host != null && host.length() > 0) {
                    this.hosts.add(host);
                }
            }
        }

    }

    public void loadDomainListByKey(JSONObject hostsJson, String key) {
        JSONArray array = hostsJson.optJSONArray(key);
        this.hosts.clear();
        if (array != null && array.length() != 0) {
            int len = array.length();

            for (int i = 0; i < len; ++i) {
                String host = array.optString(i);
                if (host != null && host.length() > 0) {
                    this.hosts.add(host);
                }
            }
        }

    }
}
