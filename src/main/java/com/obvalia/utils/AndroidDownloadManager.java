/*
 * Downloads an APK with the system DownloadManager into the app's external downloads folder and,
 * once it is done, opens the package installer on it through a FileProvider URI. The static
 * download method checks the url and builds a private instance bound to the application context.
 * It wraps the caller's listener in one that shows a toast on start, reports and toasts errors,
 * and fires the install intent on success, then calls startDownload. startDownload either reports
 * an existing file at once or enqueues a request and registers the completion receiver. That
 * receiver looks up its own download row, reports the outcome and unregisters itself.
 */
package com.obvalia.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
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

import java.io.File;
import java.util.UUID;

public class AndroidDownloadManager {
    private Context context;
    private DownloadManager downloadManager;
    private DownloadManagerListener listener;
    /**
     * Shared by every instance: holds the id of the most recent enqueue so that the next
     * startDownload removes that download before adding its own. -1 means nothing has been
     * enqueued yet.
     */
    private static long downloadId = -1;
    /**
     * This instance's own enqueue id, matched against each broadcast's extra so that completions
     * of other downloads are ignored. It stays -1 if nothing was enqueued.
     */
    private long id = -1;
    private String url;
    private String title;
    /**
     * Absolute path of the target apk, set at the start of startDownload and handed to onSuccess
     * on both success paths.
     */
    private String filePath;

    /**
     * Only reached through download, which passes the application context, so neither the instance
     * nor the registered receiver holds the caller's context.
     */
    private AndroidDownloadManager(final Context context, String title, String url) {
        this.context = context;
        this.url = url;
        this.title = title;
    }

    /***
     * 下载完成通知buroadcast
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts carrying any other id return early and leave the receiver registered.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                return;
            }
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            boolean isAutoUnregister = false;
            // try-with-resources closes the cursor even when a listener callback throws.
            try (Cursor c = downloadManager.query(query)) {
                if (c != null && c.moveToFirst()) {
                    // getStatus gives -1 when the status column is missing, which falls to the
                    // default branch and only unregisters.
                    int status = getStatus(c);
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            // Non-final states keep the receiver registered so that it can handle
                            // a later broadcast for the same id.
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            if (listener != null) {
                                listener.onSuccess(filePath);
                            }
                            isAutoUnregister = true;
                            break;
                        case DownloadManager.STATUS_FAILED:
                            if (listener != null) {
                                listener.onError(new Exception(context.getResources().getString(com.rendavel.baselib.R.string.h)));
                            }
                            isAutoUnregister = true;
                            break;
                        default:
                            isAutoUnregister = true;
                            break;
                    }
                } else {
                    // no row: the download was removed, e.g. cancelled from the notification
                    if (listener != null) {
                        listener.onError(new Exception(context.getResources().getString(com.rendavel.baselib.R.string.h)));
                    }
                    isAutoUnregister = true;
                }
            }
            // The receiver is removed only after a terminal outcome or a missing row, so each
            // outcome is reported once.
            final boolean isUnregister = isAutoUnregister;
            if (isUnregister) {
                context.unregisterReceiver(downloadReceiver);
            }
        }
    };

    private void startDownload() {
        // The name comes from the url's hashCode, so the same url always maps to the same file,
        // such as "12345.apk"; a negative hash gives a leading minus.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) , getApkFileName(url));
        filePath = file.getAbsolutePath();
        // An existing file counts as a finished download: onSuccess fires with no request, no
        // onStart and no receiver.
        if (file.exists()) {
            if (listener != null) {
                listener.onSuccess(filePath);
            }
            return;
        }
        // DownloadManager writes straight to the file URI, so the parent folder must exist first.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }


        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(true);
        request.setAllowedOverMetered(true);

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(title);

        request.setMimeType("application/vnd.android.package-archive");
        request.setDescription(context.getResources().getString(com.rendavel.baselib.R.string.f));
        request.setRequiresDeviceIdle(false);
        request.setRequiresCharging(false);
        // Scanning is requested only below Android Q, where the call still has an effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            request.allowScanningByMediaScanner();
        }
        request.setDestinationUri(Uri.fromFile(file));
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }

        // onStart, and with it the start toast, fires only when the system service was obtained.
        if (downloadManager != null) {
            if (listener != null) {
                listener.onStart();
            }

            // only one download is tracked at a time; drop the previous one
            if (downloadId != -1) {
                downloadManager.remove(downloadId);
            }
            // The new id goes into both the shared static and this instance's field, so the
            // receiver matches only this enqueue.
            id = downloadId = downloadManager.enqueue(request);
        }
        // From API 33, runtime receivers need an explicit export flag; a not-exported receiver
        // still gets the system's completion broadcast.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }



    /**
     * downloads an apk with the system download manager and starts installing it when done
     * @param context the calling context
     * @param url the apk download url
     * @param correctFileName the title shown in the download notification; a random one is used when empty
     * @param downloadListener optional listener for the download result
     */
    public static void download(final Context context, String url, String correctFileName, final DownloadManagerListener downloadListener) {
        // Only null is rejected. The caller's listener gets the error directly, and no toast is
        // shown because the wrapper does not exist yet.
        if (url == null ) {
            if (downloadListener != null) {
                downloadListener.onError(new Exception(context.getResources().getString(com.rendavel.baselib.R.string.h)));
            }
            return;
        }
        // An empty title is replaced by the decimal hashCode of a random UUID string, so the
        // notification always has some title.
        if (correctFileName == null || correctFileName.isEmpty()) {
            correctFileName = String.valueOf(UUID.randomUUID().toString().hashCode());
        }

        AndroidDownloadManager installer = new AndroidDownloadManager(context.getApplicationContext(),correctFileName, url);
        DownloadManagerListener listener = new DownloadManagerListener() {
            @Override
            public void onStart() {
                // The toasts use the caller's context, while the download itself runs on the
                // application context.
                showToast(context);
            }

            @Override
            public void onError(Throwable throwable) {
                if (downloadListener != null) {
                    downloadListener.onError(throwable);
                }
                // The error toast shows after the caller's listener has been told, using the
                // throwable's message as its text.
                Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String massage) {
                // If building the URI or starting the installer throws, the caller gets onError in
                // place of onSuccess.
                try {
                    startInstallIntent(context, massage);
                    if (downloadListener != null) {
                        downloadListener.onSuccess(massage);
                    }
                } catch (Exception ex) {
                    if (downloadListener != null) {
                        downloadListener.onError(ex);
                    }
                }
            }
        };
        installer.setListener(listener);
        installer.startDownload();
    }

    /**
     * Converts dp to pixels with the display density, for example 8dp at density 2.0 gives 16px;
     * the cast drops any fraction.
     */
    private static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns -1 when the cursor has no status column, otherwise the row's status code.
     */
    static int getStatus(Cursor IndexDownloadStatusCursor) {
        int status = -1;
        final int statusColumns = IndexDownloadStatusCursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
        if (statusColumns >= 0) {
            status = IndexDownloadStatusCursor.getInt(statusColumns);
        }
        return status;
    }

    /**
     * Maps the given string to "<hashCode>.apk". Equal inputs always give equal names, but
     * different inputs may collide.
     */
    private static String getApkFileName(String packageName) {
        return String.format("%s.apk", packageName.hashCode());
    }

    /**
     * a listener for apk downloads
     */
    public interface DownloadManagerListener {
        /**
         * when the download has been started
         */
        void onStart();

        /**
         * when the apk file has been downloaded
         */
        void onSuccess(String filePath);

        /**
         * when the download fails
         */
        void onError(Throwable throwable);
    }

    /**
     * an empty implementation of DownloadManagerListener
     */
    public static class DownloadManagerListenerAdapter implements DownloadManagerListener {

        /**
         * Subclass this and override only the callbacks you need; all three do nothing by default.
         */
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String filePath) {
        }

        @Override
        public void onError(Throwable throwable) {
        }
    }

    /**
     * Builds a view intent on a content URI from the FileProvider under "<package>.fileProvider".
     * NEW_TASK is needed because the context may not be an activity, and the read grant lets the
     * installer open the file.
     */
    private static void startInstallIntent(final Context context, final String filePath) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(filePath);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri,"application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Must run before startDownload, since both success paths and the receiver read this field.
     */
    private AndroidDownloadManager setListener(DownloadManagerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Builds a custom toast view: a white box with rounded corners near the top, 8dp down, holding
     * a 16dp icon with an 8dp right margin and a black 16sp message.
     */
    private static void showToast(final Context context) {
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, dpToPx(context, 8));
        LinearLayout layout = new LinearLayout(context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFFFFFFFF);
        drawable.setCornerRadius(dpToPx(context, 4));
        layout.setBackground(drawable);
        layout.setMinimumHeight(dpToPx(context, 40));
        layout.setMinimumWidth(dpToPx(context, 300));
        layout.setGravity(Gravity.CENTER);

        // status icon
        ImageView statusI = new ImageView(context);
        // Tints the icon drawable green, whatever its own colours are.
        statusI.setColorFilter(0xFF4CAF50);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(context, 16), dpToPx(context, 16));
        params.rightMargin = dpToPx(context, 8);
        statusI.setLayoutParams(params);
        statusI.setImageDrawable(context.getDrawable(com.rendavel.baselib.R.drawable.c));
        layout.addView(statusI);

        //tips
        TextView title = new TextView(context);
        title.setText(context.getResources().getString(com.rendavel.baselib.R.string.g));
        title.setTextColor(0xFF000000);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        layout.addView(title);

        toast.setView(layout);
        toast.show();
    }
}
