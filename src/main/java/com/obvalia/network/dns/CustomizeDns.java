/*
 * Resolves host names for OkHttp through the Alibaba HttpDns service when that is enabled, falling
 * back to system DNS when it gives no addresses or is off. Every successful lookup is logged with
 * its source and time, and failures are logged only when HttpDns is enabled. Settings are kept in
 * volatile fields: the lazily created service picks them up when it is built, and a setter applies
 * a change to an existing service only while HttpDns is enabled. Acting as the service's
 * degradation filter, it tells the SDK to skip HttpDns when a JVM HTTP proxy is set.
 */
package com.obvalia.network.dns;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.obvalia.network.logger.NetworkLogManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class CustomizeDns implements Dns, DegradationFilter {

    private final Context context;
    private volatile boolean httpDnsEnabled;

    /**
     * Created at most once by getDnsService and then read without locking. volatile makes a
     * published instance visible to other threads.
     */
    private volatile HttpDnsService dnsService;
    private volatile String region;

    private volatile boolean cachedIpEnabled = true;
    private volatile boolean expiredIpCacheEnabled = true;
    /**
     * These are the default hosts that the service resolves ahead of use when it is created, as
     * IPv4 unless preResolveIpv6 is set.
     */
    private volatile ArrayList preResolveHosts = new ArrayList<>(Arrays.asList("m.service.example", "picturebook.service.example", "www.service.example"));
    private volatile boolean preResolveIpv6 = false;

    public CustomizeDns(Context context, boolean httpDnsEnabled) {
        this.context = context.getApplicationContext();
        this.httpDnsEnabled = httpDnsEnabled;

        // When enabled from the start, the service is built now, so its pre-resolution begins
        // before the first lookup.
        if (httpDnsEnabled) {
            getDnsService();
        }
    }

    /**
     * Uses double-checked locking. The second null check inside the lock stops two threads from
     * each building a service.
     */
    private HttpDnsService getDnsService() {
        if (dnsService != null) {
            return dnsService;
        }

        synchronized (this) {
            if (dnsService != null) {
                return dnsService;
            }

            HttpDnsService httpDnsService = HttpDns.getService(context, "YOUR_HTTPDNS_ACCOUNT_ID");
            httpDnsService.setExpiredIPEnabled(true);
            httpDnsService.setCachedIPEnabled(cachedIpEnabled, expiredIpCacheEnabled);
            // Registers this object as the SDK's degradation filter, so shouldDegradeHttpDNS is
            // consulted for each host.
            httpDnsService.setDegradationFilter(this);
            if (region != null && !region.isEmpty()) {
                httpDnsService.setRegion(region);
            }
            applyPreResolveHosts(httpDnsService, preResolveHosts, preResolveIpv6);

            // The service is published only after every setting is applied, so other threads never
            // get a partly configured one.
            dnsService = httpDnsService;
        }

        return dnsService;
    }

    /**
     * Returns "" until the service exists, so lookups made while HttpDns has never been enabled
     * log an empty session id.
     */
    private String getSessionId() {
        HttpDnsService service = dnsService;
        if (service == null) {
            return "";
        }
        return service.getSessionId();
    }

    /**
     * Entries that InetAddress cannot parse are dropped. If none parse, the list is empty, and
     * lookup then falls back to system DNS.
     */
    public static List resolveAddresses(String[] ipStrings) {
        List addresses = new ArrayList();

        for (String ipString : ipStrings) {
            try {
                InetAddress address = InetAddress.getByName(ipString);
                addresses.add(address);
            } catch (Exception e) {
            }
        }

        return addresses;
    }

    private void applyPreResolveHosts(HttpDnsService httpDnsService, ArrayList hosts, boolean preResolveIpv6) {
        if (hosts != null && !hosts.isEmpty()) {
            if (preResolveIpv6) {
                httpDnsService.setPreResolveHosts(hosts, RequestIpType.v6);
            } else {
                httpDnsService.setPreResolveHosts(hosts);
            }
        }
    }

    /**
     * Disabling keeps any built service, and lookup just stops using it. Enabling builds the
     * service on first use.
     */
    public void setHttpDnsEnabled(boolean httpDnsEnabled) {
        this.httpDnsEnabled = httpDnsEnabled;
        if (httpDnsEnabled) {
            getDnsService();
        }
    }

    public void setCachedIpEnabled(boolean cachedIPEnabled, boolean floorIpCacheEnable) {
        cachedIpEnabled = cachedIPEnabled;
        expiredIpCacheEnabled = floorIpCacheEnable;
        HttpDnsService service = dnsService;
        if (httpDnsEnabled && service != null) {
            service.setCachedIPEnabled(cachedIPEnabled, floorIpCacheEnable);
        }
    }

    /**
     * A null or empty list is ignored and keeps the current hosts. Otherwise a copy is stored for
     * a service created later.
     */
    public void setPreResolveHosts(ArrayList hosts, boolean preResolveIpv6) {
        if (hosts != null && !hosts.isEmpty()) {
            preResolveHosts = new ArrayList(hosts);
            this.preResolveIpv6 = preResolveIpv6;
            HttpDnsService service = dnsService;
            if (httpDnsEnabled && service != null) {
                if (preResolveIpv6) {
                    service.setPreResolveHosts(hosts, RequestIpType.v6);
                } else {
                    service.setPreResolveHosts(hosts);
                }
            }
        }
    }

    public void setRegion(String region_) {
        region = region_;
        HttpDnsService service = dnsService;
        if (httpDnsEnabled && service != null) {
            service.setRegion(region_);
        }
    }

    @Override
    public List lookup(String hostname) throws UnknownHostException {
        List result = null;
        long startTime = System.currentTimeMillis();
        int costTime = 0;
        String error = "";
        String from = "";

        try {
            // The service is created here when HttpDns was enabled after construction through
            // setHttpDnsEnabled.
            HttpDnsService service = httpDnsEnabled ? getDnsService() : null;
            if (service != null) {
                String[] ipStrings = service.getIpsByHostAsync(hostname);
                from = "ali-httpdns";

                // A null or empty answer leaves result null, so the system resolver below is used.
                if (ipStrings != null && ipStrings.length > 0) {
                    result = resolveAddresses(ipStrings);
                }
            }

            if (result == null || result.isEmpty()) {
                from = "local";

                // from is set to "local" before this call, so a failure here is logged with that
                // source.
                result = Dns.SYSTEM.lookup(hostname);
            }

            costTime = (int) (System.currentTimeMillis() - startTime);

            NetworkLogManager.INSTANCE.logDnsResult(hostname, result, costTime, error, from, getSessionId());

            return result;
        } catch (Exception e) {
            // costTime is the elapsed wall-clock time in milliseconds, narrowed to int.
            costTime = (int) (System.currentTimeMillis() - startTime);

            if (this.httpDnsEnabled) {
                NetworkLogManager.INSTANCE.logDnsResult(hostname, new ArrayList(), costTime, e.getMessage() != null ? e.getMessage() : error, from, getSessionId());
            }

            // OkHttp's Dns contract allows only UnknownHostException, so any other error is
            // wrapped, with the host and the original message in its text.
            if (e instanceof UnknownHostException) {
                throw e;
            } else {
                throw new UnknownHostException(hostname + ":" + e.getMessage());
            }
        }
    }

    @Override
    public boolean shouldDegradeHttpDNS(String hostname) {
        // Degradation happens only when both http.proxyHost and http.proxyPort are set. A missing
        // port becomes "-1" and gives false. While HttpDns is off, every host is degraded.
        if (httpDnsEnabled) {
            String proxyHost = System.getProperty("http.proxyHost");
            String proxyPort = System.getProperty("http.proxyPort");
            int port = Integer.parseInt(proxyPort != null ? proxyPort : "-1");
            return proxyHost != null && port != -1;
        } else {
            return true;
        }
    }
}
