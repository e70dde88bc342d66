/*
 * Records a voice clip with one tap to start and a second tap to stop. A MediaRecorder writes into
 * a temporary file, and that file is renamed to the record path only when the take is long enough
 * and not empty. onClick picks startRecording or finishRecording from the current status, and
 * setStatus is the single place that changes status, refreshes visibility and notifies the
 * listener. While recording, volumeUpdater reposts itself every 20 ms through handler to sample
 * amplitude, refresh the volume icon and elapsed seconds, and stop the take after one minute when
 * autoStop is set. releaseRecorder tears down both the recorder and the pending updater, and each
 * failure path ends in onRecordError, which returns to kIdle.
 */
package cn.obvalia.talk.utils.voice;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.util.DeviceUtil;
import cn.cydevex.util.ToastHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.Account;
import cn.obvalia.talk.utils.analytics.EventTracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VoiceRecordClickAndWaitView extends FrameLayout implements View.OnClickListener {
    /**
     * Current state. Only setStatus writes it, and initView moves it from null to kIdle.
     */
    private ClickAndWaitStatus status;
    private ImageView volumeView;
    private ImageView cancelFlagView;
    private TextView tipsView;
    private View recordingView;
    private Context context;

    private MediaRecorder recorder;
    /**
     * Raw getMaxAmplitude samples gathered by volumeUpdater. updateVolumeIcon averages and clears
     * them once five have built up, so each icon change reflects roughly 100 ms of sound.
     */
    private final ArrayList<Integer> amplitudes = new ArrayList<Integer>();

    /**
     * When true, volumeUpdater ends the take on its own once 60 seconds have passed since
     * startTime. setAutoStop turns this off.
     */
    private boolean autoStop = true;

    /**
     * Indexed by the 0 to 10 level computed in updateVolumeIcon. Slot 0 holds 0, which makes
     * updateVolumeIcon clear the icon instead of loading a bitmap.
     */
    private int[] volumeLevelIcons = new int[]{
            0,
            R.ImageRes.voice_record_volume0,
            R.ImageRes.voice_record_volume1,
            R.ImageRes.voice_record_volume2,
            R.ImageRes.voice_record_volume3,
            R.ImageRes.voice_record_volume4,
            R.ImageRes.voice_record_volume5,
            R.ImageRes.voice_record_volume6,
            R.ImageRes.voice_record_volume7,
            R.ImageRes.voice_record_volume8,
            R.ImageRes.voice_record_volume9
    };

    public interface ClickAndWaitStatusListener {
        void onStatusChanged(VoiceRecordClickAndWaitView.ClickAndWaitStatus status);
    }


    private ClickAndWaitStatusListener statusListener;

    private long startTime;
    private Handler handler;

    /**
     * Runs on handler's thread every 20 ms while a take is active. The time limit is checked
     * before anything else, so an over-long take is finished even when sampling fails. The loop
     * reposts itself only while status is kRecording or kRecordWaitCancel, so any other state lets
     * it die out.
     */
    private Runnable volumeUpdater = new Runnable() {
        @Override
        public void run() {
            // stop automatically after one minute
            if (autoStop
                    && startTime + 60 * 1000 <= System.currentTimeMillis()) {
                finishRecording();
                return;
            }

            if (ClickAndWaitStatus.kRecording == status
                    || ClickAndWaitStatus.kRecordWaitCancel == status) {
                // A failed read is logged and adds no sample, so the count check below still keeps
                // the average from dividing by zero.
                try {
                    int amp = recorder.getMaxAmplitude();
                    amplitudes.add(amp);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Icon and seconds refresh on every fifth sample. The tips text shows whole
                // seconds from getDurationSecs, e.g. 7400 ms elapsed shows 7 followed by the
                // locale suffix.
                if (amplitudes.size() >= 5) {
                    updateVolumeIcon();
                    tipsView.setText(getDurationSecs()
                            + (DeviceUtil.isChinese() ? "秒" : "S"));
                }

                scheduleVolumeUpdate();
            }
        }
    };

    public VoiceRecordClickAndWaitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout into this view, caches its children and enters kIdle, which through
     * updateViewVisibility hides the whole view until a take starts.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.LayoutRes.view_voice_record_click, this);
        recordingView = findViewById(R.IdRes.vgRecording);
        volumeView = (ImageView) findViewById(R.IdRes.ivRecordVolume);
        cancelFlagView = (ImageView) findViewById(R.IdRes.ivRecordCancelFlag);
        tipsView = (TextView) findViewById(R.IdRes.tvRecordingTips);
        setStatus(ClickAndWaitStatus.kIdle);
    }

    private void setStatus(ClickAndWaitStatus status) {
        // Repeated calls with the same state are ignored, so the listener only hears real changes.
        if (this.status == status) {
            return;
        }

        this.status = status;
        updateViewVisibility();
        if (statusListener != null) {
            statusListener.onStatusChanged(this.status);
        }
    }

    /**
     * Hides everything first and then shows only what the new state needs, so no widget from an
     * earlier state stays visible. kIdle and kRecordSucc leave the whole view GONE.
     */
    private void updateViewVisibility() {
        setVisibility(GONE);
        recordingView.setVisibility(GONE);
        cancelFlagView.setVisibility(GONE);
        switch (status) {
            case kIdle:
            case kRecordSucc:
                break;

            case kRecording:
                setVisibility(VISIBLE);
                recordingView.setVisibility(VISIBLE);
                break;

            case kRecordWaitCancel:
                setVisibility(VISIBLE);
                cancelFlagView.setVisibility(VISIBLE);
                break;

            default:
                break;
        }
    }

    private void updateVolumeIcon() {
        int sum = 0;
        for (int amp : amplitudes) {
            sum += amp;
        }
        // Integer mean of the gathered samples. The caller only gets here with at least five
        // samples, so the division cannot be by zero.
        int amp = sum / amplitudes.size();
        amplitudes.clear();
        // map the averaged amplitude onto the volume icons on a compressed (power 0.4) scale
        int ampMax = (int) Math.pow(32768, 0.4);
        int ampCurr = (int) Math.pow(amp, 0.4);
        // (int) Math.pow(32768, 0.4) is about 64. An average of 1024 gives 1024^0.4 = 16, and 16 *
        // 10 / 64 = 2, so index 2 (voice_record_volume1) is shown, while an average near 32767
        // lands on index 9. The clamp keeps the index within 0 to 10.
        int volumeIndex = Math.min(Math.max(0, ampCurr * 10 / ampMax), volumeLevelIcons.length - 1);
        int volumeResId = volumeLevelIcons[volumeIndex];
        // Level 0 maps to resource 0 and sets a null bitmap, which leaves the volume icon empty.
        Bitmap b = volumeResId > 0 ? Account.bitmapLoader().loadBitmap(getContext(), volumeResId) : null;
        volumeView.setImageBitmap(b);
    }

    public void setOnStatusChangeListener(ClickAndWaitStatusListener listener) {
        statusListener = listener;
    }

    /**
     * Whole seconds between startTime and now, truncated. It reads the clock on every call, so
     * after a take ends the value keeps growing instead of freezing at the stop time.
     */
    public int getDurationSecs() {
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    /**
     * Final file that a successful take ends up in. Each saved take replaces the previous one at
     * this same path.
     */
    public String getRecordPath() {
        return Account.pathManager().dataDir() + "record.amr";
    }

    /**
     * Recording target while a take is in progress. It becomes the record path only after
     * finishRecording has checked it.
     */
    private String getTmpPath() {
        return getRecordPath() + ".tmp";
    }

    @Override
    public void onClick(View v) {
        // A tap starts a new take from kIdle or after a saved one, stops the current take while
        // recording, and is ignored in kRecordWaitCancel.
        switch (status) {
            case kIdle:
            case kRecordSucc: {
                startRecording();
                break;
            }

            case kRecording:
                finishRecording();
                break;

            case kRecordWaitCancel:
                break;
        }
    }


    private boolean startRecording() {
        File tmpFile = new File(getTmpPath());

        try {
            // createNewFile returns false rather than throwing when the temp file already exists,
            // so recording then proceeds into the existing file. Only an I/O failure takes this
            // error path.
            tmpFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            onRecordError(context.getString(R.StringRes.start_record_failed) + ": " + e.getLocalizedMessage());
            EventTracker.onEvent(context, "record", e.getClass().getName());
            return false;
        }

        if (!startMediaRecorder(tmpFile)) {
            onRecordError(context.getString(R.StringRes.start_record_failed) + ": initMediaRecorder failed.");
            EventTracker.onEvent(context, "record", "initMediaRecorder failed");
            return false;
        }

        // startTime is set before the first updater tick is posted. With a stale value, the
        // one-minute check and the 500 ms minimum would measure from an earlier take.
        startTime = System.currentTimeMillis();
        setStatus(ClickAndWaitStatus.kRecording);
        scheduleVolumeUpdate();
        return true;
    }

    private boolean startMediaRecorder(File tmpFile) {
        try {
            // A null recorder from RecorderFactory counts as a start failure, the same as any
            // exception from prepare or start.
            recorder = RecorderFactory.newRecorder();
            if (recorder == null) {
                return false;
            }
            recorder.setOutputFile(tmpFile.getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void finishRecording() {
        // The recorder is stopped before the file is inspected, so the temp file is complete when
        // its length is read. This call also cancels the pending volumeUpdater.
        releaseRecorder();

        // Takes shorter than 500 ms are discarded, e.g. one started at t and finished at t + 300
        // ms.
        if (startTime + 500 > System.currentTimeMillis()) {
            onRecordError(context.getString(R.StringRes.record_time_too_short));
            return;
        }

        File recordTmp = new File(getTmpPath());
        if (0 == recordTmp.length()) {
            onRecordError(context.getString(R.StringRes.record_failed) + ": tmpFile length is zero.");
            return;
        }

        File recordFile = new File(getRecordPath());
        // The old record is removed first so that renameTo has a free target.
        recordFile.delete();

        boolean renameResult = recordTmp.renameTo(recordFile);
        if (!renameResult) {
            onRecordError(context.getString(R.StringRes.rename_file_failed));
            return;
        }

        setStatus(ClickAndWaitStatus.kRecordSucc);
    }

    /**
     * Shared failure exit: shows the message, releases whatever is still held and returns to
     * kIdle. A second release is harmless because releaseRecorder nulls its fields.
     */
    private void onRecordError(String tips) {
        ToastHelper.show(tips);
        releaseRecorder();
        setStatus(ClickAndWaitStatus.kIdle);
    }

    /**
     * A failing stop(), such as on a take stopped before any audio was captured, is logged and
     * release() still runs. handler is dropped so the next take creates a fresh one.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            recorder.release();
            recorder = null;
        }
        if (handler != null) {
            handler.removeCallbacks(volumeUpdater);
            handler = null;
        }
    }

    public ClickAndWaitStatus getStatus() {
        return this.status;
    }

    /**
     * Creates the Handler lazily on the calling thread's looper and posts the next tick 20 ms out.
     */
    private void scheduleVolumeUpdate() {
        if(handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(volumeUpdater, 20);
    }

    public void setAutoStop(boolean autoStop) {
        this.autoStop = autoStop;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseRecorder();
    }

    public enum ClickAndWaitStatus {
        kIdle,
        kRecording,
        kRecordWaitCancel,
        kRecordSucc
    }
}
