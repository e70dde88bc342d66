/*
 * Shows one voice clip as a row with a play/pause image, a title and a seek bar, all driven by a
 * VoicePlayer. bind sets the title and uri and matches the row to the player's current path and
 * status. Clicks start or pause the clip, and the player reports status changes back through
 * onStatusChanged. A runnable posted on the seek bar polls the position every 500 ms. The bar's
 * maximum is the clip length in seconds once known, and 100 before that. Polling stops on a pause
 * click, a drag, idle status, detach, or binding to another clip.
 */
package cn.obvalia.junior.afterclass.material;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.junior.afterclass.R;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerStatus;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerTagInterface;
import com.obvalia.utils.LogEx;

public class LessonMaterialVoicePlayView extends LinearLayout
        implements VoicePlayer.OnStatusChangedListener, VoicePlayerTagInterface {

    /**
     * Obtained from VoicePlayer.getInstance() in initListeners. The row compares the player's
     * current path with voiceUri to decide whether the player's state belongs to it.
     */
    private VoicePlayer voicePlayer;

    private ImageView playImage;
    private TextView titleText;
    private String voiceUri;

    private SeekBar seekBar;
    /**
     * Starts at 100 and is replaced by getDurationSeconds() when this clip plays or when bind
     * finds it current.
     */
    private int maxProgress = 100;

    private void initViews(Context context) {
        View rootView =
                LayoutInflater.from(context).inflate(R.layout.view_lesson_material_voice_play, null);
        // The layout is inflated with no parent, so its params are set here before it is added as
        // this layout's child: full width, wrapped height.
        rootView.setLayoutParams(
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
        playImage = rootView.findViewById(R.id.img_controller);
        titleText = rootView.findViewById(R.id.text_title);
        seekBar = rootView.findViewById(R.id.seek_progress);
        seekBar.setMax(maxProgress);
        addView(rootView);
    }

    private void initListeners() {
        playImage.setImageResource(R.drawable.lesson_material_voice_play);

        voicePlayer = VoicePlayer.getInstance();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                UMAnalyticsHelper.onEvent(
                        getContext(), "teacher_profile", "拖动声音进度");
                // Polling stops while the user drags, so the timer does not pull the thumb away
                // from the finger.
                LessonMaterialVoicePlayView.this.seekBar.removeCallbacks(progressUpdater);
            }

            @AutoClick
            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                AutoClickHelper.onViewClick(seekBar);
                // Polling resumes first, then the player jumps to the dropped position. The
                // expression multiplies and divides by maxProgress, so with max 120 and progress
                // 37 it seeks to 37, and with max 0 it seeks to 0.
                startProgressUpdates();
                voicePlayer.seekTo(
                        LessonMaterialVoicePlayView.this.seekBar.getProgress() * maxProgress
                        / (maxProgress == 0 ? 1 : maxProgress));
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        playImage.setOnClickListener(this::onControllerClick);
    }

    @SensorsDataInstrumented
    private void onControllerClick(View v) {
        // Pauses only when this row's clip is the one playing. Every other case goes to
        // startPlayback, including this clip paused or another clip playing.
        if (voicePlayer.getStatus() == VoicePlayerStatus.kPlaying &&
                voicePlayer.getCurrentPath().equals(voiceUri)) {
            pausePlayback();
        } else {
            startPlayback();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void pausePlayback() {
        voicePlayer.pausePlayback();
        seekBar.removeCallbacks(progressUpdater);
    }

    private void startPlayback() {
        UMAnalyticsHelper.onEvent(
                getContext(), "teacher_profile", "点击听录音按钮");
        // The listener is registered under voiceUri before play, so this clip's status changes
        // reach onStatusChanged.
        voicePlayer.registerListener(voiceUri, this);
        voicePlayer.play(getContext(), voiceUri);
        startProgressUpdates();
    }

    private void startProgressUpdates() {
        // Removing first keeps at most one pending updater, so repeated starts do not stack
        // several 500 ms chains.
        seekBar.removeCallbacks(progressUpdater);
        seekBar.postDelayed(progressUpdater, 500);
    }

    private void resetPlayback() {
        // Leaves the player's callbacks, zeroes the bar and stops polling. It is used on idle
        // status and on detach.
        voicePlayer.unregisterListener(voiceUri, this);
        seekBar.setProgress(0);
        seekBar.removeCallbacks(progressUpdater);
    }

    /**
     * Reads the position in seconds and reposts itself every 500 ms until removeCallbacks cancels
     * it.
     */
    private final Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            seekBar.removeCallbacks(progressUpdater);
            setProgress(voicePlayer.getCurrentPositionSeconds());
            seekBar.postDelayed(progressUpdater, 500);
        }
    };

    public LessonMaterialVoicePlayView(Context context) {
        this(context, null);
    }

    public LessonMaterialVoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews must run first, because initListeners uses playImage and seekBar.
        initViews(context);
        initListeners();
    }

    private void setProgress(int progress) {
        // Uses the same scaling as the seek on drag release: position 45 with max 200 gives 45 *
        // 200 / 200 = 45, and max 0 gives 0.
        seekBar.setProgress(
                progress * maxProgress / (maxProgress == 0 ? 1 : maxProgress));
    }

    @Override
    public void onStatusChanged(VoicePlayerStatus status) {
        switch (status) {
            case kIdle: {
                playImage.setImageResource(R.drawable.lesson_material_voice_play);
                // Idle ends playback, so the icon returns to play and the listener and bar are
                // reset.
                resetPlayback();
            }
            break;
            case kPlaying: {
                playImage.setImageResource(R.drawable.lesson_material_voice_stop);
                // The duration is adopted only when it differs, and the position is then set again
                // against the new max, for example going from the default 100 to a 180-second
                // clip.
                if (maxProgress != voicePlayer.getDurationSeconds()) {
                    maxProgress = voicePlayer.getDurationSeconds();
                    seekBar.setMax(maxProgress);
                    setProgress(voicePlayer.getCurrentPositionSeconds());
                }
            }
            break;
            case kPause: {
                // Only the icon changes here; polling is stopped by pausePlayback when the pause
                // comes from the click.
                playImage.setImageResource(R.drawable.lesson_material_voice_play);
            }
            break;
            // Preparing and any other status leave the row as it is.
            case kPreparing:
            default: {
            }
            break;
        }
    }

    @Override
    public String getUriTag() {
        return voiceUri;
    }

    public void bind(String title, String voiceUri) {
        titleText.setText(title);
        // voiceUri is stored before the checks, so every branch below, including the unregister
        // call, uses the new uri.
        this.voiceUri = voiceUri;
        LogEx.d("mVoicePlayer.status() = " + voicePlayer.getStatus());

        if (voicePlayer.getStatus() == VoicePlayerStatus.kPlaying
                && voicePlayer.getCurrentPath().equals(voiceUri)) {
            // This clip is playing, so the row shows the stop icon, takes the duration and
            // position, and resumes polling.
            voicePlayer.registerListener(this.voiceUri, this);
            playImage.setImageResource(R.drawable.lesson_material_voice_stop);
            maxProgress = voicePlayer.getDurationSeconds();
            seekBar.setMax(maxProgress);
            setProgress(voicePlayer.getCurrentPositionSeconds());
            startProgressUpdates();
        } else if (voicePlayer.getStatus() == VoicePlayerStatus.kPreparing
                && voicePlayer.getCurrentPath().equals(voiceUri)) {
            // This clip is preparing, so the row listens and loads the duration and position. The
            // icon is left unchanged and polling is not started here.
            voicePlayer.registerListener(this.voiceUri, this);
            maxProgress = voicePlayer.getDurationSeconds();
            seekBar.setMax(maxProgress);
            setProgress(voicePlayer.getCurrentPositionSeconds());
        } else if (voicePlayer.getCurrentPath().equals(voiceUri)) {
            // The path matches but the status is neither playing nor preparing, so the row shows
            // the play icon with the player's stored position.
            voicePlayer.registerListener(this.voiceUri, this);
            playImage.setImageResource(R.drawable.lesson_material_voice_play);
            maxProgress = voicePlayer.getDurationSeconds();
            seekBar.setMax(maxProgress);
            setProgress(voicePlayer.getCurrentPositionSeconds());
        } else {
            // Another clip or none is current, so the row stops listening and polling and shows an
            // empty bar.
            voicePlayer.unregisterListener(this.voiceUri, this);
            playImage.setImageResource(R.drawable.lesson_material_voice_play);
            seekBar.removeCallbacks(progressUpdater);
            seekBar.setProgress(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the posted updater and the listener once the view leaves the window.
        resetPlayback();
    }
}
