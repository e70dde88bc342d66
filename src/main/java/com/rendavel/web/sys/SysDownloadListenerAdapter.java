/*
 * Bridges platform download-start events to a rendavel DownloadListener, checking the shared
 * lifecycle gate on every event. The delegate builds one adapter for each non-null listener it is
 * given and passes its own gate, so destroy on the delegate flips the very flag checked here.
 */
package com.rendavel.web.sys;

import android.webkit.DownloadListener;

/**
 * Forwards platform download events to the rendavel listener only while the owning delegate is
 * alive.
 */
class SysDownloadListenerAdapter implements DownloadListener {

    private final com.rendavel.web.webkit.DownloadListener listener;
    private final SysDelegateLifecycleGate lifecycleGate;

    SysDownloadListenerAdapter(com.rendavel.web.webkit.DownloadListener listener,
                               SysDelegateLifecycleGate lifecycleGate) {
        this.listener = listener;
        this.lifecycleGate = lifecycleGate;
    }

    @Override
    public void onDownloadStart(String url,
                                String userAgent,
                                String contentDisposition,
                                String mimeType,
                                long contentLength) {
        // The boolean from runIfAlive is ignored, so after destroy the event is simply dropped.
        lifecycleGate.runIfAlive(() -> dispatchDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength));
    }

    private void dispatchDownloadStart(String url,
                                       String userAgent,
                                       String contentDisposition,
                                       String mimeType,
                                       long contentLength) {
        // A null listener turns every event into a no-op instead of a failure.
        if (listener != null) {
            listener.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
        }
    }
}
