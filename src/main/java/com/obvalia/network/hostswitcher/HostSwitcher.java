/*
 * Singleton that tracks backup host groups for general requests and which hosts have recently
 * failed. init stores the application context, registers for network changes and fetches the
 * groups. A later network change with status true refetches while no group is loaded.
 * BackupUrlListImpl instances from createUrlList query it: getBackupHostList finds the group
 * containing a URL's host, chooseHost picks a replacement, and setHostEnabled records or clears
 * failures.
 */
package com.obvalia.network.hostswitcher;

import android.content.Context;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.NetworkMonitor;
import com.obvalia.network.interfaces.BackupUrlList;
import com.obvalia.network.interfaces.HostSwitcherInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HostSwitcher implements HostSwitcherInterface {
    private static final HostSwitcher INSTANCE = new HostSwitcher();
    private static Context appContext = null;
    private final CopyOnWriteArrayList backupHostLists = new CopyOnWriteArrayList();
    /**
     * Maps each host name marked unavailable to its HostInfo; the entry is removed when the host
     * is re-enabled.
     */
    private final HashMap unavailableHosts = new HashMap();

    /**
     * Each object in ent.items becomes one group, read from its domainlist key. The old groups are
     * dropped only when ent is present, so a failed response keeps them.
     */
    private void onHostListResponse(HttpEngine.Result result) {
        JSONObject json = result.data;
        if (result.success && json != null) {
            JSONObject ent = json.optJSONObject("ent");
            if (ent != null) {
                this.backupHostLists.clear();
                JSONArray array = ent.optJSONArray("items");
                int count = array == null ? 0 : array.length();
                for (int i = 0; i < count; i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        BackupHostList list = new BackupHostList();
                        list.loadFromJson(item);
                        this.backupHostLists.add(list);
                    }
                }
            }
        }
    }

    private HostSwitcher() {
    }

    public static HostSwitcher getInstance() {
        return INSTANCE;
    }

    private void onNetworkChanged(boolean status, int typeCode, int subTypeCode) {
        CopyOnWriteArrayList copyOnWriteArrayList;
        if (status && (copyOnWriteArrayList = this.backupHostLists) != null && copyOnWriteArrayList.size() == 0) {
            fetchHostList();
        }
    }

    private void fetchHostList() {
        HttpEngine.getInstanceOrThrow().postAsync("/appconfig/resource/reserve/domain/list", new JSONObject(), result -> onHostListResponse(result));
    }

    @Override
    public BackupHostList getBackupHostList(String key) {
        if (key != null && key.length() != 0) {
            for (BackupHostList item : (CopyOnWriteArrayList<BackupHostList>) this.backupHostLists) {
                if (item != null && item.containsHost(key)) {
                    return item;
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public ArrayList filterHosts(ArrayList list) {
        return null;
    }

    @Override
    public int getHostCount() {
        return 3;
    }

    @Override
    public String chooseHost(ArrayList list) {
        HostInfo info;
        if (list == null || list.size() == 0) {
            return null;
        }
        int count = list.size();
        String fallback = null;
        long earliestTime = 0;

        for (int i = 0; i < count; i++) {
            String host = (String) list.get(i);
            if (host != null && host.length() != 0) {
                if (this.unavailableHosts.containsKey(host)) {
                    info = (HostInfo) this.unavailableHosts.get(host);
                    if (fallback == null || earliestTime > info.unavailableTime) {
                        long earliestTime2 = info.unavailableTime;
                        fallback = host;
                        earliestTime = earliestTime2;
                    }
                } else {
                    return host;
                }
            }
        }
        return fallback;
    }

    @Override
    public void setHostEnabled(String host, boolean available) {
        if (host != null && host.length() != 0) {
            if (available) {
                this.unavailableHosts.remove(host);
                return;
            }
            HostInfo info = new HostInfo();
            info.host = host;
            info.unavailableTime = System.currentTimeMillis();
            this.unavailableHosts.put(host, info);
        }
    }

    @Override
    public Context getContext() {
        Context context = appContext;
        if (context == null) {
            return null;
        }
        return context.getApplicationContext();
    }

    public BackupUrlList createUrlList(String url) {
        return new BackupUrlListImpl(this, url);
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        NetworkMonitor.addListener((status, typeCode, subTypeCode) -> onNetworkChanged(status, typeCode, subTypeCode));
        fetchHostList();
    }
}
