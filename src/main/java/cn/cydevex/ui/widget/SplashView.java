/*
 * Shows a splash screen that plays a video through a MediaPlayer on the SurfaceView or, when no
 * video can play, shows a downloaded or default image. It reports skips, timeouts, clicks and
 * shows to the registered listeners. showSplash (from attach or a ready SplashInit) and
 * onDataParsed both route to playOrShowSplash, and the shown flag lets that run only once per
 * start. Video moves from initMedia through surfaceCreated and playVideo to onPrepared, which
 * starts playback and the skip countdown; any video failure falls back to showSplashImage. Image
 * and video ends are timed by handler posts that fire onTimeout, and detaching releases the
 * player, timer and pending posts.
 */
package cn.cydevex.ui.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.splash.SplashManager;

import com.rendavel.businesslib.R;
import com.obvalia.utils.LogEx;

public class SplashView extends RelativeLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, SplashManager.SplashDataListener, View.OnTouchListener {
    private SurfaceView svSplashSurfaceView;
    private ImageView imgSplashBackground;
    private ImageView imgSplashImage;
    private TextView tvSplashMute;
    private TextView tvSplashSkip;
    private RelativeLayout rlSplashLayout;
    private SurfaceHolder surfaceHolder;
    private Handler handler;
    private MediaPlayer mediaPlayer;
    private SplashViewListener listener;
    private SplashShowListener showListener;
    /**
     * Last ACTION_DOWN position in view pixels, written by onTouch; a 0 on either axis is treated
     * by hitTestArea as no touch.
     */
    private int touchX;
    private int touchY;
    /**
     * Milliseconds before the image times out; showSplashImage overwrites it with the clamped
     * splash time.
     */
    private int imageDisplayTime;
    /**
     * Current mute state, toggled by the mute button and forced true when sound is disabled.
     */
    private boolean muted = false;
    private boolean soundDisabled = false;
    /**
     * Set by playOrShowSplash so that showSplash and onDataParsed never start the splash a second
     * time.
     */
    private volatile boolean shown = false;
    private String defaultVideo;
    private SplashManager splashManager;
    /**
     * When true, playOrShowSplash goes straight to the image instead of the player.
     */
    private boolean mediaStarted = false;
    private Bitmap defaultBitmap;
    private SkipCountDownTimer skipTimer;
    private int waitTime;
    private boolean scaleByWidth;
    /**
     * Factor last applied by scaleImageToWidth: display width divided by image width.
     */
    private float scale;
    private SplashImageViewParamListener paramListener;
    private SplashInit splashInit;

    /**
     * Set by showSplash; onDataParsed starts the splash only after this, so data parsed before
     * attach waits for showSplash.
     */
    boolean initDone;

    /**
     * The player is only set up here; playback waits for surfaceCreated, because setDisplay needs
     * a live surface holder. If the surface already exists, playback starts at once.
     */
    private void initMedia() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        svSplashSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = svSplashSurfaceView.getHolder();
                // Skips playVideo when playback is already running, so a new surface does not
                // reset the source.
                if (!mediaPlayer.isPlaying()) {
                    playVideo();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        // isValid also rules out a surface object that exists but can no longer be drawn on.
        if (svSplashSurfaceView.getHolder().getSurface() != null
                && svSplashSurfaceView.getHolder().getSurface().isValid()) {
            surfaceHolder = svSplashSurfaceView.getHolder();
            playVideo();
        }
    }

    /**
     * Silences, stops and frees the player, then nulls the field so later calls skip it; if stop
     * or release throws, the error is only logged and reported and the field keeps the old player.
     */
    private void releaseMedia() {
        try {
            if (mediaPlayer != null) {
                LogEx.d("release media");

                mediaPlayer.setVolume(0, 0);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            LogEx.e("release error");
            splashManager.reportLog("release media error");
        }
    }

    /**
     * The image is chosen when playback already started, when there is neither a downloaded nor a
     * default video, or when the manager's splash isn't a video. Otherwise the player is built on
     * first use or playVideo is called again. shown is set in every case, even when the image path
     * ends in onSkip(3).
     */
    private void playOrShowSplash() {
        if (mediaStarted
                || (splashManager.getVideoPath() == null && TextUtils.isEmpty(defaultVideo))
                || !splashManager.isVideoSplash()) {
            LogEx.d("showSplashImage api");
            showSplashImage();
        } else {
            LogEx.d("int media");
            if (mediaPlayer == null) {
                LogEx.d("initMedia api");
                initMedia();
            } else {
                LogEx.d("start play api");
                playVideo();
            }
        }
        shown = true;
    }

    /**
     * Prefers the downloaded drawable, then the default bitmap; with neither it hides the layout,
     * fires onSkip(3) and returns before any timeout is posted.
     */
    private void showSplashImage() {
        imgSplashImage.setVisibility(VISIBLE);

        //从网络请求到的图片
        Drawable drawable = splashManager.getBackgroundDrawable();
        if (drawable != null) {
            if (scaleByWidth) {
                scaleImageToWidth(drawable.getIntrinsicWidth());
            }
            imgSplashImage.setImageDrawable(drawable);
            if (showListener != null) {
                showListener.onShow(2, splashManager.getAdPlanId());
            }
            splashManager.reportLog("start url bitmap");
        } else {
            //本地资源
            if (defaultBitmap != null) {
                if (scaleByWidth) {
                    scaleImageToWidth(defaultBitmap.getWidth());
                }
                imgSplashImage.setImageDrawable(new BitmapDrawable(getResources(),defaultBitmap));
                if (showListener != null) {
                    showListener.onShow(2, splashManager.getAdPlanId());
                }
                splashManager.reportLog("start default bitmap");
            } else {
                LogEx.d("no image skip");
                splashManager.reportLog("start bitmap but no res");

                rlSplashLayout.setVisibility(GONE);
                if (listener != null) {
                    listener.onSkip(3);
                }
                return;
            }
        }
        // Video controls are hidden only after an image has been set.
        tvSplashMute.setVisibility(GONE);
        svSplashSurfaceView.setVisibility(GONE);

        // Clamps the manager's seconds to 3..10 and converts them to ms: 1 gives 3000, 6 gives
        // 6000, 15 gives 10000.
        if (splashManager.getSplashTime() < 3) {
            imageDisplayTime = 3000;
        } else if (splashManager.getSplashTime() > 10) {
            imageDisplayTime = 10000;
        } else {
            imageDisplayTime = splashManager.getSplashTime() * 1000;
        }
        LogEx.d("splash image time out: " + imageDisplayTime);
        // Fires onTimeout(2) once; onDetachedFromWindow removes it if the view goes away first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTimeout(2);
                }
                splashManager.reportLog("image splash skip time out");
            }
        }, imageDisplayTime);
    }

    /**
     * Sets the data source, preferring the downloaded path over the default file, applies the mute
     * setting and prepares synchronously; playback itself is started in onPrepared. With no source
     * the player is released and the image shown, and any exception also falls back to the image.
     */
    private void playVideo() {
        try {
            // Both surfaceCreated and playOrShowSplash can call this, so a running player is left
            // alone.
            if (mediaPlayer.isPlaying()) {
                LogEx.d("startPlay but isplaying");
                return;
            }

            //从网络请求到的路径
            String videoPath = splashManager.getVideoPath();
            if (videoPath != null) {
                splashManager.reportLog("start url video");
                mediaPlayer.setDataSource(videoPath);
                if (showListener != null) {
                    showListener.onShow(1, splashManager.getAdPlanId());
                }
            } else {
                //本地资源路径
                if (!TextUtils.isEmpty(defaultVideo)) {
                    splashManager.reportLog("start default video");
                    mediaPlayer.setDataSource(defaultVideo);
                    if (showListener != null) {
                        showListener.onShow(1, splashManager.getAdPlanId());
                    }
                } else {
                    splashManager.reportLog("start video but no res");
                    LogEx.d("has no video source");
                    releaseMedia();
                    showSplashImage();
                    return;
                }
            }

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The muted flag is set along with the initial volume, so the first tap on the mute
            // button unmutes.
            if (soundDisabled) {
                mediaPlayer.setVolume(0, 0);// 避免启动页播放时出现声音
                muted = true;
                tvSplashMute.setBackground(getContext().getResources().getDrawable(R.drawable.k));
            }

            mediaPlayer.setLooping(false);
            mediaPlayer.prepare();
            // The display is set again in onPrepared; both use the holder captured once the
            // surface was valid.
            mediaPlayer.setDisplay(surfaceHolder);
        } catch (Exception e) {
            LogEx.d("play video error show image");
            e.printStackTrace();
            showSplashImage();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int arg2) {
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            // The surface keeps its background until the first video frame
                            // renders, then it is cleared so the video shows.
                            svSplashSurfaceView.setBackgroundColor(Color.TRANSPARENT);
                            break;
                    }
                    return true;
                }
            });
            LogEx.d("mMediaPlayer.start()");
            mediaPlayer.start();
            // 设置视频的缩放模式
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);

            LogEx.d("Duration:" + mediaPlayer.getDuration());
            if (skipTimer == null) {
                startSkipTimer(mediaPlayer.getDuration());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs the visible countdown in 1 s ticks only when the skip view is shown, but always posts a
     * timeout after duration ms that silences the player and fires onTimeout(1). A 5000 ms clip
     * shows whole seconds left (millis / 1000, rounded down) on each tick.
     */
    private void startSkipTimer(long duration) {
        if (tvSplashSkip.isShown()) {
            skipTimer = new SkipCountDownTimer(duration, 1000);
            skipTimer.start();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(0, 0);
                }
                if (listener != null) {
                    listener.onTimeout(1);
                }

                splashManager.reportLog("video time out skip");
            }
        }, duration);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogEx.d("onError:" + what + " extra: " + extra);
        splashManager.reportLog("play error :" + what);
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    /**
     * Fallback image; it also lets showSplash proceed when no cached splash exists.
     */
    public void setSplashDefaultImage(Bitmap bitmap) {
        this.defaultBitmap = bitmap;
    }

    public void setSplashDefaultVideo(String videoFile) {
        this.defaultVideo = videoFile;
    }

    @Override
    public void onDataParsed() {
        LogEx.d("parseDataComplete");
        handler.removeMessages(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                imgSplashBackground.setBackground(splashManager.getLogoDrawable());
                rlSplashLayout.setVisibility(VISIBLE);

                LogEx.d("parseDataComplete setSplashMediaData");
                if (!shown && initDone) {
                    playOrShowSplash();
                }
            }
        });
    }

    protected SplashView() {
        super(null);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (splashInit != null) {
            if (splashInit.isReady()) {
                showSplash();
            }
        }else {
            showSplash();
        }
    }

    /**
     * Starts the splash once if a cached splash or default bitmap exists; otherwise, or when
     * already shown, fires onSkip(3). initDone is set even after a skip, so a later onDataParsed
     * can still start the splash while shown is false.
     */
    public void showSplash() {
        if (!shown && (splashManager.hasCachedSplash() || defaultBitmap != null)) {
            playOrShowSplash();
        } else if (listener != null) {
            listener.onSkip(3);
        }

        initDone = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseMedia();
        splashManager.setDataListener(null);
        if(skipTimer!=null){
            skipTimer.cancel();
        }

        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = Math.round(event.getX());
            touchY = Math.round(event.getY());
        }
        return false;
    }

    // 返回 0 表示点击了跳过区域，1 表示点击了热区，2 表示其它位置
    int hitTestArea(int originX, int originY, int originRight, int originBottom) {
        // The rectangle is scaled from the manager's source size to the image view: with
        // scaleByWidth both axes use the width ratio, otherwise each axis uses its own ratio, and
        // only while the image is shown. E.g. source width 750 and view width 1080 give 1.44, so
        // left 85 maps to 122.
        if (touchX > 0 && touchY > 0) {
            float scaleX = 1.0f;
            float scaleY = 1.0f;

            if (scaleByWidth) {
                scaleX = 1.0f * imgSplashImage.getWidth() / splashManager.getWidth();
                scaleY = scaleX;
            } else {
                if (imgSplashImage.isShown()) {
                    scaleX = 1.0f * imgSplashImage.getWidth() / splashManager.getWidth();
                    scaleY = 1.0f * imgSplashImage.getHeight() / splashManager.getHeight();
                }
            }
            Rect rect = new Rect(Math.round(originX * scaleX), Math.round(originY * scaleY),
                    Math.round(originRight * scaleX), Math.round(originBottom * scaleY));
            if (rect.contains(touchX, touchY)) {
                return 1;
            } else {
                if (tvSplashSkip.isShown()) {
                    // The skip area is everything right of the skip view's left edge and above its
                    // bottom, each widened by R.dimen.c.
                    int skipX = tvSplashSkip.getLeft() - (int) getContext().getResources().getDimension(R.dimen.c);
                    int skipY = tvSplashSkip.getBottom() + (int) getContext().getResources().getDimension(R.dimen.c);

                    LogEx.d("skip hot area x:" + skipX + " y:" + skipY + " click x:" + touchX + " y:" + touchY);
                    if (touchX > skipX && touchY < skipY) {
                        return 0;
                    } else {
                        return 2;
                    }
                } else {
                    return 2;
                }
            }
        } else {
            return 2;
        }
    }

    /**
     * Picks one of four fixed rectangles by source size: below 800 px wide it compares
     * width/height with 0.46 and 0.56, otherwise with 0.75 and 1.33, taking the nearer. E.g.
     * 720x1280 gives 0.5625, nearer 0.56, so the second narrow rectangle is tested. Any exception
     * leaves the result at 2.
     */
    private int computeHotArea() {
        int result = 2;
        int originWidth = splashManager.getWidth();
        int originHeight = splashManager.getHeight();
        float scaleOrigin = 1.0f * originWidth / originHeight;

        try {
            splashManager.reportLog("hotAreaClick scalOrigin " + scaleOrigin + " originWidth: " + originWidth + " originHeight " + originHeight);
            if (originWidth < 800) {
                if (Math.abs(scaleOrigin - 0.46) < Math.abs(scaleOrigin - 0.56)) {
                    result = hitTestArea(85, 1084, 665, 1224);
                } else {
                    result = hitTestArea(85, 934, 665, 1074);
                }
            } else {
                if (Math.abs(scaleOrigin - 0.75) < Math.abs(scaleOrigin - 1.33)) {
                    result = hitTestArea(333, 1359, 1204, 1569);
                } else {
                    result = hitTestArea(589, 1247, 1460, 1457);
                }
            }
        } catch (Exception e) {
            splashManager.reportLog("hotAreaClick error: " + e.getMessage());
        }
        return result;
    }

    /**
     * The from codes in the shown calls are 1 for video, 2 for image and 3 when there is nothing
     * to show.
     */
    public interface SplashViewListener {
        void onSkip(int from);
        void onTimeout(int from);
        void onClick(int from, String url, long adPlanId);
    }

    public interface SplashShowListener {
        boolean onShow(int type, long adPlanId);
    }

    /**
     * Each tick shows whole seconds left before the skip text; the finish shows the plain text.
     */
    class SkipCountDownTimer extends CountDownTimer {
        SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tvSplashSkip.setText("跳过");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvSplashSkip.setText(millisUntilFinished / 1000 + "s 跳过");
        }
    }

    public void setSkipViewVisibility(int visibility) {
        if (tvSplashSkip != null) {
            tvSplashSkip.setVisibility(visibility);
        }
    }

    public void setMuteVisibility(int visibility) {
        if (tvSplashMute != null) {
            tvSplashMute.setVisibility(visibility);
        }
    }

    /**
     * When true, images are scaled to display width and hit-testing uses one uniform ratio.
     */
    public void setScaleByWidth(Boolean scale) {
        scaleByWidth = scale;
    }

    /**
     * Read by playVideo, which then starts the video silent and muted.
     */
    public void setDisableSound(boolean disableSound) {
        this.soundDisabled = disableSound;
    }

    public void setWaitTime(int time) {
        this.waitTime = time;
    }

    /**
     * Scales the image uniformly so its width fills the real display width, anchored at the
     * top-left by the matrix; a 720 px image on a 1080 px display gives 1.5. The image view's
     * context must be an Activity for the cast to succeed.
     */
    public void scaleImageToWidth(int width) {
        imgSplashImage.setScaleType(ImageView.ScaleType.MATRIX);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) imgSplashImage.getContext()).getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        scale = displayMetrics.widthPixels * 1.0f / width;


        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        imgSplashImage.setImageMatrix(matrix);
    }

    /**
     * showSplashImage replaces this value with the clamped splash time when an image is shown.
     */
    public void setImageDisplayTime(int imageDisplayTime){
        this.imageDisplayTime = imageDisplayTime;
    }

    /**
     * Toggles mute: silences the player or restores full volume, swapping the button background;
     * with no player only the flag and background change.
     */
    class SplashMuteClickListener implements OnClickListener{
        SplashView splashView;

        @Override
        public void onClick(View v) {
            LogEx.d("tvSplashMute onclick isMute=" + splashView.muted);
            if (!splashView.muted) {
                if (splashView.mediaPlayer != null) {
                    splashView.mediaPlayer.setVolume(0, 0);
                }
                splashView.muted = true;
                splashView.tvSplashMute.setBackground(splashView.getContext().getResources().getDrawable(R.drawable.k));
            } else {
                if (splashView.mediaPlayer != null) {
                    splashView.mediaPlayer.setVolume(1, 1);
                }
                splashView.muted = false;
                splashView.tvSplashMute.setBackground(splashView.getContext().getResources().getDrawable(R.drawable.l));
            }
        }
    }

    /**
     * Lets the start on attach wait until the caller is ready; see onAttachedToWindow.
     */
    public interface SplashInit {
        boolean isReady();
    }

    public interface SplashImageViewParamListener {

    }

    public void setSplashImageViewParamListener(SplashImageViewParamListener listener) {
        this.paramListener = listener;
    }

    public void setSplashInit(SplashInit init) {
        splashInit = init;
    }

    public void setSplashListener(SplashViewListener listener) {
        this.listener = listener;
    }

    public void setSplashShowListener(SplashShowListener listener) {
        this.showListener = listener;
    }


    /**
     * Turns message 1 into onSkip(2); onDataParsed removes that message when data arrives.
     */
    class SplashSkipHandler extends Handler{
        SplashView splashView;
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (splashView.listener != null) {
                    splashView.listener.onSkip(2);
                }
            }
        }
    }

    /**
     * Silences the player, then reports onSkip(2) while the image view is visible and onSkip(1)
     * otherwise.
     */
    class SplashSkipClickListener implements OnClickListener{
        SplashView splashView;

        @Override
        public void onClick(View v) {
            splashView.splashManager.reportLog("tvSplashSkip onclick");
            if (splashView.mediaPlayer != null) {
                splashView.mediaPlayer.setVolume(0, 0);
            }
            if (splashView.listener != null) {
                if (splashView.imgSplashImage.isShown()) {
                    splashView.listener.onSkip(2);
                    splashView.splashManager.reportLog("splash skip image");
                } else {
                    splashView.listener.onSkip(1);
                    splashView.splashManager.reportLog("splash video image");
                }
            }
        }
    }

    /**
     * Silences playback and reports a video click with the manager's video route and ad plan id.
     */
    class SplashVideoClickListener implements OnClickListener{
        SplashView splashView;

        @Override
        public void onClick(View v) {
            LogEx.d("svSplashSurfaceView onclick");
            splashView.splashManager.reportLog("splash video click");
            if (splashView.mediaPlayer != null) {
                splashView.mediaPlayer.setVolume(0, 0);
            }
            if (splashView.listener != null) {
                splashView.listener.onClick(1, splashView.splashManager.getVideoRoute(), splashView.splashManager.getAdPlanId());
            }
        }
    }

    /**
     * Routes an image tap by the hit test: 0 skips only if the skip view is visible, 1 opens the
     * route, and a tap elsewhere also opens it unless isToThirdParty, in which case it is only
     * logged.
     */
    class SplashImageClickListener implements OnClickListener{
        SplashView splashView;

        @Override
        public void onClick(View v) {
            int hotAreaResult = splashView.computeHotArea();
            switch (hotAreaResult) {
                case 0:
                    if (splashView.tvSplashSkip.isShown()) {
                        LogEx.d("skip onclick");
                        if (splashView.listener != null) {
                            splashView.listener.onSkip(2);
                        }
                    }
                    break;
                case 1:
                    LogEx.d("imgSplashImage onclick");

                    splashView.splashManager.reportLog("splash image click");

                    if (splashView.listener != null) {
                        splashView.listener.onClick(2, splashView.splashManager.getRoute(), splashView.splashManager.getAdPlanId());
                    }
                    break;
                default:
                    if (splashView.splashManager.isToThirdParty()) {
                        LogEx.d("imgSplashImage onclick but not hot area");
                        splashView.splashManager.reportLog("splash image click but not hot area");
                    } else {
                        if (splashView.listener != null) {
                            splashView.listener.onClick(2, splashView.splashManager.getRoute(), splashView.splashManager.getAdPlanId());
                        }
                    }
                    break;
            }
        }
    }
}
