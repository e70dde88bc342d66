/*
 * Records a voice clip while a finger stays down and lets the user cancel by sliding up. Touch
 * events passed to onTouch drive everything: ACTION_DOWN starts a MediaRecorder into a temporary
 * file, and ACTION_MOVE switches between kRecording and kRecordWaitCancel by finger height.
 * ACTION_UP or ACTION_CANCEL then saves or discards the take. Saving goes through finishRecording,
 * which checks length and size, renames the temp file onto the record path and stores the
 * rounded-up duration. volumeUpdater reposts itself every 20 ms via handler to drive the volume
 * icon and the one-minute auto stop, and releaseRecorder stops both the recorder and that loop.
 * setStatus is the only writer of status and, through updateViewVisibility, also swaps the tips
 * text and background.
 */
package cn.obvalia.talk.utils.voice;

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

import cn.cydevex.util.DeviceUtil;
import cn.cydevex.util.LogHelper;
import cn.cydevex.util.ToastHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.Account;
import cn.obvalia.talk.utils.analytics.EventTracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VoiceRecordPressAndHoldView extends FrameLayout implements View.OnTouchListener  {
    /**
     * Current state. Only setStatus writes it, starting from kIdle in initView.
     */
    private PressAndHoldStatus status;
    private ImageView volumeView;
    private ImageView cancelFlagView;
    private TextView tipsView;
    private View recordingView;

    private MediaRecorder recorder;
    /**
     * Raw amplitude samples. They are averaged and cleared in groups of five by updateVolumeIcon.
     */
    private final ArrayList<Integer> amplitudes = new ArrayList<Integer>();

    /**
     * When true, volumeUpdater finishes the take 60 seconds after startTime. setAutoStop changes
     * it.
     */
    private boolean autoStop = true;

    /**
     * Indexed by the 0 to 10 level from updateVolumeIcon. Slot 0 holds 0, which clears the icon.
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

    public interface PressAndHoldStatusListener {
        void onStatusChanged(PressAndHoldStatus status);
    }


    private PressAndHoldStatusListener statusListener;

    private long startTime;
    /**
     * Length of the last saved take in whole seconds, rounded up. It is written only on success,
     * so a failed or cancelled take leaves the previous value in place.
     */
    private int durationSecs;
    private Handler handler;

    /**
     * Ticks every 20 ms while a take is active. The one-minute check runs before the state check
     * and calls finishRecording in either recording state, so a take held in the cancel zone past
     * the limit is saved. Unlike the tap-to-record view, it never writes elapsed seconds, since
     * the tips text holds the cancel hints.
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

            if (PressAndHoldStatus.kRecording == status
                    || PressAndHoldStatus.kRecordWaitCancel == status) {
                // A failed read is logged and adds nothing, so the size check still guards the
                // average.
                try {
                    amplitudes.add(recorder.getMaxAmplitude());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The icon changes only once five samples have been gathered.
                if (amplitudes.size() >= 5) {
                    updateVolumeIcon();
                }

                scheduleVolumeUpdate();
            }
        }
    };

    public VoiceRecordPressAndHoldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The context is cached before inflation because updateViewVisibility, reached through
     * setStatus, needs it for strings.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.LayoutRes.view_voice_record_hold, this);
        recordingView = findViewById(R.IdRes.vgRecording);
        volumeView = (ImageView) findViewById(R.IdRes.ivRecordVolume);
        cancelFlagView = (ImageView) findViewById(R.IdRes.ivRecordCancelFlag);
        tipsView = (TextView) findViewById(R.IdRes.tvRecordingTips);
        setStatus(PressAndHoldStatus.kIdle);
    }

    /**
     * Same-state calls return early, so the many ACTION_MOVE calls notify the listener only when
     * the zone actually changes.
     */
    private void setStatus(PressAndHoldStatus status) {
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
     * Hides everything, then shows what the state needs. kRecording shows the slide-up hint on a
     * plain background, kRecordWaitCancel shows the cancel flag and the release hint on bg_red,
     * and kIdle or kRecordSucc hide the whole view.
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
                tipsView.setText(context.getString(R.StringRes.record_view_slide_up_to_cancel));
                tipsView.setBackgroundDrawable(null);
                break;

            case kRecordWaitCancel:
                setVisibility(VISIBLE);
                cancelFlagView.setVisibility(VISIBLE);
                tipsView.setText(context.getString(R.StringRes.record_view_release_to_cancel));
                tipsView.setBackgroundDrawable(context.getResources().getDrawable(R.DrawableRes.bg_red));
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
        int amp = sum / (int) amplitudes.size();
        amplitudes.clear();
        // map the averaged amplitude onto the volume icons on a compressed (power 0.4) scale
        int ampMax = (int) Math.pow(32768, 0.4);
        int ampCurr = (int) Math.pow(amp, 0.4);
        // About 64 is the top of the compressed scale. For example, an average of 1024 gives 16,
        // 16 * 10 / 64 = 2, so voice_record_volume1 is shown. The clamp keeps the index within 0
        // to 10.
        int volumeIndex = Math.min(Math.max(0, ampCurr * 10 / ampMax), volumeLevelIcons.length - 1);
        int volumeResId = volumeLevelIcons[volumeIndex];
        // Index 0 holds 0, so quiet input sets a null bitmap and empties the icon.
        Bitmap b = volumeResId > 0 ? Account.bitmapLoader().loadBitmap(getContext(), volumeResId) : null;
        volumeView.setImageBitmap(b);
    }

    public void setOnStatusChangeListener(PressAndHoldStatusListener listener) {
        statusListener = listener;
    }

    /**
     * Returns the value stored by the last successful finishRecording, not a live clock reading.
     */
    public int getDurationSecs() {
        return durationSecs;
    }

    public String getRecordPath() {
        return Account.pathManager().dataDir() + "record.amr";
    }

    private String getTmpPath() {
        return getRecordPath() + ".tmp";
    }

    @Override
    public boolean onTouch(View v, MotionEvent tev) {
        switch (tev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Returning the start result reports whether the DOWN was consumed. On failure
                // onRecordError has already set kIdle, so later moves and the release fall through
                // the state checks below.
                return startRecording();
            }

            case MotionEvent.ACTION_MOVE: {
                // sliding up far enough switches to the "release to cancel" state
                float deltaY = -DeviceUtil.pxToDp(tev.getY(), context);
                if (PressAndHoldStatus.kRecording == status
                        || PressAndHoldStatus.kRecordWaitCancel == status) {
                    // For example, a deltaY of 60 selects kRecordWaitCancel, while 50 or less,
                    // including any point inside the view, returns to kRecording.
                    if (deltaY > 50) {
                        setStatus(PressAndHoldStatus.kRecordWaitCancel);
                    } else {
                        setStatus(PressAndHoldStatus.kRecording);
                    }
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Lifting while recording saves the take. Lifting in the cancel zone discards it
                // through onRecordError with no message text. Both paths fall through to return
                // false.
                if (PressAndHoldStatus.kRecording == status) {
                    finishRecording();
                } else if (PressAndHoldStatus.kRecordWaitCancel == status) {
                    onRecordError(null);
                }
                break;
            }
        }
        return false;
    }

    /**
     * Used for strings and drawables. initView sets it from the constructor before any event can
     * arrive.
     */
    private Context context;

    private boolean startRecording() {
        File tmpFile = new File(getTmpPath());
        LogHelper.log("tmpFile: " + tmpFile.getPath());
        try {
            tmpFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            onRecordError(context.getString(R.StringRes.start_record_failed) + ": " + e.getLocalizedMessage());
            EventTracker.onEvent(context, "record", e.getClass().getName());
            return false;
        }

        // A null recorder or any exception while preparing or starting ends up here.
        if (!startMediaRecorder(tmpFile)) {
            onRecordError(context.getString(R.StringRes.start_record_failed));
            EventTracker.onEvent(context, "record", "initMediaRecorder failed");
            return false;
        }

        // startTime must be set before the first updater tick is posted, or the one-minute and 500
        // ms checks would measure from an earlier take.
        startTime = System.currentTimeMillis();
        setStatus(PressAndHoldStatus.kRecording);
        scheduleVolumeUpdate();
        return true;
    }

    private boolean startMediaRecorder(File tmpFile) {
        try {
            recorder = RecorderFactory.newRecorder(false);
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
        // The recorder is stopped first so the temp file is complete before its length is read.
        // This also cancels the pending updater.
        releaseRecorder();

        // Takes under 500 ms are discarded, e.g. a release 300 ms after the press.
        if (startTime + 500 > System.currentTimeMillis()) {
            onRecordError(context.getString(R.StringRes.record_time_too_short));
            return;
        }

        File recordTmp = new File(getTmpPath());
        if (0 == recordTmp.length()) {
            onRecordError(context.getString(R.StringRes.record_failed));
            return;
        }

        File recordFile = new File(getRecordPath());
        // The old record is deleted so that renameTo has a free target.
        recordFile.delete();

        boolean renameResult = recordTmp.renameTo(recordFile);
        if (!renameResult) {
            onRecordError(context.getString(R.StringRes.rename_file_failed));
            return;
        }

        // Rounded up from the same startTime, e.g. 1200 ms gives 2 and exactly 3000 ms gives 3.
        // Because the 500 ms minimum has already passed, the result is at least 1.
        durationSecs = (int) Math.ceil((System.currentTimeMillis() - this.startTime) / 1000.0);
        setStatus(PressAndHoldStatus.kRecordSucc);
    }

    /**
     * Shared exit for failures and for cancel: shows the message, releases what is held and
     * returns to kIdle. A repeated release does nothing because the fields are nulled.
     */
    private void onRecordError(String tips) {
        ToastHelper.show(tips);
        releaseRecorder();
        setStatus(PressAndHoldStatus.kIdle);
    }

    /**
     * A stop() failure is logged and release() still runs. handler is dropped so the next take
     * builds a new one.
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

    public enum PressAndHoldStatus {
        kIdle,
        kRecording,
        kRecordWaitCancel,
        kRecordSucc
    }

    /**
     * Creates the Handler lazily on the calling thread's looper and posts the next tick 20 ms
     * later.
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
        // Detaching frees the recorder and cancels the updater without changing status.
        super.onDetachedFromWindow();
        releaseRecorder();
    }
}
