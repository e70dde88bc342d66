/*
 * Downloads an APK through the system DownloadManager and opens the package installer when it
 * finishes. download() checks the URL, gives a default title, and wraps the caller's listener so
 * that a start shows a toast, an error shows a toast, and a success launches the installer.
 * startDownload() reuses a file already stored under the URL-derived name, or enqueues a request
 * and registers a completion receiver, which unregisters itself once the download ends. The static
 * pendingDownloadId is shared by all instances, so each new enqueue removes the download enqueued
 * before it.
 */
package cn.cydevex.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.cydevex.common_lib.R;

import java.io.File;
import java.util.UUID;

public class AndroidDownloadManager {

    public interface DownloadManagerListener {

        void onStart();

        void onError(Throwable throwable);

        void onSuccess(String apkFilePath);
    }

    private DownloadManagerListener listener;
    private Context context;
    private String title;
    private String url;
    private String filePath;
    /**
     * Id of the most recently enqueued download across all instances, or -1 if there is none;
     * startDownload removes that download before enqueueing a new one.
     */
    private static long pendingDownloadId = -1;
    /**
     * This instance's download id; the receiver ignores completion broadcasts for any other id.
     */
    private long downloadId = -1;
    private DownloadManager downloadManager;
    /**
     * Queries the status of this download. Paused, pending and running states return early and
     * stay registered. Success, failure and any other status unregister the receiver. An empty
     * cursor, for example when the entry was removed, is reported as an error and also
     * unregisters.
     */
    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                return;
            }
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);

            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                        c.close();
                        return;
                    case DownloadManager.STATUS_SUCCESSFUL: {
                        if (listener != null) {
                            listener.onSuccess(filePath);
                        }
                        c.close();
                        context.unregisterReceiver(completeReceiver);
                        break;
                    }
                    case DownloadManager.STATUS_FAILED: {
                        if (listener != null) {
                            listener.onError(new Exception(context.getResources().
                                    getString(R.string.view_download_manager_failure)));
                        }
                        c.close();
                        context.unregisterReceiver(completeReceiver);
                        break;
                    }
                    default: {
                        c.close();
                        context.unregisterReceiver(completeReceiver);
                        break;
                    }
                }
            } else {
                c.close();
                if (listener != null) {
                    listener.onError(new Exception(context.getResources().
                            getString(R.string.view_download_manager_failure)));
                }
                context.unregisterReceiver(completeReceiver);
            }
        }
    };

    /**
     * Private: instances are created only through download().
     */
    private AndroidDownloadManager(Context context, String url, String title) {
        this.context = context;
        this.url = url;
        this.title = title;
    }

    private void startDownload() {

        // The file name depends only on the URL, so the same URL always maps to the same file in
        // the app's external downloads directory.
        File apkFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkFileName(url));
        filePath = apkFile.getAbsolutePath();
        // A file already present counts as success right away: nothing is enqueued and no receiver
        // is registered.
        if (apkFile.exists()) {
            if (listener != null) {
                listener.onSuccess(filePath);
            }
            return;
        }

        if (apkFile.getParentFile() != null && !apkFile.getParentFile().exists()) {
            apkFile.getParentFile().mkdirs();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(true);
        request.setAllowedOverMetered(true);
        // Keeps the system notification visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        request.setTitle(title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setDescription(context.getResources().getString(R.string.view_download_manager_downloading));
        // These constraints exist only from API 24, so they are set only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            request.setRequiresDeviceIdle(false);
            request.setRequiresCharging(false);
        }

        // Media scanning is requested only below API 29.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            request.allowScanningByMediaScanner();
        }

        request.setDestinationUri(Uri.fromFile(apkFile));

        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        if (downloadManager != null) {
            if (listener != null) {
                listener.onStart();
            }
            // Cancels the download enqueued before this one, possibly by another instance, before
            // the new one replaces it.
            if (AndroidDownloadManager.pendingDownloadId != -1) {
                downloadManager.remove(AndroidDownloadManager.pendingDownloadId);
            }
            // Stores the new id in both the instance field and the shared static.
            downloadId = AndroidDownloadManager.pendingDownloadId = downloadManager.enqueue(request);
        }

        IntentFilter completeFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(completeReceiver, completeFilter);
    }

    /**
     * A null URL reports an error straight to the caller's listener, with no toast. An empty title
     * becomes the decimal hash of a random UUID string. The instance holds the application
     * context, while the toasts and the installer use the context that was passed in.
     */
    public static void download(final Context context, final String url, String title, final DownloadManagerListener listener) {
        if (url == null) {
            if (listener != null) {
                listener.onError(new Exception(context.getResources().getString(R.string.view_download_manager_failure)));
            }
            return;
        }

        if (title == null || title.isEmpty()) {
            title = String.valueOf(UUID.randomUUID().toString().hashCode());
        }

        AndroidDownloadManager downloadManager = new AndroidDownloadManager(context.getApplicationContext(), url, title);
        downloadManager.setListener(new DownloadManagerListener() {
            @Override
            public void onStart() {
                showDownloadingToast(context);
            }

            @Override
            public void onError(Throwable throwable) {
                if (listener != null) {
                    listener.onError(throwable);
                }
                // Every wrapped error is also shown to the user as a toast with its message.
                Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String apkFilePath) {
                // A failure to launch the installer reaches the caller's onError, but no toast is
                // shown.
                try {
                    installApk(context, apkFilePath);
                    if (listener != null) {
                        listener.onSuccess(apkFilePath);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            }
        });
        downloadManager.startDownload();
    }

    /**
     * Converts dp to pixels, dropping any fraction; for example, 8 dp at density 1.5 gives 12 px.
     */
    private static int dp(Context context, int d) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, d, context.getResources().getDisplayMetrics());
    }

    /**
     * No-op implementation, so callers can override only the callbacks they need.
     */
    public static class DownloadManagerListenerAdapter implements DownloadManagerListener {

        @Override
        public void onStart() {

        }

        @Override
        public void onError(Throwable throwable) {

        }

        @Override
        public void onSuccess(String apkFilePath) {

        }
    }

    private static String apkFileName(String url) {
        // Uses the decimal hashCode, which can be negative; for example, a hash of -42 gives
        // "-42.apk".
        return String.format("%s.apk", url.hashCode());
    }

    /**
     * From API 24 the file is shared through a FileProvider whose authority is the package name,
     * with read permission granted; older versions use a file URI. NEW_TASK is needed because the
     * context may not be an activity.
     */
    private static void installApk(Context context, String apkFilePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        File apkFile = new File(apkFilePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName(),
                    apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    private AndroidDownloadManager setListener(DownloadManagerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Builds a custom toast near the top of the screen, offset by 8 dp, with a white rounded
     * background, a green-tinted check icon and the downloading message.
     */
    private static void showDownloadingToast(Context context) {
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, dp(context, 8));
        LinearLayout toastView = new LinearLayout(context);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0xffffffff);
        gradientDrawable.setCornerRadius(dp(context, 4));
        toastView.setBackground(gradientDrawable);
        toastView.setMinimumHeight(dp(context, 40));
        toastView.setMinimumWidth(dp(context, 300));
        toastView.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(context);
        imageView.setColorFilter(0xff4caf50);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(dp(context, 16), dp(context, 16));
        imageLayoutParams.rightMargin = dp(context, 8);
        imageView.setLayoutParams(imageLayoutParams);
        imageView.setImageDrawable(context.getDrawable(R.drawable.ic_check));
        toastView.addView(imageView);

        TextView textView = new TextView(context);
        textView.setText(context.getResources().getString(R.string.view_download_manager_downloading_app));
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        toastView.addView(textView);
        toast.setView(toastView);
        toast.show();
    }
}
