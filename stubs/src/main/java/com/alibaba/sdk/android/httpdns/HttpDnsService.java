// Stand-in for Alibaba Cloud HTTPDNS (com.alibaba.sdk.android.httpdns), not served by Maven Central: only the members this app calls.
package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * No remote HTTPDNS service is reachable here: names are resolved through the system resolver
 * on a background thread and cached, so that, as with the SDK, the async lookup answers from the
 * cache at once (nothing on the first ask) and fills the cache for the next one.
 */
public class HttpDnsService {
    private final Map<String, String[]> cache = new ConcurrentHashMap<>();
    private final ExecutorService resolver = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "httpdns-standin");
        t.setDaemon(true);
        return t;
    });
    private final String sessionId = UUID.randomUUID().toString();
    private volatile DegradationFilter degradationFilter;
    private volatile boolean cachedIpEnabled;
    private volatile boolean expiredIpEnabled;
    private volatile String region;

    public void setExpiredIPEnabled(boolean enabled) {
        expiredIpEnabled = enabled;
    }

    public void setCachedIPEnabled(boolean enabled, boolean autoCleanCacheAfterNetworkChange) {
        cachedIpEnabled = enabled;
    }

    public void setDegradationFilter(DegradationFilter filter) {
        degradationFilter = filter;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setPreResolveHosts(ArrayList<String> hosts) {
        setPreResolveHosts(hosts, RequestIpType.v4);
    }

    public void setPreResolveHosts(ArrayList<String> hosts, RequestIpType type) {
        for (String host : hosts) {
            resolveLater(host);
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public String[] getIpsByHostAsync(String host) {
        DegradationFilter filter = degradationFilter;
        if (filter != null && filter.shouldDegradeHttpDNS(host)) {
            return new String[0];
        }
        String[] ips = cache.get(host);
        if (ips == null) {
            resolveLater(host);
            return new String[0];
        }
        return ips;
    }

    private void resolveLater(String host) {
        resolver.execute(() -> {
            try {
                InetAddress[] addresses = InetAddress.getAllByName(host);
                String[] ips = new String[addresses.length];
                for (int i = 0; i < addresses.length; i++) {
                    ips[i] = addresses[i].getHostAddress();
                }
                cache.put(host, ips);
            } catch (Exception e) {
                cache.remove(host);
            }
        });
    }
}
