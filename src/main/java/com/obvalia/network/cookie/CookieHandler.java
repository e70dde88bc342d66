/*
 * Bridges OkHttp's cookie jar to the WebView CookieManager, so HTTP requests and WebViews share
 * one cookie store. On a request, the cookies stored for the URL's host are read and parsed back
 * into OkHttp cookies. On a response, each received cookie is written under the host.
 */
package com.obvalia.network.cookie;

import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieHandler implements CookieJar {

    public CookieHandler() {
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        String cookieStr = null;
        try{
            // The lookup uses only the host, not the path or scheme. If the lookup fails,
            // cookieStr stays null and the request carries no cookies.
            cookieStr = CookieManager.getInstance().getCookie(url.host());
        }catch (Exception e){
        }
        if(!TextUtils.isEmpty(cookieStr)){
            // CookieManager joins pairs as "a=1; b=2". That splits into "a=1" and " b=2", and each
            // piece is parsed against the request URL.
            String[] cookies = cookieStr.split(";");
            List<Cookie> cookieList = new ArrayList<>(cookies.length);
            for(String cookie : cookies){
                // Cookie.parse returns null for a malformed piece, and that piece is skipped.
                Cookie parsed = Cookie.parse(url, cookie);
                if(parsed != null){
                    cookieList.add(parsed);
                }
            }
            return cookieList;
        }
        return Collections.emptyList();
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            String urlString = url.host();
            // Cookie acceptance is switched on before writing, so the writes below are stored.
            cookieManager.setAcceptCookie(true);
            for(Cookie cookie : cookies){
                // Each cookie is written in its Set-Cookie form, keyed by host. Any exception
                // stops the loop and is ignored.
                cookieManager.setCookie(urlString, cookie.toString());
            }
        }catch (Exception e){
        }
    }
}
