/*
 * Downloads a zip archive, extracts it and moves the result into an install directory, one item at
 * a time along the chain linked through DownloadItem.downloadItem. download() resets the flags and
 * starts a BeforeDownloadTask, which clears leftovers and then either reports an item already
 * installed or hands it to handleDownloadTask. A successful download starts an UnzipTask, and
 * every path ends in reportDownloadFinish. That method runs on the Handler's thread and either
 * starts the next chained item or posts a finish or cancel event on EventBus and logs timing.
 * bFailed is cleared only by download(), so a failure in any chained item marks the whole chain
 * failed.
 */
package com.rendavel.classroom.old.model;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.classroom.interfaces.TkLogInterface;
import com.rendavel.classroom.old.operation.ClassroomOperation;
import com.rendavel.classroom.statistics.RendaVelStatistics;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.whiteboard.model.InnerWeb;
import com.obvalia.log.TKLog;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.tasks.DownloadTask;
import com.obvalia.utils.Event;
import com.obvalia.utils.file.ArchiveFiles;
import com.obvalia.utils.file.FileIo;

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
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Core size is at least 2 and at most 4, otherwise CPU count minus one: with 8 CPUs
     * min(7,4)=4, and with 2 CPUs min(1,4)=1 is raised to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * With 8 CPUs this allows 17 threads; threads beyond the core size are added only once the
     * 128-slot queue is full.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Idle threads exit after this many seconds, core ones included because of
     * allowCoreThreadTimeOut.
     */
    private static final int KEEP_ALIVE_SECONDS = 30;

    private boolean bFailed; // 是否下载失败了；
    private String mFailedMessage;// 下载失败的原因；
    private Executor mExecutor; // 线程池；
    private long mStartTime; // 下载开始的时间；
    /**
     * Holds the latest BeforeDownloadTask or UnzipTask; a DownloadTask in flight is not stored
     * here, so cancel() reaches it only through the isCancelled check in its callback.
     */
    private AsyncTask<Void, Void, Void> mCurrentTask; // 当前正在进行的下载任务；
    private boolean isCancelled; // 下载任务是否被取消了；
    /**
     * Created in the constructor without a Looper argument, so it posts to the constructing
     * thread's Looper; reportDownloadFinish work always runs on that thread.
     */
    private final Handler mHandler;

    /**
     * While empty, logTK logs nothing; setTKLogTag must be called first.
     */
    private String tkLogTag = "";
    /**
     * Zero means no room, and reportDownloadFinish reports a courseware error only for a non-zero
     * id.
     */
    private long roomId = 0;

    /**
     * 线程工厂，定义线程名字，线程名字只能增长不能减小；
     */
    private final ThreadFactory sThreadFactory = new ThreadFactory() {
        // The factory is an instance field, so each BackWorker numbers its threads from 1.
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "BackWorker #" + mCount.getAndIncrement());
        }
    };

    /**
     * Bounded at 128; under ThreadPoolExecutor's default rejection policy, a submit when the queue
     * is full and all MAXIMUM_POOL_SIZE threads are busy throws RejectedExecutionException.
     */
    private final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);

    /**
     * Static with a weak reference so a pending extraction does not keep the worker reachable; if
     * the worker has been collected, nothing is extracted or reported.
     */
    private static class UnzipTask extends AsyncTask<Void, Void, Void> {

        private final DownloadItem downloadItem;
        private final WeakReference<BackWorker> weakReference;

        UnzipTask(BackWorker worker, DownloadItem item) {
            this.downloadItem = item;
            this.weakReference = new WeakReference<>(worker);
        }

        @Nullable
        @Override
        protected Void doInBackground(Void... voids) {
            BackWorker mediator = weakReference.get();
            if (mediator != null) {
                // Runs extraction on a pool thread; failures land in the worker's bFailed instead
                // of being thrown.
                dispatchUnzip(mediator, downloadItem);
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            BackWorker mediator = weakReference.get();
            if (mediator != null) {
                dispatchFinish(mediator, downloadItem);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            BackWorker mediator = weakReference.get();
            if (mediator != null) {
                dispatchFinish(mediator, downloadItem);
            }
        }

    }

    /**
     * 异步去清理下载文件；
     */
    private class BeforeDownloadTask extends AsyncTask<Void, Void, Void> {

        private final DownloadItem downloadItem;

        BeforeDownloadTask(DownloadItem downloadItem) {
            this.downloadItem = downloadItem;
        }

        @Nullable
        @Override
        protected Void doInBackground(Void... voids) {
            // Removes a stale zip and a half-extracted directory so the new download and
            // extraction start clean; installDir is not touched here.
            File item3Zip = new File(this.downloadItem.zipDir);
            if (item3Zip.exists()) {
                item3Zip.delete();
            }
            File extDir = new File(this.downloadItem.extDir);
            if (extDir.exists()) {
                FileIo.deleteRecursively(this.downloadItem.extDir);
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            // Non-static, so it reports through the enclosing worker directly; with isCancelled
            // set this ends in the cancel event.
            dispatchFinish(BackWorker.this, this.downloadItem);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // An existing installDir counts as already installed: the item is reported finished
            // without downloading, so in a chain of two whose first is installed the second starts
            // right away.
            File item3ExtDir = new File(this.downloadItem.installDir);
            if (item3ExtDir.exists()) {
                dispatchFinish(BackWorker.this, this.downloadItem);
            } else {
                dispatchDownload(BackWorker.this, this.downloadItem);
            }
        }
    }

    /**
     * 调用本地函数；
     */
    private static void dispatchDownload(@NonNull BackWorker mediator, @NonNull DownloadItem downloadItem) {
        mediator.handleDownloadTask(downloadItem);
    }

    /**
     * 调用本地函数；
     */
    private static void dispatchUnzip(@NonNull BackWorker mediator, @NonNull DownloadItem downloadItem) {
        mediator.handleUnzipTask(downloadItem);
    }

    /**
     * 调用本地函数；
     */
    private static void dispatchFinish(@NonNull BackWorker mediator, @NonNull DownloadItem downloadItem) {
        mediator.reportDownloadFinish(downloadItem);
    }

    /**
     * 使用给定的最大线程数去初始化线程池；
     */
    private Executor getExecutor() {
        // Built once on first use and reused for every task this worker runs.
        if (mExecutor == null) {
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                    CORE_POOL_SIZE,
                    MAXIMUM_POOL_SIZE,
                    KEEP_ALIVE_SECONDS,
                    TimeUnit.SECONDS,
                    sPoolWorkQueue,
                    sThreadFactory);
            // Lets idle core threads time out as well, so an idle worker holds no threads.
            threadPoolExecutor.allowCoreThreadTimeOut(true);
            mExecutor = threadPoolExecutor;
        }
        return mExecutor;
    }


    /**
     * 主要操作：下载zip文件，成功后使用线程池去解压；
     */
    private void handleDownloadTask(DownloadItem downloadItem) {
        // A cancel that arrives between BeforeDownloadTask and here ends the item with the cancel
        // event before any network work.
        if (isCancelled) {
            reportDownloadFinish(downloadItem);
            return;
        }
        // The file is written to zipDir; the callback receives the finished task and reads its
        // result.
        DownloadTask task = new DownloadTask(downloadItem.downloadUrl, HttpEngine.getInstance(BaseApp.getApplication()),
                downloadItem.zipDir, task1 -> {
            HttpEngine.Result result1 = task1.result;
            if (result1.success) {
                // notify if have cancelled
                if (isCancelled) {
                    reportDownloadFinish(downloadItem);
                    return;
                }
                // Extraction moves to the pool; UnzipTask's completion reports the finish.
                mCurrentTask = new UnzipTask(this, downloadItem).executeOnExecutor(getExecutor(), new Void[0]);
            } else {
                // Records the HTTP error text; reportDownloadFinish still goes on to any chained
                // item.
                bFailed = true;
                mFailedMessage = result1.getErrorMessage();
                reportDownloadFinish(downloadItem);
            }
        });
        task.start();
    }

    /**
     * 主要操作：对下载的zip文件进行解压；
     */
    private void handleUnzipTask(DownloadItem downloadItem) {
        String zipDir = downloadItem.zipDir; // 获取zip文件的存放目录；
        String extDir = downloadItem.extDir; // 存放解压出来文件的目录；
        File unzipDir = new File(extDir);
        // Creates extDir and its parents before extraction writes into it.
        unzipDir.mkdirs();
        try {
            ArchiveFiles.extractArchive(zipDir, extDir);
            // extDir is renamed only after a successful extraction; an exception from either step
            // sets bFailed with its message.
            replaceOrCreateAssetDir(downloadItem);
        } catch (Exception e) {
            bFailed = true;
            mFailedMessage = e.getMessage();
        } finally {
            new File(zipDir).delete(); // 在最后都需要将解压文件删除，因为只是一个中间态的文件；
        }
    }

    /**
     * Returns a new worker on each call, not a shared one; call it on a thread with a Looper,
     * since the constructor creates a Handler.
     */
    public static BackWorker instance() {
        return new BackWorker();
    }

    private BackWorker() {
        mHandler = new Handler();
        mCurrentTask = null;
        isCancelled = false;
    }

    /**
     * 将解压目录重命名为安装目录；
     */
    private void replaceOrCreateAssetDir(DownloadItem downloadItem) {
        File installDir = new File(downloadItem.installDir);
        File extDir = new File(downloadItem.extDir);
        // Parent directories must exist for renameTo; a failed rename sets bFailed.
        installDir.getParentFile().mkdirs();
        // renameTo signals failure by returning false, not by throwing, so the result is checked
        // here instead of relying on the catch in handleUnzipTask.
        if (!extDir.renameTo(installDir)) {
            bFailed = true;
            mFailedMessage = "rename failed: " + downloadItem.extDir + " -> " + downloadItem.installDir;
        }
    }

    /**
     * A Static Class of Download Item
     */
    public static class DownloadItem {
        public InnerWeb innerWeb; // 相关的内容；
        public String downloadUrl; // 下载的地址；
        public String extDir; // 解压出来文件的目录；
        /**
         * Used as a file path: the download writes it, extractArchive reads it, and it is deleted
         * after extraction.
         */
        public String zipDir;
        public String installDir; // 安装目录；
        public DownloadItem downloadItem; // 下一个子下载事项；
    }

    /**
     * 下载完成之后，回调此事件；
     */
    private void reportDownloadFinish(final DownloadItem downloadItem) {
        // Posted to mHandler so event posting, chaining and logging run on the Handler's thread,
        // whichever thread reported.
        mHandler.post(() -> {
            // Cancel takes priority over chaining: the remaining chained items are dropped and
            // only the cancel event for this item's innerWeb is posted.
            if (isCancelled) {
                Event event = new Event(WebEvent.kCancelDownloadTask);
                event.setData(downloadItem.innerWeb);
                EventBus.getDefault().post(event);
                return;
            }

            // Each chained item goes through BeforeDownloadTask again, so the finish event and
            // statistics come only after the last item.
            if (downloadItem.downloadItem != null) {
                mCurrentTask = new BeforeDownloadTask(downloadItem.downloadItem).executeOnExecutor(getExecutor(), new Void[0]);
                return;
            }

            Event event = new Event(WebEvent.kFinishDownloadTask);
            event.setData(downloadItem.innerWeb);
            EventBus.getDefault().post(event);
            // mStartTime is set only in download(), so this interval covers the whole chain; it is
            // cast to int for the statistics call.
            long interval = System.currentTimeMillis() - mStartTime;

            if (bFailed) {
                if (roomId != 0) {
                    ClassroomOperation.reportCoursewareErrorWithoutContext(roomId);
                }
                TKLog.logMessage("classroom photo", "download 3.0 failed : " + mFailedMessage + "; url = " + downloadItem.downloadUrl);
                // Codes 4 and 3 mark the two outcomes for statistics, each sent with the elapsed
                // time.
                RendaVelStatistics.logStatisticsEvent(4, (int) interval, null);
            } else {
                TKLog.logMessage("classroom photo", "download 3.0 success : " + downloadItem.downloadUrl);
                RendaVelStatistics.logStatisticsEvent(3, (int) interval, null);
            }
        });
    }

    public void cancel() {
        // The flag is set first so every later checkpoint sees it; cancel(true) may interrupt a
        // running BeforeDownloadTask or UnzipTask, whose onCancelled then reports.
        isCancelled = true;
        if (mCurrentTask != null) {
            mCurrentTask.cancel(true);
        }
    }

    public void download(DownloadItem downloadItem) {
        // Resets per-run state so a previous run's cancel or failure does not carry into this
        // chain.
        isCancelled = false;
        mStartTime = System.currentTimeMillis();
        bFailed = false;
        // Only the first item is started here; the rest follows through the task callbacks.
        mCurrentTask = new BeforeDownloadTask(downloadItem).executeOnExecutor(getExecutor(), new Void[0]);
    }

    public void logTK(@NotNull String msg) {
        // Logs only when both the tag and the message are non-empty.
        if (!TextUtils.isEmpty(tkLogTag) && !TextUtils.isEmpty(msg)) {
            TKLog.logMessage(tkLogTag, msg);
        }
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setTKLogTag(@NotNull String tag) {
        this.tkLogTag = tag;
    }
}
