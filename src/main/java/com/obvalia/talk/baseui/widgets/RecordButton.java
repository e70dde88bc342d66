/*
 * A View that draws a centered idle image, or while recording cycles through four frame drawables.
 * The frames are driven by a repeating ObjectAnimator on the "progress" property. startRecording
 * also plays a start sound through a MediaPlayer on the ring stream, and the listener's onStart
 * fires when playback completes, or at once if sound is disabled. Detaching from the window
 * cancels the animator and releases the player, which also calls onRelease. ObjectAnimator locates
 * setProgress from the property name, so that method must keep its name and float parameter.
 */
package com.obvalia.talk.baseui.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;

import com.obvalia.talk.baselogic.R;

public class RecordButton extends View {
    private MediaPlayer mediaPlayer;

    /**
     * Set by the animator between 0 and 1 and read by onDraw to pick a frame.
     */
    private float progress = 0;
    private boolean recording = false;
    private boolean soundEnabled = true;
    private ObjectAnimator progressAnimator = null;
    /**
     * The array order is the order frames appear during one animation cycle.
     */
    private int[] frameIds = new int[]{R.drawable.z, R.drawable.A, R.drawable.B, R.drawable.C};
    private int idleFrameId = R.drawable.y;
    private Drawable[] frames = null;
    private Drawable idleFrame = null;
    private OnStartRecord listener = null;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFrames();
    }

    /**
     * Nulling the player makes the next playStartSound build a fresh one. onRelease is called
     * whenever a listener was stored, even if no player existed.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (listener != null) {
            listener.onRelease();
        }
    }

    /**
     * Bounds were set at the origin in loadFrames, so translating centers the icon. Example: a
     * 200x100 view and an 80x60 icon give dx=60, dy=20. An icon larger than the view gets negative
     * offsets and is clipped evenly on both sides.
     */
    private void drawCentered(Canvas canvas, Drawable drawable) {
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        final int iconWidth = drawable.getIntrinsicWidth();
        final int iconHeight = drawable.getIntrinsicHeight();
        final int dx = (viewWidth - iconWidth) / 2;
        final int dy = (viewHeight - iconHeight) / 2;
        canvas.save();
        canvas.translate(dx, dy);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Runs once from the constructor; each drawable is bounded to its intrinsic size so
     * drawCentered can place it by translation alone.
     */
    private void loadFrames() {
        final Resources res = getContext().getResources();
        frames = new Drawable[frameIds.length];
        for (int i = 0; i < frameIds.length; i++) {
            frames[i] = res.getDrawable(frameIds[i]);
            frames[i].setBounds(0, 0, frames[i].getIntrinsicWidth(), frames[i].getIntrinsicHeight());
        }
        idleFrame = res.getDrawable(idleFrameId);
        idleFrame.setBounds(0, 0, idleFrame.getIntrinsicWidth(), idleFrame.getIntrinsicHeight());
    }

    /**
     * Recording is signalled only after the start sound finishes, not when it begins.
     */
    private void onPlaybackCompleted(MediaPlayer player) {
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * The listener is kept for both the completion callback and releasePlayer. The player is built
     * and prepared only once and is reused by later calls until releasePlayer clears it.
     */
    private void playStartSound(OnStartRecord l) {
        listener = l;
        if (soundEnabled) {
            if (mediaPlayer == null) {

                mediaPlayer = new MediaPlayer();
                // The ring stream means the sound's volume follows the ringer volume setting.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mediaPlayer.setOnCompletionListener(player -> onPlaybackCompleted(player));
                try {
                    final AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.b);
                    if (afd == null) {
                        return;
                    }
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mediaPlayer.start();
        } else {
            if (l != null) {
                l.onStart();
            }
        }
    }

    /**
     * A second call while recording is ignored. The animator repeats forever, linear over 2000 ms,
     * so each of the four frames shows for 500 ms.
     */
    public void startRecording(OnStartRecord listener) {
        if (recording) {
            return;
        }

        recording = true;
        progressAnimator = ObjectAnimator.ofFloat(RecordButton.this, "progress", new float[]{0.0f, 1.0f});
        progressAnimator.setRepeatCount(-1);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setDuration(2000);
        progressAnimator.start();
        playStartSound(listener);
    }

    /**
     * invalidate redraws the idle frame right away; the start sound, if still playing, is not
     * stopped here.
     */
    public void stopRecording() {
        if (!recording) {
            return;
        }

        recording = false;
        progressAnimator.cancel();
        progressAnimator = null;
        invalidate();
    }

    /**
     * Restarts the kept animator when the view returns to a window mid-recording, since detaching
     * cancels it without clearing recording.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (recording && progressAnimator != null) {
            progressAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        releasePlayer();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recording) {
            // Example: progress 0.6 gives floor(2.4)=2, the third frame; progress exactly 1.0
            // gives 4, which is clamped to the last index 3.
            int frameIndex = (int) Math.floor(progress * frames.length);
            if (frameIndex >= frames.length) {
                frameIndex = frames.length - 1;
            }
            drawCentered(canvas, frames[frameIndex]);
        } else {
            drawCentered(canvas, idleFrame);
        }
    }

    /**
     * Called by the animator on each tick; posting the invalidate on the animation timeline
     * redraws at the next display frame.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * onStart follows the start sound (or comes at once without sound); onRelease follows
     * detaching from the window.
     */
    public interface OnStartRecord {
        void onStart();

        void onRelease();
    }
}
