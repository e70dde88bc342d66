package com.obvalia.router;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.obvalia.log.Param;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-app link router: modules register path patterns such as "/course/:type/:id" with a handler,
 * and a link's path is matched against them. The ":name" segments and the link's query
 * parameters reach the handler in its Param.
 */
public class Route {

    public abstract static class Handler {
        /**
         * @return whether the link was handled
         */
        public abstract boolean handle(Activity activity, Param param);
    }

    private static final class Entry {
        final String pattern;
        final String[] segments;
        final Handler handler;

        Entry(String pattern, Handler handler) {
            this.pattern = pattern;
            this.segments = split(pattern);
            this.handler = handler;
        }
    }

    private static final Route INSTANCE = new Route();

    private final List<Entry> entries = new CopyOnWriteArrayList<>();
    /**
     * Activity class name to the route it was opened for.
     */
    private final Map<String, String> routeNames = new ConcurrentHashMap<>();

    public static Route instance() {
        return INSTANCE;
    }

    public static Route getInstance() {
        return INSTANCE;
    }

    /**
     * A pattern registered again replaces its earlier handler.
     */
    public void register(String pattern, Handler handler) {
        if (TextUtils.isEmpty(pattern) || handler == null) {
            return;
        }
        for (Entry entry : entries) {
            if (entry.pattern.equals(pattern)) {
                entries.remove(entry);
            }
        }
        entries.add(new Entry(pattern, handler));
    }

    public boolean open(Activity activity, String url) {
        return open(activity, url, null);
    }

    /**
     * Values in extra are added to the handler's Param after the link's own parameters.
     */
    public boolean open(Activity activity, String url, Param extra) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String[] path = split(uri.getPath());
        Entry entry = find(path);
        if (entry == null) {
            return false;
        }
        Param param = new Param();
        // the link as opened: handlers read its query from the name (ClassroomModule's /prepareclass/enter)
        param.setName(url);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                param.put(name, uri.getQueryParameter(name));
            }
        }
        for (int i = 0; i < path.length; i++) {
            if (entry.segments[i].startsWith(":")) {
                param.put(entry.segments[i].substring(1), path[i]);
            }
        }
        if (extra != null && extra.getValues() != null) {
            for (Object key : extra.getValues().keySet()) {
                param.put((String) key, extra.get((String) key));
            }
        }
        return entry.handler.handle(activity, param);
    }

    public boolean openUrl(Activity activity, String url) {
        return open(activity, url, null);
    }

    public boolean openUrl(Activity activity, String url, Param extra) {
        return open(activity, url, extra);
    }

    public boolean canRoute(String url) {
        return !TextUtils.isEmpty(url) && find(split(Uri.parse(url).getPath())) != null;
    }

    public boolean isRouteValid(String route) {
        return canRoute(route);
    }

    /**
     * Records the route an activity class shows (first: class name, second: route).
     */
    public void addActivityPath(Pair<String, String> activityPath) {
        addRouteRecord(activityPath);
    }

    public void record(Pair<String, String> activityPath) {
        addRouteRecord(activityPath);
    }

    public void addRouteRecord(Pair<String, String> activityPath) {
        if (activityPath != null && activityPath.first != null && activityPath.second != null) {
            routeNames.put(activityPath.first, activityPath.second);
        }
    }

    /**
     * @return the route recorded for the activity class, or null
     */
    public String getRouteName(String activityName) {
        return activityName == null ? null : routeNames.get(activityName);
    }

    private Entry find(String[] path) {
        for (Entry entry : entries) {
            if (matches(entry.segments, path)) {
                return entry;
            }
        }
        return null;
    }

    private static boolean matches(String[] pattern, String[] path) {
        if (pattern.length != path.length) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            if (!pattern[i].startsWith(":") && !pattern[i].equals(path[i])) {
                return false;
            }
        }
        return true;
    }

    private static String[] split(String path) {
        if (path == null) {
            return new String[0];
        }
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }
}
