/*
 * Records one picture book page at a time with MediaRecorder into a per-page file and uploads that
 * file. A second request then registers the returned audio URL and duration for the product page,
 * and its response may carry an evaluation score. The status goes from IDLE to RECORDING in
 * startRecord, to UPLOADING in uploadAudio, and back to IDLE on success, failure or cancelRecord,
 * and each change is announced through the RecordListener. Callers run startRecord, then either
 * completeRecord or cancelRecord. mTakeSerial is captured when each request is made, so responses
 * that arrive after a cancel are dropped.
 */
package com.alvevel.reading.product.model;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.alvevel.reading.R;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseui.utils.voice.MediaRecorderFactory;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.storage.AppStoragePaths;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductRecorder {
    private MediaRecorder mRecorder = null;
    private long mRecordingPageId = 0;
    private long mProductId;
    private RecordListener mRecordListener;
    private Context mContext = null;
    private int mRecordStatus = RECORD_IDLE;
    private long mRecordStartTime = 0;
    /**
     * Counter raised by cancelRecord. Each request callback compares it with the value captured at
     * request time and ignores the response on a mismatch; for example, with 3 captured, a cancel
     * makes it 4 and the reply is dropped.
     */
    private int mTakeSerial = 0;

    /**
     * Record states held in mRecordStatus and passed to onRecordStatusChanged.
     */
    public static final int RECORD_IDLE = 0;
    public static final int RECORD_RECORDING = 1;
    public static final int RECORD_UPLOADING = 2;

    public ProductRecorder(Context context) {
        mContext = context.getApplicationContext();
    }

    public interface RecordListener {
        void onRecordSuccess(String audioUrl, AudioSentenceScore score);

        void onRecordFailure(String errorMsg);

        void onRecordStatusChanged(int newStatus);  //当RecordStatus发生转换的时候，通知listener，改变界面状态
    }

    public boolean isActiveRecord() {
        // True while recording or uploading, since only IDLE counts as inactive.
        return !(RECORD_IDLE == mRecordStatus);
    }

    public boolean startRecord(long productId, long pageId) {
        // Only one take may run at a time; a call during recording or uploading returns false and
        // leaves the current take alone.
        if (RECORD_IDLE != mRecordStatus) {
            LogEx.error("cannot start another record when some recording is proceed");
            return false;
        }

        mProductId = productId;

        try {
            // A thrown exception is only logged, so a failed creation is caught by the null check
            // below; that check is the one early exit here that calls the listener.
            mRecorder = MediaRecorderFactory.createRecorder(true, true);
        } catch (Exception e) {
            LogEx.error("get recorder failure:" + e.getMessage());
        }

        if (null == mRecorder) {
            if (null != mRecordListener) {
                mRecordListener.onRecordFailure("cannot initialize recorder!");
            }
            return false;
        }
        mRecordingPageId = pageId;

        File tmpFile = filePathForPage(mRecordingPageId);
        // The page file is recreated empty before recording, so each page keeps only its latest
        // take.
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        try {
            tmpFile.createNewFile();
        } catch (IOException e) {
            // Failures after the recorder is created release mRecorder and return false without
            // calling the listener.
            stopRecorder();
            return false;
        }
        mRecorder.setOutputFile(tmpFile.getAbsolutePath());

        try {
            mRecorder.prepare();
        } catch (Exception e) {
            LogEx.error("prepare error:" + e.getMessage());
            stopRecorder();
            return false;
        }

        try {
            mRecorder.start();
        } catch (Exception e) {
            LogEx.error("start error:" + e.getMessage());
            stopRecorder();
            return false;
        }

        // The start time is taken only after start succeeds, so the duration in completeRecord
        // measures actual recording.
        mRecordStartTime = System.currentTimeMillis();
        setRecordStatus(RECORD_RECORDING);
        return true;
    }

    private void setRecordStatus(int newStatus) {
        // The listener is told only about a real change, so setting the same status again stays
        // silent.
        if (mRecordStatus != newStatus) {
            mRecordStatus = newStatus;
            if (null != mRecordListener) {
                mRecordListener.onRecordStatusChanged(mRecordStatus);
            }
        }
    }

    private void stopRecorder() {
        if (null == mRecorder) {
            return;
        }
        try {
            // stop can throw when nothing was captured or recording never began; catching it lets
            // release and the null reset still run.
            mRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mRecorder.release();
        mRecorder = null;
    }

    public void completeRecord() {
        if (RECORD_RECORDING != mRecordStatus) {
            LogEx.error("cannot complete record status error");
            return;
        }

        stopRecorder();

        long currentTime = System.currentTimeMillis();
        // Duration is in whole seconds: 999 ms gives 0 and is rejected as too short, while 1999 ms
        // gives 1 and is uploaded with duration 1.
        long duration = (currentTime - mRecordStartTime) / 1000;
        if (duration < 1) {
            UMAnalyticsHelper.onEvent(mContext, "Book_Record", "录音太短提示弹出");
            doRecordFailure(mContext.getString(R.string.o));
            return;
        }

        uploadAudio(duration);
    }

    public void cancelRecord() {
        // Cancelling during an upload sets the status to IDLE and invalidates the pending
        // callbacks, so onRecordSuccess is not delivered.
        stopRecorder();
        deletePageRecordingFile(mRecordingPageId);
        mRecordingPageId = 0;
        mTakeSerial++;
        setRecordStatus(RECORD_IDLE);
    }

    private File filePathForPage(long pageId) {
        File appPath = new File(AppStoragePaths.getDataDir());

        File audioPath = new File(appPath, "audio");
        if (!audioPath.exists()) {
            audioPath.mkdir();
        }

        // The file name depends only on the page id, so startRecord, uploadAudio and deletion all
        // resolve the same file for a given page.
        String fileName = "picturebook_page_" + pageId + ".amr";
        return new File(audioPath, fileName);
    }

    public void setRecordListener(RecordListener l) {
        mRecordListener = l;
    }

    private void doRecordFailure(String msg) {
        deletePageRecordingFile(mRecordingPageId);
        mRecordingPageId = 0;
        setRecordStatus(RECORD_IDLE);

        if (null != mRecordListener) {
            mRecordListener.onRecordFailure(msg);
        }
    }

    private void doRecordSuccess(String audioUrl, AudioSentenceScore score) {
        deletePageRecordingFile(mRecordingPageId);
        mRecordingPageId = 0;

        // If the status is already IDLE, the success callback is withheld, and setRecordStatus
        // sends nothing because the status does not change.
        boolean isCancel = RECORD_IDLE == mRecordStatus;
        setRecordStatus(RECORD_IDLE);

        if (null != mRecordListener && !isCancel) {
            mRecordListener.onRecordSuccess(audioUrl, score);
        }
    }

    public static String getAacOutputFormat() {
        String format = "mpeg4";

        // The format sent with the upload is adts when the factory reports AAC output support, and
        // mpeg4 otherwise.
        if (MediaRecorderFactory.isAacOutputSupported()) {
            format = "adts";
        }
        return format;
    }

    private void uploadAudio(final long duration) {
        File tmpFile = filePathForPage(mRecordingPageId);
        // An empty file means nothing was captured, so the take fails before the status ever
        // becomes UPLOADING.
        if (0 == tmpFile.length()) {
            doRecordFailure(mContext.getString(R.string.m) + ": tmpFile length is zero.");
            return;
        }
        setRecordStatus(RECORD_UPLOADING);
        final int serial = mTakeSerial;

        String reqPath = "/upload/picturebook/audio";
        // With a domain set, the relative path becomes an absolute URL on a separate upload host.
        if (!TextUtils.isEmpty(PictureBookDomainManager.INSTANCE.getDomain())) {
            reqPath = "https://int-upload.picturebook.example" + "/klian" + reqPath;
        }

        HttpTaskBuilder builder = new HttpTaskBuilder(
                reqPath
        )
                .setMethod("upload")
                .putParam("busstype", "rendavel_picturebook")
                .putParam("format", getAacOutputFormat())
                .setListener((task -> {
                    if (serial != mTakeSerial) {
                        return;
                    }
                    if (task.result.success) {
                        try {
                            // A missing url field throws JSONException, which is reported as a
                            // failure with the exception message.
                            String url = task.result.data.getString(URL);
                            modifyPageAudioUrl(url, duration);
                        } catch (JSONException e) {
                            doRecordFailure(JSONEXCEPTION + e.getMessage());
                        }
                    } else {
                        doRecordFailure(task.result.getErrorMessage());
                    }
                }));
        builder.addUploadFile(new HttpEngine.UploadFile(tmpFile, "data", "audio/amr"));
        builder.build();
    }

    public final static String URL = "url";
    public final static String JSONEXCEPTION = "json exception:";
    private void modifyPageAudioUrl(final String url, long duration) {
        // The serial is captured again for this second request, so a cancel during it also drops
        // its response.
        final int serial = mTakeSerial;
        JSONObject entObj = new JSONObject();
        try {
            entObj.put("productid", mProductId);
            entObj.put("pageid", mRecordingPageId);
            entObj.put(URL, url);
            entObj.put("duration", duration);
            entObj.put("version", 1);
        } catch (JSONException e) {
            doRecordFailure(JSONEXCEPTION + e.getMessage());
            return;
        }

        // An empty domain uses the product record-set path with no prefix; otherwise the task
        // record-set path under that domain is used.
        String domain = PictureBookDomainManager.INSTANCE.getDomain();
        new HttpTaskBuilder(
                domain + (TextUtils.isEmpty(domain) ? "/ugc/picturebook/product/record/set" : "/ugc/picturebook/task/product/record/set"))
                .putParams(entObj)
                .setListener((task -> {
                    if (serial != mTakeSerial) {
                        return;
                    }
                    if (task.result.success) {
                        AudioSentenceScore sentenceScore = null;

                        // The score is optional: sentenceScore stays null when ext or
                        // ext.evaluation is missing.
                        JSONObject extObj = task.result.data.optJSONObject("ext");
                        if (null != extObj) {
                            JSONObject scoreEval = extObj.optJSONObject("evaluation");
                            if (null != scoreEval) {
                                sentenceScore = new AudioSentenceScore();
                                sentenceScore.parse(scoreEval);
                            }
                        }

                        doRecordSuccess(url, sentenceScore);
                    } else {
                        doRecordFailure(task.result.getErrorMessage());
                    }

                }))
                .build();
    }

    /**
     * Called after success, failure and cancel, so the local file exists only during a take.
     */
    private void deletePageRecordingFile(long pageId) {
        File tmpFile = filePathForPage(pageId);
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
    }

}
