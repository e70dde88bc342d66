/*
 * Keeps the app's list of API hosts and endpoint routes, fetches fresh ones from a dispatch
 * endpoint, and keeps HttpEngine's base URL pointed at the first host. init restores both lists
 * from the "common" shared preferences, falling back to the given domains, then starts a dispatch
 * request. Each dispatch posts to the first host not yet tried, then to the backup hosts, and
 * moves on to the next host when a reply fails or cannot be used. A good reply replaces the lists
 * and stores them back to preferences. All state is static, and most methods synchronize on the
 * class.
 */
package com.obvalia.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.Route;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DispatchCenter {
    /**
     * Filled once in the static block from backupIpCodes; isBackupHost checks against these
     * strings, and init adds them as dispatch hosts when asked.
     */
    public static final String[] backupIps = new String[3];
    public static final String[] testDomains = new String[]{"test-lsku.backend-one.example", "test-rcyq.backend-two.example"};
    // IPv4 addresses packed into ints, unpacked into backupIps by intToIp
    public static final int[] backupIpCodes = new int[]{-889163519, -889163518, -889163517};
    /**
     * Primary hosts in order of preference; the first entry drives the base URL and the order in
     * which dispatch is retried.
     */
    private static volatile List<Host> hosts = new ArrayList();
    private static volatile List<Route> routes = new ArrayList();
    /**
     * Secondary dispatch targets, tried only after requestDispatch has marked every primary host
     * unavailable.
     */
    private static List<Host> backupHosts = new ArrayList();
    public static final String[] defaultDomains = new String[]{"backend-one.example", "backend-two.example"};
    /**
     * Set by init and appended by loadHosts to any host list it loads, so these domains stay
     * present after each dispatch.
     */
    public static String[] fallbackDomains = null;
    public static String pathPrefix = "/klian";
    public static Context context = null;

    static {
        for (int i = 0; i < backupIpCodes.length; ++i) {
            backupIps[i] = intToIp(backupIpCodes[i]);
        }
    }

    public static void clearCache() {
        SharedPreferences prefs = ContextUtil.getContext().getSharedPreferences("common", 0);
        // Blanks both stored lists; init treats an empty "scheduler" string as absent and rebuilds
        // the hosts from the fallback domains.
        prefs.edit().putString("scheduler", "").commit();
        prefs.edit().putString("endpoints", "").commit();
    }

    /**
     * Compares the URL's host, ignoring case, with each known host name; an empty list or a URL
     * without a host gives false.
     */
    public static synchronized boolean containsHost(String url) {
        if (hosts != null && !hosts.isEmpty()) {
            Iterator iterator = hosts.iterator();

            Host host;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                host = (Host) iterator.next();
            } while (!hostMatches(url, host.getHost()));

            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs a network connection; without one nothing changes.
     */
    public static synchronized void onHostSucceeded(String url) {
        if (hosts != null && !hosts.isEmpty()) {
            if (!Util.isNetworkAvailable(context)) {
                return;
            }

            Uri uri = Uri.parse(url);
            if (uri == null) {
                return;
            }

            String host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                return;
            }

            int index = -1;

            int i;
            for (i = 0; i < hosts.size(); ++i) {
                if (((Host) hosts.get(i)).getHost().equals(host)) {
                    index = i;
                    break;
                }
            }

            // The matched host moves to the end of the list with its available flag cleared, so
            // the next host moves up to index 0. Once no host still has that flag set, a new
            // dispatch is requested.
            if (index >= 0) {
                Host h = (Host) hosts.remove(index);
                hosts.add(h);
                h.setAvailable(false);
                if (!hasAvailableHost()) {
                    requestDispatch();
                }
            }

            // Runs even when the host was not in the list, pointing the base URL at whichever host
            // is now first.
            HttpEngine.getInstance().setBaseUrl(buildDispatchUrl(hosts.get(0).getHost(), ""));
        }
    }

    /**
     * Rotates routes the same way onHostSucceeded rotates hosts. The check for a remaining
     * available route runs whenever route is non-null, even if it was not in the list.
     */
    public static synchronized void onRouteSucceeded(Route route) {
        if (!routes.isEmpty()) {
            if (Util.isNetworkAvailable(context)) {
                if (route != null) {
                    if (routes.contains(route)) {
                        route.setAvailable(false);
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
     * A false result makes the listener try the next dispatch host. Connectiontype 0 loads domains
     * and endpoints and needs both to succeed, 1 loads only domains, and 2 loads only endpoints.
     * Any other value is accepted without loading anything. A failed request, a missing "ent"
     * object or an exception gives false.
     */
    private static synchronized boolean handleDispatchResult(HttpTask task) {
        HttpEngine.Result result = task.result;
        if (!result.success) {
            return false;
        } else {
            try {
                JSONObject json = result.data;
                if (json == null) {
                    return false;
                } else {
                    JSONObject ent = json.optJSONObject("ent");
                    if (ent == null) {
                        return false;
                    } else {
                        int connectionType = ent.optInt("connectiontype");
                        if (connectionType == 0) {
                            boolean ok = loadDomains(ent);
                            boolean ok1 = loadEndpoints(ent);
                            return ok && ok1;
                        } else if (connectionType == 1) {
                            return loadDomains(ent);
                        } else {
                            return connectionType == 2 ? loadEndpoints(ent) : true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * With no routes yet it starts a dispatch and returns null, so callers must handle a null
     * route until a reply arrives.
     */
    public static synchronized Route getRoute() {
        if (routes.isEmpty()) {
            requestDispatch();
            return null;
        } else {
            return routes.get(0);
        }
    }

    public static synchronized String getHost() {
        return hosts != null && !hosts.isEmpty() ? hosts.get(0).getHost() : "";
    }

    private static List<String> getHostNames() {
        List hostNames = new ArrayList();
        Iterator iterator = hosts.iterator();

        while (iterator.hasNext()) {
            Host host = (Host) iterator.next();
            hostNames.add(host.getHost());
        }

        return hostNames;
    }

    private static String buildDispatchUrl(String host, String path) {
        return "https://" + host + pathPrefix + path;
    }

    /**
     * Must run before the other methods, since it sets the context and fallbackDomains that
     * loading and dispatch rely on. Test domains go into backupHosts first, then the backup IPs
     * when useDefaultDomain is set. A JSON error in stored data is printed, and dispatch still
     * starts.
     */
    public static void init(Context ctx, String[] domains, String[] testDomains, boolean useDefaultDomain) {
        context = ctx;
        fallbackDomains = domains;

        for (String host : testDomains) {
            Host h = new Host();
            h.setHost(host);
            backupHosts.add(h);
        }

        if (useDefaultDomain) {
            for (String host : backupIps) {
                Host h = new Host();
                h.setHost(host);
                backupHosts.add(h);
            }
        }

        SharedPreferences preferences;
        try {
            preferences = context.getSharedPreferences("common", 0);
            String schedulerString = preferences.getString("scheduler", "");
            JSONArray array;
            if (!TextUtils.isEmpty(schedulerString)) {
                array = new JSONArray(schedulerString);
                loadHosts(array);
            } else {
                array = new JSONArray();

                for (String s : fallbackDomains) {
                    array.put(s);
                }

                loadHosts(array);
            }

            String endpointsString = preferences.getString("endpoints", "");
            if (!TextUtils.isEmpty(endpointsString)) {
                JSONArray jsonArray = new JSONArray(endpointsString);
                parseRoutes(jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestDispatch();
    }

    public static String intToIp(int i) {
        StringBuilder builder = new StringBuilder();
        boolean needDot = false;

        for (int index = 0; index < 4; ++index) {
            if (needDot) {
                builder.append('.');
            }

            needDot = true;
            builder.append(i >> (3 - index) * 8 & 255);
        }

        return builder.toString();
    }

    /**
     * Only the backup IP strings count; test domains and fallback domains do not.
     */
    public static boolean isBackupHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        } else {
            for (String backupIp : backupIps) {
                if (TextUtils.equals(backupIp, host)) {
                    return true;
                }
            }

            return false;
        }
    }

    private static synchronized boolean hasAvailableRoute() {
        Iterator iterator = routes.iterator();

        Route route;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            route = (Route) iterator.next();
        } while (!route.isAvailable());

        return true;
    }

    private static synchronized boolean hasAvailableHost() {
        Iterator iterator = hosts.iterator();

        Host host;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            host = (Host) iterator.next();
        } while (!host.isAvailable());

        return true;
    }

    public static boolean hostMatches(String url, String host) {
        if (url != null && host != null) {
            Uri uri = Uri.parse(url);
            if (uri == null) {
                return false;
            } else {
                String parsedHost = uri.getHost();
                return !TextUtils.isEmpty(parsedHost) ? parsedHost.equalsIgnoreCase(host) : false;
            }
        } else {
            return false;
        }
    }

    /**
     * A missing "domains" array throws and returns false. The array is saved under "scheduler"
     * only when loadHosts succeeds, but the method returns true either way once the array exists.
     */
    private static synchronized boolean loadDomains(JSONObject json) {
        try {
            JSONArray array = json.getJSONArray("domains");
            if (loadHosts(array)) {
                context.getSharedPreferences("common", 0).edit().putString("scheduler", array.toString()).apply();
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * An empty array succeeds without touching the routes. Empty strings are skipped, and the
     * routes are replaced only when at least one path remains, so a reply of blanks keeps the old
     * routes.
     */
    private static synchronized boolean parseRoutes(JSONArray array) {
        try {
            if (array.length() <= 0) {
                return true;
            }

            ArrayList routeList = new ArrayList();

            for (int i = 0; i < array.length(); ++i) {
                String path = array.getString(i);
                if (!TextUtils.isEmpty(path)) {
                    Route route = new Route(path);
                    routeList.add(route);
                }
            }

            if (!routeList.isEmpty()) {
                routes.clear();
                routes.addAll(routeList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Same steps as loadDomains, applied to the "endpoints" array and saved under the "endpoints"
     * key.
     */
    private static synchronized boolean loadEndpoints(JSONObject json) {
        try {
            JSONArray array = json.getJSONArray("endpoints");
            if (parseRoutes(array)) {
                context.getSharedPreferences("common", 0).edit().putString("endpoints", array.toString()).apply();
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Replaces the hosts only when the array holds at least one non-empty name, then appends each
     * fallback domain not already present; for example, reply [x] with fallbacks [x, y] gives [x,
     * y]. An empty array keeps the current hosts. fallbackDomains must already be set by init,
     * since a null value makes the loop throw and the result false. The base URL is then reset to
     * the first host, if there is one.
     */
    private static synchronized boolean loadHosts(JSONArray array) {
        boolean ok = true;
        if (array.length() > 0) {
            List newHosts = new ArrayList();

            try {
                for (int i = 0; i < array.length(); ++i) {
                    String domain = array.getString(i);
                    if (!TextUtils.isEmpty(domain)) {
                        Host host = new Host();
                        host.setHost(domain);
                        newHosts.add(host);
                    }
                }

                if (!newHosts.isEmpty()) {
                    hosts.clear();
                    hosts.addAll(newHosts);
                }

                Host host;
                for (String fallbackDomain : fallbackDomains) {
                    if (!getHostNames().contains(fallbackDomain)) {
                        host = new Host();
                        host.setHost(fallbackDomain);
                        hosts.add(host);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ok = false;
            }
        }

        if (!hosts.isEmpty()) {
            HttpEngine.getInstance().setBaseUrl(buildDispatchUrl(hosts.get(0).getHost(), ""));
        }

        return ok;
    }

    /**
     * Each call marks the host it picks as unavailable, so repeated failures walk through the
     * primary list and then backupHosts, trying each host once. When none is left, no request is
     * made and the chain stops. loadHosts builds new Host objects, so a freshly loaded list can be
     * tried again.
     */
    public static synchronized void requestDispatch() {
        String url = null;
        Iterator host = hosts.iterator();

        Host h;
        while (host.hasNext()) {
            h = (Host) host.next();
            if (!h.isUnavailable()) {
                url = buildDispatchUrl(h.getHost(), "/base/dispatch/domain/get");
                h.setUnavailable(true);
                break;
            }
        }

        if (TextUtils.isEmpty(url)) {
            host = backupHosts.iterator();

            while (host.hasNext()) {
                h = (Host) host.next();
                if (!h.isUnavailable()) {
                    url = buildDispatchUrl(h.getHost(), "/base/dispatch/domain/get");
                    h.setUnavailable(true);
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(url)) {
            HttpEngine mEngine = HttpEngine.getInstance(context);
            HttpTask task = new PostTask(url, mEngine, (JSONObject) null, new HttpTask.Listener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    if (!DispatchCenter.handleDispatchResult(task)) {
                        DispatchCenter.requestDispatch();
                    }

                }
            });

            try {
                task.start();
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
            }

        }
    }

}
