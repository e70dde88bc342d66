/*
 * Hosts the push connection. Once PushManager is initialized, onCreate starts a MessageThread on
 * the shared thread pool, listens for heartbeat broadcasts, watches the default network and sets
 * the repeating wakeup alarm. Each stop action is registered with a resource registry that
 * onDestroy closes in reverse order. Clients control the service through the PushCommand binder
 * returned from onBind, whose start and stop flip the started flag and wake or pause the thread.
 * Network-up events, heartbeat broadcasts and onStartCommand calls go through
 * tryStartMessageThread, which wakes the thread only while started and a network is available.
 */
package cn.weldalor.push.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.weldalor.push.MessageThread;
import cn.weldalor.push.client.PushManager;
import cn.weldalor.push.interfaces.PushCommand;
import cn.weldalor.push.interfaces.PushData;

import com.obvalia.network.util.ThreadPool;

import java.io.File;

public class PushService extends BaseService {

    /**
     * Set at the top of onCreate even when PushManager is not initialized; tryStartMessageThread
     * passes it to the network check.
     */
    Context serviceContext  = null;
    MessageThread messageThread;

    private PushAlarmController alarmController;
    private PushNetworkController networkController;

    boolean supportsSsl = false;
    private final PushServiceLifecycle lifecycle = new PushServiceLifecycle();
    private final PushServiceResourceRegistry resources = new PushServiceResourceRegistry();
    /**
     * Tracks whether heartbeatReceiver is registered, so unregistering runs only once.
     */
    private boolean receiverRegistered;

    /**
     * Handles the heartbeat action. With keep_alive_update, the alarm is turned on or off from
     * keep_alive. Otherwise the thread checks its heartbeat, using force from the intent, and is
     * woken if it is no longer running.
     */
    BroadcastReceiver heartbeatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!PushManager.isInitialized()) {
                return;
            }

            final String action = intent.getAction();

            L.info("action:%s", action);

            if ("cn.xc_common.push.heartbeat".equals(action)) {
                // 心跳更新的消息
                boolean keepAliveUpdate = intent.getBooleanExtra("keep_alive_update", false);
                if (keepAliveUpdate) {
                    // 更新新的心跳策略
                    if (alarmController != null) {
                        // reschedule(false) only cancels; true cancels and then schedules a fresh
                        // repeating alarm.
                        alarmController.reschedule(
                                intent.getBooleanExtra("keep_alive", false));
                    }

                } else {
                    if (messageThread != null) {
                        messageThread.checkHeartbeat(intent.getBooleanExtra("force", false));
                        if (!messageThread.isRunning()) {
                            tryStartMessageThread(action);
                        }
                    }
                }
            }
        }
    };

    /**
     * Volatile because it is written in the synchronized binder start and stop and in onDestroy,
     * and read without a lock by isActive and tryStartMessageThread.
     */
    volatile boolean started = false;

    PushCommand.Stub binder = new PushCommand.Stub() {

        @Override
        public boolean isActive() {
            // Active means a client started the service and the message thread exists and reports
            // running.
            return started && messageThread != null && messageThread.isRunning();
        }

        @Override
        public void requestHeartbeat() {
            if (!PushManager.isInitialized()) {
                return;
            }

            // Sends the heartbeat action with force=true over LocalBroadcastManager, where
            // heartbeatReceiver handles it, instead of touching the thread directly.
            Intent intent = new Intent("cn.xc_common.push.heartbeat").putExtra("force", true);
            LocalBroadcastManager.getInstance(PushManager.app).sendBroadcast(intent);
        }

        @Override
        public boolean deliverData(PushData data) {
            // Returns false for a null PushData, a PushData whose talk failed to unparcel, a
            // missing message thread, or a send the thread rejects.
            if (data != null && data.getTalk() != null && messageThread != null && messageThread.sendTalk(data.getTalk())) {
                return true;
            }
            return false;
        }

        @Override
        public void showForeground(int notifyId, Notification notification) {
            if (!PushManager.isInitialized()) {
                return;
            }

            startForegroundCompat(PushService.this, notifyId, notification);
        }

        @Override
        public void stopForegroundMode(boolean removeNotification) {
            if (!PushManager.isInitialized()) {
                return;
            }
            stopForeground(removeNotification);
        }

        // Synchronized on the binder so start and stop cannot interleave; started keeps the start
        // broadcast from being sent twice.
        @Override
        public synchronized void start() {
            if (PushManager.isInitialized() && !started) {
                started = true;

                L.info("send BEGIN. Push Command : start");
                // Announces the start with the global start action and a fresh sequence number
                // under "aid".
                PushManager.app.sendBroadcast(new Intent(PushManager.getStartAction()).putExtra("aid", PushManager.nextSeq()));
                if (messageThread != null) {
                    messageThread.wakeUp();
                }
            }
        }

        @Override
        public synchronized void stop() {
            if (PushManager.isInitialized() && started) {
                started = false;

                L.info("send END. Push Command : end");
                PushManager.app.sendBroadcast(new Intent(PushManager.getStopAction()).putExtra("aid", PushManager.nextSeq()));
                if (messageThread != null) {
                    // pause rather than shutdown keeps the thread alive, so a later start can wake
                    // it.
                    messageThread.pause();
                }
            }
        }
    };

    private void stopMessageThread() {
        if (messageThread != null) {
            messageThread.shutdown();
        }
    }

    private void unregisterHeartbeatReceiver() {
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(heartbeatReceiver);
            receiverRegistered = false;
        }
    }

    private void stopNetworkController() {
        if (networkController != null) {
            networkController.stop();
        }
    }

    private void stopAlarmController() {
        if (alarmController != null) {
            alarmController.shutdown();
        }
    }

    /**
     * Reads the "supportssl" meta-data boolean from the app manifest; missing meta-data or any
     * exception yields false.
     */
    private boolean readSslFlag() {
        try {
            Bundle bundle = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                return bundle.getBoolean("supportssl", false);
            }
        } catch (Exception e) {
            L.info("Failed to read supportssl from manifest: " + e.getMessage());
        }
        return false;
    }

    /**
     * Falls back to this service when given null; any exception from startForeground is logged and
     * swallowed so the caller carries on.
     */
    private void startForegroundCompat(Service serviceForeground, int id, Notification notification) {
        Service service = serviceForeground != null ? serviceForeground : this;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ 需要指定前台服务类型
                service.startForeground(id, notification, 4);
            } else {
                service.startForeground(id, notification);
            }

            L.info("startForeground success, id=%d", id);
        } catch (Exception e) {
            // 捕获所有异常，避免崩溃
            L.info("Cannot start foreground service: " + e.getClass().getSimpleName() + ", " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless PushManager is initialized, a client has started the service and
     * serviceContext reports a network.
     */
    public void tryStartMessageThread(String reason) {
        if (PushManager.isInitialized() && started && Util.isNetworkAvailable(serviceContext)) {
            L.info("start begin: %s", reason);
            if (messageThread != null) {
                messageThread.wakeUp();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        serviceContext = this;

        if (!PushManager.isInitialized()) {
            return;
        }

        // Blocks a second setup on the same instance; lifecycle also remembers creation so
        // onDestroy cleans up only what was set up here.
        if (!lifecycle.markCreated()) {
            return;
        }

        supportsSsl = readSslFlag();

        // Enters the foreground before any other setup when the client has supplied a non-zero id
        // and a notification.
        if (PushManager.getNotificationId() != 0 && PushManager.getNotification() != null) {
            L.info("onCreate: calling startForeground immediately");
            startForegroundCompat(this, PushManager.getNotificationId(), PushManager.getNotification());
        }

        messageThread = new MessageThread(serviceContext, supportsSsl);
        // Each stop action is registered right after its resource is created, so closeAll undoes
        // them in reverse: alarm, network controller, receiver, then the message thread last.
        resources.register(this::stopMessageThread);
        ThreadPool.getExecutor().execute(messageThread);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.xc_common.push.heartbeat");
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(heartbeatReceiver, intentFilter);
        receiverRegistered = true;
        resources.register(this::unregisterHeartbeatReceiver);

        networkController = new PushNetworkController(
                new AndroidPushNetworkBackend(this),
                new PushNetworkController.Listener() {
                    @Override
                    public void onNetworkUp() {
                        tryStartMessageThread("network_available");
                    }

                    @Override
                    public void onNetworkDown() {
                        if (messageThread != null) {
                            Util.handleNetworkLost(messageThread.heartbeatHandler);
                        }
                    }
                });
        resources.register(this::stopNetworkController);
        networkController.start();

        File file = new File(Const.STORAGE_DIR);
        if (!file.exists() && !file.mkdirs()) {
            L.info("error in create folder:%s", file.getAbsolutePath());
        }

        alarmController = new PushAlarmController(new AndroidPushAlarmBackend(this));
        resources.register(this::stopAlarmController);

        // The initial alarm is on or off according to the keep-alive setting, and a heartbeat
        // broadcast can change it later.
        alarmController.reschedule(PushManager.INSTANCE.isKeepAlive());

        // Starts as if a client had called start, which also sends the start broadcast.
        if (PushManager.isEnabled()) {
            try {
                binder.start();
            } catch (RemoteException e) {
                L.logThrowable(e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleanup runs only on the first destroy after a completed setup; if PushManager was not
        // initialized at create time, nothing was set up and nothing is closed.
        PushServiceLifecycle.DestroyDecision destroyDecision = lifecycle.decideDestroy(started);
        if (destroyDecision.shouldCleanup) {
            int failures = resources.closeAll();
            if (failures > 0) {
                L.info("PushService resource close failures:%s", failures);
            }
        }
        // Reset in every case, so a late isActive or tryStartMessageThread call sees the service
        // as stopped.
        started = false;
        L.info("PushService onDestroy,mStarted=%s", destroyDecision.wasStarted);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request, including those from the alarm's PendingIntent, tries to wake the
        // thread before the base class logs and returns START_STICKY.
        tryStartMessageThread("onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (alarmController != null) {
            // Cancels the repeating alarm without shutting the controller down, so a later
            // heartbeat broadcast with keep_alive_update can schedule it again.
            alarmController.reschedule(false);
        }
    }
}
