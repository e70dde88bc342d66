/*
 * Plays one audio URL through the shared VoicePlayer and draws the playback state. It shows an
 * idle icon, a looping frame sequence while playing, a spinning loading overlay while preparing,
 * and optional text. A click toggles play and stop after checking the URL and an optional listener
 * veto. The player reports status back through onStatusChanged, which starts and stops the
 * animations and notifies the listener when playback returns to idle. suppressCallback is true
 * only for the span of a play or stop call, so an idle status reported during that call does not
 * fire onPlayFinished.
 */
package com.alvevel.reading.product.ui.pages.widgets;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.cydevex.autoclick.AutoClick;

import com.alvevel.reading.R;

import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.talk.baseui.utils.voice.VoicePlayerStatus;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.utils.DisplayUtils;

public class AudioPlayButton extends View implements VoicePlayer.OnStatusChangedListener {
    private Drawable idleDrawable = null;
    private String audioUrl;
    private boolean playing = false;
    /**
     * Integer.MAX_VALUE means no centre was set, and onDraw then falls back to the view's own
     * centre.
     */
    private int iconCenterX = Integer.MAX_VALUE;
    private int iconCenterY = Integer.MAX_VALUE;
    private boolean picturesAnimating = false;
    private int currentPicture = 0;
    private ObjectAnimator pictureAnimator = null;
    /**
     * These are the default animation frames. init also reuses the third frame as the idle icon.
     */
    private int pictureResIds[] = new int[]{
            R.drawable.icon_read_audio_play_1,
            R.drawable.icon_read_audio_play_2,
            R.drawable.icon_read_audio_play_3
    };
    private Drawable pictures[] = new Drawable[pictureResIds.length];
    private Paint textPaint;
    private String text;
    /**
     * The same MAX_VALUE sentinel applies here: unset coordinates make onDraw centre the text
     * horizontally.
     */
    private int textX = Integer.MAX_VALUE;
    private int textY = Integer.MAX_VALUE;
    private boolean loading = false;
    private float loadingProgress = 0.0f;
    private ObjectAnimator loadingAnimator = null;
    private Drawable loadingDrawable = null;
    private boolean suppressCallback = false;
    private boolean stopRequested = false;
    private AudioStatusListener audioStatusListener;

    public AudioPlayButton(Context context) {
        super(context);
        init(context);
    }

    public AudioPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioPlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AudioPlayButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setAudioStatusListener(AudioStatusListener listener) {
        this.audioStatusListener = listener;
    }

    /**
     * Bounds are set to each drawable's intrinsic size, so drawing needs only a translate. An
     * idleDrawableRes of 0 keeps the current idle drawable.
     */
    public void setIcons(int icons[], int idleDrawableRes) {
        pictures = new Drawable[icons.length];
        Resources res = getResources();
        for (int i = 0; i < pictures.length; ++i) {
            Drawable d = res.getDrawable(icons[i]);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            pictures[i] = d;
        }

        if (idleDrawableRes != 0) {
            idleDrawable = res.getDrawable(idleDrawableRes);
            idleDrawable.setBounds(0, 0, idleDrawable.getIntrinsicWidth(), idleDrawable.getIntrinsicHeight());
        }
    }

    public void setIconCenter(int x, int y) {
        iconCenterX = x;
        iconCenterY = y;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    /**
     * Alignment switches to LEFT so that x marks the text's left edge. The default CENTER pairs
     * with the width/2 fallback in onDraw.
     */
    public void setTextPosition(int x, int y) {
        textPaint.setTextAlign(Paint.Align.LEFT);
        textX = x;
        textY = y;
    }

    private void init(Context context) {
        Resources res = getResources();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        int textSize = DisplayUtils.dp2px(15.0f, context);
        textPaint.setTextSize(textSize);
        setIcons(pictureResIds, R.drawable.icon_read_audio_play_3);
        loadingDrawable = res.getDrawable(R.drawable.icon_read_loading_white);
        loadingDrawable.setBounds(0, 0, loadingDrawable.getIntrinsicWidth(), loadingDrawable.getIntrinsicHeight());

        setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                // Clicks are ignored until a non-empty URL has been set.
                if (audioUrl == null || audioUrl.length() == 0) {
                    return;
                }

                // The listener can veto a toggle by returning false. It is given the current
                // playing state, so it can allow stop but block play, or the reverse.
                if (audioStatusListener != null && !audioStatusListener.canPlay(playing)) {
                    return;
                }

                if (playing) {
                    AudioPlayButton.this.stop(true);
                } else {
                    AudioPlayButton.this.play(true);
                }
            }
        });
    }

    public void setAudioUrl(String url) {
        audioUrl = url;
    }

    /**
     * The listener is registered for this URL before play starts, so status changes from this
     * playback reach onStatusChanged.
     */
    public void play(boolean supressCallback) {
        playing = true;
        this.suppressCallback = supressCallback;
        VoicePlayer.getInstance().registerListener(audioUrl, AudioPlayButton.this);
        VoicePlayer.getInstance().play(getContext(), audioUrl);
        this.suppressCallback = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After reattaching, the view registers again so that status updates for its URL resume.
        if (audioUrl != null) {
            VoicePlayer.getInstance().registerListener(audioUrl, this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VoicePlayer.getInstance().unregisterListener(audioUrl, this);
    }

    /**
     * Animates the frame index from 0 to pictures.length over 1600 ms. With three frames, each
     * index 0, 1 and 2 holds for about 533 ms. The value 3 is reached only at the end of a cycle
     * and is ignored by the setter.
     */
    private void startPictureAnimation() {
        stopAnimations();
        picturesAnimating = true;
        pictureAnimator = ObjectAnimator.ofInt(AudioPlayButton.this, "currentPlayingPicture",
                new int[]{0, pictures.length});
        pictureAnimator.setDuration(1600);
        pictureAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        pictureAnimator.setInterpolator(new LinearInterpolator());
        pictureAnimator.start();
    }

    /**
     * The progress loops from 0 to 1 once per second, and onDraw turns it into a full rotation of
     * the loading icon.
     */
    private void startLoadingAnimation() {
        stopAnimations();
        loading = true;
        loadingAnimator = ObjectAnimator.ofFloat(this, "loadingProgress",
                new float[]{0.0f, 1.0f});
        loadingAnimator.setDuration(1000);
        loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.start();
    }

    private void stopPictureAnimation() {
        if (pictureAnimator != null) {
            pictureAnimator.cancel();
            pictureAnimator = null;
        }
        picturesAnimating = false;
        invalidate();
    }

    /**
     * Both branches stop the shared player. Only when requestStop has not been called is an extra
     * redraw requested here.
     */
    public void stop(boolean supressCallback) {
        playing = false;
        suppressCallback = supressCallback;
        stopAnimations();
        if (stopRequested) {
            VoicePlayer.getInstance().stop();
        } else {
            invalidate();
            VoicePlayer.getInstance().stop();
        }
        suppressCallback = false;
    }

    public void requestStop() {
        stopRequested = true;
    }

    private void stopAnimations() {
        stopLoadingAnimation();
        stopPictureAnimation();
        picturesAnimating = false;
        loading = false;
    }

    // Called by ObjectAnimator through the "loadingProgress" property
    private void setLoadingProgress(float loadingProgress) {
        this.loadingProgress = loadingProgress;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    // Called by ObjectAnimator through the "currentPlayingPicture" property
    private void setCurrentPlayingPicture(int index) {
        // An out-of-range index, such as the final value pictures.length, keeps the previous
        // frame.
        if (index >= 0 && index < pictures.length) {
            currentPicture = index;
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public boolean isPlaying() {
        return playing;
    }

    private void stopLoadingAnimation() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        loading = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // If no centre was set, the view centre is used. For example, a 200x100 view gives (100,
        // 50).
        int originCx = iconCenterX == Integer.MAX_VALUE ? width / 2 : iconCenterX;
        int originCy = iconCenterX == Integer.MAX_VALUE ? height / 2 : iconCenterY;
        if (picturesAnimating) {
            drawCentered(canvas, pictures[currentPicture], originCx, originCy);
        } else {
            drawCentered(canvas, idleDrawable, originCx, originCy);
        }

        if (loading && loadingDrawable != null) {
            canvas.save();
            // The rotation is around the icon centre. For example, a progress of 0.25 turns the
            // overlay by 90 degrees.
            canvas.rotate(loadingProgress * 360.0f, originCx, originCy);
            drawCentered(canvas, loadingDrawable, originCx, originCy);
            canvas.restore();
        }

        if (text != null && text.length() > 0) {
            int textWidth = (int) textPaint.measureText(text);
            int textHeight = (int) textPaint.getTextSize();
            int drawX = textX == Integer.MAX_VALUE ? width / 2 : textX;
            // The y value is the text baseline. With a height of 100 and a text size of 45 px, the
            // default baseline is 27.
            int drawY = textY == Integer.MAX_VALUE ? (height - textHeight) / 2 : textY;
            canvas.drawText(text, drawX, drawY, textPaint);
        }
    }

    /**
     * Centres the drawable on the given point. A 48x48 icon at (100, 50) is drawn from (76, 26).
     */
    private void drawCentered(Canvas canvas, Drawable icon, int originCx, int originCy) {
        int iW = icon.getIntrinsicWidth();
        int iH = icon.getIntrinsicHeight();

        canvas.save();
        canvas.translate(originCx - iW / 2, originCy - iH / 2);
        icon.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onStatusChanged(VoicePlayerStatus playState) {
        // Idle clears both animations and the playing flag. The finish callback is posted so that
        // it runs after this status dispatch returns, and only when no play or stop call is
        // suppressing it.
        if (playState == VoicePlayerStatus.kIdle) {
            stopPictureAnimation();
            stopLoadingAnimation();
            playing = false;
            if (!suppressCallback) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (audioStatusListener != null) {
                            audioStatusListener.onPlayFinished(AudioPlayButton.this);
                        }
                    }
                });
            }
        } else if (playState == VoicePlayerStatus.kPreparing) {
            // Starting the loading spinner first clears any frame animation, and starting the
            // frames on kPlaying clears the spinner.
            startLoadingAnimation();
        } else if (playState == VoicePlayerStatus.kPlaying) {
            playing = true;
            startPictureAnimation();
        } else if (playState == VoicePlayerStatus.kPause) {
            playing = false;
        }
    }

    /**
     * canPlay receives the current playing state. Returning false stops the click from toggling
     * playback.
     */
    public interface AudioStatusListener {
        void onPlayFinished(AudioPlayButton button);

        boolean canPlay(boolean isPlaying);
    }
}
