/*
 * Places a vertical volume slider over an Activity's window and keeps it in step with the call and
 * music stream volumes. getInstance() keeps one controller per Activity in a static map, and
 * destroy() removes it and releases its view. Volume keys passed to onKeyDown() step the call
 * stream by one unit, scale the music stream to the same percentage and show the slider. Dragging
 * the slider sends a percentage back through its callback, which sets both streams. The slider's
 * progress runs opposite to volume, so progress 0 means full volume.
 */
package cn.obvalia.talk.module.classroom.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.obvalia.talk.module.classroom.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 覆盖在应用上的音量调节控制器
 */
public class FisoVolumeController {
    /**
     * Each entry keeps its Activity reachable until destroy(activity) removes it.
     */
    private static Map<Activity, FisoVolumeController> controllers = new HashMap<>();
    private AudioManager audioManager;
    private FisoVolumeView volumeView;
    /**
     * Stream maxima are read once at construction and used to convert between stream levels and
     * percentages.
     */
    private int maxCallVolume;
    private int maxMediaVolume;

    private FisoVolumeController(Activity activity) {
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Without an AudioManager no slider is created, and onKeyDown then leaves volume keys
        // unhandled.
        if (audioManager == null) {
            Log.w("FisoVolumeController", "AudioManager invalid");
            return;
        }

        maxCallVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        maxMediaVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        volumeView = (FisoVolumeView) LayoutInflater.from(activity).inflate(R.layout.view_volume, null, false);
        volumeView.setCallback(new FisoVolumeView.OnVolumeChangedCallback() {
            @Override
            public void onVolumeChanged(int percent) {
                // Percent to level with truncation: at 50%, a call maximum of 7 gives 3 and a
                // music maximum of 15 gives 7. The clamps bound any out-of-range percentage.
                int callVolume = maxCallVolume * percent / 100;
                callVolume = callVolume > maxCallVolume ? maxCallVolume : callVolume;
                callVolume = callVolume < 0 ? 0 : callVolume;

                Log.i("FisoVolumeController", "Volume Changed: " + callVolume);

                // The stream is written only when the level changes, so a drag that stays within
                // one step leaves it untouched.
                if (callVolume != audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)) {
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, callVolume, 0);
                }

                int mediaVolume = maxMediaVolume * percent / 100;
                mediaVolume = mediaVolume > maxMediaVolume ? maxMediaVolume : mediaVolume;
                mediaVolume = mediaVolume < 0 ? 0 : mediaVolume;
                if (mediaVolume != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mediaVolume, 0);
                }
            }
        });
        // The view was inflated without a parent, so its size and position are set here: 58 by 172
        // dp, centred vertically at the end edge with a 10 dp margin.
        int w = volumeView.dpToPx(58);
        int h = volumeView.dpToPx(172);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        params.rightMargin = volumeView.dpToPx(10f);
        volumeView.setLayoutParams(params);
        ((FrameLayout) activity.getWindow().getDecorView()).addView(volumeView);

    }

    /**
     * A second call with the same Activity returns the existing controller and adds no second
     * view.
     */
    public static FisoVolumeController getInstance(Activity activity) {
        if (controllers == null) {
            controllers = new HashMap<>();
        }
        FisoVolumeController controller = controllers.get(activity);
        if (controller == null) {
            controller = new FisoVolumeController(activity);
            controllers.put(activity, controller);
        }
        return controller;
    }

    /**
     * Frees the slider's bitmap and callback; the view itself stays attached to the window.
     */
    private void dispose() {
        volumeView.release();
        volumeView = null;
        audioManager = null;
    }

    /**
     * Does nothing for an Activity that has no controller.
     */
    public static void destroy(Activity activity) {
        FisoVolumeController controller = controllers.remove(activity);
        if (controller != null) {
            controller.dispose();
        }
    }

    private void decreaseVolume() {
        // Moves the call stream one unit from its current level; setVolumeLevel clamps the result.
        setVolumeLevel(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) - 1);
    }

    private void increaseVolume() {
        setVolumeLevel(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) + 1);
    }

    /**
     * The music stream follows the call stream by percentage. With a call maximum of 7 and a music
     * maximum of 15, level 4 gives 57%, music level 8 and slider progress 43.
     */
    private void setVolumeLevel(int level) {
        level = level < 0 ? 0 : level;
        level = level > maxCallVolume ? maxCallVolume : level;
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, level, 0);
        int percent = level * 100 / maxCallVolume;
        int mediaLevel = maxMediaVolume * percent / 100;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mediaLevel, 0);
        volumeView.setPercent(100 - percent);
    }

    /**
     * Returns true for volume up and down so the Activity can consume those keys; other keys
     * return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyProcessed = false;
        if (audioManager != null) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                increaseVolume();
                isKeyProcessed = true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                decreaseVolume();
                isKeyProcessed = true;
            }
        } else {
            Log.w("FisoVolumeController", "AudioManager invalid");
        }
        return isKeyProcessed;
    }


    /**
     * A ProgressBar with range 0 to 100 and a volume icon drawn on top. It is shown by
     * setPercent() and hidden 2.5 s after the last change or the end of a touch.
     */
    public static final class FisoVolumeView extends ProgressBar implements Runnable {
        private final Handler handler;
        private final Bitmap icon;
        private final Rect iconSrc;
        private final Rect iconDst;
        private float touchStartY;
        private int startProgress;
        private OnVolumeChangedCallback callback;

        public FisoVolumeView(Context context, AttributeSet attrs) {
            super(context, attrs);
            setVisibility(GONE);
            setMax(100);
            // Main-looper handler that runs the delayed hide in run().
            handler = new Handler(Looper.getMainLooper());
            icon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_volume);
            iconSrc = new Rect(0, 0, icon.getWidth(), icon.getHeight());
            iconDst = new Rect();
        }

        private void notifyCallback() {
            if (callback != null) {
                // Converts inverted progress into a volume percentage: progress 30 of 100 gives
                // 70.
                callback.onVolumeChanged((int) (1.0f * (getMax() - getProgress()) / getMax() * 100));
            }
        }

        private void onTouchDown(MotionEvent event) {
            // Cancelling the pending hide keeps the slider on screen while it is being dragged.
            handler.removeCallbacksAndMessages(null);
            touchStartY = event.getY();
            startProgress = getProgress();
        }

        private void onTouchMove(MotionEvent event) {
            float delta = event.getY() - touchStartY;
            // Scales the drag by one tenth. Dragging down 100 px raises progress by 10 and lowers
            // volume by 10%, and setProgress keeps the result within 0 to 100.
            delta = delta * 0.1f;
            setProgress((int) (startProgress + delta));
            notifyCallback();
        }

        private void onTouchUp(MotionEvent event) {
            // Restarts the hide countdown and reports the final position once more.
            handler.postDelayed(this, 2500);
            notifyCallback();
        }

        public int dpToPx(float dp) {
            // Adding 0.5 rounds to the nearest pixel: 58 dp at density 3 gives 174.
            return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
        }

        public void release() {
            callback = null;
            handler.removeCallbacksAndMessages(null);
            // The bitmap is recycled, so the view must not draw after release().
            icon.recycle();
        }


        @Override
        protected synchronized void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The icon is a square a third of the view's width, offset from the left by its own
            // size, with its bottom edge 20 dp above the view's bottom. At width 174 it spans x 57
            // to 114.
            int iconSize = (int) (getMeasuredWidth() * 0.33f);
            int x = iconSize;
            int y = getMeasuredHeight() - dpToPx(20) - iconSize;
            iconDst.left = x;
            iconDst.top = y;
            iconDst.right = x + iconSize;
            iconDst.bottom = y + iconSize;
            canvas.drawBitmap(icon, iconSrc, iconDst, null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onTouchMove(event);
                    break;
                // Up, cancel and every other action go through onTouchUp, which reschedules the
                // hide.
                default:
                    onTouchUp(event);
                    break;
            }
            return super.onTouchEvent(event);
        }

        @Override
        public void run() {
            setVisibility(GONE);
        }

        /**
         * Expects 0 to 100. Each call shows the slider and restarts the 2.5 s hide.
         */
        public void setPercent(int percent) {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
            int level = getMax() * percent / 100;
            setProgress(level);
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(this, 2500);
        }

        public interface OnVolumeChangedCallback {
            void onVolumeChanged(int percent);
        }

        public void setCallback(OnVolumeChangedCallback callback) {
            this.callback = callback;
        }
    }
}
