/*
 * Delivers a handler's outcome for one bridge call back to the page. Success and failure first run
 * optional native hooks, then send the data or error to the bridge under the call's id. A gate
 * built from BridgeCallbackPolicy limits how many answers get through, and nothing is sent once
 * the bridge is released.
 */
package com.rendavel.web.bridge;

import com.rendavel.web.IWebBridge;
import com.rendavel.web.callback.Callback;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.LogEx;

import java.util.HashMap;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public class CallbackImpl implements Callback {
    private final Call call;
    private final IWebBridge bridge;
    private final Function1 onSuccess;
    private final Function1 onError;
    private final BridgeCallbackGate gate;


    public CallbackImpl(IWebBridge bridge, Call call, Function1 onSuccess, Function1 onError) {
        this.bridge = bridge;
        this.call = call;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.gate = new BridgeCallbackGate(
                BridgeCallbackPolicy.modeFor(call == null ? null : call.getModule(), call == null ? null : call.getMethod())
        );
    }

    @Override
    public void succeed(Param data) {
        // allowDelivery lets multi-response methods answer repeatedly, while single-shot ones
        // answer only once.
        if (!bridge.isReleased() && gate.allowDelivery()) {
            if (onSuccess != null) {
                // When a success hook exists, the hook and the page both get a fresh Param that
                // copies the values; null data becomes an empty map.
                HashMap hashMap = new HashMap();
                if (data != null && data.getValues() != null) {
                    hashMap.putAll(data.getValues());
                }
                data = new Param(hashMap);
                onSuccess.invoke(data);
            }
            bridge.dispatchEvent(call.getCallId(), data);
            LogEx.debug(BridgeCallbackLogMessage.successMessage());
        }
    }

    @Override
    public void fail(Error error) {
        // Failure claims the gate in either mode, so no later success or failure is delivered.
        if (!bridge.isReleased() && gate.tryAcquire()) {
            if (onError != null) {
                if (error == null) {
                    // The default error, with the module as domain and code -1, is built only when
                    // a failure hook exists.
                    error = new Error(call.getModule(), "未定义错误", -1);
                }
                onError.invoke(error);
            }
            bridge.reportError(call.getCallId(), error);
            LogEx.debug(BridgeCallbackLogMessage.failureMessage());
        }
    }

    /**
     * Wraps the text in a core not-support error and routes it through fail; any throwable raised
     * here goes to monitoring instead of propagating.
     */
    public void failNotSupported(String detial) {
        try {
            Error error = Error.createNotSupported();
            if (error.getDetail() == null) {
                error.setDetail(new JSONObject());
            }
            error.getDetail().put("detail", detial);
            fail(error);
            LogEx.debug(BridgeCallbackLogMessage.unsupportedMessage());
        } catch (Throwable e) {
            TKLog.monitorMessage("unsupport_error", BridgeCallbackLogMessage.unsupportedFailureMessage());
        }
    }
}
