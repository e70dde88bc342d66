/*
 * Implements the account task helper on top of HttpEngine. postTask starts a PostTask and, whether
 * it finishes or the executor refuses it, first calls the caller's listener and then every live
 * watcher. uploadFiles copies each file lying outside the storage area into a temp file in the
 * upload directory, uploads those copies and deletes them once the listener has run or the task is
 * cancelled. If a temp file cannot be made or a copy fails, the whole upload is abandoned and a
 * task holding only a failed result is returned. Storage access and task creation go through two
 * small interfaces, so the package-private constructor can swap them.
 */
package com.obvalia.account.helper;

import android.content.Context;
import android.content.res.Resources;

import com.obvalia.account.AccountUrlSuffix;
import com.obvalia.account.callback.AccountTaskWatcher;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.tasks.PostTask;
import com.obvalia.network.tasks.UploadTask;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.file.MediaFiles;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

public class AccountTaskHelperImpl implements AccountTaskHelper {
    /**
     * Both collaborators are fixed at construction and used only by uploadFiles.
     */
    private final UploadStorage uploadStorage;
    private final UploadTaskFactory uploadTaskFactory;

    public AccountTaskHelperImpl() {
        // Default wiring: storage backed by AppStoragePaths and MediaFiles, and tasks built as
        // ManagedUploadTask so that cancelling also deletes temp copies.
        this(new DefaultUploadStorage(), ManagedUploadTask::new);
    }

    /**
     * Package-private so that other storage and task factories can be passed in; neither argument
     * is checked for null.
     */
    AccountTaskHelperImpl(
            UploadStorage uploadStorage,
            UploadTaskFactory uploadTaskFactory
    ) {
        this.uploadStorage = uploadStorage;
        this.uploadTaskFactory = uploadTaskFactory;
    }

    /**
     * Builds a LocalUploadFailureTask, whose result is preset to failure with errorCode 1000 and
     * whose execute is empty, and starts it before returning so the caller still receives a
     * started task.
     */
    private HttpTask createFailureTask(
            String api,
            HttpEngine http,
            HttpTask.Listener listener
    ) {
        HttpTask task = new LocalUploadFailureTask(api, http, listener);
        task.start();
        return task;
    }

    /**
     * Returns null instead of throwing when the path is null or empty, the directory cannot be
     * created, or the temp file cannot be made, so uploadFiles treats all three cases as one
     * failure.
     */
    private File createTempUploadFile(String dirPath) {
        if (dirPath == null || dirPath.isEmpty()) {
            return null;
        }

        File dir = new File(dirPath);
        // The second isDirectory covers the directory appearing between the first check and
        // mkdirs, in which case mkdirs returns false even though the directory now exists.
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            return null;
        }

        try {
            // createTempFile picks a unique name, so several uploads staged in the same directory
            // do not overwrite each other.
            return File.createTempFile("account-upload-", ".tmp", dir);
        } catch (IOException | SecurityException ignored) {
            return null;
        }
    }

    /**
     * Best-effort delete: null entries and paths that are no longer regular files are skipped, and
     * delete's result is ignored, so running it twice on the same list is harmless.
     */
    private static void deleteFiles(Collection<File> files) {
        for (File file : files) {
            if (file != null && file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Weakly held observers, guarded by synchronizing on the list itself; entries whose referent
     * has been collected are pruned during notification.
     */
    private final ArrayList<WeakReference<AccountTaskWatcher>> watchers = new ArrayList<>();

    /**
     * The caller's listener runs before the watchers, and task.result must already be non-null
     * because only its success flag is passed on to watchers.
     */
    private void notifyFinished(HttpTask.Listener observer, String api, HttpTask task) {
        if (observer != null) {
            observer.onTaskFinish(task);
        }
        notifyWatchers(api, task.result.success);
    }

    /**
     * Live watchers are collected under the lock and called after it is released, so callbacks
     * never run while holding it; cleared references are removed through the iterator during the
     * scan.
     */
    private void notifyWatchers(String api, boolean success) {
        ArrayList<AccountTaskWatcher> liveWatchers = new ArrayList<>();
        synchronized (watchers) {
            Iterator<WeakReference<AccountTaskWatcher>> iterator = watchers.iterator();
            while (iterator.hasNext()) {
                AccountTaskWatcher watcher = iterator.next().get();
                if (watcher == null) {
                    iterator.remove();
                    continue;
                }
                liveWatchers.add(watcher);
            }
        }

        for (AccountTaskWatcher watcher : liveWatchers) {
            watcher.onTaskChanged(api, success);
        }
    }

    @Override
    public HttpTask postTask(String api, JSONObject initdata, HttpTask.Listener listener) {
        HttpEngine http = HttpEngine.getInstance(ContextUtil.getAppContext());
        // Wrapping the listener sends every normal completion through notifyFinished, so watchers
        // hear about each post.
        HttpTask post = new PostTask(api, http, initdata, (t) -> notifyFinished(listener, api, t));
        try {
            post.start();
        } catch (RejectedExecutionException e) {
            UMAnalyticsHelper.onEvent(getContext(), "RejectedExecutionException", api);
            post.result = new HttpEngine.Result();
            post.result.success = false;
            post.result.errorCode = 1000;
            post.result.data = new JSONObject();
            post.result.setErrorMessage("Unable to start request");
            notifyFinished(listener, api, post);
        }
        return post;
    }

    @Override
    public Context getContext() {
        return ContextUtil.getAppContext();
    }

    @Override
    public Resources getResources() {
        return ContextUtil.getAppContext().getResources();
    }

    @Override
    public String getUrl(AccountUrlSuffix urlSuffix) {
        return null;
    }

    @Override
    public HttpTask uploadFiles(
            String url,
            Collection<HttpEngine.UploadFile> files,
            JSONObject initdata,
            HttpTask.Listener listener
    ) {
        // Files stay as given when storage is not ready or the file already lies in the storage
        // area; otherwise the file is copied to a fresh temp file, and the copy is uploaded under
        // the same field name and media type. Example: A inside storage and B outside it send A as
        // is and B's temp copy, and the copy is deleted after the listener runs. Any temp-file or
        // copy failure deletes the copies made so far and returns a failure task, so no partial
        // upload starts.
        HttpEngine http = HttpEngine.getInstance(getContext());
        ArrayList<HttpEngine.UploadFile> uploadFiles = new ArrayList<>();
        ArrayList<File> tempFiles = new ArrayList<>();
        for (HttpEngine.UploadFile uf : files) {
            if (!uploadStorage.isReady() || uploadStorage.isInStorage(uf.file.getAbsolutePath())) {
                uploadFiles.add(uf);
                continue;
            }

            File temp = createTempUploadFile(uploadStorage.getUploadDir());
            if (temp == null) {
                deleteFiles(tempFiles);
                return createFailureTask(url, http, listener);
            }

            boolean copied = false;
            try {
                copied = uploadStorage.copyFile(
                        getContext(),
                        uf.file.getAbsolutePath(),
                        temp.getAbsolutePath(),
                        uf.mediaType
                );
            } catch (RuntimeException ignored) {
            }

            // An exception from copyFile leaves copied false and is handled like a returned false;
            // the current temp file is not yet in tempFiles, so it is deleted separately.
            if (!copied) {
                temp.delete();
                deleteFiles(tempFiles);
                return createFailureTask(url, http, listener);
            }

            tempFiles.add(temp);
            uploadFiles.add(new HttpEngine.UploadFile(temp, uf.fieldName, uf.mediaType));
        }

        // tempFiles is not changed after the loop, so this runnable deletes exactly the copies
        // that were uploaded.
        Runnable cleanup = () -> deleteFiles(tempFiles);
        // Cleanup runs in finally so that the temp copies are removed even if the caller's
        // listener throws; it still runs when there is no listener.
        HttpTask.Listener cleanupListener = task -> {
            if (listener != null) {
                try {
                    listener.onTaskFinish(task);
                } finally {
                    cleanup.run();
                }
            } else {
                cleanup.run();
            }
        };
        HttpTask task = uploadTaskFactory.createUploadTask(
                url,
                http,
                uploadFiles,
                initdata,
                cleanupListener,
                cleanup
        );
        try {
            task.start();
        } catch (RejectedExecutionException e) {
            task.cancel();
            UMAnalyticsHelper.onEvent(getContext(), "RejectedExecutionException", url);
        }
        return task;
    }

    /**
     * UploadTask that runs the cleanup runnable after cancelling, so temp copies are removed on
     * cancel as well as after the listener. Cleanup can therefore run twice, which deleteFiles
     * tolerates.
     */
    private static final class ManagedUploadTask extends UploadTask {
        private final Runnable onFinish;

        ManagedUploadTask(
                String api,
                HttpEngine http,
                Collection<HttpEngine.UploadFile> files,
                JSONObject initdata,
                HttpTask.Listener listener,
                Runnable onFinish
        ) {
            super(api, http, files, initdata, listener);
            this.onFinish = onFinish;
        }

        @Override
        public void cancel() {
            super.cancel();
            onFinish.run();
        }
    }

    /**
     * With an empty execute, starting this task does no network work, and the preset failure is
     * the only result it carries.
     */
    private static final class LocalUploadFailureTask extends HttpTask {
        LocalUploadFailureTask(String api, HttpEngine http, HttpTask.Listener listener) {
            super(api, http, listener);
            result = new HttpEngine.Result();
            result.success = false;
            result.errorCode = 1000;
            result.data = new JSONObject();
            result.setErrorMessage("Unable to prepare upload file");
        }

        @Override
        protected void execute() {
        }
    }

    /**
     * Staging area for uploads: isReady decides whether copying is tried at all, getUploadDir is
     * where temp copies go, isInStorage says whether a path can be sent without copying, and
     * copyFile reports failure by returning false.
     */
    interface UploadStorage {
        boolean isReady();
        String getUploadDir();
        boolean isInStorage(String path);
        boolean copyFile(Context context, String sourcePath, String targetPath, String mimeType);
    }

    /**
     * cleanupListener already runs cleanup on completion; the factory also receives cleanup so the
     * task can run it on cancel, as ManagedUploadTask does.
     */
    interface UploadTaskFactory {
        HttpTask createUploadTask(
                String api,
                HttpEngine http,
                Collection<HttpEngine.UploadFile> files,
                JSONObject initdata,
                HttpTask.Listener listener,
                Runnable cleanup
        );
    }

    /**
     * Answers readiness, directory and path checks through AppStoragePaths.
     */
    static final class DefaultUploadStorage implements UploadStorage {
        @Override
        public boolean isReady() {
            return AppStoragePaths.isExternalStorageReady();
        }

        @Override
        public String getUploadDir() {
            return AppStoragePaths.getDataDir();
        }

        @Override
        public boolean isInStorage(String path) {
            return AppStoragePaths.isValidPath(path);
        }

        @Override
        public boolean copyFile(
                Context context,
                String sourcePath,
                String targetPath,
                String mimeType
        ) {
            // Tries MediaFiles.copyExternalMedia first, then falls back to a plain copy.
            // REPLACE_EXISTING is required because createTempFile has already created the target.
            // Any IO or runtime error yields false.
            try {
                if (MediaFiles.copyExternalMedia(context, sourcePath, targetPath, mimeType)) {
                    return true;
                }
                Files.copy(
                        new File(sourcePath).toPath(),
                        new File(targetPath).toPath(),
                        StandardCopyOption.REPLACE_EXISTING
                );
                return true;
            } catch (IOException | RuntimeException ignored) {
                return false;
            }
        }
    }
}
