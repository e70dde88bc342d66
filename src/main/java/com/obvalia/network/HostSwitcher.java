/*
 * Singleton that holds the backup domain groups fetched from the server and a map of hosts marked
 * unavailable, and answers host lookups through HostSwitcherInterface. init must run first: it
 * saves the application context, registers a network listener and starts the first fetch. The
 * async fetch fills backupHostLists, findBackupHostList matches a host to its group, and
 * markHostAvailable records or clears the failures that findBackupHost then uses to pick a host.
 * The groups sit in a CopyOnWriteArrayList, so a lookup iterates a snapshot while a fetch clears
 * and refills the list.
 */
package com.obvalia.network;

import android.content.Context;

import com.obvalia.network.interfaces.BackupUrlList;
import com.obvalia.network.interfaces.HostSwitcherInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HostSwitcher implements HostSwitcherInterface {
    /**
     * Created eagerly when the class loads; context stays null until init is called.
     */
    private static HostSwitcher instance = new HostSwitcher();

    private Context context;
    // 备用域名列表
    private CopyOnWriteArrayList<BackupHostList> backupHostLists = new CopyOnWriteArrayList<>();
    // 请求重试次数
    private int hostRetryLimit = 3;
    // 不可用地址 HashMap<域名, 被标记不可用的时间戳>
    private HashMap<String, HostInfo> unavailableHosts = new HashMap<>();

    private HostSwitcher() {
    }


    private void initListener() {
        NetworkMonitor.registerListener(new NetworkMonitor.OnNetworkChange() {
            @Override
            public void onNetworkChange(boolean isConnected, int subType, int subtypeNew) {
                // Refetches only while no group is loaded, so a reconnect after a successful load
                // does not refresh the list, but a fetch that produced no groups is retried on the
                // next connect.
                if (isConnected && backupHostLists != null && backupHostLists.size() == 0) {
                    fetchBackupHosts();
                }
            }
        });
        fetchBackupHosts();
    }

    public static HostSwitcher getInstance() {
        return instance;
    }

    private void fetchBackupHosts() {
        JSONObject json = new JSONObject();
        // Posts an empty JSON body; the reply arrives asynchronously, so lookups made before it
        // completes see an empty list.
        HttpEngine.getInstance().postAsync("/appconfig/resource/reserve/domain/list", json, new HttpEngine.HttpRequest.Callback() {
            @Override
            public void onComplete(HttpEngine.Result result) {
                if (result.success && result.data != null) {
                    JSONObject entObj = result.data.optJSONObject("ent");
                    if (entObj == null) {
                        return;
                    }
                    // Cleared only after 'ent' is found, so the groups are replaced wholesale; a
                    // missing or empty 'items' array leaves the list empty.
                    backupHostLists.clear();
                    JSONArray itemsArray = entObj.optJSONArray("items");
                    int itemsCount = itemsArray == null ? 0 : itemsArray.length();
                    for (int i = 0; i < itemsCount; i++) {
                        JSONObject itemObj = itemsArray.optJSONObject(i);
                        if (itemObj == null) {
                            continue;
                        }
                        BackupHostList backupHostList = new BackupHostList();
                        backupHostList.loadDomainList(itemObj);
                        backupHostLists.add(backupHostList);
                    }
                } else {
                    BoreeUtils.reportGetFailure("HostSwitcher_updateConfigs", result);
                }
            }
        });
    }

    @Override
    public BackupHostList findBackupHostList(String hostName) {
        if (hostName == null || hostName.length() == 0) {
            return null;
        }
        // Returns the first group that contains the host, so when groups share a host, list order
        // decides.
        for (BackupHostList backupHostList : backupHostLists) {
            if (backupHostList == null) {
                continue;
            }
            if (backupHostList.containsHost(hostName)) {
                return backupHostList;
            }
        }
        return null;
    }

    @Override
    public void markHostAvailable(String hostName, boolean isAvailable) {
        if (hostName == null || hostName.length() == 0) {
            return;
        }
        // Marking a host unavailable again overwrites its timestamp with the current time, which
        // moves it later in the fallback order used by findBackupHost.
        if (isAvailable) {
            unavailableHosts.remove(hostName);
        } else {
            HostInfo hostInfo = new HostInfo();
            hostInfo.host = hostName;
            hostInfo.unavailableTime = System.currentTimeMillis();
            unavailableHosts.put(hostName, hostInfo);
        }
    }

    @Override
    public ArrayList<String> findBackupHosts(ArrayList<String> urls) {
        return null;
    }

    @Override
    public int getRetryCount() {
        return hostRetryLimit;
    }

    /**
     * 得到一个可用的host
     */
    @Override
    public String findBackupHost(ArrayList<String> hosts) {
        if (hosts == null || hosts.size() == 0) {
            return null;
        }

        // Picks the first unmarked host, else the one marked earliest. Example: hosts [a, b, c]
        // with a marked at 200 and b at 100: a is taken with 200, b replaces it because 200 > 100,
        // then c is unmarked and returned at once; had c been marked at 300, b would be returned.
        String findResultHost = null;
        long nearUnavailabetime = 0L;
        int size = hosts.size();
        for (int i = 0; i < size; i++) {
            String host = hosts.get(i);
            if (host == null || host.length() == 0) {
                continue;
            }
            if (!unavailableHosts.containsKey(host)) {
                findResultHost = host;
                break;
            }
            HostInfo hostInfo = unavailableHosts.get(host);
            // The first marked host always becomes the baseline; the strict comparison keeps the
            // earlier list entry when two timestamps are equal.
            if (findResultHost == null || nearUnavailabetime > hostInfo.unavailableTime) {
                nearUnavailabetime = hostInfo.unavailableTime;
                findResultHost = host;
            }
        }
        return findResultHost;
    }

    @Override
    public Context getContext() {
        // Requires init to have run, since context is null until then.
        return context.getApplicationContext();
    }


    public BackupUrlList createBackupUrlList(String initialUrl) {
        return new BackupUrlListImpl(this, initialUrl);
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // The application context is kept instead of the passed one, so the singleton does not
        // hold a caller's Activity.
        this.context = context.getApplicationContext();
        initListener();
    }
}
