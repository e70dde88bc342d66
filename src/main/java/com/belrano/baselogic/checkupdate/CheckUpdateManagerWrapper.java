/*
 * Drives the user-facing update flow on top of CheckUpdateManager and keeps the related badge
 * flags. As the default check listener, onCheckResult compares the server's version with the
 * stored one, shows a dialog or sets a settings badge, then saves the chosen version. Confirming
 * the dialog leads through checkPermissionAndDownload and startDownload to the app store,
 * permission prompts or an APK download to a versioned path. Download progress and completion
 * become handler messages that redraw a notification and then launch the installer. Each badge
 * change posts a kAppUpdateStatus event on EventBus.
 */
package com.belrano.baselogic.checkupdate;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import cn.cydevex.ui.widget.SDAlertDlg;
import cn.weldalor.im.util.NotifyUtils;

import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.checkupdate.CheckUpdateManager.VersionData;
import com.belrano.baselogic.utils.permission.PermissionUtil;
import com.obvalia.network.DownloadTask;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseservice.util.SPUtil;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.profile.account.Privilege;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.Event;
import com.obvalia.utils.PathManager;

import de.greenrobot.event.EventBus;

import java.io.File;

import kotlin.Unit;

public class CheckUpdateManagerWrapper implements CheckUpdateManager.OnCheckUpdateListener,
        DownloadTask.ProgressListener, HttpTask.Listener, SDAlertDlg.SDAlertDlgClickListener {
    private static CheckUpdateManagerWrapper instance = null;

    private CheckUpdateManager manager;
    private Context context;
    /**
     * Non-null only while a download is running; onTaskFinish clears it and isDownloading reads
     * it.
     */
    private DownloadTask downloadTask;
    /**
     * Built once and updated in place for every progress notification.
     */
    private RemoteViews remoteViews;
    /**
     * The version picked by onCheckResult; it also names the APK file and drives the dialog that
     * is shown again.
     */
    private VersionData versionData;


    /**
     * The same id serves the progress notification and its cancellation before install.
     */
    private static final int notifyId = 1436421068;

    private CheckUpdateManagerWrapper() {

        manager = CheckUpdateManager.getInstance();
        // Uses the application context, so the long-lived singleton holds no activity.
        context = BaseApp.instance().getApplicationContext();
        remoteViews = new RemoteViews(BaseApp.instance().getPackageName(), R.layout.notify_download_update_apk);
        remoteViews.setImageViewResource(R.id.ivNotifyIcon, BaseApp.appConfig().notifyIcon());
    }


    public synchronized static CheckUpdateManagerWrapper getInstance() {
        if (instance == null) {
            instance = new CheckUpdateManagerWrapper();
        }

        return instance;
    }

    /**
     * The no-argument constructor binds this handler to the looper of the thread that first
     * creates the wrapper; what 1 installs the APK, what 2 redraws download progress.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    NotifyUtils.cancelNotification(context, notifyId);
                    AndroidPlatformUtil.installApk(BaseApp.instance(), new File(getApkPath()));

                    break;
                case 2:
                    int max = msg.arg1;
                    int progress = msg.arg2;
                    // Only partial progress is drawn: for max 1000 and progress 400 the text shows
                    // both sizes and the bar sits at 40%, while progress equal to max is skipped.
                    if (progress < max) {
                        String progressText = new StringBuilder()
                                .append(Formatter.formatFileSize(BaseApp.instance(), progress))
                                .append("/")
                                .append(Formatter.formatShortFileSize(BaseApp.instance(), max)).toString();
                        remoteViews.setTextViewText(R.id.tvProgress, progressText);
                        remoteViews.setProgressBar(R.id.pBar, max, progress, false);
                        NotifyUtils.showCustomViewNotification(context, BaseApp.appConfig().notifyIcon(), BaseApp.instance().getString(R.string.app_name), notifyId, 0, remoteViews);
                    }
                    break;
                default:
            }
        }
    };

    private String getApkPath() {
        String verName = "";
        // Prefers the in-memory version and falls back to the stored one, so the path stays the
        // same across restarts; versionName 2.1.0 gives downloadDir plus package name plus
        // _2.1.0.apk, and no version name gives package name plus .apk.
        if (versionData != null) {
            verName = versionData.versionName;
        } else {
            VersionData data = VersionData.load();
            if (data != null) {
                verName = data.versionName;
            }
        }

        String apkPath = PathManager.instance().downloadDir() + BaseApp.instance().getPackageName() + (!TextUtils.isEmpty(verName) ? "_" + verName : "") + ".apk";
        return apkPath;
    }


    // 让用户跳转到对应界面，对相对应的程序进行设置。实现不从google play下载不明程序
    private static void handleInstallPermission(Activity activity, DialogShowAgain again, boolean agree) {
        // Declining does nothing; agreeing opens the install-source settings and asks the caller
        // to show the update dialog again.
        if (agree) {
            AndroidPlatformUtil.openInstallPermissionSettings(activity);
            again.onResult(true);
        }
    }

    /**
     * Runs as the storage-permission callback and does nothing when permission is denied; it
     * always returns null.
     */
    private Unit startDownload(Activity activity, DialogShowAgain again, String apkUrl, Boolean granted) {
        if (granted) {
            // From API 26 on, an app without the right to install packages sends the user to
            // settings first, and the download does not start.
            if (AndroidPlatformUtil.isApiAtLeast(26)) {
                if (!context.getPackageManager().canRequestPackageInstalls()) {
                    SDAlertDlg.showMessage(activity.getString(R.string.permission_unknown_source_app_install), activity, agree -> handleInstallPermission(activity, again, agree));
                    return null;
                }
            }

            String apkPath = getApkPath();
            File file = new File(apkPath);
            // A file already at the versioned path is installed directly instead of being
            // downloaded again.
            if (file.exists()) {
                sendInstallMessage();
            } else {
                HttpEngine httpEngine = HttpEngine.instance(BaseApp.instance());
                downloadTask = new DownloadTask(apkUrl, httpEngine, apkPath, null,
                        false, false, this);
                downloadTask.setProgressListener(this);
                downloadTask.start();
                RendavelToastUtils.INSTANCE.show(R.string.start_downloading);
            }
        }

        return null;
    }


    private void showUpdateDialog(boolean showAgain) {
        // Reached through DialogShowAgain after the install settings were opened; only alert,
        // alertone and force versions are shown again, and false or a null version does nothing.
        if (showAgain) {
            if (versionData == null) {
                return;
            }
            if (versionData.action.equals("alert") || versionData.action.equals("alertone")) {
                showAlertDialog(BaseApp.currentActivity, versionData, this);
            } else if (versionData.action.equals("force")) {
                if (BaseApp.currentActivity != null) {
                    SDAlertDlg.showNonCancelable(
                            "Version " + versionData.versionName, versionData.details,
                            BaseApp.currentActivity, this);
                }
            }
        }
    }

    public boolean hasAppUpdateBadge() {
        if (!BaseApp.isServicer()) {
            return false;
        }

        // Only servicer builds show this badge; the key is per app instance and counts as set
        // until it is first written.
        return SPUtil.getBoolean2(getGuideLineKey(), true);
    }

    public boolean hasInviteBadge() {
        if (BaseApp.isServicer() || BaseApp.hasMyTab()) {
            return false;
        }

        return SPUtil.getBoolean2("invite_friend_new", true);
    }

    public boolean hasAnyBadge() {
        return hasAppUpdateBadge() || hasInviteBadge() || hasSettingBadge() || hasNewBadge();
    }

    public void refreshAppUpdateBadge() {
        if (!BaseApp.isServicer()) {
            return;
        }
        final ServerAccountProfile profile = ServerAccountProfile.instance();
        // With no stored value and a profile not in kAuditThrough, the badge is switched on; a
        // kAuditThrough profile switches it off; any other case leaves it as it is. The event is
        // posted in every case.
        if (!SPUtil.contains2(getGuideLineKey()) && profile != null && profile.privilege() != Privilege.kAuditThrough) {
            SPUtil.putBoolean3(getGuideLineKey(), true);
        } else if (profile != null && profile.privilege() == Privilege.kAuditThrough) {
            SPUtil.putBoolean3(getGuideLineKey(), false);
        }
        Event event = new Event(EventType.kAppUpdateStatus);
        EventBus.getDefault().i(event);
    }

    public void refreshInviteBadge() {
        if (BaseApp.isServicer()) {
            return;
        }

        // Writes and announces the badge only the first time; an existing value is left alone and
        // no event is posted.
        if (!SPUtil.contains2("invite_friend_new")) {
            SPUtil.putBoolean3("invite_friend_new", true);
            Event event = new Event(EventType.kAppUpdateStatus);
            EventBus.getDefault().i(event);
        }
    }

    public void refreshMyTabBadge() {
        if (!BaseApp.hasMyTab()) {
            return;
        }
        SPUtil.putLong3("my_tab_badge_hide_time", System.currentTimeMillis());
        Event event = new Event(EventType.kAppUpdateStatus);
        EventBus.getDefault().i(event);
    }

    public void showAlertDialog(Activity activity, VersionData updateData, SDAlertDlg.SDAlertDlgClickListener listener) {
        if (activity != null) {
            SDAlertDlg.show("Version " + updateData.versionName, updateData.details, activity, listener);
        }
    }

    @Override
    public void onButtonClicked(boolean confirmed) {
        // Cancel does nothing; confirm starts the permission and download flow, whose callback may
        // show this dialog again.
        if (confirmed) {
            if (versionData != null) {
                checkPermissionAndDownload(BaseApp.currentActivity, versionData.url,
                        showAgain -> showUpdateDialog(showAgain));
            }
        }
    }

    @Override
    public void onProgress(int max, int progress) {
        // Progress is posted to the handler as what 2, with max in arg1 and progress in arg2, so
        // the notification is updated on the handler's thread.
        Message message = handler.obtainMessage();
        message.what = 2;
        message.arg1 = max;
        message.arg2 = progress;
        message.sendToTarget();
    }

    @Override
    public void onCheckResult(boolean success, boolean needUpdate, VersionData newVersionData,
                              String errMsg) {
        // Uses the new version when nothing is stored, when the name differs, or when the name
        // matches but the action changed; uses the stored one when name and action match and the
        // action is alert or force; otherwise uses none. So a stored 2.1.0/alertone met again
        // shows nothing, while 2.1.0/alert alerts on every check.
        if (success && needUpdate) {
            versionData = null;
            VersionData lastVersionData = VersionData.load();
            if (lastVersionData == null) {
                versionData = newVersionData;
            } else if (lastVersionData.versionName == null || !lastVersionData.versionName.equals(newVersionData.versionName)) {
                versionData = newVersionData;
            } else if (lastVersionData.versionName.equals(newVersionData.versionName) && !lastVersionData.action.equals(newVersionData.action)) {
                versionData = newVersionData;
            } else if (lastVersionData.action.equals("alert")) {
                versionData = lastVersionData;
            } else if (lastVersionData.action.equals("force")) {
                versionData = lastVersionData;
            }

            if (versionData == null) {
                return;
            }

            // alert and alertone open a cancelable dialog, redone only sets the settings badge,
            // and force opens a non-cancelable dialog when an activity is current.
            if (versionData.action.equals("alert") || versionData.action.equals("alertone")) {
                showAlertDialog(BaseApp.currentActivity, versionData, this);
            } else if (versionData.action.equals("redone")) {
                showSettingBadge();
            } else if (versionData.action.equals("force")) {
                if (BaseApp.currentActivity != null) {
                    SDAlertDlg.showNonCancelable(
                            "Version " + versionData.versionName, versionData.details,
                            BaseApp.currentActivity, this);
                }
            }
            // Saved after acting, so the next check compares against it; a check that picked no
            // version returned earlier and saves nothing.
            versionData.save();
        }
    }

    private String getGuideLineKey() {
        // The badge key carries the app instance id, so each instance keeps its own flag.
        return "app_guide_line" + AppInstanceHelper.instance().instanceId();
    }

    private void sendInstallMessage() {
        // Installing always goes through the handler, which cancels the notification first and
        // reads the path from getApkPath.
        Message message = handler.obtainMessage();
        message.what = 1;
        message.sendToTarget();
    }

    public void checkUpdate(LifecycleOwner owner, CheckUpdateManager.OnCheckUpdateListener listener) {
        // A null listener means this wrapper handles the result; the listener is set right after
        // the request starts and is cleared after one result.
        manager.checkUpdate(owner);
        manager.setListener(listener == null ? this : listener);
    }

    public void clearAppUpdateBadge() {
        SPUtil.putBoolean3(getGuideLineKey(), false);
        Event event = new Event(EventType.kAppUpdateStatus);
        EventBus.getDefault().i(event);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        // Cleared first, so isDownloading reports false whatever the outcome.
        downloadTask = null;
        if (task.result.success) {
            RendavelToastUtils.INSTANCE.show(R.string.start_install);
            sendInstallMessage();
        } else {
            RendavelToastUtils.INSTANCE.showText(task.result.errorMessage());
        }
    }

    public boolean hasSettingBadge() {
        return SPUtil.getBoolean2("CUMW.SettingBadge", false);
    }

    private void showSettingBadge() {
        SPUtil.putBoolean3("CUMW.SettingBadge", true);
        Event event = new Event(EventType.kAppUpdateStatus);
        EventBus.getDefault().i(event);
    }

    public void clearSettingBadge() {
        SPUtil.putBoolean3("CUMW.SettingBadge", false);
        Event event = new Event(EventType.kAppUpdateStatus);
        EventBus.getDefault().i(event);
    }

    /**
     * 判断是否有编号新的，如果有新的则显示
     */
    public boolean hasNewBadge() {
        // Servicer builds and builds with the My tab never show it; otherwise it stays off until
        // the key is set.
        if (BaseApp.isServicer() || BaseApp.hasMyTab()) {
            return false;
        }

        return SPUtil.getBoolean2("new_badge_notify", false);
    }

    public void checkPermissionAndDownload(Activity activity, String apkUrl, @NonNull DialogShowAgain again) {
        // Market-channel builds open the app store listing and skip permissions and download.
        if (BaseApp.isMarketChannel()) {
            AndroidPlatformUtil.openAppStore(activity, activity.getPackageName());
            return;
        }
        // Storage read and write are requested together; startDownload gets a single grant result.
        PermissionUtil.INSTANCE.requestPermissions(
                activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                granted -> startDownload(activity, again, apkUrl, granted),
                null);


    }


    /**
     * Lets the download flow ask for the update dialog again; true shows it again through
     * showUpdateDialog.
     */
    public interface DialogShowAgain {
        void onResult(boolean again);
    }

    ;

    public enum EventType {
        kAppUpdateStatus
    }

    public boolean isDownloading() {
        return downloadTask != null;
    };
}
