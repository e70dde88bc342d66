/*
 * Press-and-hold voice recorder driven by touch events from whichever view it is set on as an
 * OnTouchListener. Pressing down starts MediaRecorder writing into a temp file when recording
 * permission is already held. Sliding more than 50 dp above the view switches to a cancel-wait
 * state. Releasing then either saves the temp file as record.amr or discards the take. A 20 ms
 * handler loop samples peak amplitude for a volume icon and ends the recording after 60 s unless
 * auto-stop is off. setStatus is the single point that updates the tips, the visibility and the
 * status listener.
 */
package com.obvalia.talk.baseui.utils.voice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.PictureManagerImpl;
import com.obvalia.talk.baseui.R;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.permission.PermissionHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VoiceRecordPressAndHoldView extends FrameLayout implements View.OnTouchListener {
    public enum Status {
        kIdle,
        kRecording,
        kRecordWaitCancel,
        kRecordSucc
    }

    private Status status;
    private long startTime;
    /**
     * Length of the last successful recording in seconds, rounded up; it is set only in
     * stopAndSave and kept until the next success.
     */
    private int duration;

    private Context context;
    private MediaRecorder recorder;
    private Handler handler;

    private View recordingView;
    private ImageView volumeView;
    private ImageView cancelFlagView;
    private TextView tipsView;

    private OnStatusChangeListener statusListener;
    /**
     * Peak-amplitude samples since the last icon refresh; averaged and cleared once five have been
     * collected.
     */
    private final ArrayList<Integer> amplitudes = new ArrayList<>();
    private boolean autoStopEnabled = true;

    /**
     * Index 0 holds no resource, so the quietest level clears the volume image; indices 1 to 10
     * map to the ten volume drawables.
     */
    private int volumeIcons[] = new int[] {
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

    public VoiceRecordPressAndHoldView(Context context, AttributeSet attrs) {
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

    private Runnable pollRunnable = new Runnable() {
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

                // Five samples at 20 ms per tick refresh the icon about every 100 ms; tipsView
                // keeps the slide instructions set in updateVisibility.
                if (amplitudes.size() >= 5) {
                    updateVolumeIcon();
                }

                schedulePoll();
            }
        }
    };

    /**
     * This is also the discard path: onTouch calls it with null when a slide-cancelled press is
     * released.
     */
    private void showErrorAndReset(String content) {
        RendavelToastUtils.INSTANCE.showShortToast(content);
        releaseRecorder();
        setStatus(Status.kIdle);
    }

    private void stopAndSave() {
        // The recorder is stopped before the file is checked, so its output is finished and its
        // length is final.
        releaseRecorder();

        long durationMs = System.currentTimeMillis() - startTime;
        // Anything under 500 ms is rejected as too short; for example, a release 400 ms after the
        // press resets to idle.
        if (durationMs < 500) {
            showErrorAndReset(context.getString(R.string.record_time_too_short));
            return;
        }

        File tmp = new File(getTempFilePath());
        if (0 == tmp.length()) {
            showErrorAndReset(context.getString(R.string.record_failed));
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

        // Rounded up to whole seconds; for example, 1200 ms gives 2. It is taken after the rename,
        // so the time spent on file operations is included.
        duration = (int) Math.ceil((System.currentTimeMillis() - startTime) / 1000.0);
        setStatus(Status.kRecordSucc);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_voice_record_hold, this);
        recordingView = findViewById(R.id.vgRecording);
        volumeView = (ImageView) findViewById(R.id.ivRecordVolume);
        cancelFlagView = (ImageView) findViewById(R.id.ivRecordCancelFlag);
        tipsView = (TextView) findViewById(R.id.tvRecordingTips);
        setStatus(Status.kIdle);
    }

    /**
     * Returns false both when no recorder is created and when setup or start throws.
     */
    private boolean startRecorder(File file){
        try {
            recorder = MediaRecorderFactory.createRecorder(true, false);
            if (null == recorder) {
                return false;
            }

            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private void releaseRecorder() {
        if (recorder != null) {
            try {
                // stop() can throw, for example when nothing was recorded; the exception is
                // swallowed so that release() and the nulling still run.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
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

    /**
     * Returns whether recording started; onTouch returns this for ACTION_DOWN, so a failed start
     * leaves the gesture unconsumed by this listener.
     */
    private boolean startRecording(){

        File tmpFile = new File(getTempFilePath());
        LogEx.d("tmpFile: " + tmpFile.getPath());

        try {
            // createNewFile returns false without an error when the temp file already exists, so a
            // leftover temp file does not block recording.
            tmpFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            showErrorAndReset(context.getString(R.string.start_record_failed)
                    + ": " + e.getLocalizedMessage());
            UMAnalyticsHelper.reportEvent(context, "record", e.getClass().getName());
            return false;
        }

        boolean ret;
        ret = startRecorder(tmpFile);

        if (!ret){
            showErrorAndReset(context.getString(R.string.start_record_failed));
            UMAnalyticsHelper.reportEvent(context, "record", "initMediaRecorder failed");
            return false;
        }

        // startTime is set only after the recorder has started, so the 500 ms and 60 s checks
        // measure actual recording time.
        startTime = System.currentTimeMillis();
        setStatus(Status.kRecording);
        schedulePoll();
        return true;
    }

    private String getTempFilePath() {
        return getFilePath() + ".tmp";
    }

    private void updateVisibility() {
        // Everything is hidden first, so the idle and success states leave the whole view gone.
        setVisibility(View.GONE);
        recordingView.setVisibility(View.GONE);
        cancelFlagView.setVisibility(View.GONE);
        // There is no default case, so idle and success leave the tips text and background as they
        // were.
        switch (status) {
            case kRecording:
                setVisibility(View.VISIBLE);
                recordingView.setVisibility(View.VISIBLE);
                tipsView.setText(context.getString(R.string.record_view_slide_up_to_cancel));
                tipsView.setBackgroundDrawable(null);
                break;
            case kRecordWaitCancel:
                setVisibility(View.VISIBLE);
                cancelFlagView.setVisibility(View.VISIBLE);
                tipsView.setText(context.getString(R.string.record_view_release_to_cancel));
                tipsView.setBackgroundDrawable(context.getResources()
                            .getDrawable(R.drawable.bg_red));
                break;
        }
    }

    private void setStatus(Status status) {
        // Calls with the current status change nothing and do not notify the listener, so repeated
        // move events fire it only when the state flips.
        if (this.status == status) {
            return;
        }

        this.status = status;
        updateVisibility();
        if (statusListener != null) {
            statusListener.onStatusChanged(this.status);
        }
    }

    private void updateVolumeIcon() {
        int total = 0;
        for (Integer level : amplitudes) {
            total += level;
        }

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
        // Returns the stored length of the last successful recording, not a live count; it is 0
        // before any success.
        return duration;
    }

    public void setAutoStopEnabled(boolean enabled) {
        this.autoStopEnabled = enabled;
    }

    public String getFilePath() {
        // The file name is fixed, so each recording replaces the previous one in the voice
        // directory.
        String filePath = PathManager.getInstance().getVoiceDir();
        filePath += "record.amr";
        return filePath;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Detaching mid-recording stops and releases the recorder and cancels polling, but saves
        // nothing and leaves the status unchanged.
        releaseRecorder();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // With an Activity, recording starts only when permission is already held;
                // otherwise permission is requested and the press is consumed without recording,
                // so the user must press again.
                if (null != context && context instanceof Activity) {
                    if (PermissionHelper.getInstance().hasRecordAudioPermission(context)) {
                        return startRecording();
                    } else {
                        PermissionHelper.getInstance().requestRecordAudio((Activity) context, null);
                    }
                    return true;
                } else {
                    // Without an Activity context, recording is attempted with no permission
                    // check.
                    return startRecording();
                }

            case MotionEvent.ACTION_MOVE:
                // upward slide distance in dp; past 50 the release cancels
                float cancelY = -AndroidPlatformUtil.pxToDp(event.getY(),context);
                if (Status.kRecording == status
                        || Status.kRecordWaitCancel == status) {
                    // Sliding back to 50 dp or less returns to the recording state.
                    if (cancelY > 50) {
                        setStatus(Status.kRecordWaitCancel);
                    } else {
                        setStatus(Status.kRecording);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL is handled like a release, so a cancelled gesture in the recording
                // state still saves.
                if (Status.kRecording == status) {
                    stopAndSave();
                } else if (Status.kRecordWaitCancel == status) {
                    // The cancel-wait state discards the take: the recorder is released and the
                    // status returns to idle without the rename.
                    showErrorAndReset(null);
                }
                break;
        }

        // Returns false after a release or cancel, and for moves outside a recording state.
        return false;
    }

    public void setOnStatusChangeListener(OnStatusChangeListener onStatusChangeListener) {
        this.statusListener = onStatusChangeListener;
    }
}
