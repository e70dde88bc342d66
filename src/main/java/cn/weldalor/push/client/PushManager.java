/*
 * Singleton that stores the app-wide push settings and owns the binding to the push service. init
 * records the app identity, derives the tag and the broadcast action names from the package name,
 * opens the preferences, and calls start if pushing is enabled. start, bindService and the two
 * ServiceConnection callbacks consult the shared PushConnectionState, so a start, a bind result, a
 * connect and a disconnect each update one set of flags. The live binder is kept in command. The
 * notification fields are held here so the service can read them when it runs in the foreground.
 */
package cn.weldalor.push.client;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.LongSparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.weldalor.push.interfaces.PushCommand;
import cn.weldalor.push.service.L;
import cn.weldalor.push.service.PushService;

import org.json.JSONObject;

/**
 * 消息推送管理类
 */
public enum PushManager implements ServiceConnection {
    INSTANCE;

    /**
     * Application 实例
     */
    public static Application app;

    /**
     * 当前应用的app id，由客户端SDK使用者指定
     */
    public static String appId;

    /**
     * 当前 app 的版本号
     */
    public static String appVersion;

    /**
     * 当前应用的渠道， 由客户端SDK使用者指定
     */
    public static String channel;

    /**
     * 调试模式开关，默认为 off
     */
    public static boolean debugMode = false;

    /**
     * 运行的服务器URL，以/结尾
     */
    public static String serverUrl;

    /**
     * 消息推送标签， 格式为 xc_push_应用标识
     */
    public static String pushTag;

    /**
     * Opened by init. Until then isEnabled reports false and start returns false.
     */
    private static SharedPreferences prefs;

    private static String startAction;
    private static String stopAction;
    private static String clientIdAction;
    private static String heartbeatAction;
    private static String brokenAction;
    private static String pushAction;
    /**
     * Last value handed out by nextSeq. It starts at zero, so the first call returns the current
     * time in milliseconds.
     */
    private static long lastSeq;

    /**
     * Remote interface of the bound service. It is null before a connect, after a disconnect, and
     * after a connect that was rejected.
     */
    PushCommand command = null;
    private static int notificationId;
    private static Notification notification;

    /**
     * Maps a message id to its callback parameter. Entries are written by storeCallbackParam and
     * read by getCallbackParam.
     */
    private static android.util.LongSparseArray<String> callbackParams =
            new android.util.LongSparseArray<String>();

    /**
     * 设置前台服务是否启用（不影响当前状态，仅影响下次连接时）
     *
     * @param enabled true表示启用，false表示禁用
     */
    public static void setForegroundEnabled(boolean enabled) {
        // The value is read only in start, so it affects the next start call and not a service
        // that is already running.
        if (INSTANCE != null) {
            INSTANCE.foregroundEnabled = enabled;
        }
    }

    private boolean foregroundEnabled = true; // 是否启用前台服务（默认启用，可动态关闭）
    private boolean keepAlive = true; // 保活消息推送服务
    private final PushConnectionState connectionState = new PushConnectionState();

    /**
     * The result is passed to the connection state even when it is false, including when the app
     * is null or binding throws. That clears connecting so a later start can retry the bind.
     */
    private boolean bindService() {
        boolean bindRequested = false;
        if (PushManager.app != null) {
            try {
                bindRequested = PushManager.app.bindService(
                        new Intent(PushManager.app, PushService.class),
                        INSTANCE, Context.BIND_AUTO_CREATE);
            } catch (RuntimeException e) {
                L.i("bind push service failed: " + e.getClass().getSimpleName());
            }
        }
        connectionState.onBindResult(bindRequested);
        return bindRequested;
    }

    public static String getCallbackParam(long key) {
        // An id that was never stored gives an empty string, not null.
        return callbackParams.get(key, "");
    }

    public static String getBrokenAction() {
        return brokenAction;
    }

    public static String getClientIdAction() {
        return clientIdAction;
    }

    public static String getHeartbeatAction() {
        return heartbeatAction;
    }

    public static long nextSeq() {
        // Gives an increasing value even if the clock stands still or moves back. Example: with
        // lastSeq 1000 and a current time of 1000, the result is 1001. With a current time of
        // 5000, the result is 5000.
        lastSeq = Math.max(lastSeq + 1, System.currentTimeMillis());
        return lastSeq;
    }

    public static String getPushAction() {
        return pushAction;
    }

    public static String getStartAction() {
        return startAction;
    }

    public static String getStopAction() {
        return stopAction;
    }

    public static boolean isEnabled() {
        // When no status has been saved yet, the preference defaults to true. Before init it is
        // false.
        return prefs == null ? false : prefs.getBoolean("status", true);
    }

    public static Notification getNotification() {
        return notification;
    }

    public static int getNotificationId() {
        return notificationId;
    }

    /**
     * Keeps the notification for the foreground push service and shows it now.
     */
    public static void showNotification(int id, Notification shown) {
        // The id and notification are kept before posting, so a later start can see that a
        // notification exists and launch the service in the foreground.
        notificationId = id;
        notification = shown;
        if (app != null) {
            android.app.NotificationManager manager = app.getSystemService(android.app.NotificationManager.class);
            if (manager != null) {
                manager.notify(id, shown);
            }
        }
    }

    public static void cancelNotification() {
        // An id of 0 means that no notification is stored, so nothing is cancelled then, though
        // both fields are still reset.
        if (app != null && notificationId != 0) {
            android.app.NotificationManager manager = app.getSystemService(android.app.NotificationManager.class);
            if (manager != null) {
                manager.cancel(notificationId);
            }
        }
        notificationId = 0;
        notification = null;
    }

    public static void init(Application app, String appId, String appVer,
                            String channel, String srvUrl) {
        PushManager.app = app;
        PushManager.appId = appId;
        PushManager.appVersion = appVer;
        PushManager.channel = channel;
        // Example: a URL without a trailing slash gets one added, so "/path" becomes "/path/",
        // while "/path/" is kept as it is.
        PushManager.serverUrl = srvUrl.endsWith("/") ? srvUrl : srvUrl + "/";

        String pkgName = app.getPackageName();
        // Example: for a package "com.example.app" the tag is "xc_push_app". For a package with no
        // dot, or one whose only dot comes first, the whole name is used.
        int idx = pkgName.lastIndexOf('.');
        if (idx > 0) {
            String suffix = pkgName.substring(idx + 1);
            PushManager.pushTag = "xc_push_" + suffix;
        } else {
            PushManager.pushTag = "xc_push_" + pkgName;
        }
        L.i("appId: " + appId + ", appVer: " + appVer);

        // The action names are prefixed with the package name, which keeps them distinct from the
        // broadcasts of other apps that use this code.
        startAction = pkgName + ".push.start";
        stopAction = pkgName + ".push.stop";
        clientIdAction = pkgName + ".push.client_id";
        brokenAction = pkgName + ".push.broken";
        heartbeatAction = pkgName + ".push.heartbeat";
        pushAction = pkgName + ".push.push";

        // The preferences must be set before isEnabled and start run, because both return false
        // while prefs is null.
        PushManager.prefs = PushManager.app.getSharedPreferences("push", Context.MODE_PRIVATE);
        if (isEnabled()) {
            L.i("start ret: " + PushManager.INSTANCE.start());
        }
    }

    public static boolean isInitialized() {
        return PushManager.app != null;
    }

    public static void storeCallbackParam(JSONObject jsonObject) {
        // optLong gives 0 when msgid is missing, so all such messages share key 0 and the latest
        // one overwrites the earlier ones.
        long key = jsonObject.optLong("msgid");
        String callbackParam = jsonObject.optString("call_back_param");
        callbackParams.put(key, callbackParam);
    }

    public static void setKeepAlive(boolean enabled) {
        if (INSTANCE != null) {
            INSTANCE.keepAlive = enabled;
        }
        if (PushManager.app != null) {
            // Besides the local field, the new setting is sent as a local broadcast, so in-process
            // receivers of that action can pick it up.
            LocalBroadcastManager.getInstance(PushManager.app)
                    .sendBroadcast(new Intent("cn.xc_common.push.heartbeat")
                            .putExtra("keep_alive_update", true)
                            .putExtra("keep_alive", enabled));
        }
    }

    private void unbindService() {
        if (PushManager.app != null) {
            try {
                // Android throws IllegalArgumentException when this connection is not currently
                // bound. That case is logged and ignored.
                PushManager.app.unbindService(INSTANCE);
            } catch (IllegalArgumentException e) {
                L.i("unbind push service ignored: " + e.getClass().getSimpleName());
            }
        }
    }

    public boolean isRunning() {
        // A RemoteException means the service process is no longer reachable, so it is counted as
        // not running.
        if (command == null) {
            return false;
        }
        try {
            return command.isActive();
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface returns null for a null binder. That case is treated as a failed bind, which
        // clears connecting.
        command = PushCommand.Stub.asInterface(service);
        L.i("push service connected");
        if (command == null) {
            connectionState.onBindResult(false);
            return;
        }

        PushConnectionState.ConnectionDecision decision = connectionState.requestConnect();
        // A connect that arrives when no start was requested is undone, so the service is not kept
        // bound.
        if (decision.needUnbind) {
            unbindService();
            command = null;
            return;
        }
        try {
            if (decision.needStart) {
                command.start();
            }
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        L.i("push service disconnected");
        command = null;
        // A rebind happens only when the state machine asks for one, which means a start has been
        // requested. A disconnect during a pending bind does nothing.
        if (connectionState.shouldReconnect()) {
            bindService();
        }
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public boolean start() {
        L.i("try start");
        // Returns false before init. After that it returns true only when the remote start
        // succeeds or a bind is requested.
        if (PushManager.app == null || PushManager.prefs == null) {
            return false;
        }
        PushConnectionState.StartDecision decision = connectionState.requestStart();
        // commit writes synchronously, so the enabled status is stored before the service is
        // bound. A later init will then start it again.
        PushManager.prefs.edit().putBoolean("status", true).commit();
        // When the service is already active, this only asks it for a heartbeat and reports false.
        if (isRunning()) {
            L.i("push has started");
            try {
                command.requestHeartbeat();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return false;
        }
        // The service is bound but not active, so it is started through the existing binder
        // without binding again.
        if (decision.needStartService && command != null) {
            try {
                command.start();
                return true;
            } catch (RemoteException e) {
                return false;
            }
        }
        // A bind is already in flight, and the pending connect will issue the start.
        if (!decision.needBind) {
            return false;
        }

        // 如果启用前台服务且已设置通知，则使用startForegroundService启动服务
        if (foregroundEnabled && notificationId != 0 && notification != null) {
            // A failure here is logged and binding still goes ahead, so push still connects as a
            // bound service.
            try {
                Intent serviceIntent = new Intent(PushManager.app, PushService.class);
                PushManager.app.startForegroundService(serviceIntent);
                L.i("startForegroundService called");
            } catch (Exception e) {
                // 如果startForegroundService失败，仍继续普通绑定
                L.i("Failed to start foreground service: " + e.getMessage());
                e.printStackTrace();
            }
        }

        return bindService();
    }


}
