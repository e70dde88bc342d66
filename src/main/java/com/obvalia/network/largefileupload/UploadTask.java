/*
 * Runs an Uploader on AsyncTask's thread pool and forwards its callbacks to a listener. Success
 * and failure are stored and posted to the main looper, and progress goes through publishProgress
 * to onProgressUpdate. start records the file arguments and executes the task, while cancelUpload
 * cancels both the task and the Uploader.
 */
package com.obvalia.network.largefileupload;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

public class UploadTask extends AsyncTask<Void, Integer, UploadResult> implements Uploader.OnUploadListener {
    private Uploader uploader;
    private UploadResult result;
    private Exception error;
    private final Uploader.OnUploadListener listener;
    private String filePath;
    private String contentType;
    private String busType;
    /**
     * Holds the maxSize from the latest onProgress call, which is passed on as the listener's
     * first argument.
     */
    private int lastProgress;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadTask(UploadEngine engine, UploadedFileInfoRecordManager recordManager,
                      Uploader.OnUploadListener listener) {
        this.uploader = new Uploader(engine, recordManager);
        this.uploader.setListener(this);
        this.listener = listener;
    }

    private void notifyFailure() {
        if (listener != null && !isCancelled()) {
            listener.onFailure(error);
        }
    }

    private void notifySuccess() {
        if (listener != null && !isCancelled()) {
            listener.onSuccess(result);
        }
    }

    public void cancelUpload(){
        // cancel(true) may interrupt the worker thread; the uploader flag also stops it between
        // steps and silences its callbacks.
        cancel(true);
        if (this.uploader != null) {
            this.uploader.cancel();
        }
    }
    @Override
    protected UploadResult doInBackground(Void... params) {
        uploader.start(filePath,contentType, busType);
        // The returned value is not used for notification; outcomes arrive through the handler
        // posts.
        return result;
    }

    @Override
    protected void onPostExecute(UploadResult result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        int progress = values[0];
        if (listener != null) {
            listener.onProgress(lastProgress,progress);
        }
    }

    public void start(String file,String contentType, String busType) {
        this.filePath = file;
        this.contentType = contentType;
        this.busType = busType;
        // An AsyncTask can execute only once, so each UploadTask handles a single file.
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onFailure(Exception e) {
        this.error = e;
        // The error is stored here on the worker thread and read later on the main thread, where
        // isCancelled is checked at delivery time.
        mainHandler.post(this::notifyFailure);
    }

    @Override
    public void onProgress(int maxSize, int progress) {
        this.lastProgress = maxSize;
        publishProgress(progress);
    }

    @Override
    public void onSuccess(UploadResult result) {
        this.result = result;
        mainHandler.post(this::notifySuccess);
    }
}
