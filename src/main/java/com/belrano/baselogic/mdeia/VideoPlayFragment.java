/*
 * Plays one video in a routed fragment with a seek bar, a play/pause button and controls that hide
 * themselves, and records the user's pauses and drags along with playback-time analytics. initData
 * creates the MediaPlayer only when a path is present. initViews then picks the source, starts
 * asynchronous preparation and binds listeners, and onPrepared sizes the seek bar in seconds and
 * starts playback. A single Handler drives both the 500 ms progress refresh and the 2 s auto-hide
 * of the controls. releaseViews reports progress, dispatches the pause and drag records under
 * actionObserveTag and may show a poster, and onDestroy releases the player and the cache
 * listener.
 */
package com.belrano.baselogic.mdeia;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.util.image.Util;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.fragment.BaseFragment;
import com.belrano.baselogic.popup.dialog.SimpleAlert;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baselogic.databinding.BaseFragmentVideoPlayerBinding;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.AdvertiseService;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.PathManager;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/media/video/play/fragment", name = "播放视频")
public class VideoPlayFragment extends BaseFragment<BaseFragmentVideoPlayerBinding>
        implements SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener, CacheListener {

    /**
     * Required: initData rejects an empty value, and initViews picks the source from its prefix
     * (http/https, the app root path, or anything else).
     */
    @Autowired(name = "video_path", desc = "视频地址，必填")
    String mVideoPath;

    /**
     * When non-empty, releaseViews passes pauseRecords and dragRecords to VideoActionManager under
     * this tag; TextUtils.isEmpty also covers the null that injection gives when the key is
     * missing.
     */
    @Autowired(name = "action_observe_tag", desc = "视频暂停和推动回调标记")
    String actionObserveTag = "";

    /**
     * Re-applied as sensor-landscape in onResume and setUserVisibleHint, and swaps the screen
     * width and height used by adjustVideoLayout.
     */
    @Autowired(name = "landscape", desc = "横屏播放(Boolean)，默认否")
    boolean isLandscape = false;

    /**
     * When empty, reportProgress sends nothing, even if the tags below are set.
     */
    @Autowired(name = "time_process_key", desc = "播放时间上报：ID，不传不上报")
    String mReportProcessId = "";

    @Autowired(name = "time_process_tag", desc = "播放时间上报：TAG，不传不上报")
    String mReportProcessTag = "";

    @Autowired(name = "time_complete_tag", desc = "播放结束上报：TAG，不传不上报")
    String mReportCompleteTag = "";

    /**
     * When true, releaseViews asks the advertise service to show a poster.
     */
    @Autowired(desc = "动画播放页面结束需要申请接口判断是否需要跳转申请试听页面")
    boolean isFromAlbum = false;

    private MediaPlayer mediaPlayer;

    /**
     * Open pause entry holding pause_spot in whole seconds; a resume or releaseViews adds
     * pause_duration and appends it to pauseRecords, and it is null whenever no pause is open.
     */
    private JSONObject pauseRecord;
    private JSONArray pauseRecords = new JSONArray();
    private long pauseStartTime = 0;

    /**
     * Open drag entry created when a seek-bar touch starts; onStopTrackingTouch adds drag_duration
     * and appends it to dragRecords.
     */
    private JSONObject dragRecord;
    private JSONArray dragRecords = new JSONArray();
    private int dragStartPosition = 0;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * both runnables below touch views through it.
     */
    private Handler handler = new Handler();

    /**
     * Reschedules itself every 500 ms until removed; onCompletion, onDestroy and the non-network
     * branch of onError remove it.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(progressUpdater, 500);
        }
    };

    /**
     * Hides the panel outright rather than toggling it; toggleControls posts it with a 2 s delay
     * and onStartTrackingTouch cancels it.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            hideControls();
            handler.removeCallbacks(this);
        }
    };

    private void hideControls() {
        dataBindingView.controlPanel.setVisibility(View.GONE);
        dataBindingView.ivBack.setVisibility(View.GONE);
    }

    /**
     * paused is true only between a user pause and the next start; completed is set in
     * onCompletion and nothing here clears it, so after a replay reportProgress still takes the
     * completed branch.
     */
    private boolean paused = false;
    private boolean completed = false;

    /**
     * Does nothing if the activity is gone or finishing; confirming reopens the same video through
     * the router, and the activity is finished in either case.
     */
    private void onAlertResult(SimpleAlert.SimpleAlertStatus simpleAlertStatus) {

        if (getMActivity() == null || getMActivity().isFinishing()) {
            return;
        }
        if (simpleAlertStatus == SimpleAlert.SimpleAlertStatus.kConfirm) {
            RouterConstants.INSTANCE.openVideo(getMActivity(), mVideoPath, new Param());
        }

        getMActivity().finish();
    }

    @SensorsDataInstrumented
    private void onPlayPauseClick(View view) {
        togglePlayPause();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        // Prefers finishing through the fragment transactor with result -1 and no data, and falls
        // back to the activity's back handling.
        if (null != getMFragmentTransactor()) {
            getMFragmentTransactor().finish(-1, null);
        } else if (null != getMActivity()) {
            getMActivity().onBackPressed();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onVideoClick(View view) {
        // A tap on the video flips control visibility and restarts the 2 s auto-hide.
        toggleControls(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    private void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        adjustVideoLayout(width, height);
    }

    /**
     * Re-enables the play button and seek bar that prepareSource disabled, then starts refreshing
     * progress after 500 ms.
     */
    private void startPlayback() {
        LogEx.debug("play");
        paused = false;
        dataBindingView.ivPlay.setEnabled(true);
        dataBindingView.seekBar.setEnabled(true);
        mediaPlayer.start();
        dataBindingView.ivPlay.setImageResource(R.drawable.btn_pause_white);
        handler.postDelayed(progressUpdater, 500);
    }

    /**
     * Chooses among three cases: resume from a user pause, pause while playing, or replay when
     * neither is true (after completion).
     */
    private void togglePlayPause() {
        if (paused) {

            if (null != pauseRecord) {
                try {
                    // Whole seconds, truncated; a pause begun at 10:00.000 and ended at 10:07.900
                    // gives 7900 / 1000 = 7.
                    pauseRecord.put("pause_duration", (System.currentTimeMillis() - pauseStartTime) / 1000);
                    pauseRecords.put(pauseRecord);
                    pauseRecord = null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            startPlayback();
        } else {
            // Records the pause position before pausing so getCurrentPosition reflects the spot
            // where playback stopped.
            if (mediaPlayer.isPlaying()) {
                pauseRecord = new JSONObject();
                try {
                    pauseStartTime = System.currentTimeMillis();
                    pauseRecord.put("pause_spot", mediaPlayer.getCurrentPosition() / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogEx.debug("pause");
                mediaPlayer.pause();
                paused = true;
                dataBindingView.ivPlay.setImageResource(R.drawable.btn_play_white);
            } else {
                // Reached after completion because onCompletion clears paused; start() on a player
                // that reached end of stream plays again from the beginning.
                LogEx.debug("replay");
                dataBindingView.ivPlay.setImageResource(R.drawable.btn_pause_white);
                // This flips visibility instead of forcing it, so controls left visible at
                // completion are hidden here, then scheduled to hide again.
                toggleControls(true);
                startPlayback();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.base_fragment_video_player;
    }

    @Override
    protected boolean initData() {
        // A null or empty path returns false before any player exists.
        if (TextUtils.isEmpty(mVideoPath)) {
            return false;
        }

        mediaPlayer = new MediaPlayer();
        return true;
    }

    /**
     * Creates the player when needed, and on a setDataSource or prepareAsync failure shows a toast
     * and returns with the controls still enabled; onPrepared finishes the success path.
     */
    private void prepareSource(Uri uri) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // The localized playback error with ":(%s)" appended, so an exception message "x" is shown
        // as that text followed by ":(x)".
        String errmsg = getString(R.string.playback_error) + ":(%s)";

        String playbackError = errmsg;

        try {
            mediaPlayer.setDataSource(getMActivity(), uri);
        } catch (IOException e) {
            e.printStackTrace();
            RendavelToastUtils.INSTANCE.showToast(String.format(Locale.getDefault(), playbackError, e.getMessage()));
            return;
        }

        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            RendavelToastUtils.INSTANCE.showToast(String.format(Locale.getDefault(), playbackError, e.getMessage()));
            return;
        }

        // Play and seek stay disabled until onPrepared calls startPlayback, so no seek or start
        // reaches a player that is not yet prepared.
        dataBindingView.ivPlay.setEnabled(false);
        dataBindingView.seekBar.setEnabled(false);

        showLoading();
    }

    @Override
    protected void initViews() {
        // Controls start hidden and the loading view is shown until onPrepared.
        hideControls();
        showLoading();

        // The surface is attached to the player once created and detached when destroyed;
        // surfaceCreated relies on initData having created mediaPlayer.
        dataBindingView.surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });

        // Remote URLs go through the local caching proxy with this fragment registered as cache
        // listener (unregistered in onDestroy); paths under the app root become file URIs;
        // anything else goes through Util.toUri.
        if (mVideoPath.startsWith("http://") || mVideoPath.startsWith("https://")) {
            HttpProxyCacheServer proxy = BaseApp.getProxy(getMActivity());
            proxy.registerCacheListener(this, mVideoPath);
            prepareSource(Uri.parse(proxy.getProxyUrl(mVideoPath)));
        } else if (mVideoPath.startsWith(PathManager.getInstance().getRootPath())) {
            prepareSource(Uri.fromFile(new File(mVideoPath)));
        } else {
            prepareSource(com.obvalia.image.Util.toUri(getContext(), mVideoPath));
        }

        bindListeners();
    }

    /**
     * The fragment itself handles the seek bar and the prepared, completion, seek-complete and
     * error callbacks, while size changes resize the surface through adjustVideoLayout.
     */
    private void bindListeners() {
        dataBindingView.ivPlay.setOnClickListener((view) -> {
            onPlayPauseClick(view);
        });

        dataBindingView.seekBar.setOnSeekBarChangeListener(this);

        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);
        dataBindingView.ivBack.setOnClickListener((view) -> {
            onBackClick(view);
        });
        dataBindingView.surfaceView.setOnClickListener((view) -> {
            onVideoClick(view);
        });

        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            onVideoSizeChanged(mp, width, height);
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clearing paused routes the next play tap to the replay branch; controls are toggled
        // without auto-hide and the progress refresh stops.
        completed = true;
        paused = false;
        updateProgress();
        toggleControls(false);
        dataBindingView.ivPlay.setImageResource(R.drawable.btn_play_white);

        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Adds the keep-screen-on flag before super.onCreate, so getMActivity must already return
        // the host activity here.
        getMActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);

        // Stops VoicePlayer so its audio does not play over the video.
        VoicePlayer.getInstance().stop();
    }

    @Override
    public void onDestroy() {
        // Nulling the player after release lets surfaceDestroyed skip it.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        HttpProxyCacheServer proxy = BaseApp.getProxy(getMActivity());
        proxy.unregisterCacheListener(this, mVideoPath);

        handler.removeCallbacks(progressUpdater);

        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Network-type failures (IO or timeout in extra, server died in what) only show a toast;
        // every other error stops the progress refresh and shows an alert whose result goes to
        // onAlertResult.
        LogEx.error("onError:" + what);

        if (extra == MediaPlayer.MEDIA_ERROR_IO ||
                what == MediaPlayer.MEDIA_ERROR_SERVER_DIED || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            RendavelToastUtils.INSTANCE.showToastRes(R.string.playback_error_network);
        } else {
            handler.removeCallbacks(progressUpdater);
            new SimpleAlert.Builder(getMActivity())
                    .setMessage(getString(R.string.playback_error2))
                    .setListener(this::onAlertResult)
                    .show();
        }
        // Returning true marks the error handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogEx.debug("onPrepared");
        this.hideLoading();
        // Seek bar units are whole seconds; a 95,400 ms video gives a max of 95, and
        // onProgressChanged multiplies back by 1000.
        dataBindingView.seekBar.setMax(mediaPlayer.getDuration() / 1000);
        toggleControls(true);
        startPlayback();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; updateProgress calls setProgress with fromUser false, so the
        // refresh cannot trigger a seek.
        if (fromUser) {
            // SEEK_CLOSEST exists only from API 26 and seeks to the exact frame; older versions
            // use the one-argument seekTo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mediaPlayer.seekTo(seekBar.getProgress() * 1000, MediaPlayer.SEEK_CLOSEST);
            } else {
                mediaPlayer.seekTo(seekBar.getProgress() * 1000);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLandscape) {
            getMActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        updateProgress();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Start position in whole seconds, kept for the drag_duration difference.
        dragRecord = new JSONObject();
        try {
            dragStartPosition = mediaPlayer.getCurrentPosition() / 1000;
            dragRecord.put("drag_spot", dragStartPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Cancels the pending auto-hide so the controls stay visible while the user drags.
        handler.removeCallbacks(hideControlsTask);
    }

    @AutoClick
    @SensorsDataInstrumented
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        AutoClickHelper.recordClick(seekBar);
        if (null != dragRecord) {
            try {
                // Signed difference in seconds: a drag from 30 to 75 gives 45, and one back to 10
                // gives -20.
                int len = mediaPlayer.getCurrentPosition() / 1000 - dragStartPosition;
                dragRecord.put("drag_duration", len);
                dragRecords.put(dragRecord);
                dragRecord = null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        toggleControls(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    /**
     * Shows or hides the panel and back button together; with autoHide the pending hide is
     * replaced, so controls hide 2 s after the last call.
     */
    private void toggleControls(boolean autoHide) {
        if (dataBindingView.controlPanel.getVisibility() == View.VISIBLE) {
            dataBindingView.controlPanel.setVisibility(View.GONE);
            dataBindingView.ivBack.setVisibility(View.GONE);
        } else {
            dataBindingView.controlPanel.setVisibility(View.VISIBLE);
            dataBindingView.ivBack.setVisibility(View.VISIBLE);
        }

        if (autoHide) {
            handler.removeCallbacks(hideControlsTask);
            handler.postDelayed(hideControlsTask, 2000);
        }
    }

    private void showLoading() {
        dataBindingView.ivCover
                .setImageDrawable(Util.getDrawable(getMActivity(), R.drawable.video_player_bg));
        // BaseApp.useSimpleLoading chooses between a spinning ImageView and the custom loading
        // view; hideLoading makes the same check to stop whichever one was started.
        if (BaseApp.useSimpleLoading()) {
            dataBindingView.ivLoading.setVisibility(View.VISIBLE);
            Animation operatingAnim =
                    AnimationUtils.loadAnimation(getMActivity(), R.anim.base_anim_rotate_left_infinite);
            operatingAnim.setInterpolator(new LinearInterpolator());
            dataBindingView.ivLoading.startAnimation(operatingAnim);
        } else {
            dataBindingView.loadingView.setVisibility(View.VISIBLE);
            dataBindingView.loadingView.startAnim();
        }
    }

    private void hideLoading() {
        dataBindingView.ivCover.setVisibility(View.GONE);

        if (BaseApp.useSimpleLoading()) {
            dataBindingView.ivLoading.setVisibility(View.GONE);
            dataBindingView.ivLoading.clearAnimation();
        } else {
            dataBindingView.loadingView.setVisibility(View.GONE);
            dataBindingView.loadingView.stopAnim();
        }

    }

    private void updateProgress() {
        // Both values are truncated to whole seconds and match the seek bar units set in
        // onPrepared.
        int duration = mediaPlayer.getDuration() / 1000;
        int current = mediaPlayer.getCurrentPosition() / 1000;
        dataBindingView.tvTotalTime.setText(FormatUtils.formatSeconds(duration));
        dataBindingView.tvCurrentTime.setText(FormatUtils.formatSeconds(current));
        dataBindingView.seekBar.setProgress(current);
    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {

    }

    @Override
    public void releaseViews() {
        reportProgress();

        // Pause and drag records are dispatched only when an observe tag was given.
        if (!TextUtils.isEmpty(actionObserveTag)) {
            // A pause still open at release is closed here, counting the paused time up to now.
            if (paused && pauseRecord != null) {

                try {
                    pauseRecord.put("pause_duration", (System.currentTimeMillis() - pauseStartTime) / 1000);
                    pauseRecords.put(pauseRecord);
                    pauseRecord = null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            VideoActionManager.INSTANCE.dispatchAction(actionObserveTag, pauseRecords, dragRecords);
        }

        // Looks up the advertise service by route and shows the poster for the
        // "return_from_animation_page" place.
        if (isFromAlbum){
            ((AdvertiseService) ARouter.getInstance().build("/advertise/service/getposter").navigation()).showPoster("return_from_animation_page");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isLandscape) {
            getMActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private void reportProgress() {
        // Sends one event per call: the completion tag, or the process tag followed by a seconds
        // value formatted with two decimals in the default locale.
        if (TextUtils.isEmpty(mReportProcessId)) {
            return;
        }
        // The completion tag is preferred; otherwise the full duration is sent, e.g. tag "t" with
        // 95,400 ms gives "t95.00", with a comma in locales that use one.
        if (completed) {
            if (!TextUtils.isEmpty(mReportCompleteTag)) {
                UMAnalyticsHelper.onEvent(getMActivity(), mReportProcessId, mReportCompleteTag);
            } else if (!TextUtils.isEmpty(mReportProcessTag)) {
                int mDuration = mediaPlayer.getDuration();
                UMAnalyticsHelper.onEvent(getMActivity(), mReportProcessId,
                        String.format(Locale.getDefault(), "%s%.2f", mReportProcessTag, (float) ((int) (mDuration / 1000)) * 1.0f));
            }
        } else {
            // A stop before the end sends the current second, e.g. "t42.00"; when the current
            // second equals the duration second, or no process tag is set, the completion tag is
            // sent if present.
            int mDuration = mediaPlayer.getDuration() / 1000;
            int mCurrent = mediaPlayer.getCurrentPosition() / 1000;
            if (mDuration != mCurrent && !TextUtils.isEmpty(mReportProcessTag)) {
                UMAnalyticsHelper.onEvent(getMActivity(), mReportProcessId,
                        String.format(Locale.getDefault(), "%s%.2f", mReportProcessTag, (float) mCurrent * 1.0f));
            } else if (!TextUtils.isEmpty(mReportCompleteTag)) {
                UMAnalyticsHelper.onEvent(getMActivity(), mReportProcessId, mReportCompleteTag);
            }
        }
    }

    /**
     * Adjust video player size
     */
    private void adjustVideoLayout(int videoWidth, int videoHeight) {

        // Sizes of zero, which may be reported before the video size is known, are skipped, so the
        // ratio below never divides by zero.
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        // The status bar height is subtracted only when the UI is not immersive.
        int statusBarHeight = 0;
        if (!ImmersionUtil.INSTANCE.isImmersive()) {
            statusBarHeight = AndroidPlatformUtil.getStatusBarHeight(getMActivity());
        }

        // Get the available width and height
        int maxWidth, maxHeight;
        // In landscape the two screen metrics swap roles, and the status bar is taken from the one
        // that becomes the height.
        if (isLandscape) {
            maxHeight = AndroidPlatformUtil.getScreenWidth(getMActivity()) - statusBarHeight;
            maxWidth = AndroidPlatformUtil.getScreenHeight(getMActivity());

        } else {
            maxWidth = AndroidPlatformUtil.getScreenWidth(getMActivity());
            maxHeight = AndroidPlatformUtil.getScreenHeight(getMActivity()) - statusBarHeight;
        }
        // Get the proportions of width and height
        float videoProportion = (float) videoWidth / (float) videoHeight;
        float screenProportion = (float) maxWidth / (float) maxHeight;

        // Centered FrameLayout params, so the surface is letterboxed within its parent.
        FrameLayout.LayoutParams screenRL = new FrameLayout.LayoutParams(0, 0);
        screenRL.gravity = Gravity.CENTER;

        // Compare the aspect ratio
        if (videoProportion > screenProportion) {
            // A wider video fills the width: 1920x1080 (1.78) on 1080x1920 (0.5625) gives width
            // 1080 and height 1080 / 1.78 = 607.
            screenRL.width = maxWidth;
            screenRL.height = (int) ((float) maxWidth / videoProportion);
        } else {
            // A taller or equal video fills the height: 720x1280 (0.5625) on 1080x1800 (0.6) gives
            // height 1800 and width 1800 x 0.5625 = 1012.
            screenRL.height = maxHeight;
            screenRL.width = (int) ((float) maxHeight * videoProportion);
        }
        dataBindingView.surfaceView.setLayoutParams(screenRL);
    }
}
