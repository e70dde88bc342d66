// Stand-in for AndroidVideoCache (com.danikula.videocache), not served by Maven Central: only the members this app calls.
package com.danikula.videocache;

/**
 * Without the caching proxy, a URL is played from where it is: the "proxy" URL is the URL itself.
 */
public class HttpProxyCacheServer {

    public String getProxyUrl(String url) {
        return url;
    }
}
