/*
 * Connects pages in a RendaVelWebView to native handlers stored under "module.method" names. A
 * page calls call() on the injected object with JSON holding callId, module, method and param. The
 * call then moves to the main thread and is dropped unless the page's current URL passes
 * allowCall; otherwise it goes to the matching Handler. Each answer goes back through CallbackImpl
 * as a RendavelBridgeWeb.response(...) script carrying the callId plus either data or an error. A
 * missing handler, or one returning false, yields the unsupported error. The constructor registers
 * core.info, core.showDebugPanel and core.log, and holds the view only weakly.
 */
package cn.obvalia.talk.utils.web;

import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.cydevex.data.json.JsonParams;
import cn.cydevex.util.LogUtil;
import cn.obvalia.talk.network.ApiClient;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBridge {

    private static final String BRIDGE_NAME = "RendavelBridgeAndroid";
    private static final String BRIDGE_NAME_WEB = "RendavelBridgeWeb";
    private static final String MODULE_CORE = "core";
    private static final String TAG = "WebBridge";

    /**
     * Weak, so the bridge never keeps the view alive. Each use fetches the view and stops when it
     * is gone.
     */
    private WeakReference<RendaVelWebView> mWebViewRef;

    /**
     * Keyed by module + "." + method. Registering a name again replaces its handler.
     */
    private Map<String, Handler> mHandlers;

    /**
     * Bound to the main looper, so calls arriving from the page run their handlers on the UI
     * thread.
     */
    private android.os.Handler mMainThreadHandler;

    private DebugPanel mDebugPanel;

    private boolean mIsWebViewDestroy = false;

    public interface Callback {
        void success(JsonParams data);

        void failure(Error error);

        void unsupport();
    }

    public interface Handler {
        /**
         * @return 返回false表示方法没有被支持
         */
        boolean handle(JsonParams param, Callback cb);
    }

    public WebBridge(RendaVelWebView webView) {
        mWebViewRef = new WeakReference<>(webView);
        mMainThreadHandler = new android.os.Handler(Looper.getMainLooper());
        mHandlers = new HashMap<>();
        // Pages reach native code through the object exposed under this name and receive replies
        // via RendavelBridgeWeb.response.
        webView.addJavascriptInterface(new JavascriptInterfaceImpl(this), BRIDGE_NAME);
        registerCoreHandlers();
    }

    public void executeJsOnWebView(String js) {
        RendaVelWebView webView = null == mWebViewRef ? null : mWebViewRef.get();
        if (null != webView) {
            executeJsOnWebView(webView, js);
        }
    }

    public static void executeJsOnWebView(final RendaVelWebView webView, final String js) {
        if (webView.hasDestory()) {
            return;
        }
        // On the main thread the script runs at once; from any other thread it is posted to the
        // view. API 19 and later use evaluateJavascript, and older versions load a javascript:
        // URL.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (Build.VERSION.SDK_INT >= 19) {
                    try {
                        // An IllegalStateException from evaluateJavascript is logged, not
                        // rethrown.
                        webView.evaluateJavascript(js, null);
                    } catch (IllegalStateException e) {
                        LogUtil.error(e.getMessage());
                    }
            } else {
                webView.loadUrl("javascript:" + js);
            }
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the view can be destroyed between the post and the
                    // run.
                    if (webView.hasDestory()) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= 19) {
                            try {
                                webView.evaluateJavascript(js, null);
                            } catch (IllegalStateException e) {
                                LogUtil.error(e.getMessage());
                            }
                    } else {
                        webView.loadUrl("javascript:" + js);
                    }
                }
            });
        }
    }

    public void registerHandler(String module, String method, Handler handler) {
        // For example, module "core" and method "info" give "core.info", the same form call()
        // builds for lookup.
        String name = module + "." + method;
        mHandlers.put(name, handler);
    }

    public void unregisterHandler(String module, String method) {
        String name = module + "." + method;
        mHandlers.remove(name);
    }

    private void registerCoreHandlers() {
        registerHandler(MODULE_CORE, "info",
                new Handler() {
                    @Override
                    public boolean handle(JsonParams param, Callback cb) {
                        JSONObject resp = new JSONObject();
                        ApiClient.fillCommonInfo(resp);
                        try {
                            Set<String> handlerNames = mHandlers.keySet();
                            // Lists every registered name, core.info itself included, in HashMap
                            // iteration order.
                            resp.put("methods", Arrays.asList(handlerNames.toArray()));
                        } catch (JSONException e) {
                            // Any JSON failure becomes an unchecked exception with no message.
                            throw new RuntimeException();
                        }
                        cb.success(JsonParams.fromJson(resp));
                        return true;
                    }
                });

        registerHandler(MODULE_CORE, "showDebugPanel",
                new Handler() {
                    @Override
                    public boolean handle(JsonParams param, Callback cb) {
                        // A missing or non-Boolean "show" is reported to the page as unsupported.
                        Object showParam = param.get("show");
                        if (!(showParam instanceof Boolean)) {
                            return false;
                        }
                        boolean show = (Boolean) showParam;
                        // The panel is created only on the first call, even when show is false,
                        // and is placed on the Activity holding the WebView. Later calls only
                        // switch it between VISIBLE and GONE.
                        if (mDebugPanel == null) {
                            WebView webView = mWebViewRef.get();
                            if (webView == null) {
                                return false;
                            }
                            mDebugPanel = DebugPanel.installFullScreen(webView.getContext());
                        }

                        mDebugPanel.setVisibility(show ? View.VISIBLE : View.GONE);
                        // Null data makes the reply carry only the callId.
                        cb.success(null);
                        return true;
                    }
                });

        registerHandler(MODULE_CORE, "log",
                new Handler() {
                    @Override
                    public boolean handle(JsonParams param, Callback cb) {
                        String msg = (String) param.get("msg");
                        // The message is written to logcat first. Without an installed panel the
                        // handler then returns false, so the page gets the unsupported error.
                        // showDebugPanel has to run first for log to reply with success.
                        Log.d(TAG, msg);
                        if (mDebugPanel != null) {
                            mDebugPanel.appendLog(msg);
                        } else {
                            return false;
                        }
                        cb.success(null);
                        return true;
                    }
                }
        );
    }

    private static class JavascriptInterfaceImpl {
        private WebBridge mBridge;

        public JavascriptInterfaceImpl(WebBridge bridge) {
            this.mBridge = bridge;
        }

        @JavascriptInterface
        public void call(final String param) {
            // JavascriptInterface methods run on a WebView background thread, so all the work is
            // posted to the main-thread handler.
            mBridge.mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The URL is read when the runnable runs, so it reflects whatever page the
                    // view shows at that moment.
                    if (!allowCall()) {
                        return;
                    }

                    try {
                        JSONObject jo = new JSONObject(param);
                        Call call;
                        try {
                            // Call.fromJson turns a missing or wrongly typed field into a
                            // RuntimeException. Such calls are logged and get no reply at all.
                            call = Call.fromJson(jo);
                        } catch (RuntimeException e) {
                            LogUtil.error("malformed bridge call: " + e.getMessage());
                            return;
                        }
                        // Every reply for this call is tagged with its callId so the page can
                        // match it to the request.
                        CallbackImpl callback = new CallbackImpl(mBridge, call.mCallId);

                        String name = call.mModule + "." + call.mMethod;
                        Handler handler = mBridge.mHandlers.get(name);
                        if (null == handler) {
                            callback.unsupport();
                        } else {
                            boolean ret = handler.handle(call.mParams, callback);
                            // False means the handler did not support the call, so the page gets
                            // the unsupported error.
                            if (!ret) {
                                callback.unsupport();
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed call JSON is logged and dropped.
                        LogUtil.error("malformed bridge call: " + e.getMessage());
                    }
                }
            });
        }

        private boolean allowCall() {
            WebView webView = mBridge.mWebViewRef.get();
            if (webView == null) {
                return false;
            }
            /// WebBridge仅允许本地文件及本应用域名下的页面调用
            String url = webView.getUrl();
            if (null == url) {
                return false;
            }

            // Any local file page is allowed without a host check.
            if (url.startsWith("file:///")) {
                return true;
            }

            Uri uri = Uri.parse(url);
            if (null == uri || uri.getHost() == null) {
                return false;
            }

            String host = uri.getHost();
            // A host passes if it equals the app domain or ends with a dot followed by that
            // domain. So a host like "xtalkapp.example" fails the suffix test.
            return host.endsWith(".talkapp.example") || host.equals("talkapp.example");
        }
    }

    private static class Call {
        private String mCallId;
        private String mModule;
        private String mMethod;
        private JsonParams mParams;

        public static Call fromJson(JSONObject jo) {
            try {
                Call call = new Call();
                // All four keys are required, and param must be a JSON object.
                call.mCallId = jo.getString("callId");
                call.mModule = jo.getString("module");
                call.mMethod = jo.getString("method");
                call.mParams = JsonParams.fromJson(jo.getJSONObject("param"));
                return call;
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static class CallbackImpl implements Callback {

        private WebBridge mBridge;
        private String mCallId;

        public CallbackImpl(WebBridge bridge, String callId) {
            this.mBridge = bridge;
            this.mCallId = callId;
        }

        @Override
        public void success(JsonParams data) {
            mBridge.notifySuccess(mCallId, data);
        }

        @Override
        public void failure(Error error) {
            mBridge.notifyFailure(mCallId, error);
        }

        @Override
        public void unsupport() {
            failure(Error.unsupportError());
        }
    }

    /**
     * Sent to the page as an object with domain, code, msg and detail. The three-argument
     * constructor sets detail to an empty JSONObject.
     */
    public static class Error {
        private static final int ERROR_CODE_UNSUPPORT = 1;

        private String mDomain;
        private int mCode;
        private String mMsg;
        private JSONObject mDetail;

        public Error(String domain, String msg, int code) {
            this(domain, msg, new JSONObject(), code);
        }

        public Error(String domain, String msg, JSONObject detail, int code) {
            this.mDomain = domain;
            this.mMsg = msg;
            this.mCode = code;
            this.mDetail = detail;
        }

        static Error unsupportError() {
            // Domain "core", code 1 and message "not support" are what a page sees for an unknown
            // or refused method.
            return new Error(MODULE_CORE, "not support", ERROR_CODE_UNSUPPORT);
        }

        JSONObject toJson() {
            JSONObject jo = new JSONObject();
            try {
                jo.put("domain", mDomain);
                jo.put("code", mCode);
                jo.put("msg", mMsg);
                jo.put("detail", mDetail);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            return jo;
        }
    }

    private void notifySuccess(String callId, JsonParams data) {
        JsonParams param = new JsonParams();
        param.put("callId", (Object) callId);
        // Without data, the reply holds only callId; for example, callId "7" yields a script that
        // passes an object with just callId "7".
        if (null != data) {
            param.put("data", data);
        }
        String script = "RendavelBridgeWeb.response(" + param.toJson().toString() + ")";
        WebView webView = mWebViewRef.get();
        // The script is dropped when the view has already been collected; executeJsOnWebView
        // checks this again.
        if (webView != null) {
            executeJsOnWebView(script);
        }
    }

    private void notifyFailure(String callId, Error error) {
        JsonParams param = new JsonParams();
        param.put("callId", (Object) callId);
        // The error is nested as the object built by Error.toJson.
        param.put("error", error.toJson());
        String script = "RendavelBridgeWeb.response(" + param.toJson().toString() + ")";

        WebView webView = mWebViewRef.get();
        if (webView != null) {
            executeJsOnWebView(script);
        }
    }

    public void destroy() {
        mIsWebViewDestroy = true;
    }
}
