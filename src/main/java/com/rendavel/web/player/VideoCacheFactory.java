/*
 * Returns the proxy server's URL for the given one only when a server is set, the flag is on and
 * the URL contains "http"; otherwise returns it unchanged.
 */
package com.rendavel.web.player;

import com.danikula.videocache.HttpProxyCacheServer;

public class VideoCacheFactory {
    private static HttpProxyCacheServer cacheServer;
    private static boolean enabled;

    public static String toProxyUrl(String url) {
        if (cacheServer != null && enabled && url != null && url.contains("http")) {
            return cacheServer.getProxyUrl(url);
        }
        return url;
    }
}
