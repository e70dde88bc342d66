/*
 * Shows an idle icon, or while recording a looping frame animation, and plays a short start cue
 * through a MediaPlayer when recording begins. startRecording sets the recording flag, starts a
 * 2-second progress animation whose value picks the frame in onDraw, and then starts the cue. The
 * listener hears onPlaybackCompleted when the cue ends, or at once when the cue is disabled.
 * stopRecording only ends the animation. The player is kept until the view detaches; detaching
 * releases it and reports onPlaybackStopped. Whether the cue sound is loaded is decided only when
 * the player is first created.
 */
package com.alvevel.reading.product.ui.pages.widgets;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.obvalia.talk.AppResources;

public class RecordButton extends View {
    private int idleIconRes = AppResources.ImageRes.icon_read_record_idle;
    private int[] recordingIcons = new int[]{
            AppResources.ImageRes.icon_read_recording_1,
            AppResources.ImageRes.icon_read_recording_2,
            AppResources.ImageRes.icon_read_recording_3,
            AppResources.ImageRes.icon_read_recording_4
    };
    private Drawable[] recordingDrawables = null;
    private Drawable idleDrawable = null;
    private float progress = 0.0f;
    private boolean recording = false;
    private boolean startSoundEnabled = true;
    private ObjectAnimator progressAnimator = null;
    private MediaPlayer player;
    private RecordStateListener listener = null;

    public RecordButton(Context context) {
        super(context);
        loadDrawables();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadDrawables();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadDrawables();
    }

    private void loadDrawables() {
        Resources res = getContext().getResources();
        recordingDrawables = new Drawable[recordingIcons.length];
        for (int i = 0; i < recordingIcons.length; ++i) {
            Drawable d = res.getDrawable(recordingIcons[i]);
            recordingDrawables[i] = d;
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }

        idleDrawable = res.getDrawable(idleIconRes);
        idleDrawable.setBounds(0, 0, idleDrawable.getIntrinsicWidth(), idleDrawable.getIntrinsicHeight());
    }

    /**
     * The player is created once and reused on later recordings. The completion lambda reads the
     * field, so it reports to whichever listener the latest call stored.
     */
    private void startPlayback(RecordStateListener listener) {
        this.listener = listener;
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_RING);
            player.setOnCompletionListener(mp -> {
                if (RecordButton.this.listener != null) {
                    RecordButton.this.listener.onPlaybackCompleted();
                }
            });
            if (startSoundEnabled) {
                try {
                    AssetFileDescriptor afd = getResources().openRawResourceFd(AppResources.RawRes.start_record);
                    // A null descriptor returns before start, so no completion callback follows in
                    // that case.
                    if (afd == null) return;
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    player.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The player is started only while the start sound is enabled; without it the listener
        // hears at once that the cue is done.
        if (startSoundEnabled) {
            player.start();
        } else if (this.listener != null) {
            this.listener.onPlaybackCompleted();
        }
    }

    /**
     * Runs on detach. Nulling the player makes the next startPlayback build a fresh one.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }

        if (listener != null) {
            listener.onPlaybackStopped();
        }
    }

    /**
     * A null or empty frame list is ignored and the current icons stay. Otherwise both the idle
     * and recording drawables are reloaded.
     */
    public void setIcons(int idleIconRes, int[] recordingIcons) {
        if (recordingIcons == null || recordingIcons.length == 0) {
            return;
        }

        this.recordingIcons = recordingIcons;
        this.idleIconRes = idleIconRes;
        loadDrawables();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recording) {
            // Maps progress to a frame. With four frames, 0.6 gives floor(2.4) = 2, and a progress
            // of exactly 1.0 gives 4, which is clamped to 3.
            int index = (int) Math.floor(progress * recordingDrawables.length);
            if (index >= recordingDrawables.length) {
                index = recordingDrawables.length - 1;
            }
            drawCentered(canvas, recordingDrawables[index]);
        } else {
            drawCentered(canvas, idleDrawable);
        }
    }

    private void drawCentered(Canvas canvas, Drawable icon) {
        int width = getWidth();
        int height = getHeight();

        int iW = icon.getIntrinsicWidth();
        int iH = icon.getIntrinsicHeight();

        canvas.save();
        // Centres the icon in the view. A 48 px icon in a 120 px wide view is drawn from x = 36.
        canvas.translate((width - iW) / 2, (height - iH) / 2);
        icon.draw(canvas);
        canvas.restore();
    }

    // Called by ObjectAnimator through the "progress" property
    public void setProgress(float progress) {
        this.progress = progress;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * A repeated call while already recording is ignored, so no second animator or cue is started.
     */
    public void startRecording(RecordStateListener listener) {
        if (recording) {
            return;
        }

        recording = true;

        // One loop from 0 to 1 every 2000 ms gives each of the four default frames 500 ms.
        progressAnimator = ObjectAnimator.ofFloat(this, "progress", 0.0f, 1.0f);
        progressAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setDuration(2000);
        progressAnimator.start();
        startPlayback(listener);
    }

    public void stopRecording() {
        if (!recording) {
            return;
        }

        recording = false;
        // The animator is non-null here, because recording is only true after startRecording has
        // created it.
        progressAnimator.cancel();
        progressAnimator = null;
        invalidate();
    }

    public void disableStartSound() {
        startSoundEnabled = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels the animator but leaves recording set, so a reattach restarts it.
        if (recording && progressAnimator != null) {
            progressAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the animation is cancelled here. The recording flag and the animator reference are
        // kept for the reattach path above.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        releasePlayer();
    }

    public interface RecordStateListener {
        void onPlaybackStopped();
        void onPlaybackCompleted();
    }
}
