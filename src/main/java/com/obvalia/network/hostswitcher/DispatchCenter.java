/*
 * Holds shared static lists of dispatch hosts and routes and refreshes them from a dispatch
 * service. init records the built-in domain list and fallback hosts, restores the host list from
 * the cached scheduler string or the built-in domains, and sends the first dispatch request.
 * requestDispatch posts to the first host not already in progress and tries the next one whenever
 * handleDispatchResult rejects a response. Accepted responses replace hosts, routes or both and
 * point the HttpEngine base URL at the head of the host list.
 */
package com.obvalia.network.hostswitcher;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.data.Route;
import com.obvalia.network.logger.NetworkDataManager;
import com.obvalia.network.tasks.PostTask;
import com.obvalia.network.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DispatchCenter {
    public static final String[] defaultDomains = new String[]{"primary-dispatch.example", "secondary-dispatch.example"};
    /**
     * Filled once by the static initializer through intToIp, in the same order as encodedIps.
     */
    public static final String[] ipAddresses = new String[3];
    // IPv4 addresses packed into ints, decoded into ipAddresses when the class loads
    public static final int[] encodedIps = {-889163519, -889163518, -889163517};
    /**
     * Set by init and used for the network checks in promoteHost and promoteRoute and for the
     * HttpEngine lookup in requestDispatch.
     */
    public static Context appContext = null;
    public static String dispatchPath = "/klian";
    /**
     * The first domain list passed to init. parseHosts appends any of these that a new host list
     * lacks, and init falls back to them when no cached list exists.
     */
    public static String[] domains = null;
    /**
     * Routes in preference order; index 0 is what getBestRoute returns.
     */
    private static final List routes = new ArrayList();
    /**
     * Fallback hosts from init, which requestDispatch uses only after every entry in hosts is in
     * progress.
     */
    private static final List configuredHosts = new ArrayList();
    /**
     * Dispatch hosts in preference order; index 0 supplies the HttpEngine base URL.
     */
    private static final List hosts = new ArrayList();

    static {
        for(int i = 0; i < encodedIps.length; ++i) {
            ipAddresses[i] = intToIp(encodedIps[i]);
        }

    }

    /**
     * Stores an empty string, so the next init rebuilds the host list from domains instead of a
     * cached one.
     */
    public static void clearSchedulerCache() {
        NetworkDataManager.INSTANCE.putString("scheduler", "", true);
    }

    /**
     * True when the URL's host equals, ignoring case, the name of any entry in hosts.
     */
    public static synchronized boolean isDispatchHost(String url) {
        if (hosts.isEmpty()) {
            return false;
        } else {
            Iterator<Host> iterator = hosts.iterator();

            Host host;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                host = iterator.next();
            } while(!hostMatches(url, host.getName()));

            return true;
        }
    }

    public static synchronized void promoteHost(String url) {
        if (!hosts.isEmpty()) {
            if (NetworkUtil.isNetworkAvailable(appContext)) {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    String name = uri.getHost();
                    if (!TextUtils.isEmpty(name)) {
                        int index = -1;

                        for(int i = 0; i < hosts.size(); ++i) {
                            if (((Host) hosts.get(i)).getName().equals(name)) {
                                index = i;
                                break;
                            }
                        }

                        if (index >= 0) {
                            Host host = (Host)hosts.remove(index);
                            hosts.add(host);
                            host.setAvailable(false);
                            // A fresh dispatch is requested once every host has been marked
                            // unavailable.
                            if (!hasAvailableHost()) {
                                requestDispatch();
                            }
                        }

                        Host firstHost = (Host)hosts.get(0);
                        String baseUrl = buildUrl(firstHost.getName(), "");
                        HttpEngine.getInstanceOrThrow().setBaseUrl(baseUrl);
                    }
                }
            }
        }
    }

    public static synchronized void promoteRoute(Route route) {
        if (!routes.isEmpty()) {
            if (NetworkUtil.isNetworkAvailable(appContext)) {
                if (route != null) {
                    if (routes.contains(route)) {
                        // The route is disabled and moved last. hasAvailableRoute is checked even
                        // for an unknown route, so a list holding only disabled routes still
                        // triggers a dispatch.
                        route.setEnabled(false);
                        routes.remove(route);
                        routes.add(route);
                    }

                    if (!hasAvailableRoute()) {
                        requestDispatch();
                    }

                }
            }
        }
    }

    /**
     * Reads result.data.ent and applies it by connectiontype. Type 0, also used when the key is
     * missing, needs both domains and endpoints to parse. Type 1 parses domains only and type 2
     * endpoints only. Any other value counts as success without changes. A false return makes the
     * request callback try the next host.
     */
    private static synchronized boolean handleDispatchResult(HttpTask dispatchTask) {
        HttpEngine.Result result = dispatchTask.result;
        boolean success = false;
        if (result.success) {
            try {
                JSONObject json = result.data;
                if (json == null) {
                    return false;
                }

                json = json.optJSONObject("ent");
                if (json == null) {
                    return false;
                }

                int connectionType = json.optInt("connectiontype");
                if (connectionType == 0) {
                    // Both parsers run before their results are combined, so endpoints are applied
                    // even when domains fail.
                    boolean domainsParsed = parseDomains(json);
                    boolean endpointsParsed = parseEndpoints(json.optJSONArray("endpoints"));
                    success = domainsParsed && endpointsParsed;
                } else if (connectionType == 1) {
                    success = parseDomains(json);
                } else if (connectionType == 2) {
                    success = parseEndpoints(json.optJSONArray("endpoints"));
                } else {
                    success = true;
                }
            } catch (Exception e) {
                return false;
            }
        }

        return success;
    }

    /**
     * An empty route list starts a dispatch and returns null at once; a route becomes available
     * only on a later call.
     */
    public static synchronized Route getBestRoute() {
        if (routes.isEmpty()) {
            requestDispatch();
            return null;
        } else {
            return (Route) routes.get(0);
        }
    }

    public static synchronized String getBestHost() {
        return hosts.isEmpty() ? "" : ((Host) hosts.get(0)).getName();
    }

    private static List getHostNames() {
        List names = new ArrayList();
        Iterator<Host> iterator = hosts.iterator();

        while(iterator.hasNext()) {
            Host h = iterator.next();
            names.add(h.getName());
        }

        return names;
    }

    private static String buildUrl(String host, String path) {
        return "https://" + host + dispatchPath + path;
    }

    /**
     * Until this runs, hosts and configuredHosts are empty and requestDispatch sends nothing. A
     * cached host list that is not valid JSON leaves hosts empty, so the first dispatch goes to
     * configuredHosts.
     */
    public static void init(Context context, String[] chinaDomains, String[] globalDomains, boolean useBackupIps) {
        appContext = context;
        domains = chinaDomains;
        for (String domain : globalDomains) {
            Host host = new Host();
            host.setName(domain);
            configuredHosts.add(host);
        }

        // Backup IPs are appended after the global domains, so they are tried last.
        if (useBackupIps) {
            String[] items = ipAddresses;

            for(int i = 0; i < items.length; ++i) {
                String item = items[i];
                if (!TextUtils.isEmpty(item)) {
                    Host h = new Host();
                    h.setName(item);
                    configuredHosts.add(h);
                }
            }
        }

        String schedulers = NetworkDataManager.INSTANCE.getString("scheduler", "");

        try {
            if (!TextUtils.isEmpty(schedulers)) {
                parseHosts(new JSONArray(schedulers));
            } else {
                JSONArray json = new JSONArray();
                String[] domainList = domains;

                for(int i = 0; i < domainList.length; ++i) {
                    json.put(domainList[i]);
                }

                parseHosts(json);
            }
        } catch (JSONException ignored) {

        }

        requestDispatch();
    }

    /**
     * Takes the most significant byte first and masks each shifted value to 0–255, so negative
     * ints still give four dotted numbers. For example, 0x01020304 gives 1.2.3.4.
     */
    public static String intToIp(int number) {
        StringBuilder sb = new StringBuilder();
        boolean needSep = false;

        for(int i = 0; i < 4; ++i) {
            if (needSep) {
                sb.append('.');
            }

            needSep = true;
            int value = (number >> (3 - i) * 8) & 255;
            sb.append(value);
        }

        return sb.toString();
    }

    /**
     * Uses exact string matching against the decoded backup addresses; null or empty input gives
     * false.
     */
    public static boolean isKnownIp(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        } else {
            String[] items = ipAddresses;

            for(int i = 0; i < items.length; ++i) {
                String item = items[i];
                if (TextUtils.equals(item, address)) {
                    return true;
                }
            }

            return false;
        }
    }

    private static boolean hasAvailableRoute() {
        // Takes the same class lock as the synchronized static callers, so the nested acquire is
        // reentrant.
        synchronized(DispatchCenter.class) {
            Iterator<Route> iterator = routes.iterator();

            Route route;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                route = iterator.next();
            } while(!route.isEnabled());

            return true;
        }
    }

    private static boolean hasAvailableHost() {
        synchronized(DispatchCenter.class) {
            Iterator<Host> iterator = hosts.iterator();

            Host host;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                host = iterator.next();
            } while(!host.isAvailable());

            return true;
        }
    }

    public static boolean hostMatches(String url, String host) {
        if (url == null) {
            return false;
        } else if (host == null) {
            return false;
        } else {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String urlHost = uri.getHost();
                if (!TextUtils.isEmpty(urlHost) && urlHost.equalsIgnoreCase(host)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Fails only when domains is missing or not an array. A host list that parses is also saved as
     * the cached scheduler string for the next init.
     */
    private static synchronized boolean parseDomains(JSONObject json) {
        try {
            JSONArray domains = json.getJSONArray("domains");
            if (parseHosts(domains)) {
                NetworkDataManager.INSTANCE.putString("scheduler", domains.toString(), false);
            }

            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    private static synchronized boolean parseEndpoints(JSONArray endpoints) {
        // A missing or empty array counts as success and leaves existing routes untouched. Routes
        // are replaced only when at least one non-empty endpoint parses.
        if (endpoints != null && endpoints.length() > 0) {
            try {
                List newEndpoints = new ArrayList();

                int i;
                for(i = 0; i < endpoints.length(); ++i) {
                    String endpoint = endpoints.getString(i);
                    if (!TextUtils.isEmpty(endpoint)) {
                        newEndpoints.add(new Route(endpoint));
                    }
                }

                if (!newEndpoints.isEmpty()) {
                    routes.clear();
                    routes.addAll(newEndpoints);
                }

                return true;
            } catch (Exception e) {
                return false;
            }
        }

        return true;
    }

    /**
     * Replaces hosts only when the array yields at least one non-empty name, then appends each
     * entry of domains not already present, so the built-in domains stay at the end. An empty
     * array returns true without changing hosts. In every case that reaches the end, the base URL
     * is reset to the first host.
     */
    private static synchronized boolean parseHosts(JSONArray list) {
        boolean success = true;
        if (list.length() > 0) {
            success = false;
            List tmpHosts = new ArrayList();

            try {
                int i;
                for(i = 0; i < list.length(); ++i) {
                    String hostName = list.getString(i);
                    if (!TextUtils.isEmpty(hostName)) {
                        Host host = new Host();
                        host.setName(hostName);
                        tmpHosts.add(host);
                    }
                }

                if (!tmpHosts.isEmpty()) {
                    hosts.clear();
                    hosts.addAll(tmpHosts);
                }

                // getHostNames is rebuilt on each pass, so a domain added here is seen by later
                // checks.
                for (String domain : domains) {
                    if (!getHostNames().contains(domain)) {
                        Host h = new Host();
                        h.setName(domain);
                        hosts.add(h);
                    }
                }

                success = true;
            } catch (Exception ignored) {

            }
        }

        if (!hosts.isEmpty()) {
            Host defaultHost = (Host) hosts.get(0);
            String defaultUrl = buildUrl(defaultHost.getName(), "");
            HttpEngine.getInstanceOrThrow().setBaseUrl(defaultUrl);
        }

        return success;
    }

    /**
     * The chosen entry is marked in progress and skipped on later calls, so each retry from the
     * callback moves to the next host. Once every entry in both lists is marked, url stays empty
     * and the retry chain stops.
     */
    public static synchronized void requestDispatch() {
        Iterator<Host> iterator = hosts.iterator();

        String url = null;
        Host host;
        while(iterator.hasNext()) {
            host = iterator.next();
            if (!host.isInProgress()) {
                url = buildUrl(host.getName(), "/base/dispatch/domain/get");
                host.setInProgress(true);
                break;
            }
        }

        if (TextUtils.isEmpty(url)) {
            iterator = configuredHosts.iterator();

            while(true) {
                if (!iterator.hasNext()) {
                    break;
                }

                host = iterator.next();
                if (!host.isInProgress()) {
                    url = buildUrl(host.getName(), "/base/dispatch/domain/get");
                    host.setInProgress(true);
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(url)) {
            HttpEngine engine = HttpEngine.getInstance(appContext);
            HttpTask dispatchTask = new PostTask(url, engine, null, finishedTask -> {
                if (!handleDispatchResult(finishedTask)) {
                    requestDispatch();
                }

            });

            // A rejected start drops this attempt, and the chosen host stays marked in progress.
            try {
                dispatchTask.start();
            } catch (RejectedExecutionException ignored) {

            }

        }
    }
}
