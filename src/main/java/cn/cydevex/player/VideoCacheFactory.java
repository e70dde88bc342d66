/*
 * Rewrites media URLs to local caching-proxy URLs, and returns them unchanged while no proxy
 * server is set.
 */
package cn.cydevex.player;

import com.danikula.videocache.HttpProxyCacheServer;
import com.obvalia.log.TKLog;

public class VideoCacheFactory  {

    private static HttpProxyCacheServer proxyServer;

    public static String toProxyUrl(String url) {
        if (null == proxyServer) {
            TKLog.info("video", "cache has not init");
            return url;
        }
        // A null URL, or one not containing "http", is returned as is.
        return url != null && url.contains("http") ? proxyServer.getProxyUrl(url) : url;
    }
}
