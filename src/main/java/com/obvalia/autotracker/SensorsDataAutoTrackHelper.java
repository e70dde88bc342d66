/*
 * Turns instrumented callbacks into tracked events. Clicks on views, list rows, radio buttons and
 * dialog buttons all end in trackViewOnClick, which sends a click built from the view's node and
 * its activity's class name. Fragment resume and visibility callbacks narrow to
 * trackFragmentShown, which sends a page show named after the fragment's class, while fragment
 * view creation registers the root view for element-show reporting. Web view loads send an H5 page
 * show whose page is the url. Before building an event, each reporting path reads switches on the
 * shared tracking API instance.
 */
package com.obvalia.autotracker;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.obvalia.autotracker.common.ViewTool;
import com.obvalia.autotracker.util.ViewUtil;
import com.obvalia.autotracker.visual.model.ViewNode;
import com.obvalia.data.buried.ClickEvent;
import com.obvalia.data.buried.ShowEvent;
import com.obvalia.log.model.SpmInfo;

/**
 * The calls that auto-tracking put into the app's click listeners, fragment callbacks and web
 * view loads. Each records its event when the tracking API reports and collects that type.
 * The instrumented call sites use both the long names and the short ones (F, E, A, D, y, z, C, p,
 * n, q, k); the short ones hand on to the long ones.
 */
public class SensorsDataAutoTrackHelper {

    /**
     * True only when reporting and auto-tracking are both on and this type is not ignored. The
     * shared instance is read on each call, so a switch changed at runtime applies to the next
     * event.
     */
    private static boolean collects(SensorsDataAPI.AutoTrackEventType type) {
        SensorsDataAPI api = SensorsDataAPI.sharedInstance();
        return api.isReportEnabled() && api.isAutoTrackEnabled() && !api.isAutoTrackEventTypeIgnored(type);
    }

    // ---- clicks ----

    public static void trackViewOnClick(View view) {
        // A null view can arrive from trackDialog when neither a button nor a window was found, or
        // from trackListView when both row and list are null.
        if (view == null || !collects(SensorsDataAPI.AutoTrackEventType.APP_CLICK)) {
            return;
        }
        // A null node means no event: the path could not be built, or its activity name was empty.
        // Index 0 appears in the spm only when the view has no node name.
        ViewNode node = ViewUtil.getViewNode(view, 0);
        if (node == null) {
            return;
        }
        // Walks context wrappers to the activity. A view with no activity still reports, with an
        // empty page source.
        Activity activity = ViewTool.getActivity(view.getContext());
        ClickEvent event = new ClickEvent();
        event.setPageSource(activity != null ? ViewTool.getClassName(activity.getClass()) : "");
        RendavelEventReport.trackEvent(event, null, new SpmInfo[]{node.spmInfo});
    }

    public static void trackViewClick(View view) {
        trackViewOnClick(view);
    }

    /**
     * The row view is tracked when given. A null row falls back to the list itself, so the spm
     * then describes the AdapterView. position is not used.
     */
    public static void trackListView(AdapterView<?> parent, View view, int position) {
        trackViewOnClick(view != null ? view : parent);
    }

    /**
     * If checkedId matches no view under the group (for example -1 after the check is cleared),
     * the group itself is tracked instead.
     */
    public static void trackRadioGroup(RadioGroup group, int checkedId) {
        if (group == null) {
            return;
        }
        View checked = group.findViewById(checkedId);
        trackViewOnClick(checked != null ? checked : group);
    }

    /**
     * Other DialogInterface implementations send nothing. which goes to getButton, so an item
     * index or unknown id finds no button and the decor view is used.
     */
    public static void trackDialog(DialogInterface dialog, int which) {
        if (dialog instanceof android.app.Dialog) {
            android.app.Dialog window = (android.app.Dialog) dialog;
            View button = null;
            if (window instanceof android.app.AlertDialog) {
                button = ((android.app.AlertDialog) window).getButton(which);
            } else if (window instanceof androidx.appcompat.app.AlertDialog) {
                button = ((androidx.appcompat.app.AlertDialog) window).getButton(which);
            }
            // With no matching button the whole dialog window stands in. If the window is also
            // null, trackViewOnClick gets null and returns.
            if (button == null && window.getWindow() != null) {
                button = window.getWindow().getDecorView();
            }
            trackViewOnClick(button);
        }
    }

    // ---- fragments ----

    /**
     * A fragment that comes into sight is a page show of the fragment's class.
     */
    private static void trackFragmentShown(Object fragment) {
        // This checks the view-screen type, so ignoring APP_VIEW_SCREEN also silences web loads,
        // which check the same type.
        if (fragment == null || !collects(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN)) {
            return;
        }
        String pageName = ViewTool.getClassName(fragment.getClass());
        // Spm is product id and class name, with empty path and name parts, because the element is
        // the page itself.
        SpmInfo spm = new SpmInfo();
        spm.setA(String.valueOf(AppProduct.getProductId()));
        spm.setB(pageName);
        spm.setC("");
        spm.setD("");
        RendavelEventReport.reportPageShow(RendavelEventReport.PAGE_SHOW_RESUME, pageName,
                SystemClock.elapsedRealtime(), 0, new SpmInfo[]{spm});
    }

    /**
     * Nothing here remembers earlier shows, so each resume sends another page show, and so does
     * each visibility callback below.
     */
    public static void trackFragmentResume(Object fragment) {
        trackFragmentShown(fragment);
    }

    /**
     * Only a true hint sends a show. A false hint sends nothing.
     */
    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (isVisibleToUser) {
            trackFragmentShown(fragment);
        }
    }

    public static void trackUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        trackFragmentSetUserVisibleHint(fragment, isVisibleToUser);
    }

    /**
     * Sends a show when hidden becomes false, that is, when the fragment is shown again.
     */
    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        if (!hidden) {
            trackFragmentShown(fragment);
        }
    }

    public static void trackHiddenChanged(Object fragment, boolean hidden) {
        trackOnHiddenChanged(fragment, hidden);
    }

    public static void trackFragmentHiddenChanged(Object fragment, boolean hidden) {
        trackOnHiddenChanged(fragment, hidden);
    }

    /**
     * The fragment's views join the element-show report of its page.
     */
    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
        // Gated by the element-show flag and the reporting switch, not by collects(), so this runs
        // even when auto-tracking is off.
        if (fragment == null || rootView == null || !SensorsDataAPI.sharedInstance().trackElementShow
                || !SensorsDataAPI.sharedInstance().isReportEnabled()) {
            return;
        }
        String pageName = ViewTool.getClassName(fragment.getClass());
        // The key appends the identity hash to the class name, for example "Home" and 12345 give
        // "Home12345", so two instances of one class register apart while sharing a page name.
        PageViewNodeManager.getInstance().addPageView(pageName + fragment.hashCode(), pageName,
                SystemClock.elapsedRealtime(), rootView);
    }

    public static void trackViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
        onFragmentViewCreated(fragment, rootView, savedInstanceState);
    }

    public static void trackFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
        onFragmentViewCreated(fragment, rootView, savedInstanceState);
    }

    // ---- web views (called after the web view has been told to load) ----

    /**
     * A web page load is a page show of type H5 whose source is the url; script urls are not pages.
     */
    public static void trackWebLoad(Object webView, String url) {
        // A javascript: url runs script in the loaded page rather than opening a new one, so it is
        // skipped. A null url also sends nothing.
        if (webView == null || url == null || url.startsWith("javascript:")
                || !collects(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN)) {
            return;
        }
        ShowEvent event = new ShowEvent();
        event.setShowType("PAGE");
        event.setPageType("H5");
        event.setPageSource(url);
        event.setAction("ENTER");
        SpmInfo spm = new SpmInfo();
        spm.setA(String.valueOf(AppProduct.getProductId()));
        spm.setB(url);
        spm.setC("");
        spm.setD("");
        RendavelEventReport.trackEvent(event, null, new SpmInfo[]{spm});
    }

    public static void loadUrl(Object webView, String url) {
        trackWebLoad(webView, url);
    }

    /**
     * postData is not reported. Only the url counts.
     */
    public static void postUrl(Object webView, String url, byte[] postData) {
        trackWebLoad(webView, url);
    }

    /**
     * Html handed in as data has no url of its own to report.
     */
    public static void loadData(Object webView, String data, String mimeType, String encoding) {
    }

    // ---- the short names of the instrumented call sites ----

    public static void F(View view) {
        trackViewOnClick(view);
    }

    public static void E(View view) {
        trackViewOnClick(view);
    }

    public static void A(AdapterView<?> parent, View view, int position) {
        trackListView(parent, view, position);
    }

    public static void D(RadioGroup group, int checkedId) {
        trackRadioGroup(group, checkedId);
    }

    public static void y(Object fragment) {
        trackFragmentResume(fragment);
    }

    public static void z(Object fragment, boolean isVisibleToUser) {
        trackFragmentSetUserVisibleHint(fragment, isVisibleToUser);
    }

    public static void C(Object fragment, boolean hidden) {
        trackOnHiddenChanged(fragment, hidden);
    }

    public static void p(Object fragment, View rootView, Bundle savedInstanceState) {
        onFragmentViewCreated(fragment, rootView, savedInstanceState);
    }

    public static void n(Object webView, String url) {
        loadUrl(webView, url);
    }

    public static void q(Object webView, String url, byte[] postData) {
        postUrl(webView, url, postData);
    }

    public static void k(Object webView, String data, String mimeType, String encoding) {
        loadData(webView, data, mimeType, encoding);
    }
}
