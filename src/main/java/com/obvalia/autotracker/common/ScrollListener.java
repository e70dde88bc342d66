/*
 * Debounces scroll changes on one page's view. Each onScrollChanged call cancels the pending
 * message and queues a new one 3000 ms later on the listener's own HandlerThread. When a message
 * finally arrives, the content frame inside the view is refreshed through PageViewNodeManager with
 * checkScroll true, so scroll distances get reported. Because handleMessage runs on that
 * background thread, the refresh also starts off the UI thread. release removes the pending
 * message, quits the looper and drops the view reference.
 */
package com.obvalia.autotracker.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;

import com.obvalia.autotracker.PageViewNodeManager;
import com.obvalia.autotracker.util.LogEx;

class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    private String pageName;
    private View scrollView;
    private Handler handler;
    private final int startMessage = 1;
    private final long delayMillis = 3000;

    public ScrollListener(String pageName, View spmContent) {
        this.scrollView = spmContent;
        this.pageName = pageName;
        startHandlerThread();
    }

    private void startHandlerThread() {
        try {
            HandlerThread thread = new HandlerThread("ScrollListener");
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // A null content frame ends this message quietly, and any exception from the
                    // refresh is logged rather than allowed to reach the looper.
                    if (msg.what == startMessage) {
                        try {
                            LogEx.debug("=======MSG_START_REPORT_SCROLL_VIEW_INFO");
                            View view = ((View) scrollView.findViewById(android.R.id.content));
                            if (view == null) {
                                LogEx.debug("=======view is null");
                                return;
                            }
                            LogEx.debug("================");
                            PageViewNodeManager.getInstance().refreshPageViewState(pageName, view, true);
                        } catch (Exception e) {
                            LogEx.error("MSG_START_REPORT_SCROLL_VIEW_INFO error");
                        }
                    }
                }
            };
        } catch (Exception e) {
        }
    }

    public void release() {
        handler.removeMessages(startMessage);
        handler.getLooper().quit();
        scrollView = null;
    }

    @Override
    public void onScrollChanged() {
        LogEx.debug("===========onScrollChanged");
        // report only once scrolling has stopped for the delay
        handler.removeMessages(startMessage);
        handler.sendEmptyMessageDelayed(startMessage, delayMillis);
    }
}
