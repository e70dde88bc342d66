/*
 * Singleton that manages the single backup host group and retry strategy for uploads. init stores
 * the application context, listens for network changes and fetches the upload config. A later
 * change with status true refetches while no group is loaded. The response supplies the group,
 * which is also handed to HttpEngine as extra hosts, along with the strategy values.
 * BackupUrlListImpl instances from createUrlList rely on the group lookup, host filtering and
 * failure marks here, and the strategy's try count caps their attempts.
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

import org.json.JSONException;
import org.json.JSONObject;

public class UploadSwitcher implements HostSwitcherInterface {
    private static final UploadSwitcher INSTANCE = new UploadSwitcher();
    private final CopyOnWriteArrayList backupHostLists = new CopyOnWriteArrayList();
    private Context appContext;
    /**
     * Shared by reference through getStrategy, so holders see new values whenever a config
     * arrives.
     */
    private final HostStrategy strategy = new HostStrategy();
    private final HashMap unavailableHosts = new HashMap();

    private void fetchUploadConfig() {
        HttpEngine.getInstanceOrThrow().postAsync("/base/dispatch/upload/domain/get", new JSONObject(), result -> onUploadConfigResponse(result));
    }

    private UploadSwitcher() {
    }

    public static UploadSwitcher getInstance() {
        return INSTANCE;
    }

    private void onNetworkChanged(boolean status, int type, int subType) {
        if (status && this.backupHostLists.isEmpty()) {
            fetchUploadConfig();
        }
    }

    /**
     * Replaces the group with ent.items and switches the strategy to upload mode. Config values
     * are applied in order until one is missing or malformed. Earlier values stay set and later
     * ones keep their previous values. Example: without trycount on first load, the upload timeout
     * updates but the try count stays at 3.
     */
    private void onUploadConfigResponse(HttpEngine.Result result) {
        if (result.success && result.data != null) {
            JSONObject ent = result.data.optJSONObject("ent");
            if (ent != null) {
                this.backupHostLists.clear();
                BackupHostList list = new BackupHostList();
                list.loadFromJsonKey(ent, "items");
                this.backupHostLists.add(list);
                HttpEngine.getInstanceOrThrow().setExtraHosts(list.getHosts());
                this.strategy.setUploadMode(1);
                try {
                    JSONObject config = ent.getJSONObject("config");
                    this.strategy.setStrategyType(config.getInt("strategytype"));
                    // strategycontent is a JSON object encoded as a string, so it is parsed a
                    // second time.
                    JSONObject content = new JSONObject(config.getString("strategycontent"));
                    // Concurrency and wait time are read only for strategy type 2.
                    if (this.strategy.getStrategyType() == 2) {
                        this.strategy.setMaxConcurrence(content.getInt("maxconcurrence"));
                        this.strategy.setWaitTime(content.getInt("waittime"));
                    }
                    this.strategy.setUploadTimeout(content.getInt("uploadtimeout"));
                    this.strategy.setTryCount(content.getInt("trycount"));
                } catch (JSONException ignored) {

                }
            }
        }
    }

    @Override
    public BackupHostList getBackupHostList(String fileUrl) {
        if (this.backupHostLists.isEmpty()) {
            return null;
        }
        return (BackupHostList) this.backupHostLists.get(0);
    }

    @Override
    public ArrayList filterHosts(ArrayList uploadUrls) {
        if (uploadUrls == null || uploadUrls.isEmpty()) {
            return null;
        }
        int count = uploadUrls.size();
        ArrayList availableHosts = null;
        for (int i = 0; i < count; i++) {
            String host = (String) uploadUrls.get(i);
            if (host != null && !host.isEmpty() && !this.unavailableHosts.containsKey(host)) {
                if (availableHosts == null) {
                    availableHosts = new ArrayList();
                }
                availableHosts.add(host);
            }
        }
        if (availableHosts == null || availableHosts.isEmpty()) {
            String fallbackHost = null;
            long earliestTime = 0;
            for (int i = 0; i < count; i++) {
                String host = (String) uploadUrls.get(i);
                if (host != null && !host.isEmpty()) {
                    HostInfo info = (HostInfo) this.unavailableHosts.get(host);
                    // An earliestTime of 0 means nothing has been chosen yet, so the first marked
                    // host always sets it.
                    if (info != null && (earliestTime == 0 || earliestTime > info.unavailableTime)) {
                        fallbackHost = host;
                        earliestTime = info.unavailableTime;
                    }
                }
            }
            if (fallbackHost != null) {
                if (availableHosts == null) {
                    availableHosts = new ArrayList();
                }
                availableHosts.add(fallbackHost);
            }
        }
        return availableHosts;
    }

    @Override
    public int getHostCount() {
        return this.strategy.getTryCount();
    }

    @Override
    public String chooseHost(ArrayList hosts) {
        HostInfo info;
        if (hosts == null || hosts.isEmpty()) {
            return null;
        }
        int count = hosts.size();
        String fallback = null;
        long earliestTime = 0;
        for (int i = 0; i < count; i++) {
            String host = (String) hosts.get(i);
            if (host != null && !host.isEmpty()) {
                if (this.unavailableHosts.containsKey(host)) {
                    info = (HostInfo) this.unavailableHosts.get(host);
                    if (info != null && (earliestTime == 0 || earliestTime > info.unavailableTime)) {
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
        if (host != null && !host.isEmpty()) {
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
        return this.appContext;
    }

    public BackupUrlList createUrlList(String url) {
        return new BackupUrlListImpl(this, url);
    }

    public HostStrategy getStrategy() {
        return this.strategy;
    }

    public void init(Context context) {
        this.appContext = context.getApplicationContext();
        NetworkMonitor.addListener((status, type, subType) -> onNetworkChanged(status, type, subType));
        fetchUploadConfig();
    }
}
