/*
 * Tap-to-start, tap-to-stop voice recorder view. A click in the idle or success state asks for
 * recording permission, and a granted result starts MediaRecorder writing into a temp file beside
 * the final record.amr path. A click while recording stops it, reports the elapsed time and moves
 * the temp file onto the final path. While recording, a 20 ms handler loop samples the recorder's
 * peak amplitude, refreshes a volume icon and an elapsed-seconds label, and stops automatically
 * after 60 s unless auto-stop is off. Every status change goes through setStatus, which drives
 * visibility and notifies a single listener.
 */
package com.obvalia.talk.baseui.utils.voice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.data.Util;
import com.obvalia.image.PictureManagerImpl;
import com.obvalia.talk.baseui.R;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.permission.PermissionHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class VoiceRecordClickAndWaitView extends FrameLayout implements View.OnClickListener {

    public enum Status {
        kIdle,
        kRecording,
        kRecordWaitCancel,
        kRecordSucc
    }

    /**
     * Starts null so the first setStatus(kIdle) in initView is not skipped by the same-status
     * check.
     */
    private Status status;
    private long startTime;

    private Context context;
    private MediaRecorder recorder;
    private Handler handler;

    private View recordingView;
    private ImageView volumeView;
    private ImageView cancelFlagView;
    private TextView tipsView;
    /**
     * Peak-amplitude samples collected since the last icon refresh; cleared each time five or more
     * have been averaged.
     */
    private final ArrayList<Integer> amplitudes = new ArrayList<>();
    /**
     * Holds the permission-grant timestamp until the stop click, which turns it into the elapsed
     * milliseconds sent to analytics.
     */
    private long recordDuration;

    private OnStatusChangeListener statusListener;

    private boolean autoStopEnabled = true;

    /**
     * Index 0 holds no resource, so the quietest level clears the volume image; indices 1 to 10
     * map to the ten volume drawables.
     */
    private final int[] volumeIcons = new int[]{
            0,
            R.mipmap.voice_record_volume0,
            R.mipmap.voice_record_volume1,
            R.mipmap.voice_record_volume2,
            R.mipmap.voice_record_volume3,
            R.mipmap.voice_record_volume4,
            R.mipmap.voice_record_volume5,
            R.mipmap.voice_record_volume6,
            R.mipmap.voice_record_volume7,
            R.mipmap.voice_record_volume8,
            R.mipmap.voice_record_volume9};

    public interface OnStatusChangeListener {
        void onStatusChanged(Status status);
    }

    public VoiceRecordClickAndWaitView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    /**
     * The handler is created lazily on the calling thread's looper and dropped in releaseRecorder,
     * so each recording gets a new one.
     */
    private void schedulePoll() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(pollRunnable, 20);
    }

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // The 60000 ms limit is checked first, so once it is reached the recording is saved
            // and the loop ends without rescheduling.
            if (autoStopEnabled
                    && startTime + 60000 <= System.currentTimeMillis()) {
                stopAndSave();
            } else if (Status.kRecording == status
                    || Status.kRecordWaitCancel == status) {
                // A failed amplitude read is only logged; that tick adds no sample, but the loop
                // keeps running.
                try {
                    int amplitude = recorder.getMaxAmplitude();
                    amplitudes.add(amplitude);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // At 20 ms per tick, five samples refresh the icon and the seconds label roughly
                // every 100 ms.
                if (amplitudes.size() >= 5) {
                    updateVolumeIcon();
                    tipsView.setText(String.format(Locale.getDefault(), "%ds", getDurationSecs()));
                }

                // Rescheduling happens only in a recording state, so any other status ends the
                // loop by itself.
                schedulePoll();
            }
        }
    };

    /**
     * Shows the message, frees the recorder and stops polling, then returns to idle; every failure
     * path uses it.
     */
    private void showErrorAndReset(String content) {
        RendavelToastUtils.INSTANCE.showToast(content);
        releaseRecorder();
        setStatus(Status.kIdle);
    }

    private void stopAndSave() {
        // The recorder is stopped before the file is checked, so its output is finished and its
        // length is final.
        releaseRecorder();

        long durationMs = System.currentTimeMillis() - startTime;
        // Anything under 500 ms is rejected as too short; for example, a stop 400 ms after the
        // start resets to idle.
        if (durationMs < 500) {
            showErrorAndReset(context.getString(R.string.record_time_too_short));
            return;
        }

        File tmp = new File(getTempFilePath());
        if (0 == tmp.length()) {
            showErrorAndReset(context.getString(R.string.record_failed) + ": tmpFile length is zero.");
            return;
        }

        // Any earlier recording at the final path is deleted first, then the temp file is renamed
        // onto it; a failed rename resets to idle.
        File file = new File(getFilePath());
        file.delete();
        if (!tmp.renameTo(file)) {
            showErrorAndReset(context.getString(R.string.rename_file_failed));
            return;
        }

        setStatus(Status.kRecordSucc);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_voice_record_click, this);
        recordingView = findViewById(R.id.vgRecording);
        volumeView = findViewById(R.id.ivRecordVolume);
        cancelFlagView = findViewById(R.id.ivRecordCancelFlag);
        tipsView = findViewById(R.id.tvRecordingTips);
        setStatus(Status.kIdle);
    }

    /**
     * Returns an empty string on success or a short reason on failure; startRecording treats any
     * non-empty result as an error.
     */
    private String startRecorder(File file) {
        try {
            recorder = MediaRecorderFactory.createRecorder(true, false);
            if (null == recorder) {
                return "create recorder failed.";
            }

            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            return "start recorder exception. ";
        }

        return "";
    }

    private void onPermissionResult(boolean hasPermission) {
        if (hasPermission) {
            // Stamps the grant time before starting; the stop click subtracts it to get the
            // duration sent to analytics.
            recordDuration = System.currentTimeMillis();
            startRecording();
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // stop() can throw, for example when nothing was recorded; the exception is swallowed
            // so that release() and the nulling still run.
            recorder.release();
            recorder = null;
        }

        // Removing the pending poll here is what ends the amplitude loop after a stop, an error or
        // a detach.
        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
            handler = null;
        }
    }

    private void setStatus(Status status) {
        // Calls with the current status change nothing and do not notify the listener.
        if (this.status == status) {
            return;
        }

        this.status = status;
        updateVisibility();
        if (statusListener != null) {
            statusListener.onStatusChanged(this.status);
        }
    }

    private void startRecording() {
        File tmpFile = new File(getTempFilePath());

        try {
            // createNewFile returns false without an error when the temp file already exists, so a
            // leftover temp file does not block recording.
            tmpFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            showErrorAndReset(context.getString(R.string.start_record_failed)
                    + ": " + e.getLocalizedMessage());
            UMAnalyticsHelper.reportEvent(context, "record", e.getClass().getName());
            return;
        }

        String result = startRecorder(tmpFile);

        if (!TextUtils.isEmpty(result)) {
            showErrorAndReset(context.getString(R.string.start_record_failed) + ":" + result);
            UMAnalyticsHelper.reportEvent(context, "record", "initMediaRecorder failed");
            return;
        }

        // startTime is set only after the recorder has started, so the 500 ms and 60 s checks
        // measure actual recording time.
        startTime = System.currentTimeMillis();
        setStatus(Status.kRecording);
        schedulePoll();
    }

    private String getTempFilePath() {
        return getFilePath() + ".tmp";
    }

    private void updateVisibility() {
        // Everything is hidden first, so the idle and success states leave the whole view gone.
        setVisibility(View.GONE);
        recordingView.setVisibility(View.GONE);
        cancelFlagView.setVisibility(View.GONE);
        switch (status) {
            case kRecording:
                setVisibility(View.VISIBLE);
                recordingView.setVisibility(View.VISIBLE);
                break;
            case kRecordWaitCancel:
                setVisibility(View.VISIBLE);
                cancelFlagView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void updateVolumeIcon() {
        int total = 0;
        for (Integer level : amplitudes) {
            total += level;
        }

        // Integer mean of the collected samples; the list is not empty here because the poll calls
        // this only after five samples.
        int avg = total / amplitudes.size();
        amplitudes.clear();

        // map the average amplitude onto the icon range along a 0.4 power curve
        int maxLimit = (int)Math.pow(32768, 0.4);
        // The cast truncates the power before it is scaled by 10. For example, avg 4096 gives
        // 4096^0.4 ≈ 27.9, truncated to 27; then 270 / ~64 = 4, which selects
        // voice_record_volume3.
        int curIndex = (int)Math.pow(avg, 0.4) * 10 / maxLimit;
        // Clamps the index into the bounds of the icon table.
        curIndex = Math.min(Math.max(0, curIndex), volumeIcons.length - 1);

        int iconId = volumeIcons[curIndex];

        Bitmap bitmap = null;
        if (iconId > 0) {
            bitmap = PictureManagerImpl.getInstance().getResourceBitmap(getContext(), iconId);
        }

        volumeView.setImageBitmap(bitmap);
    }

    public int getDurationSecs() {
        // Measured from startTime to the moment of the call, in whole seconds rounded down; for
        // example, 2999 ms gives 2.
        return (int)((System.currentTimeMillis() - startTime) / 1000);
    }

    public void setAutoStopEnabled(boolean enabled) {
        this.autoStopEnabled = enabled;
    }

    @AutoClick
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);

        switch (status) {
            case kIdle:
            case kRecordSucc:
                // Permission is requested only when the context is an Activity; otherwise the
                // click starts nothing.
                if (null != context && context instanceof Activity) {
                    PermissionHelper.getInstance().requestPermission((Activity) context, this::onPermissionResult);
                }
                break;
            case kRecording:
                // Before this line it holds the grant time; after it, the milliseconds from the
                // grant to this stop click.
                recordDuration = System.currentTimeMillis() - recordDuration;
                UMAnalyticsHelper.reportElementEvent(getContext(), false, 2,
                        Util.buildJsonString("client_ts", recordDuration),
                        "1.2_A608482_page.2_Default_area.2_A608484_ele");
                stopAndSave();
                break;
            // Clicks in the cancel-wait state are ignored.
            case kRecordWaitCancel:
                break;
        }

        SensorsDataAutoTrackHelper.F(v);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Detaching mid-recording stops and releases the recorder and cancels polling, but saves
        // nothing and leaves the status unchanged.
        releaseRecorder();
    }

    public String getFilePath() {
        // The file name is fixed, so each successful recording replaces the previous one in the
        // record directory.
        String filePath = PathManager.getInstance().getRecordDir();
        filePath += "record.amr";
        return filePath;
    }

    public void setOnStatusChangeListener(OnStatusChangeListener onStatusChangeListener) {
        this.statusListener = onStatusChangeListener;
    }

    public Status getStatus() {
        return status;
    }
}
