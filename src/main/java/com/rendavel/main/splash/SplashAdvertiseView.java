/*
 * Shows a full-screen splash advertisement as either a video on a SurfaceView or a still image,
 * and reports each outcome to a caller-supplied listener by a type code: 1 on video paths, 2 on
 * image paths, 3 when nothing can be shown. Showing begins from startSplashIfReady when the view
 * is attached, or from onDataLoaded if the shared SplashAdvertiseManager delivers data later. The
 * started and displayed flags make sure only one of those paths shows the splash. Video playback
 * runs through initMediaPlayer, the surface callback, playVideo and then onPrepared. Image clicks
 * use the touch point recorded by onTouch to tell the ad area from the skip area.
 */
package com.rendavel.main.splash;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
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
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;

import com.rendavel.main.R;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.Locale;

public class SplashAdvertiseView extends RelativeLayout
        implements MediaPlayer.OnPreparedListener,
                   MediaPlayer.OnErrorListener,
                   MediaPlayer.OnVideoSizeChangedListener,
                   SplashAdvertiseManager.SplashDataListener,
                   View.OnTouchListener {

    /**
     * Receives click, dismiss and timeout events. Every call site checks it for null, so events
     * are simply dropped while no listener is set.
     */
    private SplashViewListener viewListener;
    private SplashShowListener showListener;

    private SplashAdvertiseManager splashManager;
    private MediaPlayer mediaPlayer;
    private SkipCountDownTimer skipTimer;
    private SplashInit splashInit;

    final int mediaType = 1;

    boolean started = false;
    private RelativeLayout topContainer;
    private SurfaceView videoSurface;
    private SurfaceHolder surfaceHolder = null;
    private TextView muteView;
    private TextView skipView;
    private ImageView splashImage;
    private ImageView logoImage;
    private RelativeLayout adContainer;

    private boolean disabled = false;
    private Bitmap defaultBitmap = null;
    private String defaultVideoPath = null;
    /**
     * Current state of the mute toggle, read by toggleMute to decide which way to flip; it starts
     * true to match a player that playVideo silences when soundDisabled is set.
     */
    private boolean muted = true;
    private boolean soundDisabled = true;
    private int imageDisplayTime = 3000;
    private int waitTime = 1500;

    private boolean scaleByWidth = false;

    /**
     * Set by startSplash so that neither startSplashIfReady nor onAdDataReady shows the splash
     * twice.
     */
    private volatile boolean displayed = false;

    private float imageScale = 1.0f;

    final private int HOT_AREA_SKIP = 0;
    final private int HOT_AREA_IMAGE = 1;
    final private int HOT_AREA_NONE = 2;

    /**
     * Last ACTION_DOWN position on the splash image, in that view's pixels, stored by onTouch and
     * read by checkHotArea during the click that follows.
     */
    private int touchX;
    private int touchY;

    /**
     * Runs on the main looper so that listener calls and view changes from posted timeouts happen
     * on the UI thread; a message with what 1 dismisses the splash as type 2, and onDataLoaded
     * removes any such pending message.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (viewListener != null) {
                    viewListener.onSplashDismissed(2);
                }
            }
        }
    };

    public SplashAdvertiseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * View setup errors are caught and printed, so a layout inflation failure leaves an empty view
     * instead of crashing the inflating activity.
     */
    public SplashAdvertiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered in onPrepared; on the first rendered video frame it clears the placeholder
     * background that initViews set on the surface.
     */
    private boolean onPlayerInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            videoSurface.setBackgroundColor(Color.TRANSPARENT);
        }
        return true;
    }

    /**
     * Called on the UI thread after new ad data arrives; it only starts the splash if attachment
     * already happened (started) and nothing is showing yet, covering data that arrives late.
     */
    private void onAdDataReady() {
        ImageLoadUtil.instance.getImageLoader().displayImage(splashManager.getSplashLogoPath(), logoImage);
        adContainer.setVisibility(VISIBLE);
        if (!displayed && started) {
            startSplash();
        }
    }

    /**
     * Callback of the asynchronous image load; onSplashShown is reported here, not in
     * showImageSplash, so the listener hears of the image only once a bitmap exists.
     */
    private void onImageLoaded(boolean success, Bitmap bitmap, String uri) {
        if (success) {
            splashImage.setImageBitmap(bitmap);
            if (scaleByWidth) {
                scaleImageByWidth(bitmap.getWidth());
            }
            if (showListener != null) {
                showListener.onSplashShown(2, splashManager.getSplashDuration());
            }
            splashManager.log("start url bitmap");
        }
    }

    private void onImageTimeout() {
        if (viewListener != null) {
            viewListener.onSplashTimeout(2);
        }
        splashManager.log("image splash skip time out");
    }

    /**
     * Posted by startSkipTimer for the video length; the player is muted before the listener is
     * told, so sound stops even if the listener keeps the view up.
     */
    private void onVideoTimeout() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0, 0);
        }
        if (viewListener != null) {
            viewListener.onSplashTimeout(1);
        }
        splashManager.log("video time out skip");
    }

    /**
     * Mutes, stops, releases and clears the player in that order; stop throws
     * IllegalStateException when the player was never prepared, and catching it separately lets
     * release still run. Nulling the field lets the other methods tell that no player exists.
     */
    private void releaseMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(0, 0);
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    splashManager.log("stop media error");
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            splashManager.log("release media error");
        }
    }

    /**
     * Falls back to the image when video is disabled, when neither the manager nor the default
     * path gives a video, or when the manager is not the special type. The first video start only
     * creates the player, and playback waits for surfaceCreated; later starts call playVideo
     * directly.
     */
    private void startSplash() {
        if (disabled
                || (splashManager.getVideoPath() == null
                    && TextUtils.isEmpty(defaultVideoPath))
                || !splashManager.isSpecialType()) {
            showImageSplash();
        } else {
            if (mediaPlayer == null) {
                initMediaPlayer();
            } else {
                playVideo();
            }
        }
        // Set even when showImageSplash finds nothing to show, so a later onAdDataReady does not
        // retry.
        displayed = true;
    }

    /**
     * Uses the remote image first, then the default bitmap, and dismisses with type 3 if neither
     * exists; that early return skips the timeout post.
     */
    private void showImageSplash() {
        splashImage.setVisibility(VISIBLE);
        String imageUrl = splashManager.getSplashImage();
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoadUtil.instance.getImageLoader().loadImage(imageUrl, (success, bitmap, uri) -> onImageLoaded(success, bitmap, uri));
        } else if (defaultBitmap != null) {
            if (scaleByWidth) {
                scaleImageByWidth(defaultBitmap.getWidth());
            }
            splashImage.setImageDrawable(new BitmapDrawable(getResources(), defaultBitmap));
            if (showListener != null) {
                showListener.onSplashShown(2, splashManager.getSplashDuration());
            }
            splashManager.log("start default bitmap");
        } else {
            splashManager.log("start bitmap but no res");
            adContainer.setVisibility(GONE);
            if (viewListener != null) {
                viewListener.onSplashDismissed(3);
            }
            return;
        }
        muteView.setVisibility(GONE);
        videoSurface.setVisibility(GONE);
        // Display time comes from the manager's show type, in seconds clamped to 3 to 10: type 1
        // gives 3000 ms, type 5 gives 5000 ms, type 15 gives 10000 ms. Any value passed to
        // setImageDisplayTime is replaced here.
        if (splashManager.getShowType() < 3) {
            imageDisplayTime = 3000;
        } else if (splashManager.getShowType() > 10) {
            imageDisplayTime = 10000;
        } else {
            imageDisplayTime = splashManager.getShowType() * 1000;
        }
        // After the display time passes, the listener receives onSplashTimeout(2).
        uiHandler.postDelayed(() -> onImageTimeout(), imageDisplayTime);
    }

    /**
     * Runs only while the player is idle. It prefers the manager's video path over the default
     * path, prepares synchronously and then attaches the surface; onPrepared starts playback. With
     * no source it releases the player and shows the image instead.
     */
    private void playVideo() {
        try {
            if (!mediaPlayer.isPlaying()) {
                if (splashManager.getVideoPath() != null) {
                    splashManager.log("start url video");
                    mediaPlayer.setDataSource(splashManager.getVideoPath());
                    if (showListener != null) {
                        showListener.onSplashShown(1, splashManager.getSplashDuration());
                    }
                } else if (!TextUtils.isEmpty(defaultVideoPath)) {
                    splashManager.log("start default video");
                    mediaPlayer.setDataSource(defaultVideoPath);
                    if (showListener != null) {
                        showListener.onSplashShown(1, splashManager.getSplashDuration());
                    }
                } else {
                    splashManager.log("start video but no res");
                    //音视频都没加载成功播放默认图片
                    releaseMediaPlayer();
                    showImageSplash();
                    return;
                }
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Without soundDisabled the player keeps its default volume, so audio plays even
                // though muted starts true.
                if (soundDisabled) {
                    mediaPlayer.setVolume(0, 0);
                    muteView.setBackground(ResourcesUtils.getDrawable(getContext(), R.drawable.splash_sound_off));
                }
                mediaPlayer.setLooping(false);
                mediaPlayer.prepare();
                mediaPlayer.setDisplay(surfaceHolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in setting the source or preparing falls back to the image splash.
            showImageSplash();
        }
    }

    /**
     * The visible countdown runs only if the skip label is shown, but the video timeout is posted
     * in every case; for a 5000 ms video the label counts down each second and onVideoTimeout
     * fires at 5000 ms.
     */
    private void startSkipTimer(final long duration) {
        if (skipView.isShown()) {
            skipTimer = new SkipCountDownTimer(duration, 1000);
            skipTimer.start();
        }
        uiHandler.postDelayed(() -> onVideoTimeout(), duration);
    }

    /**
     * On large displays the mute button sits near the bottom edge: its top margin is the short
     * side minus 85dp in landscape, or the long side minus 99dp in portrait. On phones it is the
     * long side minus 70dp; with a 2340 px long side at density 3 that gives 2340 − 210 = 2130.
     * The top bar is pushed down 23dp on notched screens and 11dp otherwise.
     */
    private void adjustLayout() {
        boolean isPad = AndroidPlatformUtil.isLargeDisplay(getContext());
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int maxSize = AndroidPlatformUtil.getScreenLongSide(getContext());

        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) topContainer.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) muteView.getLayoutParams();

        if (isPad) {
            LayoutParams logoLayoutParams = (LayoutParams) logoImage.getLayoutParams();
            LayoutParams skipLayoutParams = (LayoutParams) skipView.getLayoutParams();

            if (isLandscape) {
                layoutParams.topMargin = AndroidPlatformUtil.getScreenShortSide(getContext()) - AndroidPlatformUtil.dpToPx(85, getContext());
                logoLayoutParams.topMargin = (int) getResources().getDimension(R.dimen.splash_logo_top_margin_land);
                skipLayoutParams.topMargin = (int) getResources().getDimension(R.dimen.splash_skip_top_margin_land);
            } else {
                layoutParams.topMargin = maxSize - AndroidPlatformUtil.dpToPx(99, getContext());
                logoLayoutParams.topMargin = (int) getResources().getDimension(R.dimen.splash_logo_top_margin);
                skipLayoutParams.topMargin = (int) getResources().getDimension(R.dimen.splash_skip_top_margin);
            }

            logoImage.setLayoutParams(logoLayoutParams);
            skipView.setLayoutParams(skipLayoutParams);
        } else {
            if (AndroidPlatformUtil.hasNotch(getContext())) {
                topLayoutParams.topMargin = AndroidPlatformUtil.dpToPx(23, getContext());
            } else {
                topLayoutParams.topMargin = AndroidPlatformUtil.dpToPx(11, getContext());
            }
            layoutParams.topMargin = maxSize - AndroidPlatformUtil.dpToPx(70, getContext());
        }

        topContainer.setLayoutParams(topLayoutParams);
        muteView.setLayoutParams(layoutParams);
    }

    /**
     * 获取热区
     */
    private int getHotAreaType() {
        // Works in the source bitmap's pixels; checkHotArea later scales the rectangle to the
        // view.
        int originWidth = splashManager.getBitmapWidth();
        int originHeight = splashManager.getBitmapHeight();
        float scalOrigin = originWidth * 1.0f / originHeight;

        try {
            splashManager.log("hotAreaClick scalOrigin " + scalOrigin + " originWidth: " + originWidth + " originHeight " + originHeight);

            // For a 1080×1920 bitmap, y = 240 and x = 720, giving left = 840 and top = 1680. These
            // are passed positionally as rectangle left 240, top 720, right 840 and bottom 1680,
            // before scaling.
            int y = originHeight / 8;
            int x = y * 3;

            int left = originWidth - y;
            int top = originHeight - y;

            return checkHotArea(y, x, left, top);
        } catch (Exception e) {
            splashManager.log("hotAreaClick error: " + e.getMessage());
            return HOT_AREA_NONE;
        }
    }

    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        // Playback of a newly created player waits for the surface, because the display holder
        // only exists once surfaceCreated runs; the holder is kept in surfaceHolder for playVideo
        // and onPrepared.
        videoSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = videoSurface.getHolder();
                // 此时SurfaceHolder已经就绪，可以在这里启动播放
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    playVideo();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {}
        });
    }

    /**
     * A large display gets a separate layout, so both layouts must contain every id looked up
     * below.
     */
    private void initViews() {
        View rootView;
        if (AndroidPlatformUtil.isLargeDisplay(getContext())) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_splash_advertise_pad, this);
        } else {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_splash_advertise, this);
        }
        splashManager = SplashAdvertiseManager.getInstance();
        // The manager is a singleton holding a single data listener; onDetachedFromWindow clears
        // it so the manager does not keep this view alive.
        splashManager.setDataListener(this);
        topContainer = rootView.findViewById(R.id.rl_top);
        muteView = rootView.findViewById(R.id.tv_splash_mute);
        muteView.setOnClickListener(view -> toggleMute(view));
        skipView = rootView.findViewById(R.id.tv_splash_skip);
        skipView.setOnClickListener(view -> onSkipClick(view));
        splashImage = rootView.findViewById(R.id.iv_splash);
        splashImage.setVisibility(GONE);
        // The touch listener records where the finger went down, and the click listener then uses
        // that point to pick the hot area.
        splashImage.setOnTouchListener(this);
        splashImage.setOnClickListener(view -> onImageClick(view));
        videoSurface = rootView.findViewById(R.id.sv_splash_video);
        // The manager's drawable, or white, covers the surface until onPlayerInfo clears it at the
        // first video frame.
        Drawable background = splashManager.getDrawable();
        if (background != null) {
            videoSurface.setBackground(background);
        } else {
            videoSurface.setBackgroundColor(Color.WHITE);
        }
        videoSurface.setOnClickListener(view -> onVideoClick(view));

        adContainer = rootView.findViewById(R.id.rl_splash_ad);
        logoImage = rootView.findViewById(R.id.iv_splash_logo);
        ImageLoadUtil.instance.getImageLoader().displayImage(splashManager.getSplashLogoPath(), logoImage);
        adjustLayout();
    }

    /**
     * Flips both the player volume and the icon; when no player exists only the state and icon
     * change.
     */
    private void toggleMute(View view) {
        if (!muted) {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(0, 0);
            }
            muted = true;
            muteView.setBackground(ResourcesUtils.getDrawable(getContext(), R.drawable.splash_sound_off));
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(1, 1);
            }
            muted = false;
            muteView.setBackground(ResourcesUtils.getDrawable(getContext(), R.drawable.splash_sound_on));
        }
    }

    private void onSkipClick(View view) {
        splashManager.log("tvSplashSkip onclick");
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0, 0);
        }
        if (viewListener != null) {
            // Whether the image is visible decides the type reported: 2 for the image splash, 1
            // for video.
            if (splashImage.isShown()) {
                viewListener.onSplashDismissed(2);
                splashManager.log("splash skip image");
            } else {
                viewListener.onSplashDismissed(1);
                splashManager.log("splash video image");
            }
        }
    }

    private void onImageClick(View view) {
        switch (getHotAreaType()) {
            case HOT_AREA_IMAGE:
                splashManager.log("splash image click");
                if (viewListener != null) {
                    viewListener.onSplashClicked(2, splashManager.getSplashKey(), splashManager.getSplashDuration());
                }
                break;
            case HOT_AREA_SKIP:
                if (skipView.isShown()) {
                    if (viewListener != null) {
                        viewListener.onSplashDismissed(2);
                    }
                }
                break;
            // A click outside both areas still counts as an ad click when the manager reports it
            // is not available; otherwise it is ignored.
            case HOT_AREA_NONE:
                if (!splashManager.isAvailable()) {
                    if (viewListener != null) {
                        viewListener.onSplashClicked(2, splashManager.getSplashKey(), splashManager.getSplashDuration());
                    }
                } else {
                    splashManager.log("splash image click but not hot area");
                    //do nothing, click failed;
                }
                break;
        }

    }

    /**
     * A video click reports the manager's action URL, while image clicks report the splash key.
     */
    private void onVideoClick(View view) {
        splashManager.log("splash video click");
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0, 0);
        }
        if (viewListener != null) {
            viewListener.onSplashClicked(1, splashManager.getActionUrl(), splashManager.getSplashDuration());
        }
    }

    /**
     * Other orientation values are ignored. The old player is always released; the video path here
     * builds a new player without a surface callback, so it draws on the surfaceHolder kept from
     * the earlier surfaceCreated.
     */
    public void onOrientationChanged(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE || configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            releaseMediaPlayer();
            adjustLayout();
            if (disabled
                    || (splashManager.getVideoPath() == null
                        && TextUtils.isEmpty(defaultVideoPath))
                    || !splashManager.isSpecialType()) {
                showImageSplash();
            } else {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnErrorListener(this);
                playVideo();
            }
            postInvalidate();
        }
    }

    // 以宽度为标准缩放
    public void scaleImageByWidth(int originWidth) {
        splashImage.setScaleType(ImageView.ScaleType.MATRIX);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) splashImage.getContext()).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        imageScale = dm.widthPixels * 1.0f / originWidth;
        Matrix matrix = new Matrix();
        matrix.setScale(imageScale, imageScale);
        splashImage.setImageMatrix(matrix);
    }

    @Override
    public void onDataLoaded() {
        // Any pending type-2 dismiss message is removed before the data handler is posted, so late
        // data can still start the splash.
        uiHandler.removeMessages(1);

        uiHandler.post(() -> onAdDataReady());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // With a SplashInit gate the splash starts only if it reports ready; without one it starts
        // right away.
        if (splashInit != null) {
            if (splashInit.isReadyToShow()) {
                startSplashIfReady();
            }
        } else {
            startSplashIfReady();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        releaseMediaPlayer();
        splashManager.setDataListener(null);
        if (skipTimer != null) {
            skipTimer.cancel();
        }
        // Removing every callback keeps posted image and video timeouts from reaching the listener
        // after the view is gone.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        splashManager.log("play error :" + what);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setOnInfoListener((mp, what, extra) -> onPlayerInfo(mp, what, extra));
            this.mediaPlayer.start();
            this.mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            if (skipTimer == null) {
                startSkipTimer(this.mediaPlayer.getDuration());
            }
        } catch (Exception e) {}
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the click listener still fires after the
        // position is saved.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = Math.round(event.getX());
            touchY = Math.round(event.getY());
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {}

    // 计算热区
    int checkHotArea(int x, int y, int left, int top) {
        if (touchX <= 0 || touchY <= 0) {
            return HOT_AREA_NONE;
        }

        float scaleX, scaleY;
        if (scaleByWidth) {
            scaleX = splashImage.getWidth() * 1.0f / splashManager.getBitmapWidth();
            scaleY = scaleX;
        } else {
            if (splashImage.isShown()) {
                scaleX = splashImage.getWidth() * 1.0f / splashManager.getBitmapWidth();
                scaleY = splashImage.getHeight() * 1.0f / splashManager.getBitmapHeight();
            } else {
                scaleX = 1.0f;
                scaleY = 1.0f;
            }
        }

        Rect rect = new Rect(Math.round(x * scaleX), Math.round(y * scaleY), Math.round(left * scaleX), Math.round(top * scaleY));

        if (rect.contains(touchX, touchY)) {
            return HOT_AREA_IMAGE;
        }
        if (skipView.isShown()) {
            int scaleL;
            int scaleB;
            // The skip area extends left and down from the skip label by the touch padding
            // dimension and reaches the top-right corner of the view.
            scaleL = skipView.getLeft() - (int) getContext().getResources().getDimension(R.dimen.splash_skip_touch_padding);
            scaleB = skipView.getBottom() + (int) getContext().getResources().getDimension(R.dimen.splash_skip_touch_padding);

            if (touchX > scaleL && touchY < scaleB) {
                return HOT_AREA_SKIP;
            }
        }

        return HOT_AREA_NONE;
    }

    public void startSplashIfReady() {
        // Shows only when nothing is displayed yet and a cached resource or default bitmap exists;
        // in every other case, including a repeat call after display, the listener gets type 3.
        // started is set afterwards so onAdDataReady can begin showing once data arrives.
        if (!displayed && (splashManager.hasCachedResource() || (defaultBitmap != null))) {
            startSplash();
        } else {
            if (viewListener != null) {
                viewListener.onSplashDismissed(3);
            }
        }
        started = true;
    }

    public void setDisableSound(boolean soundDisabled) {
        this.soundDisabled = soundDisabled;
    }

    public void setImageDisplayTime(int imageDisplayTime) {
        this.imageDisplayTime = imageDisplayTime;
    }

    public void setMuteVisibility(int visibility) {
        if (muteView != null) {
            muteView.setVisibility(visibility);
        }
    }

    public void setScaleByWidth(Boolean scale) {
        this.scaleByWidth = scale;
    }

    public void setSkipViewVisibility(int visibility) {
        if (skipView != null) {
            skipView.setVisibility(visibility);
        }
    }

    public void setSplashDefaultImage(Bitmap defaultImage) {
        this.defaultBitmap = defaultImage;
    }

    public void setSplashDefaultVideo(String defaultVideo) {
        this.defaultVideoPath = defaultVideo;
    }

    /**
     * Lets the caller adjust the image view directly, and turns off width scaling so the matrix
     * does not override that adjustment.
     */
    public void setSplashImageViewParamListener(SplashImageViewParamListener splashImageViewParamListener) {
        if (splashImageViewParamListener != null && splashImage != null) {
            splashImageViewParamListener.adjustImageView(splashImage);
            this.scaleByWidth = false;
        }
    }

    public void setSplashInit(SplashInit splashInit) {
        this.splashInit = splashInit;
    }

    public void setSplashListener(SplashViewListener listener) {
        this.viewListener = listener;
    }

    public void setSplashShowListener(SplashShowListener showListener) {
        this.showListener = showListener;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    /**
     * Updates the skip label once per interval with the whole seconds left, rounded down; with
     * 4999 ms remaining it shows 4.
     */
    class SkipCountDownTimer extends CountDownTimer {


        SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            skipView.setText("跳过");

        }

        @Override
        public void onTick(long millisUntilFinished) {
            skipView.setText(String.format(Locale.getDefault(), "%ds 跳过", millisUntilFinished / 1000));
        }
    }

    public interface SplashImageViewParamListener {
        void adjustImageView(ImageView imageView);
    }

    public interface SplashInit {
        boolean isReadyToShow();
    }

    public interface SplashShowListener {
        boolean onSplashShown(int type, long duration);
    }

    public interface SplashViewListener {
        void onSplashClicked(int type, String url, long duration);

        void onSplashDismissed(int type);

        void onSplashTimeout(int type);
    }
}
