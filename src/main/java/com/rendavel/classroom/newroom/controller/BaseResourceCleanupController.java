/*
 * Terminates a web view, logging any Exception instead of rethrowing it, and returns the same
 * instance, or null for null input.
 */
package com.rendavel.classroom.newroom.controller;

import com.obvalia.utils.LogEx;
import com.obvalia.web.RendaVelWebView;

public final class BaseResourceCleanupController {

    public static RendaVelWebView terminateWebView(RendaVelWebView webView) {
        if (webView == null) {
            return null;
        }

        try {
            webView.terminate();
        } catch (Exception e) {
            LogEx.error("ClassRoomBaseActivity WebView destroy error: " + e.getMessage());
        }
        return webView;
    }
}
