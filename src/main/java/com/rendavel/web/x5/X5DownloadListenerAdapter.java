/*
 * Bridges the X5 DownloadListener to the Rendavel listener, passing the five download arguments
 * through unchanged. It holds the very gate the delegate destroys, so each event reflects the
 * delegate's state at the moment it arrives.
 */
package com.rendavel.web.x5;

import com.tencent.smtt.sdk.DownloadListener;

/**
 * Forwards X5 download events to the Rendavel listener only while the delegate is alive; events
 * after destroy are dropped.
 */
class X5DownloadListenerAdapter implements DownloadListener {
    private final com.rendavel.web.webkit.DownloadListener listener;
    private final X5DelegateLifecycleGate lifecycleGate;

    X5DownloadListenerAdapter(
            com.rendavel.web.webkit.DownloadListener listener,
            X5DelegateLifecycleGate lifecycleGate
    ) {
        this.listener = listener;
        this.lifecycleGate = lifecycleGate;
    }

    @Override
    public void onDownloadStart(
            String url,
            String userAgent,
            String contentDisposition,
            String mimeType,
            long contentLength
    ) {
        lifecycleGate.runIfAlive(() -> {
            // The delegate only builds this adapter for a non-null listener; this check guards
            // direct construction with null.
            if (listener != null) {
                listener.onDownloadStart(
                        url,
                        userAgent,
                        contentDisposition,
                        mimeType,
                        contentLength
                );
            }
        });
    }
}
