/*
 * Singleton beside HostSwitcher that loads one list of upload domains and an upload HostStrategy
 * from the server, then picks upload hosts while skipping the ones marked unavailable. init stores
 * the application context, registers a network listener and starts the fetch. A successful fetch
 * replaces the host list, hands its hosts to HttpEngine and updates the shared strategy in place.
 * findBackupHosts returns every usable URL and findBackupHost returns one; both fall back to the
 * earliest-marked host when none is usable.
 */
package com.obvalia.network;

import android.content.Context;

import com.obvalia.network.interfaces.BackupUrlList;
import com.obvalia.network.interfaces.HostSwitcherInterface;
import com.obvalia.utils.LogEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadSwitcher implements HostSwitcherInterface {
    private static UploadSwitcher instance = new UploadSwitcher();

    private Context context;
    // 上传域名列表
    private CopyOnWriteArrayList<BackupHostList> backupHostLists = new CopyOnWriteArrayList<>();

    /**
     * One instance for the switcher's lifetime; each fetch changes it in place, and UploadTask
     * keeps a reference to it.
     */
    private HostStrategy strategy = new HostStrategy();

    // 不可用地址 HashMap<域名, 被标记不可用的时间戳>
    private HashMap<String, HostInfo> unavailableHosts = new HashMap<>();

    private UploadSwitcher() {
    }

    private void initListener() {
        NetworkMonitor.registerListener(new NetworkMonitor.OnNetworkChange() {
            @Override
            public void onNetworkChange(boolean isConnected, int subType, int subtypeNew) {
                // Refetches on connect only while no list is loaded.
                if (isConnected && backupHostLists != null && backupHostLists.size() == 0) {
                    fetchUploadConfigs();
                }
            }
        });
        fetchUploadConfigs();
    }

    public static UploadSwitcher getInstance() {
        return instance;
    }

    private void fetchUploadConfigs() {
        LogEx.log("updateConfigs");
        JSONObject json = new JSONObject();
        HttpEngine.getInstance().postAsync("/base/dispatch/upload/domain/get", json, new HttpEngine.HttpRequest.Callback() {
            @Override
            public void onComplete(HttpEngine.Result result) {
                if (result.success && result.data != null) {
                    LogEx.log("updateConfigs success: " + result.data);
                    JSONObject entObj = result.data.optJSONObject("ent");
                    // A success without 'ent' keeps the current list and strategy.
                    if (entObj == null) {
                        return;
                    }
                    // The old list is dropped and exactly one new BackupHostList, read from the
                    // 'items' key, is added.
                    backupHostLists.clear();

                    BackupHostList backupHostList = new BackupHostList();
                    backupHostList.loadDomainListByKey(entObj, ("items"));
                    backupHostLists.add(backupHostList);

                    HttpEngine.getInstance().setUploadHosts(backupHostList.getHosts());
                    // Set on every successful fetch before the config is parsed, so it stays set
                    // even when parsing fails.
                    strategy.setTimeoutType(1);

                    try {
                        // Fields are set one at a time, so a JSONException keeps whatever was set
                        // before it: a missing 'trycount' leaves the new type and upload timeout
                        // in place but the old try count.
                        JSONObject configobj = entObj.getJSONObject("config");
                        strategy.setStrategyType(configobj.getInt("strategytype"));

                        // strategycontent holds JSON inside a string, so it is parsed a second
                        // time.
                        JSONObject innerobj = new JSONObject(configobj.getString("strategycontent"));

                        // maxconcurrence and waittime are read only for type 2; other types leave
                        // their earlier values.
                        if (strategy.getStrategyType() == 2) {
                            strategy.setMaxConcurrence(innerobj.getInt("maxconcurrence"));
                            strategy.setWaitTime(innerobj.getInt("waittime"));
                        }
                        strategy.setUploadTimeout(innerobj.getInt("uploadtimeout"));
                        strategy.setTryCount(innerobj.getInt("trycount"));
                        LogEx.log("init upload host strategy:" + strategy.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogEx.log("init upload error");
                    }
                } else {
                    BoreeUtils.reportGetFailure("UploadSwitcher_onComplete", result);
                }
            }
        });
    }

    @Override
    public BackupHostList findBackupHostList(String hostName) {
        // Ignores hostName and returns the single loaded list, or null before a fetch has
        // succeeded.
        if (backupHostLists == null || backupHostLists.size() == 0) {
            return null;
        }
        return backupHostLists.get(0);
    }

    @Override
    public void markHostAvailable(String host, boolean isAvailable) {
        if (host == null || host.length() == 0) {
            return;
        }
        LogEx.log("markHostAvailable: " + host + " available: " + isAvailable + " unavailablehosts: " + unavailableHosts);
        // Marking again replaces the timestamp, which moves the host later in the earliest-marked
        // fallback.
        if (isAvailable) {
            unavailableHosts.remove(host);
        } else {
            HostInfo hostInfo = new HostInfo();
            hostInfo.host = host;
            hostInfo.unavailableTime = System.currentTimeMillis();
            unavailableHosts.put(host, hostInfo);
        }
    }

    @Override
    public ArrayList<String> findBackupHosts(ArrayList<String> urls) {
        // Example: [a, b, c] with only b marked gives [a, c]; with a, b, c marked at 300, 100 and
        // 200, the fallback gives [b].
        if (urls == null || urls.size() == 0) {
            return null;
        }
        String findResultHost = null;
        long nearUnavailabetime = 0L;
        int size = urls.size();

        ArrayList<String> result = null;
        // Keeps list order; null and empty URLs are skipped.
        for (int i = 0; i < size; i++) {
            String url = urls.get(i);
            if (url == null || url.length() == 0) {
                continue;
            }
            if (!unavailableHosts.containsKey(url)) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.add(url);
            }
        }
        if (result == null || result.size() == 0) {
            // 没有可用地址时, 取最早被标记不可用的地址
            for (int i = 0; i < size; i++) {
                String url = urls.get(i);
                if (url == null || url.length() == 0) {
                    continue;
                }
                // Reached only when every non-empty URL is marked, so each lookup here finds an
                // entry.
                HostInfo hostInfo = unavailableHosts.get(url);
                if (findResultHost == null || nearUnavailabetime > hostInfo.unavailableTime) {
                    nearUnavailabetime = hostInfo.unavailableTime;
                    findResultHost = url;
                }
            }
            if (findResultHost != null) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.add(findResultHost);
            }
        }
        LogEx.log("findBackupHosts in hosts: " + urls + " result: " + result.toString());
        return result;
    }

    @Override
    public int getRetryCount() {
        // Comes from the server's trycount, so it can change after each successful config fetch.
        return strategy.getTryCount();
    }

    /**
     * 得到一个可用的host
     */
    @Override
    public String findBackupHost(ArrayList<String> hosts) {
        if (hosts == null || hosts.size() == 0) {
            return null;
        }

        String findResultHost = null;
        long nearUnavailabetime = 0L;
        int size = hosts.size();
        for (int i = 0; i < size; i++) {
            String host = hosts.get(i);
            if (host == null || host.length() == 0) {
                continue;
            }
            // Same choice as HostSwitcher.findBackupHost: the first unmarked host, else the
            // earliest-marked one, with ties going to the earlier list entry.
            if (!unavailableHosts.containsKey(host)) {
                findResultHost = host;
                break;
            }
            HostInfo hostInfo = unavailableHosts.get(host);
            if (findResultHost == null || nearUnavailabetime > hostInfo.unavailableTime) {
                nearUnavailabetime = hostInfo.unavailableTime;
                findResultHost = host;
            }
        }
        LogEx.log("findBackupHost in hosts: " + hosts + " findresulthost: " + findResultHost);
        return findResultHost;
    }

    @Override
    public Context getContext() {
        // Returns the application context saved by init, or null before init.
        return context;
    }


    public BackupUrlList createUploadUrlList(String initialUrl) {
        return new BackupUrlListImpl(this, initialUrl);
    }

    /**
     * Shared and mutable; holders see every later update made by a fetch.
     */
    public HostStrategy getStrategy() {
        return strategy;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        initListener();
    }
}
