/*
 * Timer task that passes its message to the bridge's web-view error listener, if one is set, then
 * asks the bridge to cancel its timer.
 */
package cn.cydevex.web;

import java.util.Timer;
import java.util.TimerTask;

class WebBridge$4 extends TimerTask {
    String message;
    Timer timer;
    WebBridge webBridge;

    @Override
    public void run() {
        if (webBridge.webViewErrorListener != null) {
            webBridge.webViewErrorListener.onError(message);
        }
        webBridge.cancelTimer(timer, this.message);
    }
}
