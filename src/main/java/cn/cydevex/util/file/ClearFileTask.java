/*
 * Walks a directory tree and deletes regular files, either all of them or only those last modified
 * before a cut-off. onBackground does the deletion, and onMainThread then tells the listener, if
 * one is set, that the run has finished.
 */
package cn.cydevex.util.file;

import com.obvalia.network.util.ThreadPool;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.TimeUtil;

import java.io.File;

/**
 * 清理文件的操作
 */
public class ClearFileTask extends ThreadPool {

    private final String mPath;
    private final long mThreshold;
    private final long mCacheTimeMs;
    private OnClearFinishListener mListener;

    public ClearFileTask(String path, long cacheTimeMs) {
        mPath = path;
        // The cut-off is fixed when the task is constructed, not when it runs. For example, with
        // cacheTimeMs of 3600000, files modified more than an hour before construction are
        // removed.
        mThreshold = System.currentTimeMillis() - cacheTimeMs;
        mCacheTimeMs = cacheTimeMs;
        LogEx.d("path: " + path + ", cache_time_ms: " + cacheTimeMs + ", threshold: " + TimeUtil.formatDateTime(mThreshold));
    }

    /**
     * Recurses into subdirectories but deletes only files, so the directories themselves stay.
     * When listFiles returns null, for a missing path or a non-directory, that branch ends without
     * error.
     */
    private void deleteFiles(File path) {
        File[] subs = path.listFiles();
        if (subs != null) {
            for (File file : subs) {
                if (file.isDirectory()) {
                    deleteFiles(file);
                } else {
                    // A zero or negative cache time means every file is deleted regardless of age.
                    if (mCacheTimeMs <= 0) {
                        file.delete();
                    } else if (file.lastModified() < mThreshold) {
                        LogEx.d("delete expire file: " + file.getPath());
                        file.delete();
                    }
                }
            }
        }
    }

    @Override
    protected void onBackground() {
        if (mPath != null) {
            deleteFiles(new File(mPath));
        }
    }

    @Override
    protected void onMainThread() {
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    public interface OnClearFinishListener {
        void onFinish();
    }
}
