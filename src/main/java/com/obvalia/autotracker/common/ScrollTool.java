/*
 * Process-wide singleton, created with double-checked locking on a volatile field, that keeps one
 * scroll view and one ScrollListener per page name. A listener is added only when reporting is
 * enabled and trackScroll is set. Later calls for the same page are ignored, even with a different
 * view. Removing a page releases its listener, detaches it from the stored view's ViewTreeObserver
 * and drops both map entries. An unknown page name does nothing.
 */
package com.obvalia.autotracker.common;

import android.view.View;

import com.obvalia.autotracker.SensorsDataAPI;
import com.obvalia.autotracker.util.LogEx;

import java.util.concurrent.ConcurrentHashMap;

public class ScrollTool {
    private static volatile ScrollTool instance = null;
    ConcurrentHashMap viewMap = new ConcurrentHashMap(10);
    ConcurrentHashMap listenerMap = new ConcurrentHashMap(10);

    private ScrollTool() {

    }

    public static ScrollTool getInstance() {
        if (instance == null) {
            synchronized (ScrollTool.class) {
                if (instance == null) {
                    instance = new ScrollTool();
                }
            }
        }
        return instance;
    }

    public void addScrollListener(String pageName, View scrollView) {
        if (!SensorsDataAPI.sharedInstance().isReportEnabled()) {
            return;
        }

        if (SensorsDataAPI.sharedInstance().trackScroll) {
            if (!viewMap.containsKey(pageName)) {
                viewMap.put(pageName, scrollView);
                ScrollListener listener = new ScrollListener(pageName, scrollView);
                scrollView.getViewTreeObserver().addOnScrollChangedListener(listener);
                listenerMap.put(pageName, listener);
            }
        }
    }

    public void removeScrollListener(String pageName) {
        if (viewMap.containsKey(pageName)) {
            View view = (View) viewMap.get(pageName);
            ScrollListener listener = (ScrollListener) listenerMap.get(pageName);
            listener.release();
            view.getViewTreeObserver().removeOnScrollChangedListener(listener);
            viewMap.remove(pageName);
            listenerMap.remove(pageName);
            LogEx.debug("=======remove view");
        }
    }
}
