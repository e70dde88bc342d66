/*
 * Drives the user-facing side of app updates: it reacts to check results, shows dialogs or badges,
 * downloads the APK with a progress notification and starts installation. checkUpdate forwards to
 * CheckUpdateManager and, by default, registers this singleton for onCheckUpdateResult, which
 * picks pendingVersion by comparing the reply with the stored VersionData. Confirming a dialog
 * (onResult) calls downloadUpdate. Download progress and completion are posted to messageHandler,
 * so notification and install work run on the main looper. Badge flags live in AppKeyValueStore,
 * and each change to them posts a kAppUpdateStatus event so observers can redraw.
 */
package com.obvalia.baselogic.checkupdate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.RemoteViews;

import androidx.lifecycle.LifecycleOwner;

import cn.weldalor.im.util.NotificationBuilder;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.tasks.DownloadTask;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.Event;
import com.obvalia.utils.dialog.SDAlertDlg;
import com.obvalia.utils.storage.AppKeyValueStore;
import com.obvalia.utils.storage.AppStoragePaths;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 更新管理
 */
public class CheckUpdateManagerWrapper implements CheckUpdateManager.OnCheckUpdateListener,
        DownloadTask.ProgressListener, HttpTask.Listener, SDAlertDlg.SDAlertDlgClickListener {
    private CheckUpdateManager updateManager;
    private Context appContext;
    private DownloadTask downloadTask;

    private NotificationBuilder notificationBuilder;

    private RemoteViews remoteViews;
    /**
     * Version chosen by the last successful check; the dialog callback reads its download URL and
     * buildApkPath reads its version name.
     */
    private CheckUpdateManager.VersionData pendingVersion;
    // 1: 下载完成，安装apk；2: 下载进度，更新通知栏
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (notificationBuilder != null) {
                        notificationBuilder.cancel();
                    }
                    AndroidPlatformUtil.installApk(BaseApp.getApplication(),
                            new File(buildApkPath()));
                    break;
                case 2: {
                    int total = msg.arg1;
                    int progress = msg.arg2;
                    // The notification is updated only while progress is below total; the final
                    // tick is skipped because message 1 cancels the notification on completion.
                    // Example: total 10485760 and progress 5242880 show the two formatted sizes
                    // joined by a slash, and a half-filled bar.
                    if (progress < total) {
                        String progressText = Formatter.formatFileSize(BaseApp.getApplication(),
                                progress) + "/" + Formatter.formatShortFileSize(BaseApp.getApplication(),
                                total);
                        remoteViews.setTextViewText(R.id.J1, progressText);
                        remoteViews.setProgressBar(R.id.M0, total, progress, false);
                        // The builder is created on the first progress message and then reused, so
                        // each tick updates the same notification.
                        if (notificationBuilder == null) {
                            notificationBuilder = new NotificationBuilder(appContext,
                                    1436421068, false)
                                    .setSmallIcon(BaseApp.getInstance().getIconRes())
                                    .setTicker(BaseApp.getApplication().getString(R.string.b));
                        }
                        notificationBuilder.setCustomContentView(remoteViews).showWithIcon();
                    }
                    break;
                }
            }
        }
    };

    private CheckUpdateManagerWrapper() {
        updateManager = CheckUpdateManager.getInstance();

        appContext = BaseApp.getApplication().getApplicationContext();

        // One RemoteViews instance lives as long as the singleton and is changed in place by each
        // progress message.
        remoteViews = new RemoteViews(BaseApp.getApplication().getPackageName(), R.layout.K);
        remoteViews.setImageViewResource(R.id.j0, BaseApp.getInstance().getIconRes());
    }

    public enum EventType {
        /**
         * 更新小红点
         */
        kAppUpdateStatus
    }

    private static CheckUpdateManagerWrapper instance;

    /**
     * 获取单例对象
     */
    public static synchronized CheckUpdateManagerWrapper getInstance() {
        if (instance == null) {
            instance = new CheckUpdateManagerWrapper();
        }
        return instance;
    }

    private String buildApkPath() {
        String verName = "";
        if (pendingVersion != null) {
            verName = pendingVersion.versionName;
        } else {
            CheckUpdateManager.VersionData data = CheckUpdateManager.VersionData.load();
            if (data != null) {
                verName = data.versionName;
            }
        }
        // The path is cache dir, package name, an optional underscore and version, then .apk,
        // joined with no separator added. Example: cache dir /c/, package a.b and version 2.1 give
        // /c/a.b_2.1.apk; with no known version it is /c/a.b.apk.
        return AppStoragePaths.getCacheDir() + BaseApp.getApplication().getPackageName() +
                (TextUtils.isEmpty(verName) ? "" : "_" + verName) + ".apk";
    }

    private String getGuideLineKey() {
        // The key includes the account mode, so each mode keeps its own guide-line flag.
        return "app_guide_line" + AppInstanceHelper.getCurrentAccount().getAccountMode();
    }

    private void notifyDownloadComplete() {
        Message message = messageHandler.obtainMessage();
        message.what = 1;
        message.sendToTarget();
    }

    private void markSettingBadge() {
        AppKeyValueStore.putBoolean("CUMW.SettingBadge", true);
        Event event = new Event(EventType.kAppUpdateStatus);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onResult(boolean isConfirm) {
        // Only a confirm with a chosen version starts a download; a cancel leaves pendingVersion
        // set, so a later confirm can still use it.
        if (isConfirm) {
            if (pendingVersion != null) {
                downloadUpdate(BaseApp.currentActivity, pendingVersion.url);
            }
        }
    }

    @Override
    public void onProgress(int total, int progress) {
        Message message = messageHandler.obtainMessage();
        message.what = 2;
        message.arg1 = total;
        message.arg2 = progress;
        message.sendToTarget();
    }

    @Override
    public void onCheckUpdateResult(boolean success, boolean canUpdate, CheckUpdateManager.VersionData versionData, String msg) {
        if (success && canUpdate) {
            pendingVersion = null;
            CheckUpdateManager.VersionData localData = CheckUpdateManager.VersionData.load();
            if (localData != null) {
                // No stored record, or a different stored version, means the new reply is used.
                // The same version with a different action also uses the reply, so a server change
                // such as alertone to force takes effect. The same version and action are shown
                // again only for alert or force, from the stored copy; alertone and redone stay
                // silent, which makes them once-only per version.
                if (localData.versionName != null &&
                        localData.versionName.equals(versionData.versionName)) {
                    if (localData.versionName.equals(versionData.versionName) &&
                            !localData.action.equals(versionData.action)) {
                        pendingVersion = versionData;
                    } else if (localData.action.equals("alert") ||
                            localData.action.equals("force")) {
                        pendingVersion = localData;
                    }
                } else {
                    pendingVersion = versionData;
                }
            } else {
                pendingVersion = versionData;
            }

            // alert and alertone show a cancelable dialog, redone only sets the setting badge, and
            // force shows a non-cancelable dialog when an activity is available; any other action
            // shows nothing but is still saved.
            if (pendingVersion != null) {
                if (pendingVersion.action.equals("alert") ||
                        pendingVersion.action.equals("alertone")) {
                    showUpdateDialog(BaseApp.currentActivity, pendingVersion, this);
                } else if (pendingVersion.action.equals("redone")) {
                    markSettingBadge();
                } else if (pendingVersion.action.equals("force")) {
                    Activity activity = BaseApp.currentActivity;
                    if (activity != null) {
                        SDAlertDlg.showNonCancelable(
                                "Version " + pendingVersion.versionName,
                                pendingVersion.details,
                                activity,
                                this);
                    }
                }
                // Saving after dispatch lets the next check recognise this version and action as
                // already handled.
                pendingVersion.save();
            }
        }
    }

    public boolean hasGuideLineBadge() {
        if (BaseApp.isTablet()) {
            // On tablets the badge shows by default until clearGuideLineBadge writes false for the
            // current account mode.
            return AppKeyValueStore.getBooleanWithDefault(getGuideLineKey(), true);
        } else {
            return false;
        }
    }

    /**
     * The guide-line badge is read: it stays hidden from now on.
     */
    public void clearGuideLineBadge() {
        AppKeyValueStore.putBoolean(getGuideLineKey(), false);
        Event event = new Event(EventType.kAppUpdateStatus);
        EventBus.getDefault().post(event);
    }

    public boolean hasInviteBadge() {
        // Never shown on tablets or on the regular channel; elsewhere it shows until the key is
        // written false.
        if (BaseApp.isTablet() || BaseApp.isRegularChannel()) {
            return false;
        } else {
            return AppKeyValueStore.getBooleanWithDefault("invite_friend_new", true);
        }
    }

    public boolean hasAnyBadge() {
        return hasGuideLineBadge() || hasInviteBadge() ||
                hasSettingBadge() || hasNewBadge();
    }

    public boolean hasSettingBadge() {
        return AppKeyValueStore.getBooleanWithDefault("CUMW.SettingBadge", false);
    }

    public void checkUpdate(LifecycleOwner lifecycleOwner, CheckUpdateManager.OnCheckUpdateListener listener) {
        updateManager.checkUpdate(lifecycleOwner);
        // The given listener replaces this wrapper as the receiver. The manager clears its
        // listener after one result, so passing a listener also skips this wrapper's dialog and
        // badge handling for that check.
        updateManager.setListener(listener != null ? listener : this);
    }

    public void clearSettingBadge() {
        AppKeyValueStore.putBoolean("CUMW.SettingBadge", false);
        Event event = new Event(EventType.kAppUpdateStatus);
        EventBus.getDefault().post(event);
    }

    /**
     * 下载apk
     *
     * @param url  下载地址
     */
    public void downloadUpdate(Activity activity, String url) {
        // Play-store builds open the store page instead of downloading, so activity must be
        // non-null here because its package name is read.
        if (BaseApp.isGooglePlayChannel()) {
            AndroidPlatformUtil.openAppMarketDetail(activity, activity.getPackageName());
        } else {
            String apkPath = buildApkPath();
            // An existing file for this version is reused and installed directly, with no
            // download.
            if (new File(apkPath).exists()) {
                notifyDownloadComplete();
            } else {
                HttpEngine httpEngine = HttpEngine.getInstance(BaseApp.getApplication());
                // This wrapper is both the completion listener and the progress listener;
                // isDownloading reports true until onTaskFinish clears the field.
                downloadTask = new DownloadTask(url, httpEngine, apkPath, null, false, false, this);
                downloadTask.setProgressListener(this);
                downloadTask.start();
                RendavelToastUtils.instance.showShortRes(R.string.s0);
            }
        }
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        // Cleared on success and on failure alike, so a new download can start after an error.
        downloadTask = null;
        HttpEngine.Result result = task.result;
        if (result.success) {
            RendavelToastUtils.instance.showShortRes(R.string.t0);
            notifyDownloadComplete();
        } else {
            RendavelToastUtils.instance.showShortToast(result.getErrorMessage());
        }
    }

    public boolean isDownloading() {
        return downloadTask != null;
    }

    private static final String KEY_SHOW_NEW_BADGE = "new_badge_notify";

    public boolean hasNewBadge() {
        if (!BaseApp.isTablet() && !BaseApp.isRegularChannel()) {
            return AppKeyValueStore.getBooleanWithDefault(KEY_SHOW_NEW_BADGE, false);
        }
        return false;
    }

    public void clearInviteBadge() {
        if (!BaseApp.isTablet()) {
            // Writes only when the key has never been stored, so the event fires at most once;
            // after that, hasInviteBadge reads the stored false.
            if (!AppKeyValueStore.hasKey("invite_friend_new")) {
                AppKeyValueStore.putBoolean("invite_friend_new", false);
                Event event = new Event(CheckUpdateManagerWrapper.EventType.kAppUpdateStatus);
                EventBus.getDefault().post(event);
            }
        }
    }

    public void hideMyTabBadge() {
        if (BaseApp.isRegularChannel()) {
            // Stores the hide time rather than a flag, and only on the regular channel.
            AppKeyValueStore.putLong("my_tab_badge_hide_time", System.currentTimeMillis());
            Event event = new Event(CheckUpdateManagerWrapper.EventType.kAppUpdateStatus);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 展示升级对话框
     *
     * @param activity    activity
     * @param versionData 升级信息
     * @param listener    回调
     */
    public void showUpdateDialog(Activity activity, CheckUpdateManager.VersionData versionData,
                                 SDAlertDlg.SDAlertDlgClickListener listener) {
        // No dialog is shown when there is no current activity; the caller's listener receives the
        // button result.
        if (activity != null) {
            SDAlertDlg.createAndShow("Version " + versionData.versionName,
                    versionData.details, activity, listener);
        }
    }
}
