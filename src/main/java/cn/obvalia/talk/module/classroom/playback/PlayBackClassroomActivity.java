/*
 * Replays a recorded lesson: one audio track serves as the master clock, and up to two muted
 * videos and a whiteboard are kept in step with it. After the launching intent supplies a room id,
 * onCreate loads the whiteboard draw states and asks PlaybackOperation for the audio and video
 * records. startPlayback then prepares every player and posts a half-second runnable. Each tick
 * reads the audio position into the seek bar, starts or re-seeks videos through syncVideos, and
 * redraws the whiteboard for the absolute time, which is the audio start plus the position.
 * Courseware pages named by the draw states are downloaded through WVCoursewareManager, and each
 * finished download comes back as an event.
 */
package cn.obvalia.talk.module.classroom.playback;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.data.list.IQueryList;
import cn.cydevex.player.MyVideoView;
import cn.cydevex.player.VideoCacheUtils;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.XCMediaPlayer;
import cn.cydevex.util.image.Util;
import cn.cydevex.webimage.ImageLoaderImpl;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.classroom.WhiteBoardWebviewView;
import cn.obvalia.talk.module.classroom.classroom.whiteboard.model.WVCoursewareManager;
import cn.obvalia.talk.module.classroom.model.AudioInfo;
import cn.obvalia.talk.module.classroom.model.VideoInfo;
import cn.obvalia.talk.module.classroom.model.WhiteBoardDrawStateList;
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.whiteboard.WhiteBoardImageView;
import com.belrano.baselogic.whiteboard.model.DrawInfo;
import com.belrano.baselogic.whiteboard.model.InnerContent;
import com.belrano.baselogic.whiteboard.model.InnerWeb;
import com.belrano.baselogic.whiteboard.model.WhiteBoardDrawState;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.FormatUtils;
import com.obvalia.web.RendaVelWebView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as its own listener for the seek bar, the video cache proxy, the courseware web view and
 * the draw-state query, so every callback reads and changes the same player and state fields.
 */
public class PlayBackClassroomActivity extends BaseActivity implements
        SeekBar.OnSeekBarChangeListener, CacheListener, WhiteBoardWebviewView.OnWebviewWhiteBoardEvent, IQueryList.OnQueryFinishListener {

    private SeekBar mSeekBar;
    private ImageView mPlayOrPauseImageView;
    private TextView mTotalDurationTextView;
    private TextView mCurrentDurationTextView;
    private TextView mTitleTextView;
    private ImageView mBackImageView;
    private ImageView mLoadingImageView;
    private View mLoadingContainerView;
    private FrameLayout mStudentVideoContainer;
    private FrameLayout mTeacherVideoContainer;
    private WhiteBoardImageView mWhiteBoardImageView;
    private WhiteBoardWebviewView mWhiteBoardWebviewView;
    private ImageView mSelfAvatarImageView;
    private ImageView mOtherAvatarImageView;

    /**
     * Draw states for the room, created in initData only for a non-zero room id. updateProgress
     * looks up the state for each tick's time here, and onQueryFinish scans it for courseware.
     */
    private WhiteBoardDrawStateList mDrawStateList;
    private VideoInfo mTeacherVideoInfo;
    private VideoInfo mStudentVideoInfo;
    /**
     * Master clock of the replay: its position becomes the seek bar progress and its duration
     * becomes the seek bar maximum. It is null until prepareAudioPlayer runs and again after
     * onDestroy.
     */
    private XCMediaPlayer mAudioPlayer;
    private AudioInfo mAudioInfo;

    private String mCourseName;
    private String mOtherSideAvatar;

    /**
     * True only between a pause in togglePlayback and the next resume. While it is set, syncVideos
     * stops calling resumePlayback, and resumePlayback restarts the players parked in the PAUSE
     * state.
     */
    private boolean mPaused = false;
    private ObjectAnimator mLoadingAnimator;
    /**
     * Per-player state using the constants below, starting at -1. A video without a URL keeps -1
     * for good, so syncVideos never waits for it as still loading.
     */
    private int mAudioState = -1;
    private int mTeacherVideoState = -1;
    private int mStudentVideoState = -1;

    /**
     * Courseware currently shown, compared by reference in showWhiteBoardDraw so the same page is
     * not reloaded on every tick. It is cleared whenever an image board or a reset takes over.
     */
    private InnerWeb mCurrentWeb = null;

    private long mRoomId;

    /**
     * As the code uses them: READY while a player is preparing, PLAYING once it is prepared but
     * not yet started, PAUSE once resumePlayback has started it, STOP after completion. A player
     * stays in PAUSE while the user has paused too, and mPaused tells the two cases apart.
     */
    private static final int PLAY_BACK_STATE_READY = 0;
    private static final int PLAY_BACK_STATE_PLAYING = 1;
    private static final int PLAY_BACK_STATE_PAUSE = 2;
    private static final int PLAY_BACK_STATE_STOP = 3;
    /**
     * Main-looper handler that drives mUpdateProgress. onDestroy removes all its callbacks, so no
     * tick runs after the players are released.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Tick of the replay, reposted every 500 ms while playing. togglePlayback,
     * onStartTrackingTouch and onAudioCompleted remove it, and togglePlayback and
     * onStopTrackingTouch post it again. It reads mAudioInfo, which is set before startPlayback
     * first posts it.
     */
    private final Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            // Passing 0 makes updateTimeLabels read the real audio position in ms instead of a
            // seek bar value.
            int progress = PlayBackClassroomActivity.this.updateTimeLabels(0);
            mSeekBar.setProgress(progress);
            syncVideos(mSeekBar.getProgress());

            // Draw states are keyed by absolute time, so the offset within the audio is added to
            // the audio's recorded start. For example, a start of 1,000,000 ms and a progress of
            // 65,000 ms looks up 1,065,000 ms.
            long duration = mAudioInfo.getStartTime() + mSeekBar.getProgress();
            updateProgress(duration);
            mHandler.postDelayed(this, 500);
        }
    };

    private MyVideoView mStudentVideo;
    private MyVideoView mTeacherVideo;
    /**
     * Pixel sizes reported by each prepared video, kept so the adjust methods can scale the view
     * to the video's aspect ratio. A value of 0 means the size is not known yet.
     */
    private int mStudentVideoHeight = 0, mStudentVideoWidth = 0, mTeacherVideoHeight = 0, mTeacherVideoWidth = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_classroom_playback;
    }

    @Override
    protected void getViews() {
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mPlayOrPauseImageView = findViewById(R.id.imvPlayOrPause);
        mTotalDurationTextView = findViewById(R.id.tvDurationTotal);
        mCurrentDurationTextView = findViewById(R.id.tvDurationCurrent);
        mTitleTextView = findViewById(R.id.tvTitle);
        mBackImageView = findViewById(R.id.imvBack);
        mLoadingImageView = findViewById(R.id.imvLoading);
        mLoadingContainerView = findViewById(R.id.vgLoading);
        mStudentVideoContainer = findViewById(R.id.studentVideoContainer);
        mTeacherVideoContainer = findViewById(R.id.teacherVideoContainer);
        mWhiteBoardImageView = findViewById(R.id.imvWhiteBoard);
        RendaVelWebView whiteBoardWebView = findViewById(R.id.wvWhiteBoard);
        View mInnerWebRootView = findViewById(R.id.refresh);

        mWhiteBoardWebviewView = new WhiteBoardWebviewView();
        mWhiteBoardWebviewView.bindWithStampFlag(whiteBoardWebView, mInnerWebRootView, this, true);
    }

    @Override
    protected void registerListeners() {
        mSeekBar.setOnSeekBarChangeListener(this);
        mPlayOrPauseImageView.setOnClickListener(this::onPlayClick);
        mBackImageView.setOnClickListener(this::onBackClick);
    }

    @Override
    protected boolean initData() {
        // A missing room_id gives 0, so initData returns false and leaves mDrawStateList null;
        // onCreate then skips all loading.
        mRoomId = getIntent().getLongExtra("room_id", 0);
        mCourseName = getIntent().getStringExtra("course_name");
        mOtherSideAvatar = getIntent().getStringExtra("other_side_avatar");
        if (mRoomId == 0) {
            return false;
        }
        mDrawStateList = new WhiteBoardDrawStateList(mRoomId);
        mDrawStateList.addQueryFinishListener(this);
        return true;
    }

    @Override
    protected void initViews() {
        mTitleTextView.setText(mCourseName);
        mWhiteBoardImageView.setDrawOptions(false, false);

        // Both containers get the same square side from getVideoSideLength.
        mTeacherVideoContainer.setLayoutParams(createVideoLayoutParams());
        mStudentVideoContainer.setLayoutParams(createVideoLayoutParams());

        // The avatars fill their containers and are added before any video. startPlayback later
        // inserts each video at index 0, beneath the avatar, so a visible avatar hides the video.
        mSelfAvatarImageView = new ImageView(this);
        mOtherAvatarImageView = new ImageView(this);
        mSelfAvatarImageView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mOtherAvatarImageView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSelfAvatarImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mOtherAvatarImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The current user's avatar goes into the teacher container in the teacher app and into
        // the student container otherwise. startPlayback puts mTeacherVideo, the user's own
        // recording, into that same container, so the self avatar always shares a container with
        // the user's own video.
        if (BaseApp.isTeacherApp()) {
            mTeacherVideoContainer.addView(mSelfAvatarImageView);
            mStudentVideoContainer.addView(mOtherAvatarImageView);
        } else {
            mTeacherVideoContainer.addView(mOtherAvatarImageView);
            mStudentVideoContainer.addView(mSelfAvatarImageView);
        }
        ImageLoaderImpl.getInstance().displayImage(AccountImpl.instance().getAvatarUrl(),
                mSelfAvatarImageView);
        ImageLoaderImpl.getInstance().displayImage(mOtherSideAvatar, mOtherAvatarImageView);
      
        ImageView pvBackgroud = findViewById(R.id.pvBackground);
        pvBackgroud.setImageDrawable(Util.getDrawable(this,
                R.color.class_room_bg));
    }

    /**
     * Returns the board to a blank, transparent image mode with the web view hidden. Clearing
     * mCurrentWeb makes the next courseware state load again instead of being skipped as
     * unchanged.
     */
    private void resetWhiteBoard() {
        mWhiteBoardImageView.setVisibility(View.VISIBLE);
        mWhiteBoardWebviewView.hide();
        mWhiteBoardImageView.setImageResource(R.color.transparent);
        mCurrentWeb = null;
        mWhiteBoardImageView.resetControlInfo();
        mWhiteBoardImageView.clearLines();
    }

    /**
     * 可视区域高度
     *
     * @return int
     */
    private int getVideoAreaHeight() {
        // Example: on a 3x-density screen 1920 px high with a 72 px status bar, the gap is 30 px
        // and the top bar 216 px, which leaves 1674 px.
        int gapHeight = AndroidPlatformUtil.dpToPx(10, this);
        return AndroidPlatformUtil.getScreenHeight(this)
                - gapHeight - getTopBarHeight();
    }

    /**
     * 信息条高度
     *
     * @return int
     */
    private int getTopBarHeight() {
        return AndroidPlatformUtil.dpToPx(48, this)
                + AndroidPlatformUtil.getStatusBarHeight(this);
    }

    private FrameLayout.LayoutParams createVideoLayoutParams() {
        int side = getVideoSideLength();
        return new FrameLayout.LayoutParams(side, side);
    }

    /**
     * 视频容器边长
     *
     * @return int
     */
    private int getVideoSideLength() {
        // Two squares share the video area with a 3 dp gap between them. Continuing the example,
        // (1674 − 9) / 2 gives 832 px per side.
        return (getVideoAreaHeight()
                - AndroidPlatformUtil.dpToPx(3, this)) / 2;
    }

    /**
     * One player is reused across calls, and its listeners are registered only when it is first
     * created. Setting READY before loading makes syncVideos show the spinner until
     * onAudioPrepared moves the state to PLAYING.
     */
    private void prepareAudioPlayer() {
        if (mAudioPlayer == null) {
            mAudioPlayer = new XCMediaPlayer();
            mAudioPlayer.setOnPreparedListener(this::onAudioPrepared);
            mAudioPlayer.setOnCompletionListener(this::onAudioCompleted);
        }
        mAudioState = PLAY_BACK_STATE_READY;
        mAudioPlayer.loadAndPrepare(this, Uri.parse(mAudioInfo.getUrl()));
    }

    /**
     * Always returns a new view, so the container has something to hold. Only when a URL exists is
     * the view muted, given listeners and set to READY, with its source routed through the
     * HttpProxyCacheServer proxy URL so the stream is cached as it plays.
     */
    private MyVideoView setupTeacherVideo(VideoInfo info) {
        mTeacherVideo = new MyVideoView(this);
        if (info != null && !TextUtils.isEmpty(info.getUrl())) {
            FrameLayout.LayoutParams surfaceParams = createVideoLayoutParams();
            mTeacherVideo.setLayoutParams(surfaceParams);
            // The video is muted because the separate audio track carries the sound.
            mTeacherVideo.setVolume(0, 0);
            mTeacherVideo.setOnCompletionListener(this::onTeacherVideoCompleted);
            mTeacherVideo.setOnPreparedListener(this::onTeacherVideoPrepared);
            mTeacherVideoState = PLAY_BACK_STATE_READY;

            HttpProxyCacheServer proxy = BaseApp.getProxy(this);
            proxy.registerCacheListener(this, info.getUrl());
            String proxyUrl = proxy.getProxyUrl(info.getUrl());
            mTeacherVideo.setVideoPath(proxyUrl);
        }
        return mTeacherVideo;
    }

    /**
     * Mirrors setupTeacherVideo for the other participant's recording. A null info or empty URL
     * leaves an empty view and the state at -1.
     */
    private MyVideoView setupStudentVideo(VideoInfo info) {
        mStudentVideo = new MyVideoView(this);
        if (info != null && !TextUtils.isEmpty(info.getUrl())) {
            mStudentVideo.setVolume(0, 0);
            mStudentVideo.setOnPreparedListener(this::onStudentVideoPrepared);
            mStudentVideo.setOnCompletionListener(this::onStudentVideoCompleted);
            mStudentVideoState = PLAY_BACK_STATE_READY;

            FrameLayout.LayoutParams surfaceParams = createVideoLayoutParams();
            mStudentVideo.setLayoutParams(surfaceParams);
            HttpProxyCacheServer proxy = BaseApp.getProxy(this);
            proxy.registerCacheListener(this, info.getUrl());
            String proxyUrl = proxy.getProxyUrl(info.getUrl());
            mStudentVideo.setVideoPath(proxyUrl);
        }
        return mStudentVideo;
    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        // 视频的下载进度，缓存进度
    }

    /**
     * Overwrites each video's endTime with its offset from the audio start, and every seek then
     * uses video position = progress − offset. Example: the audio starts at 1,000,000 ms and a
     * video at 1,003,000 ms, so the offset is 3000. At progress 5000 the video is sought to 2000,
     * and it is started only once progress reaches 3000.
     */
    private void startPlayback(VideoInfo teacherVideoInfo, VideoInfo studentVideoInfo) {
        mTeacherVideoInfo = teacherVideoInfo;
        mStudentVideoInfo = studentVideoInfo;
        if (mTeacherVideoInfo != null) {
            mTeacherVideoInfo.setEndTime((mTeacherVideoInfo.getStartTime() - mAudioInfo.getStartTime()));
        }

        if (mStudentVideoInfo != null) {
            mStudentVideoInfo.setEndTime((mStudentVideoInfo.getStartTime() - mAudioInfo.getStartTime()));
        }

        // Both methods run even with a null info, so each container always receives a view.
        mTeacherVideo = setupTeacherVideo(teacherVideoInfo);
        mStudentVideo = setupStudentVideo(studentVideoInfo);

        // The placement swaps in the student app so that mTeacherVideo always shares a container
        // with the self avatar. Index 0 keeps each video below the avatar.
        if (BaseApp.isTeacherApp()) {
            mTeacherVideoContainer.addView(mTeacherVideo, 0);
            mStudentVideoContainer.addView(mStudentVideo, 0);
        } else {
            mTeacherVideoContainer.addView(mStudentVideo, 0);
            mStudentVideoContainer.addView(mTeacherVideo, 0);

        }
        prepareAudioPlayer();
        // The controls stay disabled until resumePlayback first runs, after every player has left
        // READY.
        mPlayOrPauseImageView.setEnabled(false);
        mSeekBar.setEnabled(false);

        // The tick starts at once; until preparation finishes, syncVideos only shows the spinner
        // and the avatars.
        mHandler.post(mUpdateProgress);
        showLoading2();
    }

    /**
     * PLAYING here means ready to start, and the next tick's syncVideos passes the player to
     * resumePlayback. The seek bar maximum becomes the audio length in ms, the same unit as the
     * progress.
     */
    private void onAudioPrepared(MediaPlayer mp) {
        mAudioState = PLAY_BACK_STATE_PLAYING;
        mSeekBar.setMax(mAudioPlayer.getDuration());
    }

    /**
     * Ends the replay. The button shows play again so togglePlayback's last branch can restart,
     * the seek bar is locked, and the avatars and a blank board are restored.
     */
    private void onAudioCompleted(MediaPlayer mp) {
        mPaused = false;
        mPlayOrPauseImageView.setImageResource(R.drawable.btn_play_yellow);
        mSeekBar.setEnabled(false);
      
        // A started audio player (PAUSE state) means the tick is still scheduled, so it is removed
        // here and syncing stops.
        if (mAudioState == PLAY_BACK_STATE_PAUSE) {
            mHandler.removeCallbacks(mUpdateProgress);
        }
        mAudioState = PLAY_BACK_STATE_STOP;

        resetWhiteBoard();
        mSelfAvatarImageView.setVisibility(View.VISIBLE);
        mOtherAvatarImageView.setVisibility(View.VISIBLE);
    }

    /**
     * A finished video leaves its avatar showing. onStopTrackingTouch turns STOP back into
     * PLAYING, so a backward seek can start the video again.
     */
    private void onTeacherVideoCompleted(MediaPlayer mp) {
        mTeacherVideoState = PLAY_BACK_STATE_STOP;
        mSelfAvatarImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Storing the video size first lets adjustTeacherVideoSize scale the view. Moving to PLAYING
     * stops syncVideos from waiting on this video.
     */
    private void onTeacherVideoPrepared(MediaPlayer mp) {
        mTeacherVideoHeight = mp.getVideoHeight();
        mTeacherVideoWidth = mp.getVideoWidth();
        mTeacherVideoState = PLAY_BACK_STATE_PLAYING;
        adjustTeacherVideoSize(mp);
    }

    private void onStudentVideoPrepared(MediaPlayer mp) {
        mStudentVideoHeight = mp.getVideoHeight();
        mStudentVideoWidth = mp.getVideoWidth();
        mStudentVideoState = PLAY_BACK_STATE_PLAYING;
        adjustStudentVideoSize(mp);
    }

    private void onStudentVideoCompleted(MediaPlayer mp) {
        mStudentVideoState = PLAY_BACK_STATE_STOP;
        mOtherAvatarImageView.setVisibility(View.VISIBLE);
    }

    /**
     * The button does nothing until the audio player exists.
     */
    @SensorsDataInstrumented
    private void onPlayClick(View v) {
        if (mAudioPlayer != null) {
            togglePlayback();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * These extras are read by initData; a room id of 0 makes the screen load nothing.
     */
    public static void start(Context context, long roomId, String courseName, String otherSideAvatar) {
        Intent intent = new Intent(context, PlayBackClassroomActivity.class);
        intent.putExtra("room_id", roomId);
        intent.putExtra("course_name", courseName);
        intent.putExtra("other_side_avatar", otherSideAvatar);
        context.startActivity(intent);
    }

    /**
     * seekTime is the seek bar position in ms. A player that is prepared (PLAYING), or that was
     * started and then paused by the user, is started and marked PAUSE. A video starts only once
     * seekTime has reached its offset, which is how a recording that began after the audio joins
     * in on a later tick.
     */
    private void resumePlayback(long seekTime) {
        // The spinner is hidden only while the audio is still PLAYING, which is just before its
        // first start below.
        if (mAudioState == PLAY_BACK_STATE_PLAYING) {
            hideLoading4();
        }
        if (mAudioState == PLAY_BACK_STATE_PLAYING || (mAudioState == PLAY_BACK_STATE_PAUSE && mPaused)) {
            mAudioState = PLAY_BACK_STATE_PAUSE;
            mAudioPlayer.start();
        }

        if ((mTeacherVideoState == PLAY_BACK_STATE_PLAYING && mTeacherVideoInfo != null
                && mTeacherVideoInfo.getEndTime() <= seekTime)
                || (mTeacherVideoState == PLAY_BACK_STATE_PAUSE && mPaused)) {
            mTeacherVideoState = PLAY_BACK_STATE_PAUSE;
            mTeacherVideo.startPlay();
        }

        if ((mStudentVideoState == PLAY_BACK_STATE_PLAYING && mStudentVideoInfo != null
                && mStudentVideoInfo.getEndTime() <= seekTime)
                || (mStudentVideoState == PLAY_BACK_STATE_PAUSE && mPaused)) {
            mStudentVideoState = PLAY_BACK_STATE_PAUSE;
            mStudentVideo.startPlay();
        }

        // mPaused is cleared only after the checks above, because they need its old value to
        // restart players the user had paused.
        mPaused = false;
        mPlayOrPauseImageView.setEnabled(true);
        mSeekBar.setEnabled(true);
        mPlayOrPauseImageView.setImageResource(R.drawable.btn_pause_yellow);
    }

    /**
     * Handles three cases: resume after a user pause, pause while the audio plays, or restart when
     * neither holds, as after completion. The restart forces every state to PLAYING so that
     * resumePlayback starts each player again. Videos with an offset of 0 or less start at once,
     * and the rest join as later ticks pass their offset.
     */
    private void togglePlayback() {
        if (mPaused) {
            resumePlayback(mSeekBar.getProgress());
            mHandler.post(mUpdateProgress);
            UMAnalyticsHelper.onEvent(this, "Call_Replay_Page", "播放按钮点击");
        } else if (mAudioPlayer.isPlaying()) {
            mAudioPlayer.pause();
            mPaused = true;
            mPlayOrPauseImageView.setImageResource(R.drawable.btn_play_yellow);
            mHandler.removeCallbacks(mUpdateProgress);
            // Only videos already started (PAUSE state) have anything to pause; videos still
            // waiting for their offset are left alone.
            if (mTeacherVideoState == PLAY_BACK_STATE_PAUSE) {
                mTeacherVideo.pausePlay();
            }

            if (mStudentVideoState == PLAY_BACK_STATE_PAUSE) {
                mStudentVideo.pausePlay();
            }
            UMAnalyticsHelper.onEvent(this, "Call_Replay_Page", "暂停按钮点击");
        } else {
            mPlayOrPauseImageView.setImageResource(R.drawable.btn_pause_yellow);
            mAudioState = PLAY_BACK_STATE_PLAYING;
            mTeacherVideoState = PLAY_BACK_STATE_PLAYING;
            mStudentVideoState = PLAY_BACK_STATE_PLAYING;
            resumePlayback(0);
            // Posted with a delay, so the first position read comes one interval after the
            // restart.
            mHandler.postDelayed(mUpdateProgress, 500);
        }
    }

    /**
     * progress is absolute time in ms, and the whiteboard receives whole seconds; for example,
     * 1,065,400 ms becomes 1065.
     */
    private void updateProgress(long progress) {
        //update event by ms
        WhiteBoardDrawState drawState = mDrawStateList.findStateAt(progress);
        showWhiteBoardDraw(drawState, progress / 1000);
    }

    /**
     * Nulling the player makes updateTimeLabels return 0 and makes onPlayClick ignore later taps.
     */
    private void releaseAudioPlayer() {
        if (mAudioPlayer != null) {
            mAudioPlayer.pause();
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
    }

    /**
     * Stops the view and detaches this activity from the proxy for the URL registered in
     * setupTeacherVideo.
     */
    private void releaseTeacherVideo() {
        if (mTeacherVideo != null) {
            mTeacherVideo.stopAndRelease();
        }

        if (mTeacherVideoInfo != null) {
            HttpProxyCacheServer proxy = BaseApp.getProxy(this);
            proxy.unregisterCacheListener(this, mTeacherVideoInfo.getUrl());
        }
    }

    private void releaseStudentVideo() {
        if (mStudentVideo != null) {
            mStudentVideo.stopAndRelease();
        }

        if (mStudentVideoInfo != null) {
            HttpProxyCacheServer proxy = BaseApp.getProxy(this);
            proxy.unregisterCacheListener(this, mStudentVideoInfo.getUrl());
        }
    }

    /**
     * Rebuilds the image board on each call. It clears the strokes, shows the image view, hides
     * the web view and any download spinner, then loads the photo, applies the state's view area
     * and replays all of its strokes. A null state shows an empty image.
     */
    private void showWhiteBoardState(String filePath, WhiteBoardDrawState state) {
        mWhiteBoardImageView.resetControlInfo();
        mWhiteBoardImageView.clearLines();
        mWhiteBoardImageView.setVisibility(View.VISIBLE);
        mWhiteBoardWebviewView.hide();
        XCProgressHUD.dismiss(this);

        if (state != null) {
            ImageLoaderImpl.getInstance().displayImage(filePath, mWhiteBoardImageView);
            mWhiteBoardImageView.setControlInfo(state.getViewArea(), true);
            for (DrawInfo drawInfo : state.getDrawInfos()) {
                mWhiteBoardImageView.addDrawInfo(drawInfo);
            }
        } else {
            ImageLoaderImpl.getInstance().displayImage("", mWhiteBoardImageView);
        }
    }

    /**
     * A cached page is shown at once. Otherwise the web view is hidden, a spinner appears, the
     * page is remembered and a download is queued; onEventMainThread finishes the work when the
     * download completes.
     */
    private void showCourseware(InnerWeb web) {
        mWhiteBoardImageView.setVisibility(View.GONE);
        boolean isPhotoDownloaded = WVCoursewareManager.isCached(web);
        if (isPhotoDownloaded) {
            mWhiteBoardWebviewView.loadPhoto(web);
        } else {
            mWhiteBoardWebviewView.hide();
            XCProgressHUD.show(this);
            mWhiteBoardWebviewView.setPhotoUri(web);
            WVCoursewareManager.getInstance("").enqueue(web);
        }
    }

    /**
     * Creates the rotation animator on first use, turning once every 2 s without end. A later call
     * restarts it if hideLoading4 had cancelled it.
     */
    private void showLoading2() {
        mLoadingContainerView.setVisibility(View.VISIBLE);
        if (mLoadingAnimator == null) {
            mLoadingAnimator = ObjectAnimator.ofFloat(mLoadingImageView, "rotation", 0, 360);
            mLoadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mLoadingAnimator.setDuration(2000);
            mLoadingAnimator.setInterpolator(new LinearInterpolator());

            mLoadingAnimator.start();
        }
        if (!mLoadingAnimator.isRunning()) {
            mLoadingAnimator.start();
        }
    }

    private void hideLoading4() {
        mLoadingContainerView.setVisibility(View.GONE);
        if (mLoadingAnimator != null) {
            mLoadingAnimator.cancel();
        }
    }

    /**
     * currentPosition is in ms, and a value of 0 or less means the position is read from the audio
     * player. The labels show whole seconds, so 65,400 ms is passed to FormatUtils as 65. The
     * method returns the ms value for the seek bar, or 0 when no player exists.
     */
    private int updateTimeLabels(int currentPosition) {
        if (mAudioPlayer == null) return 0;
        if (currentPosition <= 0) {
            currentPosition = mAudioPlayer.getCurrentPosition();
        }

        int duration = mAudioPlayer.getDuration() / 1000;

        mCurrentDurationTextView.setText(FormatUtils.formatSeconds(currentPosition / 1000));
        mTotalDurationTextView.setText(FormatUtils.formatSeconds(duration));
        return currentPosition;
    }

    /**
     * Scales the view so the video covers the square while keeping its aspect ratio, centered.
     * Example: for an 832×832 view and a 640×480 video, 832·480 is less than 832·640, so the width
     * becomes 832·640/480 = 1109 and the view is 1109×832. It returns early while either the video
     * size or the view size is zero, for instance before layout.
     */
    private void adjustTeacherVideoSize(MediaPlayer mp) {
        if (mp == null || mTeacherVideoHeight * mTeacherVideoWidth == 0)
            return;

        int maxWidth = mTeacherVideo.getWidth();
        int maxHeight = mTeacherVideo.getHeight();

        if (maxWidth * maxHeight == 0)
            return;

        if (maxWidth * mTeacherVideoHeight > maxHeight * mTeacherVideoWidth) {
            maxHeight = maxWidth * mTeacherVideoHeight / mTeacherVideoWidth;
        } else {
            maxWidth = maxHeight * mTeacherVideoWidth / mTeacherVideoHeight;
        }

        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(maxWidth, maxHeight);
        parms.gravity = Gravity.CENTER;
        mTeacherVideo.setLayoutParams(parms);
    }

    /**
     * Same cover-and-center scaling as adjustTeacherVideoSize, applied to the student video.
     */
    private void adjustStudentVideoSize(MediaPlayer mp) {
        if (mp == null || mStudentVideoHeight * mStudentVideoWidth == 0)
            return;

        int maxWidth = mStudentVideo.getWidth();
        int maxHeight = mStudentVideo.getHeight();

        if (maxWidth * maxHeight == 0)
            return;

        if (maxWidth * mStudentVideoHeight > maxHeight * mStudentVideoWidth) {
            maxHeight = maxWidth * mStudentVideoHeight / mStudentVideoWidth;
        } else {
            maxWidth = maxHeight * mStudentVideoWidth / mStudentVideoHeight;
        }

        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(maxWidth, maxHeight);
        parms.gravity = Gravity.CENTER;
        mStudentVideo.setLayoutParams(parms);
    }

    /**
     * Keeps the time labels in step while dragging; a progress of 0 falls back to the player's own
     * position.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateTimeLabels(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stopping the tick during a drag keeps it from overwriting the thumb position.
        mHandler.removeCallbacks(mUpdateProgress);
        UMAnalyticsHelper.onEvent(this, "Call_Replay_Page", "进度条滑动");
    }

    /**
     * On release, seeks the audio, turns finished videos back to PLAYING, re-seeks started videos
     * to progress minus their offset, then restarts the tick. Example: with an offset of 3000,
     * releasing at 10,000 seeks the video to 7000. A video still waiting (PLAYING) is not sought;
     * the next tick starts it once progress has passed its offset.
     */
    @Override
    @AutoClick
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        AutoClickHelper.trackClick(seekBar);
        int progress = seekBar.getProgress();
        if (mAudioPlayer != null) {
            mAudioPlayer.seekTo(progress);
        }

        if (mTeacherVideoState == PLAY_BACK_STATE_STOP) {
            mTeacherVideoState = PLAY_BACK_STATE_PLAYING;
        }
        if (mStudentVideoState == PLAY_BACK_STATE_STOP) {
            mStudentVideoState = PLAY_BACK_STATE_PLAYING;
        }
        if (mTeacherVideoState == PLAY_BACK_STATE_PAUSE) {
            if (mTeacherVideo != null) {
                mTeacherVideo.seekToTime((int) (progress - mTeacherVideoInfo.getEndTime()));
            }
        }

        if (mStudentVideoState == PLAY_BACK_STATE_PAUSE) {
            if (mStudentVideo != null) {
                mStudentVideo.seekToTime((int) (progress - mStudentVideoInfo.getEndTime()));
            }
        }

        mHandler.post(mUpdateProgress);
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    /**
     * time is in seconds. Image content (type 0) is redrawn on every tick. Courseware (type 1)
     * gets the new time stamp on every tick but is reloaded only when the content's InnerWeb
     * object differs from the one shown. Other types, and a null state or content, change nothing.
     */
    public void showWhiteBoardDraw(WhiteBoardDrawState drawState, long time) {
        if (drawState == null) {
            return;
        }

        InnerContent content = drawState.getContent();
        if (content == null) {
            return;
        }

        if (content.getType() == 0) {
            //图片
            mCurrentWeb = null;
            this.showWhiteBoardState(content.getPhotoTitle(), drawState);
        } else if (content.getType() == 1) {
            //课件
            mWhiteBoardWebviewView.updateStamp(time);

            if (mCurrentWeb != null && mCurrentWeb == content.getWeb()) {
                return;
            }

            mCurrentWeb = content.getWeb();
            this.showCourseware(content.getWeb());
        }
    }

    /**
     * seekTime is the seek bar position in ms. While any player is READY, this only shows the
     * spinner and both avatars. Otherwise it lets resumePlayback start whatever is due and
     * re-seeks any started video that has drifted more than 500 ms from the audio clock. Each
     * avatar is hidden only while its video is started and isVideoOnAt reports it on at the
     * current absolute time.
     */
    private void syncVideos(int seekTime) {
        if (mAudioInfo == null) {
            return;
        }

        if (mTeacherVideoState == PLAY_BACK_STATE_READY
                || mStudentVideoState == PLAY_BACK_STATE_READY
                || mAudioState == PLAY_BACK_STATE_READY) {
            showLoading2();
            mSelfAvatarImageView.setVisibility(View.VISIBLE);
            mOtherAvatarImageView.setVisibility(View.VISIBLE);
            return;
        }

        if (!mPaused) {
            resumePlayback(seekTime);
        }

        long currentAudioTime = mAudioInfo.getStartTime() + seekTime;
        if (mTeacherVideoState == PLAY_BACK_STATE_PAUSE && mTeacherVideo != null) {
            long currentTeacherVideoTime = mTeacherVideoInfo.getStartTime()
                    + mTeacherVideo.getCurrentPosition();

            // Example: the audio is at 1,005,000 ms absolute, and a video that started at
            // 1,003,000 ms is 1200 ms in, giving 1,004,200. The 800 ms gap is over 500, so the
            // video is sought to 5000 − 3000 = 2000.
            if (Math.abs(currentAudioTime - currentTeacherVideoTime) > 500) {
                mTeacherVideo.seekToTime((int) (seekTime - mTeacherVideoInfo.getEndTime()));
            }
        }

        if (mStudentVideoState == PLAY_BACK_STATE_PAUSE && mStudentVideo != null) {
            long currentStudentVideoTime = mStudentVideoInfo.getStartTime()
                    + mStudentVideo.getCurrentPosition();

            if (Math.abs(currentAudioTime - currentStudentVideoTime) > 500) {
                mStudentVideo.seekToTime((int) (seekTime - mStudentVideoInfo.getEndTime()));
            }
        }

        // A video reaches PAUSE only through the branch in resumePlayback that checks its info for
        // null, so the info is present here.
        boolean teacherVideoOn = mTeacherVideoState == PLAY_BACK_STATE_PAUSE
                && mTeacherVideoInfo.isVideoOnAt(currentAudioTime);

        boolean studentVideoOn = mStudentVideoState == PLAY_BACK_STATE_PAUSE
                && mStudentVideoInfo.isVideoOnAt(currentAudioTime);

        // the avatar covers the video whenever no video frame is shown
        if (teacherVideoOn && mTeacherVideoState != PLAY_BACK_STATE_STOP) {
            mSelfAvatarImageView.setVisibility(View.GONE);
        } else {
            mSelfAvatarImageView.setVisibility(View.VISIBLE);
        }

        if (studentVideoOn && mStudentVideoState != PLAY_BACK_STATE_STOP) {
            mOtherAvatarImageView.setVisibility(View.GONE);
        } else {
            mOtherAvatarImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When a courseware download finishes, dismisses the spinner raised by showCourseware and
     * hands the downloaded page to the web view.
     */
    @Override
    public void onEventMainThread(@NotNull Event event) {
        super.onEventMainThread(event);
        if (event.getType() == WVCoursewareManager.WebEvent.kFinishDownloadTask) {
            XCProgressHUD.dismiss(this);
            InnerWeb web = (InnerWeb) event.getData();
            mWhiteBoardWebviewView.onPhotoDownloaded(web);
        }
    }

    /**
     * After the draw states load successfully, every courseware page they refer to is put at the
     * front of the download queue and started, so pages can be cached before playback reaches
     * them.
     */
    @Override
    public void onQueryFinish(boolean res, boolean hasMore, String info) {
        if (!res) {
            return;
        }

        ArrayList<InnerWeb> webs = new ArrayList<>();
        for (int i = 0; i < mDrawStateList.getCount(); i++) {
            InnerContent content = mDrawStateList.getItem(i).getContent();
            if (content != null && content.getWeb() != null) {
                webs.add(content.getWeb());
            }
        }

        WVCoursewareManager.getInstance("").prependAndStart(webs);
    }

    /**
     * Called by the web view; it reruns showCourseware, which either loads from the cache or
     * queues the download again.
     */
    @Override
    public void onRefreshRequested(InnerWeb web) {
        this.showCourseware(web);
    }

    /**
     * Stops the shared VoicePlayer, then loads the draw states and fetches the recordings only
     * when initData has created the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UMAnalyticsHelper.onEvent(this, "Call_Replay_Page", "页面进入");
        VoicePlayer.instance().stop();
        if (mDrawStateList == null) {
            return;
        }

        mDrawStateList.loadMore();
        XCProgressHUD.show(this);

        PlaybackOperation.INSTANCE.getPlaybackVideo(this, mRoomId,
                new PlaybackOperation.OnGetPlaybackVideo() {
                    @Override
                    public void onSuccess(@NotNull ArrayList<VideoInfo> videoList, AudioInfo audioInfo) {
                        XCProgressHUD.dismiss(PlayBackClassroomActivity.this);

                        PlayBackClassroomActivity.this.mAudioInfo = audioInfo;

                        // The audio is the clock, so a missing audio record or URL ends setup with
                        // an error toast and nothing plays.
                        if (PlayBackClassroomActivity.this.mAudioInfo == null
                                || TextUtils.isEmpty(PlayBackClassroomActivity.this.mAudioInfo.getUrl())) {
                            RendavelToastUtils.INSTANCE.showTextRes(R.string.order_replay_error);
                            return;
                        }


                        // The first video whose uid matches the logged-in user becomes the teacher
                        // video, and the first from anyone else becomes the student video. Further
                        // videos are ignored, and either one may stay null, in which case its tile
                        // shows only the avatar.
                        VideoInfo teacherVideoInfo = null;
                        VideoInfo studentVideoInfo = null;
                        for (VideoInfo videoInfo : videoList) {
                            if (videoInfo.getUid() == AccountImpl.instance().getUserId()) {
                                if (teacherVideoInfo == null) {
                                    teacherVideoInfo = videoInfo;
                                }
                            } else {
                                if (studentVideoInfo == null) {
                                    studentVideoInfo = videoInfo;
                                }
                            }

                            if (teacherVideoInfo != null && studentVideoInfo != null)
                                break;
                        }
                        startPlayback(teacherVideoInfo, studentVideoInfo);
                    }

                    @Override
                    public void onFailure(String message) {
                        XCProgressHUD.dismiss(PlayBackClassroomActivity.this);
                        RendavelToastUtils.INSTANCE.showText(message);
                    }
                });
    }

    /**
     * Destroys the web view, releases both videos with their proxy listeners and then the audio,
     * drops every pending tick, and finally clears the video cache files; an IOException from that
     * last step is only printed.
     */
    @Override
    protected void onDestroy() {
        mWhiteBoardWebviewView.destroy();
        super.onDestroy();
        releaseTeacherVideo();
        releaseStudentVideo();
        releaseAudioPlayer();
        mHandler.removeCallbacksAndMessages(null);
        try {
            VideoCacheUtils.clearCache(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mWhiteBoardWebviewView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mWhiteBoardWebviewView.onResume();
    }
}
