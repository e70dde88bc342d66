/*
 * Wires the native handlers that a page can call through a WebBridge, grouped under the namespaces
 * core, env, log, navigator, userTrack and utils, with one static registration method per group.
 * Each handler receives the page's Param and a callback, reads or writes fields on the same bridge
 * (debug panel, view reference, navigation callback, click listener, stored callbacks) and returns
 * a boolean. The host Activity or web view is looked up again on each call rather than captured.
 * Most handlers that need one return false without answering when it is gone.
 */
package com.rendavel.web;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.rendavel.web.bridge.Error;
import com.rendavel.web.utils.DebugPanel;
import com.rendavel.web.utils.RunTimeInfoUtils;
import com.rendavel.web.utils.WebBridgeUtils;
import com.obvalia.log.LogBuriedSchema;
import com.obvalia.log.LogManager;
import com.obvalia.log.Logger;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.router.Route;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.ContextUtil;
import cn.cydevex.ui.UiUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers the handlers that the web bridge exposes to pages.
 */
public class WebBridgeHandlerRegistry {
    /**
     * Treats an Activity as unusable when it is null, already finishing or destroyed, so screenOn
     * only changes window flags on a live Activity.
     */
    private static boolean isActivityUnusable(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }
        return activity.isDestroyed();
    }

    public static void registerCoreHandlers(final WebBridge bridge) {
        // Creates the debug panel lazily from the web view's context on the first call and keeps
        // it on the bridge, so later calls only toggle its visibility. Unboxing "show" throws a
        // NullPointerException when the page leaves it out.
        bridge.registerHandler("core", "showDebugPanel", (param, callback) -> {
            boolean show = (Boolean) param.get("show");
            if (bridge.debugPanel == null) {
                RendavelWebView webView = null;
                if (bridge.viewRef != null) {
                    webView = (RendavelWebView) bridge.viewRef.get();
                }
                // With no view to attach to, the handler returns false without answering. The
                // panel stays null, so a later call tries to create it again.
                if (webView == null) {
                    return false;
                }
                bridge.debugPanel = DebugPanel.show(webView.getContext());
            }

            bridge.debugPanel.setVisibility(show ? View.VISIBLE : View.GONE);
            callback.succeed(null);
            return true;
        });

        // Log lines go only to an existing debug panel. Before showDebugPanel has created one, the
        // message is dropped and false is returned without calling back.
        bridge.registerHandler("core", "log", (param, callback) -> {
            String msg = (String) param.get("msg");
            if (bridge.debugPanel != null) {
                bridge.debugPanel.appendLog(msg);
                callback.succeed(null);
                return true;
            } else {
                return false;
            }
        });

        // Adds the app's used RAM to the device info before replying under the key device. A null
        // info object is still sent as a success, and any exception from the lookup becomes a
        // failure with code -1. A bridge without a device provider fails with the not supported
        // error, and every branch returns true.
        bridge.registerHandler("core", "device", (param, callback) -> {
            Param data = new Param();
            if (bridge.device != null) {
                try {
                    JSONObject object = bridge.device.getDeviceInfo();
                    if (object != null) {
                        object.put("app_used_ram", RunTimeInfoUtils.getAppUsedRam());
                    }
                    data.put("device", object);
                    callback.succeed(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.fail(new Error("core", "get device info fail", -1));
                }
            } else {
                callback.fail(new Error("core", "native not support", -1));
            }

            return true;
        });

        // Unlike the core handlers above, this one tolerates a null callback. It opens the app
        // rating page through the view's context only while the view is still alive.
        bridge.registerHandler("core", "goToUpdateAPP", (param, callback) -> {
            RendavelWebView webView = null;
            if (bridge.viewRef != null) {
                webView = (RendavelWebView) bridge.viewRef.get();
            }
            if (webView != null && webView.getContext() != null) {
                AndroidPlatformUtil.rateApp(webView.getContext());
                if (callback != null) {
                    callback.succeed(null);
                }
            } else if (callback != null) {
                callback.fail(new Error("core", "native not support", -1));
            }
            return true;
        });
    }

    public static void registerEnvHandlers(final WebBridge bridge) {
        // Reports whether one of the two known app keys is installed, and any other key answers
        // installed false instead of failing. A null "app" string makes the string switch throw a
        // NullPointerException.
        bridge.registerHandler("env", "checkAppInstall", (param, callback) -> {
            Activity host = WebBridgeUtils.getActivity(bridge.navigationCallback);
            if (host == null) {
                return false;
            }

            Param data = new Param();

            String app = param.getString("app");
            switch (app) {
                case "weixin":
                    data.put("installed", WebBridgeUtils.isWeChatInstalled(host));
                    break;
                case "weibo":
                    data.put("installed", WebBridgeUtils.isWeiboInstalled(host));
                    break;
                default:
                    data.put("installed", false);
            }

            callback.succeed(data);

            return true;
        });

        // A launch failure for a known key fails with code 1 and an unknown key with code 2, so
        // the page can tell the two apart.
        bridge.registerHandler("env", "openApp", (param, callback) -> {
            Activity host = WebBridgeUtils.getActivity(bridge.navigationCallback);
            if (host == null) {
                return false;
            }
            String app = param.getString("app");
            switch (app) {
                case "weixin":
                    if (WebBridgeUtils.openWeChat(host)) {
                        callback.succeed(null);
                    } else {
                        callback.fail(new Error("env", "open app fail", 1));
                    }
                    break;
                case "weibo":
                    if (WebBridgeUtils.openWeibo(host)) {
                        callback.succeed(null);
                    } else {
                        callback.fail(new Error("env", "open app fail", 1));
                    }
                    break;
                default:
                    callback.fail(new Error("env", "unsupport app", 2));
            }

            return true;
        });

        // Replies with the lane name from the default shared preferences. Without a callback
        // nothing is read or sent, and a missing application context fails with code -1.
        bridge.registerHandler("env", "getLaneName", (param, callback) -> {
            if (callback != null) {
                if (ContextUtil.getAppContext() != null) {
                    String laneName = "";
                    // The stored environment type defaults to 1, so where it was never set the
                    // reply is an empty lane.
                    int env = PreferenceManager.getDefaultSharedPreferences(
                            ContextUtil.getAppContext()).getInt("key_current_env", 1);
                    // the lane name only applies to environment type 2
                    if (env == 2) {
                        laneName = PreferenceManager.getDefaultSharedPreferences(
                                ContextUtil.getAppContext()).getString("key_current_lane_name", "");
                    }
                    Param param1 = new Param();
                    param1.put("lane", laneName);
                    callback.succeed(param1);
                } else {
                    callback.fail(new Error("env", "context == null", -1));
                }
            }

            return true;
        });
    }

    public static void registerLogHandlers(final WebBridge bridge, final boolean superMode) {
        // The debug and error handlers differ only in the TKLog entry they call, and both succeed
        // whatever module or message arrives.
        bridge.registerHandler("log", "debug", (param, callback) -> {
            TKLog.logMessage(param.getString("module"), param.getString("msg"));
            callback.succeed(null);
            return true;
        });

        bridge.registerHandler("log", "error", (param, callback) -> {
            TKLog.monitorMessage(param.getString("module"), param.getString("msg"));
            callback.succeed(null);
            return true;
        });

        // Reads the event name and the nested param object from the page's JSON. A parsing or
        // logging exception is printed and swallowed, and the page still gets a success reply.
        bridge.registerHandler("log", "behavior", (param, callback) -> {
            try {
                TKLog.logNamedParam(param.toJson().optString("name"),
                        Param.fromJson(param.toJson().optJSONObject("param")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.succeed(null);
            return true;
        });

        // logType selects a logger through getOrCreateLogger, which receives subType and the raw
        // "param" string. When no logger comes back the entry is skipped, but the reply is still a
        // success.
        bridge.registerHandler("log", "common", (param, callback) -> {
            int logType = param.getInt("logType");
            int subType = param.getInt("subType");
            String content = param.toJson().optString("param");
            Logger logger = LogManager.getInstance().getOrCreateLogger(logType);
            if (logger != null) {
                logger.log2(subType, content);
            }
            callback.succeed(null);
            return true;
        });
    }

    public static void registerNavigatorHandlers(final WebBridge bridge, final boolean isShellLayout) {
        // The launcher handlers get the Activity resolved once, at registration time, whereas the
        // handlers below resolve it again on every call.
        LauncherHandler.register(WebBridgeUtils.getActivity(bridge.navigationCallback), bridge);

        // Tries the primary url first, passing the callback to the route inside userData. Only
        // when that route fails and a fallback is given is the fallback tried, and that attempt
        // gets no callback.
        bridge.registerHandler("navigator", "open", (param, callback) -> {
            Activity host = WebBridgeUtils.getActivity(bridge.navigationCallback);

            if (host == null) {
                return false;
            }
            String url = param.getString("url");
            String alternativeUrl = param.getString("fallback");
            // closeCurrent defaults to false when the page leaves it out.
            boolean closeCurrent = param.get("closeCurrent") != null ? param.getBoolean("closeCurrent") : false;
            Param userData = new Param();
            userData.put("callback", callback);

            boolean success = Route.instance().openUrl(host, url, userData);
            if (!success && alternativeUrl != null) {
                if (alternativeUrl.startsWith("http:") || alternativeUrl.startsWith("https:")) {
                    try {
                        alternativeUrl = "/web?url=" + URLEncoder.encode(alternativeUrl, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java platform must support, so this path is not
                        // expected to run.
                        throw new RuntimeException(e);
                    }
                }
                success = Route.instance().openUrl(host, alternativeUrl);
                // The current page is finished after the fallback attempt whether or not it
                // worked, and the fallback's result becomes the return value.
                if (closeCurrent) {
                    host.finish();
                }
                return success;
            }
            // The same closeCurrent rule applies when the primary route succeeded or when no
            // fallback was given.
            if (closeCurrent) {
                host.finish();
            }
            return success;
        });

        // Replies before closing, so the page receives success while its Activity is still alive.
        // A registered click listener takes precedence over finishing the Activity. With neither a
        // listener nor an Activity, false is returned after the reply.
        bridge.registerHandler("navigator", "close", (param, callback) -> {
            callback.succeed(null);

            if (bridge.naClickListener == null) {
                Activity host = WebBridgeUtils.getActivity(bridge.navigationCallback);

                if (host == null) {
                    return false;
                }

                host.finish();
            } else {
                bridge.naClickListener.onNavClose();
            }
            return true;
        });

        // This handler and the next two do not answer right away. Each stores the callback in its
        // own bridge field, replacing any earlier one, and returns true.
        bridge.registerHandler("navigator", "onBackground", (param, callback) -> {
            bridge.statusCallback = callback;
            return true;
        });

        bridge.registerHandler("navigator", "onForeground", (param, callback) -> {
            bridge.networkErrorCallback = callback;
            return true;
        });

        bridge.registerHandler("navigator", "onBackPressed", (param, callback) -> {
            bridge.recordCallback = callback;
            return true;
        });

        // Forwards the button list and the callback only when buttonImgs is a List and a custom
        // navigation callback is set. Otherwise the callback is never answered, although true is
        // returned.
        bridge.registerHandler("navigator", "setCustomRightBarButtons", (param, callback) -> {
            if (param.get("buttonImgs") instanceof List) {
                if (bridge.navigationCustomCallback != null) {
                    bridge.navigationCustomCallback.setCustomRightBarButtons((List) param.get("buttonImgs"), callback);
                }
            }
            return true;
        });

        // The "enable" flag is written to the bridge's ready field, and no reply is sent.
        bridge.registerHandler("navigator", "enableBack", (param, callback) -> {
            bridge.ready = param.getBoolean("enable");
            return true;
        });

        // A registered click listener takes precedence over the navigation callback's back action.
        // No reply is sent either way.
        bridge.registerHandler("navigator", "back", (param, callback) -> {
            if (bridge.naClickListener == null) {
                bridge.navigationCallback.back();
            } else {
                bridge.naClickListener.onNavBack();
            }
            return true;
        });

        // A screen_on value of 1 keeps the screen on through the window flag, and any other value
        // clears it. No reply is sent, and an unusable Activity gives false.
        bridge.registerHandler("navigator", "screenOn", (param, callback) -> {
            final Activity activity = UiUtil.getActivity((RendavelWebView) bridge.viewRef.get());
            if (isActivityUnusable(activity)) {
                return false;
            }
            if (param.getInt("screen_on") == 1) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                return true;
            }
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            return true;
        });

        // Shell layouts skip the orientation, fullscreen and close-button handlers entirely, so
        // pages there cannot reach them.
        if (!isShellLayout) {
            bridge.registerHandler("navigator", "orientationSetting", (param, callback) -> {
                // Orientation defaults to 0 and is passed on as a string, so 1 becomes "1". The
                // reply is an empty Param.
                String set_orientation = String.valueOf(param.getInt("set_orientation", 0));
                bridge.navigationCallback.orientationSetting(set_orientation);
                callback.succeed(new Param());

                return true;
            });

            bridge.registerHandler("navigator", "setFullScreen", (param, callback) -> {
                int set_fullscreen = param.getInt("set_fullscreen");
                bridge.navigationCallback.setFullScreen(set_fullscreen);

                callback.succeed(new Param());

                return true;
            });

            bridge.registerHandler("navigator", "setCloseButtonStatus", (param, callback) -> {
                // The close-button status defaults to 1 when the page leaves it out.
                int set_close_status = param.getInt("set_close_status", 1);
                bridge.navigationCallback.setCloseButtonVisibility(set_close_status);

                callback.succeed(new Param());
                return true;
            });
        }
    }

    public static void registerUserTrackHandlers(final WebBridge bridge) {
        // Without a data array the call succeeds at once. Otherwise BatchCallbackDispatcher runs
        // the index action for each of data.length() elements and reports through the Terminal.
        // The Terminal maps success to an empty reply and failure to code 1.
        bridge.registerHandler("userTrack", "batchLog", (param, callback) -> {
            JSONArray data = param.toJson().optJSONArray("data");
            if (data == null) {
                callback.succeed(null);
                return true;
            }

            BatchCallbackDispatcher.runBatch(data.length(),
                    index -> {
                        // Each element is parsed again from its string form into a JSONObject.
                        // When absent, logtype defaults to 0 and content to an empty string.
                        JSONObject jsonObject = new JSONObject(data.get(index).toString());
                        TKLog.logJson(jsonObject.optInt("logtype"),
                                jsonObject.optString("content"));
                    },
                    new BatchCallbackDispatcher.Terminal() {
                        @Override
                        public void onSuccess() {
                            callback.succeed(null);
                        }

                        @Override
                        public void onFailure() {
                            callback.fail(new Error("userTrack", "batchLog", 1));
                        }
                    });

            return true;
        });

        // Writes six schema sections into the page's own Param and replies with that same object.
        // Keys the page sent come back alongside them, except any with the same name, which are
        // overwritten.
        bridge.registerHandler("userTrack", "baseInfo", (param, callback) -> {
            param.put("identifier", LogBuriedSchema.getInstance().identifierJson());
            param.put("app", LogBuriedSchema.getInstance().appJson());
            param.put("device", LogBuriedSchema.getInstance().deviceJson());
            param.put("network", LogBuriedSchema.getInstance().networkJson());
            param.put("location", LogBuriedSchema.getInstance().locationJson());
            param.put("session", LogBuriedSchema.getInstance().sessionJson());

            callback.succeed(param);
            return true;
        });
    }

    public static void registerUtilsHandlers(final WebBridge bridge) {
        // Replies with the status bar height for the view's context. When the view is gone, it
        // fails with a null error and returns false.
        bridge.registerHandler("utils", "getStatusBarHeight", (param, callback) -> {
            RendavelWebView view = null;
            if (bridge.viewRef != null) {
                view = (RendavelWebView) bridge.viewRef.get();
            }
            if (view != null) {
                Param data = new Param();
                data.put("barHeight", AndroidPlatformUtil.getStatusBarHeight(view.getContext()));
                callback.succeed(data);
                return true;
            } else {
                callback.fail(null);
            }
            return false;
        });
    }
}
