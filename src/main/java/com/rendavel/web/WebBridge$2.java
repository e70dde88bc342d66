/*
 * Timer task that reports its url to the bridge's error listener unless the bridge is released,
 * then cancels its own timer and drops the bridge's entry for that url.
 */
package com.rendavel.web;

import com.rendavel.web.callback.WebViewErrorListener;

import java.util.Timer;
import java.util.TimerTask;

class WebBridge$2 extends TimerTask {
    WebBridge bridge;
    String url;
    Timer timer;

    @Override
    public void run() {
        if(!this.bridge.isReleased()) {
            WebViewErrorListener errorListener = this.bridge.errorListener;
            if(errorListener != null) {
                errorListener.onWebViewError(this.url);
            }
        }

        // Runs even after release, so the timer and its map entry are still cleaned up.
        WebBridge.cancelTimerFor(this.bridge, this.timer, this.url);
    }
}
