/*
 * Singleton registry that maps a parent key to a ViewNodeList holding a page's name, time cost and
 * root view, and forwards view refresh requests to it.
 */
package com.obvalia.autotracker;

import android.view.View;

import com.obvalia.autotracker.util.LogEx;

import java.util.concurrent.ConcurrentHashMap;

public class PageViewNodeManager {
    ConcurrentHashMap viewNodes = new ConcurrentHashMap(10);

    private static volatile PageViewNodeManager instance = null;
    private PageViewNodeManager() {

    }

    public static PageViewNodeManager getInstance() {
        if (instance == null) {
            synchronized (PageViewNodeManager.class) {
                if (instance == null) {
                    instance = new PageViewNodeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first registration for a key is kept; later calls with the same key are ignored
     * until removePageView. ConcurrentHashMap rejects a null key with NullPointerException.
     */
    public void addPageView(String aParentKey, String aPageName, long aTimeCost, View aView) {

        LogEx.debug("=====add page view key: " + aParentKey);
        if(!viewNodes.containsKey(aParentKey)) {
            ViewNodeList viewNodeList = new ViewNodeList(aParentKey, aPageName, aTimeCost, aView);
            viewNodes.put(aParentKey, viewNodeList);
        }

    }

    public void removePageView(String aParentKey) {
        LogEx.debug("=====remove page view key: " + aParentKey);
        viewNodes.remove(aParentKey);
    }

    public void refreshPageView(String aParentKey, View aView) {
        refreshPageViewState(aParentKey, aView, false);
    }

    /**
     * Unknown keys are ignored; refreshPageView uses the non-recursive form.
     */
    public void refreshPageViewState(String aParentKey, View aView, boolean aRecursive) {
        if(viewNodes.containsKey(aParentKey)) {
            ViewNodeList viewNodeList = (ViewNodeList)viewNodes.get(aParentKey);
            viewNodeList.reportView(aView, aRecursive);
        }

    }
}
