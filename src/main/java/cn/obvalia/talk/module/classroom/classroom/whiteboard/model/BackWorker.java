/*
 * Downloads and installs one courseware web as a chain of two zip items, first the package and
 * then its logic, and both go through the same steps. For each item a BeforeDownloadTask clears
 * the old zip and temp folder. It then skips the item if its target folder exists, or starts a
 * DownloadTask whose callback runs an UnzipTask that extracts into the temp folder and renames it
 * to the target. Every step ends in postResult, which runs notifyFinished on the handler's thread
 * to start the next item or build the finish or cancel event. The cancelled flag, the failed flag
 * and currentTask are shared by all steps of one start call.
 */
package cn.obvalia.talk.module.classroom.classroom.whiteboard.model;

import android.os.AsyncTask;
import android.os.Handler;

import androidx.annotation.Nullable;

import cn.obvalia.talk.module.classroom.classroom.TkLogInterface;
import cn.obvalia.talk.module.classroom.classroom.operation.ClassroomOperation;
import cn.obvalia.talk.utils.statistics.RendaVelStatistics;

import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.whiteboard.model.InnerWeb;
import com.obvalia.log.TKLog;
import com.obvalia.network.DownloadTask;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.Event;
import com.obvalia.utils.IOUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BackWorker implements TkLogInterface {
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    //2-4个核心线程
    private static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    /**
     * With 8 processors this allows 17 threads, but ThreadPoolExecutor adds threads beyond the
     * core ones only once the 128-slot queue below is full.
     */
    private static final int maxPoolSize = cpuCount * 2 + 1;
    private final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named with a counter starting at 1, so they read "BackWorker #1",
            // "BackWorker #2" and so on.
            return new Thread(r, "BackWorker #" + threadCounter.getAndIncrement());
        }
    };
    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(128);
    /**
     * Created in the constructor with no Looper argument, so it is bound to the thread that calls
     * create(), and every notifyFinished call runs there.
     */
    private Handler handler;
    /**
     * Built lazily by obtainExecutor and reused for every later task of this worker.
     */
    private Executor executor;
    /**
     * Set by a failed download or unzip of either item but read only after the last item, so a
     * failure in the first item does not stop the second.
     */
    private boolean failed;
    /**
     * Set in start; the final statistics event reports the milliseconds since then.
     */
    private long startTime;
    private String errorMessage;
    /**
     * Last task started by any step, read by cancel2 to cancel it.
     */
    private volatile Object currentTask = null;
    //是否取消下载
    private boolean cancelled = false;
    /**
     * Zero means no classroom was set, and a failure is then not reported to ClassroomOperation.
     */
    private long classroomId = 0;

    private BackWorker() {
        handler = new Handler();
    }

    /**
     * Creates the pool on first use; idle threads, core ones included, end after 30 seconds
     * because of allowCoreThreadTimeOut.
     */
    private Executor obtainExecutor() {
        if (executor == null) {
            ThreadPoolExecutor tmp = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                    30, TimeUnit.SECONDS,
                    workQueue,
                    threadFactory);
            tmp.allowCoreThreadTimeOut(true);
            executor = tmp;
        }
        return executor;
    }

    /**
     * After cancel2 no download starts, but the result is still posted so notifyFinished can build
     * the cancel event. The download's completion callback goes to onDownloaded.
     */
    private void startDownload(DownloadItem downloadItem) {
        if (this.cancelled) {
            postResult(downloadItem);
            return;
        }

        currentTask = new DownloadTask(downloadItem.url, HttpEngine.getInstance(BaseApp.instance()), downloadItem.zipPath, httpTask -> onDownloaded(downloadItem, httpTask)).execute();
    }

    /**
     * First step for each item: the file deletion runs on the pool, then onPostExecute decides on
     * the main thread whether the item needs a download.
     */
    private class BeforeDownloadTask extends AsyncTask<Void, Void, Void> {
        private DownloadItem item;

        BeforeDownloadTask(DownloadItem item) {
            this.item = item;
        }

        @Nullable
        @Override
        protected Void doInBackground(Void... params) {
            // Removes any zip and temp folder left from an earlier run, so the new download and
            // extraction start from nothing.
            File zipFile = new File(item.zipPath);
            if (zipFile.exists()) {
                zipFile.delete();
            }
            File tmp = new File(item.tempPath);
            if (tmp.exists()) {
                IOUtil.deleteDir(item.tempPath);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // An existing target folder means the item is already installed, so it goes straight
            // to notifyFinished without downloading.
            File unzip = new File(item.targetPath);
            if (unzip.exists()) {
                postResult(item);
            } else {
                startDownload(item);
            }
        }

        /**
         * Called instead of onPostExecute when cancel2 cancels this task, so the chain still ends
         * in notifyFinished, which then sees the cancelled flag.
         */
        @Override
        protected void onCancelled() {
            postResult(this.item);
        }
    }

    /**
     * Runs the extraction on the pool; both its success and cancelled paths post the result, so
     * errors show up only through the failed flag.
     */
    private class UnzipTask extends AsyncTask<Void, Void, Void> {

        private DownloadItem item;

        UnzipTask(DownloadItem item) {
            this.item = item;
        }

        @Nullable
        @Override
        protected Void doInBackground(Void... params) {
            downloadAndUnzip(item);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            postResult(item);
        }

        @Override
        protected void onCancelled() {
            postResult(item);
        }
    }

    /**
     * Extracts the zip into the temp folder and renames that folder to the target. Any exception
     * marks the run failed with its message, and the zip file is deleted whether or not extraction
     * succeeded.
     */
    private void downloadAndUnzip(DownloadItem item) {
        String zipPath = item.zipPath;
        String tmpPath = item.tempPath;

        new File(tmpPath).mkdirs();
        try {
            IOUtil.unzip(zipPath, tmpPath);
            moveToTarget(item);
        } catch (Exception e) {
            this.failed = true;
            this.errorMessage = e.getMessage();
        } finally {
            new File(zipPath).delete();
        }
    }

    /**
     * Callback of the DownloadTask. A successful download is unzipped unless cancel2 ran
     * meanwhile; a failed one records the error and moves on through postResult with no unzip.
     */
    private void onDownloaded(DownloadItem item, HttpTask httpTask) {
        HttpEngine.Result result = httpTask.result;
        if (result.success) {
            if (this.cancelled) {
                postResult(item);
            } else {
                currentTask = new UnzipTask(item).executeOnExecutor(obtainExecutor());
            }
        } else {
            this.failed = true;
            this.errorMessage = result.errorMessage();
            postResult(item);
        }
    }

    /**
     * Creates the target's parent folders so the temp folder can be renamed into place.
     */
    private void moveToTarget(DownloadItem item) {
        File unziped = new File(item.targetPath);
        File tmp = new File(item.tempPath);
        unziped.getParentFile().mkdirs();
        tmp.renameTo(unziped);
    }

    /**
     * Runs on the handler thread after each item. Cancellation comes first and yields a
     * kCancelDownloadTask event carrying the web. Otherwise the next item starts, and only after
     * the last item are the finish event, error report, log line and timing statistic produced.
     */
    private void notifyFinished(DownloadItem firstItem) {
        if (this.cancelled) {
            Event event = new Event(WVCoursewareManager.WebEvent.kCancelDownloadTask);
            event.setData(firstItem.web);
            EventBus.getDefault().i(event);
            return;
        }

        if (firstItem.nextItem != null) {
            currentTask = new BeforeDownloadTask(firstItem.nextItem).executeOnExecutor(obtainExecutor());
        } else {
            Event event = new Event(WVCoursewareManager.WebEvent.kFinishDownloadTask);
            event.setData(firstItem.web);
            EventBus.getDefault().i(event);

            long endTime = System.currentTimeMillis();
            // The flag covers both items, so one failure makes the whole web count as failed; the
            // elapsed milliseconds are cast to int for the statistic.
            if (this.failed) {
                if (this.classroomId != 0) {
                    ClassroomOperation.reportCoursewareError(this.classroomId);
                }

                TKLog.log("classroom photo", "download 3.0 failed : " + errorMessage + "; url = " + firstItem.url);
                RendaVelStatistics.logEvent(
                        4,
                        (int) (endTime - this.startTime),
                        null);
            } else {
                TKLog.log("classroom photo", "download 3.0 success : " + firstItem.url);
                RendaVelStatistics.logEvent(
                        3,
                        (int) (endTime - this.startTime),
                        null);
            }
        }
    }

    /**
     * Every step ends here, so notifyFinished always runs on the handler's thread rather than on a
     * pool or download thread.
     */
    private void postResult(final DownloadItem item) {
        handler.post(() -> notifyFinished(item));
    }

    public static BackWorker create() {
        BackWorker _instance = new BackWorker();
        return _instance;
    }

    /**
     * Sets the flag that startDownload, onDownloaded and notifyFinished check, and interrupts the
     * current task when it is an AsyncTask. If currentTask is some other object, only the flag
     * acts, and the chain stops at the next check.
     */
    public void cancel2() {
        this.cancelled = true;
        if (currentTask == null) {
            return;
        }

        if (currentTask instanceof AsyncTask) {
            AsyncTask task = (AsyncTask) currentTask;
            task.cancel(true);
        }

    }

    /**
     * Builds the two-item chain for one web: the package zip unpacked to the install folder, then
     * the logic zip unpacked to the extract folder, both through the same temp folder. Resetting
     * the cancelled and failed flags here lets one worker be started again after a cancel.
     */
    public void start(InnerWeb web) {
        DownloadItem theItem = new DownloadItem();
        theItem.url = web.getPackageUrl();
        theItem.zipPath = WVCoursewareManager.getZipPath(web.getInstallDir());
        theItem.tempPath = WVCoursewareManager.getExtDir();
        theItem.targetPath = WVCoursewareManager.getWebPath(web);
        theItem.web = web;

        DownloadItem inner = new DownloadItem();
        inner.url = web.getLogicUrl();
        inner.zipPath = WVCoursewareManager.getZipPath(web.getLogicDir());
        inner.tempPath = WVCoursewareManager.getExtDir();
        inner.targetPath = WVCoursewareManager.getExtractPath(web);
        inner.web = web;
        theItem.nextItem = inner;
        inner.nextItem = null;

        this.cancelled = false;
        this.startTime = System.currentTimeMillis();
        this.failed = false;
        BeforeDownloadTask beforeDownloadTask = new BeforeDownloadTask(theItem);
        currentTask = beforeDownloadTask.executeOnExecutor(obtainExecutor());
    }

    public void init(String tag) {

    }

    /**
     * One link of the chain; nextItem is null on the last one.
     */
    private class DownloadItem {
        String url;
        String zipPath;
        String tempPath;
        String targetPath;
        DownloadItem nextItem;
        InnerWeb web;
    }

    public void setClassroomId(long _id) {
        this.classroomId = _id;
    }
}
