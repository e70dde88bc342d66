/*
 * Single entry point exposed to page script, which takes each request as a string.
 */
package com.rendavel.web.javasrcipt;

import android.webkit.JavascriptInterface;

public interface AbsJavascriptInterface {
    @JavascriptInterface
    void call(String data);
}
