package com.obvalia.router;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.obvalia.log.Param;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens in-app links ("/path?key=value") through the handler registered for the path.
 */
public class Route {

    private static final Route instance = new Route();

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    public static Route instance() {
        return instance;
    }

    public void register(String path, Handler handler) {
        handlers.put(path, handler);
    }

    public boolean openUrl(Activity activity, String url) {
        return openUrl(activity, url, null);
    }

    /**
     * The link's query values are put into the handler's Param beside the caller's values; a
     * link whose path has no handler is not opened.
     */
    public boolean openUrl(Activity activity, String url, Param param) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Handler handler = uri.getPath() == null ? null : handlers.get(uri.getPath());
        if (handler == null) {
            return false;
        }
        Param routeParam = new Param();
        if (param != null && param.getValues() != null) {
            routeParam.getValues().putAll(param.getValues());
        }
        if (uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                routeParam.put(key, uri.getQueryParameter(key));
            }
        }
        return handler.handle(activity, routeParam);
    }

    public abstract static class Handler {
        public abstract boolean handle(Activity activity, Param param);
    }
}
