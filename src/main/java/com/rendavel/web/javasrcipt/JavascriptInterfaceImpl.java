/*
 * Receives bridge requests from page script and runs them on the main thread. Each request passes
 * readiness and source checks, then is parsed and validated. It then goes to the handler
 * registered under module.method, with a callback that answers the page. A missing or declining
 * handler is answered not supported, and a throwing one gets an error. Rejections before a
 * callback exists are only logged.
 */
package com.rendavel.web.javasrcipt;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.rendavel.web.RendavelWebView;
import com.rendavel.web.WebBridge;
import com.rendavel.web.bridge.Call;
import com.rendavel.web.bridge.CallbackImpl;
import com.obvalia.utils.LogEx;

import org.json.JSONObject;

public class JavascriptInterfaceImpl implements AbsJavascriptInterface {
    private final WebBridge webBridge;
    /**
     * Bound to the main looper, so processCall runs on the UI thread, not the thread that script
     * calls call on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JavascriptInterfaceImpl(WebBridge webBridge) {
        this.webBridge = webBridge;
    }

    private boolean isBridgeReady() {
        if (webBridge.isReleased()) {
            return false;
        }
        RendavelWebView view = webBridge.getView();
        boolean hasView = view != null;
        // hasDestroy is queried only when a view exists, which avoids a null dereference.
        if (!BridgeCallLifecyclePolicy.shouldProceed(hasView, hasView && view.hasDestroy())) {
            return false;
        }
        return BridgeSourcePolicy.isAllowed(view.getUrl(), webBridge.getCurrentUrl(), false);
    }

    private boolean dispatchCall(Call call, com.rendavel.web.callback.Handler handler, CallbackImpl callback) {
        // The optional interceptor sees every validated call before its handler runs, even when no
        // handler is registered.
        if (webBridge.getJsInterceptor() != null) {
            webBridge.getJsInterceptor().onCall(call.getModule(), call.getMethod(), call.getParam());
        }
        return handler != null && handler.handle(call.getParam(), callback);
    }

    private void processCall(String callJson) {
        if (!isBridgeReady()) {
            return;
        }
        // Parse failures are logged and get no reply.
        BridgeCallParser.Result parseResult = BridgeCallParser.parse(callJson, json -> Call.fromJson(new JSONObject(json)));
        if (!parseResult.isSuccess()) {
            LogEx.warn(BridgeCallLogMessage.rejectedMessage(parseResult.getFailure()));
            return;
        }
        Call call = parseResult.getCall();
        // Validation failures are likewise dropped without answering the page.
        BridgeCallContract.Failure validationFailure = BridgeCallContract.validate(
                call.getCallId(), call.getModule(), call.getMethod(), call.getParam());
        if (validationFailure != null) {
            LogEx.warn(BridgeCallLogMessage.rejectedMessage(validationFailure));
            return;
        }

        CallbackImpl callback = new BaseCallBackFactory(webBridge, call).createCallback();
        String handlerName = call.getModule() + "." + call.getMethod();
        com.rendavel.web.callback.Handler handler = (com.rendavel.web.callback.Handler) webBridge.getHandlerMap().get(handlerName);
        // Captured before dispatch so the not-supported detail can tell a missing handler from one
        // that returned false.
        boolean notFound = handler == null;
        BridgeHandlerDispatcher.Outcome outcome = BridgeHandlerDispatcher.dispatch(
                () -> dispatchCall(call, handler, callback),
                new BridgeHandlerDispatcher.Terminal() {
                    @Override
                    public void onUnsupported() {
                        callback.failNotSupported(notFound ? "handler not found" : "handler not supported");
                    }

                    @Override
                    public void onFailed() {
                        // A thrown handler error reaches the page with code -1 and the call's
                        // module as domain.
                        callback.fail(new com.rendavel.web.bridge.Error(call.getModule(), "bridge handler failed", -1));
                    }
                });
        // Handled and unsupported outcomes need no warning.
        if (outcome == BridgeHandlerDispatcher.Outcome.FAILED
                || outcome == BridgeHandlerDispatcher.Outcome.TERMINAL_FAILED) {
            LogEx.warn(BridgeCallLogMessage.rejectedMessage(outcome));
        }
    }

    @Override
    @JavascriptInterface
    public void call(String data) {
        // Checked again in processCall, since release may happen between posting and running.
        if (webBridge.isReleased()) {
            return;
        }
        mainHandler.post(() -> processCall(data));
    }

    /**
     * Drops calls that are posted but not yet run, so they never reach processCall.
     */
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
