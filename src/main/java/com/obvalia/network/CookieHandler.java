/*
 * Bridges OkHttp's cookie jar to Android's WebView CookieManager. Cookies from each response are
 * stored there under the response host, while loadForRequest returns an empty list, so requests
 * made through this jar send no cookies from it.
 */
package com.obvalia.network;

import android.webkit.CookieManager;

import com.obvalia.utils.LogEx;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieHandler implements CookieJar {
    public CookieHandler() {
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return Collections.emptyList();
    }

    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookieList) {
        saveCookies:
        {
            try {
                CookieManager cockman = CookieManager.getInstance();
                String host = httpUrl.host();
                // Cookie acceptance is switched on before writing; an exception inside the loop is
                // logged and the remaining cookies are dropped.
                cockman.setAcceptCookie(true);
                Iterator iterator = cookieList.iterator();

                while (true) {
                    if (iterator.hasNext()) {
                        Cookie okcookie = (Cookie) iterator.next();
                        cockman.setCookie(host, okcookie.toString());
                        continue;
                    }
                    break saveCookies;
                }
            } catch (Exception ex) {
                LogEx.error(ex.getMessage());
            }

        }
    }
}
