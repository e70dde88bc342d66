/*
 * Downloads a chain of zipped assets, one item after another, into install directories and
 * announces the outcome on the EventBus. download starts a BeforeDownloadTask that clears
 * leftovers. It then either skips an item that is already installed or starts a DownloadTask,
 * whose listener queues an UnzipTask to unzip the archive and rename it into place. Every path
 * ends in reportDownloadFinish, which starts the next chained item, posts a cancel event, or posts
 * the finish event and reports the result. The failure flag, message and start time are shared by
 * the whole chain, so one failed item marks the final report as failed.
 */
package com.jalroria.classroom.old.model;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jalroria.classroom.interfaces.TkLogInterface;
import com.jalroria.classroom.old.operation.ClassroomOperation;
import com.jalroria.classroom.statistics.RendaVelStatistics;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.whiteboard.model.InnerWeb;
import com.obvalia.log.TKLog;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.tasks.DownloadTask;
import com.obvalia.utils.Event;
import com.obvalia.utils.IOUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public class BackWorker implements TkLogInterface {

    private final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "BackWorker #" + mCount.getAndIncrement());
        }
    };
    /**
     * Bounded to 128 waiting tasks; the pool only grows beyond its core size once this queue is
     * full.
     */
    private final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<>(128);
    private final static int KEEP_ALIVE_SECONDS = 30;
    private final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * CPU count minus one, clamped to 2..4: 8 CPUs give min(7, 4) = 4, and 2 CPUs give max(2, 1) =
     * 2.
     */
    private final static int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private final static int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that constructs
     * the worker; chain steps and events posted by reportDownloadFinish run there.
     */
    private final Handler mHandler = new Handler();

    private Executor mExecutor;
    /**
     * The AsyncTask that cancel() interrupts: a BeforeDownloadTask or an UnzipTask, never the HTTP
     * DownloadTask, whose handle is not kept.
     */
    private AsyncTask<Void, Void, Void> mCurrentTask = null;
    /**
     * bFailed stays set once any item in a chain fails; only download() clears it.
     */
    private boolean isCancelled = false, bFailed;
    private long mStartTime;
    private String mFailedMessage,tkLogTag = "";
    /**
     * 0 means no room is known, so no courseware error is reported on failure.
     */
    private long roomId = 0;

    private BackWorker() {
    }

    /**
     * Builds the pool on first use and reuses it; the 30-second keep-alive also applies to core
     * threads, so an idle worker ends up holding no threads.
     */
    private Executor getExecutor() {
        if (mExecutor == null) {
            ThreadPoolExecutor executor =
                    new ThreadPoolExecutor(CORE_POOL_SIZE,
                            MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                            sPoolWorkQueue, sThreadFactory);
            executor.allowCoreThreadTimeOut(true);
            mExecutor = executor;
        }

        return mExecutor;
    }

    /**
     * Failure records the error but still goes through reportDownloadFinish, so a following item
     * in the chain is still attempted.
     */
    private void handleDownloadTask(final DownloadItem downloadItem) {
        if (isCancelled) {
            reportDownloadFinish(downloadItem);
        } else {
            new DownloadTask(downloadItem.downloadUrl,
                    HttpEngine.getInstance(BaseApp.instance()),
                    downloadItem.zipDir, new HttpTask.Listener() {
                @Override
                public void onTaskFinish(HttpTask task) {
                    HttpEngine.Result result = task.result;
                    if (result.succeeded) {
                        // Checked again because cancel() may arrive while the HTTP download runs
                        // and cannot stop it.
                        if (isCancelled) {
                            reportDownloadFinish(downloadItem);
                        } else {
                            mCurrentTask = new UnzipTask(BackWorker.this, downloadItem)
                                    .executeOnExecutor(getExecutor());
                        }
                    } else {
                        bFailed = true;
                        mFailedMessage = result.errorMessage();
                        reportDownloadFinish(downloadItem);
                    }
                }
            }).execute();
        }
    }

    /**
     * Runs on a pool thread; any exception, including one from the rename step, only sets the
     * failure flag and message, and the archive is deleted either way.
     */
    private void handleUnzipTask(DownloadItem downloadItem) {
        String zipDir = downloadItem.zipDir;
        String extDir = downloadItem.extDir;
        new File(extDir).mkdirs();
        try {
            IOUtil.unzip(zipDir, extDir);
            replaceOrCreateAssetDir(downloadItem);
        } catch (Exception e) {
            bFailed = true;
            mFailedMessage = e.getMessage();
        } finally {
            new File(zipDir).delete();
        }
    }

    /**
     * Returns a new worker on every call, so each caller gets its own pool, flags and chain state.
     */
    public static BackWorker instance() {
        return new BackWorker();
    }

    /**
     * Holds the worker weakly: once it is collected, nothing is unzipped and no finish is
     * reported.
     */
    private static class UnzipTask extends AsyncTask<Void, Void, Void> {

        private final DownloadItem downloadItem;
        private final WeakReference<BackWorker> weakReference;

        UnzipTask(BackWorker worker, DownloadItem downloadItem) {
            this.downloadItem = downloadItem;
            weakReference = new WeakReference<>(worker);
        }

        @Override
        @Nullable
        protected Void doInBackground(Void... voids) {
            BackWorker worker = weakReference.get();
            if (null != worker) {
                worker.handleUnzipTask(downloadItem);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            BackWorker worker = weakReference.get();
            if (null != worker) {
                worker.reportDownloadFinish(downloadItem);
            }
        }

        @Override
        protected void onCancelled() {
            BackWorker worker = weakReference.get();
            if (null != worker) {
                worker.reportDownloadFinish(downloadItem);
            }
        }

    }

    /**
     * Moves the extracted folder into place by renaming it. If the rename is refused, for example
     * for an existing target or a move across filesystems, bFailed is set.
     */
    private void replaceOrCreateAssetDir(DownloadItem downloadItem) {
        File target = new File(downloadItem.installDir);
        File src = new File(downloadItem.extDir);
        target.getParentFile().mkdirs();
        if (!src.renameTo(target)) {
            bFailed = true;
            mFailedMessage = "rename failed: " + downloadItem.extDir + " -> " + downloadItem.installDir;
        }
    }

    private void reportDownloadFinish(final DownloadItem downloadItem) {
        mHandler.post(() -> {
            // Cancel takes precedence over a chained item, so cancelling during any item posts the
            // cancel event with that item's innerWeb and stops the chain.
            if (isCancelled) {
                Event taskEvent = new Event(WebEvent.kCancelDownloadTask);
                taskEvent.setData(downloadItem.innerWeb);
                EventBus.getDefault().post(taskEvent);
            } else if (null != downloadItem.downloadItem) {
                //有下一个文件的下载任务，向下一个文件传的下载
                mCurrentTask = new BeforeDownloadTask(downloadItem.downloadItem)
                        .executeOnExecutor(getExecutor());
            } else {
                Event taskEvent = new Event(WebEvent.kFinishDownloadTask);
                taskEvent.setData(downloadItem.innerWeb);
                EventBus.getDefault().post(taskEvent);

                long now = System.currentTimeMillis();
                if (bFailed) {
                    if (roomId != 0) {
                        ClassroomOperation.reportCoursewareError(roomId);
                    }
                    TKLog.log("classroom photo", "download 3.0 failed : " + mFailedMessage + "; url = " + downloadItem.downloadUrl);
                    // Milliseconds since download() was called, so the duration covers every item
                    // of the chain; failure and success use different event codes.
                    RendaVelStatistics.reportEvent(
                            4,
                            (int) (now - mStartTime),
                            null);
                } else {
                    TKLog.log("classroom photo", "download 3.0 success : " + downloadItem.downloadUrl);

                    RendaVelStatistics.reportEvent(
                            3,
                            (int) (now - mStartTime),
                            null);
                }
            }
        });
    }

    /**
     * Sets the flag that each step checks and interrupts the current AsyncTask; a running HTTP
     * download finishes first, and its listener then reports the cancellation.
     */
    public void cancel() {
        isCancelled = true;
        if (null != mCurrentTask) {
            if (mCurrentTask instanceof AsyncTask) {
                mCurrentTask.cancel(true);
            }
        }
    }

    public void download(DownloadItem downloadItem) {
        isCancelled = false;
        mStartTime = System.currentTimeMillis();
        bFailed = false;

        mCurrentTask = new BeforeDownloadTask(downloadItem)
                .executeOnExecutor(getExecutor());
    }

    private class BeforeDownloadTask extends AsyncTask<Void, Void, Void> {

        private final DownloadItem downloadItem;

        @Override
        @Nullable
        protected Void doInBackground(Void... voids) {
            // cleanup
            File zip = new File(downloadItem.zipDir);
            // An archive from an interrupted attempt is removed so the download starts from
            // scratch.
            if (zip.exists())
                zip.delete();

            File out = new File(downloadItem.extDir);
            if (out.exists())
                IOUtil.deleteDir(downloadItem.extDir);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // An existing install directory counts as already installed: the item is reported as
            // finished without downloading, and the chain goes on.
            if (new File(downloadItem.installDir).exists()) {
                reportDownloadFinish(downloadItem);
            } else {
                handleDownloadTask(downloadItem);
            }
        }

        BeforeDownloadTask(DownloadItem downloadItem) {
            this.downloadItem = downloadItem;
        }

        @Override
        protected void onCancelled() {
            reportDownloadFinish(downloadItem);
        }
    }

    /**
     * One link of a download chain: downloadItem is the next item, or null for the last; zipDir is
     * the archive path, extDir a scratch directory renamed to installDir, and innerWeb travels as
     * data on the cancel and finish events.
     */
    public static class DownloadItem {
        public DownloadItem downloadItem;
        public InnerWeb innerWeb;
        public String downloadUrl;
        public String installDir;
        public String zipDir;
        public String extDir;
    }

    @Override
    public void logTK(@NotNull String values) {
        // Nothing is logged until setTKLogTag supplies a non-empty tag; empty values are dropped
        // too.
        if (!TextUtils.isEmpty(tkLogTag) && !TextUtils.isEmpty(values)) {
            TKLog.log(tkLogTag,values);
        }
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setTKLogTag(@NotNull String tag) {
        this.tkLogTag = tag;
    }
}
