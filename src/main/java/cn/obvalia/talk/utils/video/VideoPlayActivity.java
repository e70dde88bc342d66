/*
 * Full-screen video player reached through a router path, taking a required path or URL and an
 * optional landscape flag. initData injects the extras and creates the MediaPlayer, which
 * initViews and registerListeners then call into, so it must exist before them. Remote http(s)
 * URLs are played through a local caching proxy and anything else as a file URI; preparation is
 * asynchronous, and onPrepared starts playback. A handler runnable then refreshes the time labels
 * and seek bar every 500 ms, while another hides the controls 2 s after the last interaction. The
 * player, the paused flag and both runnables are shared by the toggle, completion, error and
 * teardown paths.
 */
package cn.obvalia.talk.utils.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.util.image.DrawableUtils;
import cn.obvalia.talk.AppResources.AnimRes;
import cn.obvalia.talk.AppResources.ImageRes;
import cn.obvalia.talk.AppResources.Layout;
import cn.obvalia.talk.AppResources.id;
import cn.obvalia.talk.AppResources.string;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.web.WebViewActivity;
import cn.obvalia.talk.module.web.WebViewOption;
import cn.obvalia.talk.utils.dialog.NoTitleAlert;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.utils.StatusBarHelper;
import com.obvalia.talk.baseui.utils.voice.VoiceFileHelper;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.PriceUtils;
import com.obvalia.utils.Logger;
import com.obvalia.utils.toast.ToastUtil;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

@Route(path = "/talk/media/video/play", name = "播放视频")
public class VideoPlayActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        SeekBar.OnSeekBarChangeListener, CacheListener {

    /**
     * Required: initData returns false when it is null or empty, and no player is created.
     */
    @Autowired(name = "video_path", desc = "视频地址，必填")
    String mVideoPath;

    /**
     * Read in onResume, where true requests sensor landscape, and in adjustVideoLayout, where it
     * swaps which screen dimension is used as width.
     */
    @Autowired(name = "landscape", desc = "横屏播放(Boolean)，默认否")
    boolean isLandscape = false;

    private ImageView playPauseButton, maskView, loadingView;
    private SurfaceView surfaceView;
    private SeekBar seekBar;
    private TextView currentDurationView, totalDurationView;
    private View controlsLayout;

    /**
     * Created in initData, or in setVideoUri if still null, and released and set to null in
     * onDestroy; most callbacks assume it is non-null.
     */
    private MediaPlayer mediaPlayer;


    private Handler handler = new Handler();
    /**
     * Reschedules itself every 500 ms; it is removed on completion, on non-network errors and in
     * onDestroy.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(progressUpdater, 500);
        }
    };

    /**
     * Posted by showControls(true); removing itself after running also clears any other pending
     * post of the same runnable.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            hideControls();
            handler.removeCallbacks(this);
        }
    };

    /**
     * True only after a user pause, which lets togglePlayPause tell a user pause apart from a
     * finished player; startPlayback and onCompletion clear it.
     */
    private boolean paused = false;


    public static void launch(Context context, String videoPath) {
        launch(context, false, videoPath);
    }

    /**
     * Uses the same extra keys that the autowired fields read, so injection copies them back on
     * the receiving side.
     */
    public static void launch(Context context, boolean isLandscape, String videoPath) {
        ARouter.getInstance().build("/talk/media/video/play")
                .withString("video_path", videoPath)
                .withBoolean("landscape", isLandscape)
                .navigation();
    }

    @Override
    protected int getLayoutResId() {
        return Layout.activity_video_player;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(bundle);
        // Stops any voice playback through the shared helper before the video starts.
        VoiceFileHelper.getInstance().stop();
    }

    @Override
    protected boolean initData() {
        // Injection must run before the path check because it is what fills mVideoPath from the
        // intent extras.
        ARouter.getInstance().inject(this);
        if (TextUtils.isEmpty(mVideoPath)) {
            return false;
        }
        mediaPlayer = new MediaPlayer();
        return true;
    }

    @Override
    protected void getViews() {
        playPauseButton = (ImageView) findViewById(id.imvPlayOrPause);
        seekBar = (SeekBar) findViewById(id.seekBar);
        surfaceView = (SurfaceView) findViewById(id.surfaceView);
        maskView = (ImageView) findViewById(id.imvVideoMask);
        loadingView = (ImageView) findViewById(id.imvLoading);
        totalDurationView = (TextView) findViewById(id.tvDurationTotal);
        currentDurationView = (TextView) findViewById(id.tvDurationCurrent);
        controlsLayout = findViewById(id.vgControls);
    }

    @Override
    protected void initViews() {
        // Controls start hidden, and a spinning loading indicator shows until onPrepared removes
        // it.
        hideControls();
        maskView.setImageDrawable(DrawableUtils.getDrawable(this, ImageRes.video_player_bg));
        showLoading();
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // The player gets its display only once the surface exists; data source and
                // preparation can proceed before that.
                mediaPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Detaches the display from the destroyed surface; the null check covers a surface
                // torn down after onDestroy released the player.
                if (null != mediaPlayer) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        // Remote URLs are registered with the proxy as a cache listener and played through the
        // proxy URL it returns; every other value is treated as a local file path.
        if (mVideoPath.startsWith("http://") || mVideoPath.startsWith("https://")) {
            HttpProxyCacheServer proxy = AppController.getProxy(this);
            proxy.registerCacheListener(this, mVideoPath);
            setVideoUri(Uri.parse(proxy.getProxyUrl(mVideoPath)));
        } else {
            setVideoUri(Uri.fromFile(new File(mVideoPath)));
        }
    }

    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only landscape is forced; when the flag is false no orientation is requested here.
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    protected void onDestroy() {
        if (null != mediaPlayer) {
            // stop throws IllegalStateException when the player never reached a stoppable state,
            // such as after a failed prepare; catching it lets release still run.
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Uses the same URL that initViews registered for remote sources.
        AppController.getProxy(this).unregisterCacheListener(this, mVideoPath);
        // Removes the repeating progress task so it cannot call into the released, nulled player.
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }

    final void onPlayPauseClick(View view) {
        togglePlayPause();
    }

    @Override
    protected boolean showBlackStatusBar() {
        return false;
    }

    @Override
    protected void registerListeners() {
        // Click handling goes through listener objects given this activity, while the seek bar and
        // player callbacks come straight to this class.
        playPauseButton.setOnClickListener(new PlayPauseClickListener(VideoPlayActivity.this));
        seekBar.setOnSeekBarChangeListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        controlsLayout.setOnClickListener(new CloseClickListener(this));
        surfaceView.setOnClickListener(new SurfaceClickListener(this));
        // Every size report resizes the surface to keep the video's aspect ratio.
        mediaPlayer.setOnVideoSizeChangedListener((mediaPlayer, width, height) -> adjustVideoLayout(width, height));
    }


    final void onCloseClick(View view) {
        finish();
    }

    final void onSurfaceClick(View view) {
        showControls(true);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; the bar counts whole seconds, so progress 42 seeks to 42000 ms.
        // setProgress from updateProgress reports fromUser false and so does not loop back into
        // seekTo.
        if (fromUser) {
            mediaPlayer.seekTo(seekBar.getProgress() * 1000);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Cancels the pending auto-hide so the controls stay visible during the drag.
        handler.removeCallbacks(hideControlsTask);
    }

    @Override
    @AutoClick
    public void onStopTrackingTouch(SeekBar seekBar) {
        AutoClickHelper.onStopTrackingTouch(seekBar);
        // Restarts the 2 s auto-hide once the drag ends.
        showControls(true);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Logger.info("onPrepared");
        // Hides the placeholder image and the spinner, whose infinite rotation must also be
        // cleared.
        maskView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadingView.clearAnimation();
        // Maximum is the duration in whole seconds, so 95500 ms gives 95.
        seekBar.setMax(this.mediaPlayer.getDuration() / 1000);
        showControls(true);
        startPlayback();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Clearing paused sends the next toggle into the replay branch, since a completed player
        // is not playing; the controls are shown without scheduling an auto-hide.
        paused = false;
        updateProgress();
        showControls(false);
        playPauseButton.setImageResource(ImageRes.btn_play_white);
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        updateProgress();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        Logger.error("onError:" + i);
        // An I/O extra, what code 100 or extra -110 only shows a network toast and leaves the
        // activity open. Any other error stops progress updates and asks the user: confirming
        // opens the same path in a web view, and either button closes the player.
        if (i2 == MediaPlayer.MEDIA_ERROR_IO || i == 100 || i2 == -110) {
            ToastUtil.show(string.playback_error_network);
        } else {
            handler.removeCallbacks(progressUpdater);
            NoTitleAlert.show(this, getString(string.playback_error2), buttonType -> {
                if (buttonType == NoTitleAlert.ButtonType.kConfirm) {
                    WebViewActivity.open(VideoPlayActivity.this, new WebViewOption(mVideoPath));
                }
                finish();
            });
        }
        // Returning true marks the error as handled, so the player does not also call
        // onCompletion.
        return true;
    }

    private void togglePlayPause() {
        // Three cases: a user pause resumes; a playing video pauses; anything else, such as a
        // finished video, restarts playback with the controls shown and the auto-hide scheduled.
        if (paused) {
            startPlayback();
        } else if (mediaPlayer.isPlaying()) {
            Logger.info("pause");
            mediaPlayer.pause();
            paused = true;
            playPauseButton.setImageResource(ImageRes.btn_play_white);
        } else {
            Logger.info("replay");
            playPauseButton.setImageResource(ImageRes.btn_pause_white);
            showControls(true);
            startPlayback();
        }
    }

    private void setVideoUri(final Uri videoUri) {
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
        }
        // Appends the exception message in parentheses after the localized error text.
        String errorTmpl = getString(string.playback_error) + ":(%s)";
        try {
            // If setting the source or preparing fails, a toast is shown and the method returns
            // early, leaving the controls and the loading spinner as they were.
            mediaPlayer.setDataSource(VideoPlayActivity.this, videoUri);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.show(String.format(Locale.getDefault(), errorTmpl, e.getMessage()));
            return;
        }
        try {
            // Returns at once; onPrepared continues the flow once the source is ready.
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            ToastUtil.show(String.format(Locale.getDefault(), errorTmpl, e.getMessage()));
            return;
        }


        // Both stay disabled until startPlayback re-enables them, so an unprepared player cannot
        // be toggled or seeked.
        playPauseButton.setEnabled(false);
        seekBar.setEnabled(false);
        showLoading();
    }

    // Fits the video into the available screen space while keeping its aspect ratio
    private void adjustVideoLayout(int videoWidth, int videoHeight) {
        // A zero width or height means no size is known yet, and the ratio below would also divide
        // by zero.
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        // The status bar height is subtracted from the vertical space only while the bar is shown.
        int statusBarHeight = 0;
        if (!StatusBarHelper.Companion.isStatusBarHidden()) {
            statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        }

        int drawSpaceWidth;
        int drawSpaceHeight;

        if (isLandscape) {
            drawSpaceWidth = DisplayUtils.getScreenHeight(this);
            drawSpaceHeight = DisplayUtils.getScreenWidth(this) - statusBarHeight;
        } else {
            drawSpaceWidth = DisplayUtils.getScreenWidth(this);
            drawSpaceHeight = DisplayUtils.getScreenHeight(this) - statusBarHeight;
        }

        final float videoRatio = (float) videoWidth / videoHeight;
        final float screenRatio = (float) drawSpaceWidth / drawSpaceHeight;

        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
        // Centering splits the unused space evenly on both sides of the video.
        layoutParams.gravity = Gravity.CENTER;

        // A wider ratio fills the width, otherwise the height. In a 1080x2200 space, 1920x1080
        // video (ratio 1.778) gets 1080 wide by 1080/1.778 = 607 high; 720x1280 video (0.5625) in
        // a 1080x1000 space gets 1000 high by 562 wide, with each result truncated to int.
        if (videoRatio > screenRatio) {
            layoutParams.width = drawSpaceWidth;
            layoutParams.height = (int) (drawSpaceWidth / videoRatio);
        } else {
            layoutParams.height = drawSpaceHeight;
            layoutParams.width = (int) (drawSpaceHeight * videoRatio);
        }
        surfaceView.setLayoutParams(layoutParams);
    }

    private void startPlayback() {
        Logger.info("play");
        // Shared by first start, resume and replay; it re-enables the controls that setVideoUri
        // disabled.
        paused = false;
        playPauseButton.setEnabled(true);
        seekBar.setEnabled(true);
        mediaPlayer.start();
        playPauseButton.setImageResource(ImageRes.btn_pause_white);
        // Starts the 500 ms progress loop.
        handler.postDelayed(progressUpdater, 500);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, AnimRes.anim_rotate_left_infinite);
        // A linear interpolator keeps the spin speed constant through each turn.
        animation.setInterpolator(new LinearInterpolator());
        loadingView.startAnimation(animation);
    }

    private void updateProgress() {
        // Both values are truncated to whole seconds to match the seek bar's scale, so 61900 ms
        // counts as 61.
        int totalDuration = mediaPlayer.getDuration() / 1000;
        int currentDuration = mediaPlayer.getCurrentPosition() / 1000;

        totalDurationView.setText(PriceUtils.formatSeconds(totalDuration));
        currentDurationView.setText(PriceUtils.formatSeconds(currentDuration));
        seekBar.setProgress(currentDuration);
    }

    private void showControls(boolean delay) {
        controlsLayout.setVisibility(View.VISIBLE);
        // Without delay the controls are shown and no new auto-hide is scheduled.
        if (delay) {
            // Earlier hide tasks are removed, so the controls hide 2 s after the latest touch.
            handler.removeCallbacks(hideControlsTask);
            // Two seconds after the latest call, hideControlsTask sets the controls back to GONE.
            handler.postDelayed(hideControlsTask, 2000);
        }
    }

    private void hideControls() {
        controlsLayout.setVisibility(View.GONE);
    }
}
