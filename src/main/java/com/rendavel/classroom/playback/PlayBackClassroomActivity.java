/*
 * Plays back a recorded classroom session in which one audio track sets the timeline, and up to
 * two muted videos plus a whiteboard follow it. onCreate starts the draw-state query and fetches
 * the media; its success callback calls setupVideos, which builds the video views, prepares the
 * audio and posts progressRunnable on the main-thread handler. Each 500 ms tick reads the audio
 * position, starts or drift-corrects the videos, swaps avatars and videos, and shows the
 * whiteboard state for that moment. The ticker, the prepared and completion callbacks, the play
 * button and the seek bar all read and change the shared fields audioState, selfVideoState,
 * otherVideoState and isPaused.
 */
package com.rendavel.classroom.playback;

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
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.cydevex.player.MyVideoView;
import cn.cydevex.player.VideoCacheUtils;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.rendavel.classroom.R;
import com.rendavel.classroom.old.manager.WVCoursewareManager;
import com.rendavel.classroom.old.manager.WhiteBoardWebviewView;
import com.rendavel.classroom.old.model.WebEvent;
import com.rendavel.classroom.playback.model.AudioInfo;
import com.rendavel.classroom.playback.model.VideoInfo;
import com.rendavel.classroom.playback.model.WhiteBoardDrawStateList;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.whiteboard.WhiteBoardImageView;
import com.obvalia.baselogic.whiteboard.model.DrawInfo;
import com.obvalia.baselogic.whiteboard.model.InnerContent;
import com.obvalia.baselogic.whiteboard.model.InnerWeb;
import com.obvalia.baselogic.whiteboard.model.WhiteBoardDrawState;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.data.list.IQueryList;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.talk.baseui.utils.voice.VoicePlayer;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.bitmap.BitmapUtil;
import com.obvalia.utils.media.XCMediaPlayer;
import com.obvalia.web.RendaVelWebView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Registers itself as the seek-bar, cache, web-whiteboard and query-finish listener, so every one
 * of these callbacks works on the same playback state fields.
 */
public class PlayBackClassroomActivity extends BaseBindingActivity<RendaVelViewModel, ViewDataBinding> implements SeekBar.OnSeekBarChangeListener, CacheListener, WhiteBoardWebviewView.OnWebviewWhiteBoardEvent, IQueryList.OnQueryFinishListener {
    /**
     * Built in initViews and layered above the video views; a visible avatar covers its video
     * whenever that camera is not shown.
     */
    private ImageView selfAvatarView, otherAvatarView;
    private MyVideoView selfVideoView, otherVideoView;
    private SeekBar seekBar;
    private ImageView playButton;
    private TextView durationView, positionView;
    private TextView titleView;
    private ImageView backButton;
    private ObjectAnimator loadingAnimator;
    private ImageView loadingIcon;
    private View loadingView;
    /**
     * A value of 0 means the extra was missing; initData then returns false.
     */
    private long roomId;
    private String courseName;
    private String otherSideAvatar;
    //当前是否处于暂停状态
    private boolean isPaused = false;
    //0表示正在prepare，1表示已经prepare好，2表示正在播放，3表示已经播放完
    private int audioState = -1, selfVideoState = -1, otherVideoState = -1;

    private VideoInfo selfVideoInfo, otherVideoInfo;
    private AudioInfo audioInfo;
    private FrameLayout selfContainer, otherContainer;
    private XCMediaPlayer audioPlayer;
    private WhiteBoardImageView whiteBoardImageView;
    private WhiteBoardWebviewView whiteBoardWebView;
    private WhiteBoardDrawStateList drawStateList;
    /**
     * The web courseware last shown, compared by reference so a tick reloads the page only when
     * the state names a different InnerWeb instance.
     */
    private InnerWeb currentWeb = null;
    /**
     * Bound to the main looper, so ticks run on the UI thread beside the view and player
     * callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The playback ticker: it reposts itself every 500 ms until a pause, a seek-bar drag, audio
     * completion or onDestroy removes it.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // updateProgressText(0) returns the audio player's current position in ms (0 if the
            // player is gone); reading the progress back gives the value as the seek bar clamped
            // it.
            seekBar.setProgress(updateProgressText(0));
            int progress = seekBar.getProgress();
            // Converts to the absolute time scale of the draw states; for example, an audio start
            // of 1,000,000 plus a progress of 30,000 gives 1,030,000.
            long absolutePosition = audioInfo.getStartTime() + progress;
            syncVideoPlayback(progress);
            showWhiteBoardAt(absolutePosition);
            handler.postDelayed(progressRunnable, 500);
        }
    };

    public static void start(Context context, long roomId, String course_name, String otherSideAvatar) {
        Intent intent = new Intent(context, PlayBackClassroomActivity.class);
        intent.putExtra("room_id", roomId);
        intent.putExtra("course_name", course_name);
        intent.putExtra("other_side_avatar", otherSideAvatar);
        context.startActivity(intent);
    }

    /**
     * Starts every track that is ready at a position given in ms from the audio start. A prepared
     * video waits until its own offset is reached; with relativeMills 5000 it starts only once
     * position is at least 5000. After a pause, it resumes tracks already in state 2.
     */
    private void syncPlaybackAt(long position) {
        // The first time the audio becomes ready, the spinner shown by setupVideos and
        // syncVideoPlayback is hidden.
        if (audioState == 1) {
            hideLoading2();
        }
        if (audioState == 1 || (audioState == 2 && isPaused)) {
            audioState = 2;
            audioPlayer.start();
        }
        if ((selfVideoState == 1 && selfVideoInfo != null && selfVideoInfo.getRelativeMills() <= position) || (selfVideoState == 2 && isPaused)) {
            selfVideoState = 2;
            selfVideoView.start();
        }
        if ((otherVideoState == 1 && otherVideoInfo != null && otherVideoInfo.getRelativeMills() <= position) || (otherVideoState == 2 && isPaused)) {
            otherVideoState = 2;
            otherVideoView.start();
        }
        // Clearing isPaused here means later ticks resume only tracks whose state is 1.
        isPaused = false;
        playButton.setEnabled(true);
        seekBar.setEnabled(true);
        playButton.setImageResource(R.drawable.e);
    }

    /**
     * Toggles between resume and pause. A click when audio is neither paused nor playing, as after
     * completion, replays the whole session from the start.
     */
    private void togglePlayPause() {
        if (isPaused) {
            // Resumes from where the seek bar was left, then restarts the ticker that pause
            // removed.
            syncPlaybackAt(seekBar.getProgress());
            handler.post(progressRunnable);
            UMAnalyticsHelper.reportEvent(this, "Call_Replay_Page", "播放按钮点击");
        } else {
            // Pausing stops audio and only those videos already playing, and removes the ticker so
            // nothing restarts them.
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
                isPaused = true;
                playButton.setImageResource(R.drawable.f);
                handler.removeCallbacks(progressRunnable);
                if (selfVideoState == 2) {
                    selfVideoView.pause();
                }
                if (otherVideoState == 2) {
                    otherVideoView.pause();
                }
                UMAnalyticsHelper.reportEvent(this, "Call_Replay_Page", "暂停按钮点击");
            } else {
                playButton.setImageResource(R.drawable.e);
                // Marks all three tracks prepared again so syncPlaybackAt(0) starts the audio;
                // each video waits for its offset, checked by later ticks.
                audioState = 1;
                selfVideoState = 1;
                otherVideoState = 1;
                syncPlaybackAt(0);
                handler.postDelayed(progressRunnable, 500);
            }
        }
    }

    /**
     * Shows the draw state that the list returns for this absolute time, with the stamp passed in
     * seconds; for example, 1,030,000 ms becomes 1030.
     */
    private void showWhiteBoardAt(long position) {
        WhiteBoardDrawState state = drawStateList.getLastFitItem(position);
        showWhiteBoardState(state, position / 1000);
    }

    /**
     * Nulls the player after release, so onPlayButtonClick and updateProgressText skip their work
     * afterwards.
     */
    private void releaseAudioPlayer() {
        if (audioPlayer != null) {
            audioPlayer.pause();
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    /**
     * Stops the video and drops this activity's cache listener for the URL that
     * createSelfVideoView registered.
     */
    private void releaseSelfVideo() {
        if (selfVideoView != null) {
            selfVideoView.stopPlayback();
        }
        if (selfVideoInfo != null) {
            BaseApp.getInstance().getVideoCacheServer(this).unregisterCacheListener(this, selfVideoInfo.getUrl());
        }
    }

    private void releaseOtherVideo() {
        if (otherVideoView != null) {
            otherVideoView.stopPlayback();
        }
        if (otherVideoInfo != null) {
            BaseApp.getInstance().getVideoCacheServer(this).unregisterCacheListener(this, otherVideoInfo.getUrl());
        }
    }

    /**
     * Switches to the image board: it clears old strokes and control info, resets the web view and
     * dismisses any download HUD before drawing the new state.
     */
    private void showImageBoard(String url, WhiteBoardDrawState state) {
        whiteBoardImageView.clearDrawInfos();
        whiteBoardImageView.clearControlInfo();
        whiteBoardImageView.setVisibility(View.VISIBLE);
        whiteBoardWebView.resetWebView();
        XCProgressHUD.dismiss(this);
        if (state != null) {
            ImageLoadUtil.instance.getImageLoader().displayImage(url, whiteBoardImageView);
            whiteBoardImageView.setControlInfo(state.getDrawPositionControlInfo(), true);
            // Every stroke of the state is added again on each call, because the board was cleared
            // above.
            for (DrawInfo info : state.getDrawInfos()) {
                whiteBoardImageView.addDrawInfo(info);
            }
        } else {
            ImageLoadUtil.instance.getImageLoader().displayImage("", whiteBoardImageView);
        }
    }

    /**
     * Shows web courseware. An installed package loads at once; otherwise the HUD stays up while
     * the package is queued, and onEventMainThread finishes the load when the download event
     * arrives.
     */
    private void showWebCourseware(InnerWeb innerWeb) {
        whiteBoardImageView.setVisibility(View.GONE);
        if (WVCoursewareManager.isInstalled(innerWeb)) {
            whiteBoardWebView.loadPhoto(innerWeb);
        } else {
            whiteBoardWebView.resetWebView();
            XCProgressHUD.show(this);
            whiteBoardWebView.setPhotoUri(innerWeb);
            WVCoursewareManager.getInstance("").enqueueWeb(innerWeb);
        }
    }


    /**
     * Shows the loading overlay. The rotation animator (2 s per turn, linear, endless) is built on
     * first use, and later calls restart it if hideLoading2 cancelled it.
     */
    private void showLoading2() {
        loadingView.setVisibility(View.VISIBLE);
        if (null == loadingAnimator) {
            loadingAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0, 360);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.setDuration(2000);
            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.start();
        }
        if (!loadingAnimator.isRunning()) {
            loadingAnimator.start();
        }
    }

    private void hideLoading2() {
        loadingView.setVisibility(View.GONE);
        if (null != loadingAnimator) {
            loadingAnimator.cancel();
        }
    }

    /**
     * Updates the time labels and returns the position in ms. A progress of 0 or less means "read
     * the player", so 75,000 ms shows as formatClock(75), and a 180,000 ms duration as
     * formatClock(180).
     */
    private int updateProgressText(int progress) {
        if (audioPlayer == null) {
            return 0;
        }
        if (progress <= 0) {
            progress = audioPlayer.getCurrentPosition();
        }
        int totalDuration = audioPlayer.getDuration() / 1000;
        positionView.setText(FormatUtils.formatClock(progress / 1000));
        durationView.setText(FormatUtils.formatClock(totalDuration));
        return progress;
    }


    /**
     * Cache progress is not used here; the listener is registered and unregistered per video URL
     * only.
     */
    @Override
    public void onCacheAvailable(File file, String s, int i) {

    }


    /**
     * Video pixel sizes, recorded when each video is prepared; they stay 0 until then, and the
     * layout methods skip resizing while they are 0.
     */
    private int otherVideoHeight = 0, otherVideoWidth = 0;
    private int selfVideoHeight = 0, selfVideoWidth = 0;

    /**
     * Making the seek bar's max the duration in ms means every progress value is a position in ms
     * along the audio.
     */
    private void onAudioPrepared(MediaPlayer mediaPlayer) {
        audioState = 1;
        seekBar.setMax(audioPlayer.getDuration());
    }

    /**
     * At the end of the audio the ticker is stopped if it was running, the board is cleared and
     * both avatars come back; the seek bar stays disabled until syncPlaybackAt runs again.
     */
    private void onAudioCompleted(MediaPlayer mediaPlayer) {
        isPaused = false;
        playButton.setImageResource(R.drawable.f);
        seekBar.setEnabled(false);
        if (audioState == 2) {
            handler.removeCallbacks(progressRunnable);
        }
        audioState = 3;
        resetWhiteBoard();
        selfAvatarView.setVisibility(View.VISIBLE);
        otherAvatarView.setVisibility(View.VISIBLE);
    }

    /**
     * State 3 stops syncVideoPlayback from hiding this avatar again; onStopTrackingTouch sets it
     * back to 1 after a seek.
     */
    private void onSelfVideoCompleted(MediaPlayer mediaPlayer) {
        selfVideoState = 3;
        selfAvatarView.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the video ready; syncPlaybackAt then starts it once the timeline reaches its offset.
     */
    private void onSelfVideoPrepared(MediaPlayer mediaPlayer) {
        selfVideoHeight = mediaPlayer.getVideoHeight();
        selfVideoWidth = mediaPlayer.getVideoWidth();
        selfVideoState = 1;
        adjustSelfVideoLayout(mediaPlayer);
    }

    private void onOtherVideoPrepared(MediaPlayer mediaPlayer) {
        otherVideoHeight = mediaPlayer.getVideoHeight();
        otherVideoWidth = mediaPlayer.getVideoWidth();
        otherVideoState = 1;
        adjustOtherVideoLayout(mediaPlayer);
    }

    private void onOtherVideoCompleted(MediaPlayer mediaPlayer) {
        otherVideoState = 3;
        otherAvatarView.setVisibility(View.VISIBLE);
    }

    /**
     * Scales the video to fill its view while keeping its aspect ratio, cropping the overflow. For
     * example, a 640x480 video in a 300x300 view takes the else branch and becomes 400x300,
     * centred, with 50 px cut from each side.
     */
    private void adjustSelfVideoLayout(MediaPlayer mp) {
        if (null == mp) {
            return;
        }

        // A zero video dimension would make the division below fail, so the layout is left as it
        // is.
        if (selfVideoHeight * selfVideoWidth == 0) {
            return;
        }

        int surfaceWidth = selfVideoView.getWidth();
        int surfaceHeight = selfVideoView.getHeight();
        // The view has not been laid out yet, so there is no size to fit.
        if (surfaceWidth * surfaceHeight == 0) {
            return;
        }
        // 按视频比例铺满并裁剪
        int expectWidth = 0;
        int expectHeight = 0;
        // Compares the two aspect ratios by cross-multiplying, so no floating-point division is
        // needed.
        if (surfaceWidth * selfVideoHeight > surfaceHeight * selfVideoWidth) {
            expectWidth = surfaceWidth;
            expectHeight = selfVideoHeight * surfaceWidth / selfVideoWidth;
        } else {
            expectHeight = surfaceHeight;
            expectWidth = selfVideoWidth * surfaceHeight / selfVideoHeight;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(expectWidth, expectHeight);
        lp.gravity = Gravity.CENTER;
        selfVideoView.setLayoutParams(lp);
    }

    /**
     * Same crop-to-fill sizing as adjustSelfVideoLayout, applied to the other side's video.
     */
    private void adjustOtherVideoLayout(MediaPlayer mp) {
        if (null == mp) {
            return;
        }

        if (otherVideoHeight * otherVideoWidth == 0) {
            return;
        }

        int surfaceWidth = otherVideoView.getWidth();
        int surfaceHeight = otherVideoView.getHeight();
        if (surfaceWidth * surfaceHeight == 0) {
            return;
        }

        // 按视频比例铺满并裁剪
        int expectWidth = 0;
        int expectHeight = 0;
        if (surfaceWidth * otherVideoHeight > surfaceHeight * otherVideoWidth) {
            expectWidth = surfaceWidth;
            expectHeight = otherVideoHeight * surfaceWidth / otherVideoWidth;
        } else {
            expectHeight = surfaceHeight;
            expectWidth = otherVideoWidth * surfaceHeight / otherVideoHeight;
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(expectWidth, expectHeight);
        lp.gravity = Gravity.CENTER;
        otherVideoView.setLayoutParams(lp);
    }

    /**
     * Runs on each tick with the position in ms from the audio start. It starts tracks that are
     * ready, seeks any playing video that has drifted more than 500 ms, and decides which avatar
     * covers which video.
     */
    private void syncVideoPlayback(int position) {
        if (audioInfo == null) {
            return;
        }
        // While any track is still preparing (state 0), nothing starts; the spinner and both
        // avatars stay up.
        if (selfVideoState == 0 || otherVideoState == 0 || audioState == 0) {
            showLoading2();
            selfAvatarView.setVisibility(View.VISIBLE);
            otherAvatarView.setVisibility(View.VISIBLE);
            return;
        }
        if (!isPaused) {
            syncPlaybackAt(position);
        }
        long absolutePosition = audioInfo.getStartTime() + position;
        if (selfVideoState == 2 && selfVideoView != null) {
            // Drift is the timeline's absolute time minus the video's absolute time. For example,
            // audio start 1,000,000 plus 20,000 gives 1,020,000; video start 1,005,000 plus 14,200
            // gives 1,019,200; the offset of 800 exceeds 500, so the video seeks to 20,000 - 5,000
            // = 15,000.
            long offset = absolutePosition - (selfVideoInfo.getStartTime() + selfVideoView.getCurrentPosition());
            if (Math.abs(offset) > 500) {
                selfVideoView.seekTo((int) (position - selfVideoInfo.getRelativeMills()), 3);
            }
        }
        if (otherVideoState == 2 && otherVideoView != null) {
            long offset = absolutePosition - (otherVideoInfo.getStartTime() + otherVideoView.getCurrentPosition());
            if (Math.abs(offset) > 500) {
                otherVideoView.seekTo((int) (position - otherVideoInfo.getRelativeMills()), 3);
            }
        }
        // An avatar hides only while its video is playing and the info reports the camera on at
        // that absolute time.
        boolean selfVideoOn = selfVideoState == 2 && selfVideoInfo.isVideoOn(audioInfo.getStartTime() + position);
        boolean otherVideoOn = otherVideoState == 2 && otherVideoInfo.isVideoOn(audioInfo.getStartTime() + position);
        if (selfVideoOn && selfVideoState != 3) {
            selfAvatarView.setVisibility(View.GONE);
        } else {
            selfAvatarView.setVisibility(View.VISIBLE);
        }
        if (otherVideoOn && otherVideoState != 3) {
            otherAvatarView.setVisibility(View.GONE);
        } else {
            otherAvatarView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.g;
    }

    /**
     * Wraps the web view and its touch overlay in WhiteBoardWebviewView, with this activity
     * receiving its events such as onRefreshRequested.
     */
    @Override
    protected void getViews() {
        seekBar = findViewById(R.id.e1);
        playButton = findViewById(R.id.n0);
        durationView = findViewById(R.id.S1);
        positionView = findViewById(R.id.R1);
        titleView = findViewById(R.id.h2);
        backButton = findViewById(R.id.Y);
        loadingIcon = findViewById(R.id.h0);
        loadingView = findViewById(R.id.s2);
        otherContainer = findViewById(R.id.p1);
        selfContainer = findViewById(R.id.r1);
        whiteBoardImageView = findViewById(R.id.s0);
        RendaVelWebView rendaVelWebView = findViewById(R.id.L2);
        View rendaVelWebViewTouchView = findViewById(R.id.W0);
        whiteBoardWebView = new WhiteBoardWebviewView();
        whiteBoardWebView.bindWithStamp(rendaVelWebView, rendaVelWebViewTouchView, this, true);
    }

    /**
     * Returns false when room_id is missing. drawStateList then stays null, and onCreate stops
     * before fetching anything.
     */
    @Override
    protected boolean initData() {
        roomId = getIntent().getLongExtra("room_id", 0);
        courseName = getIntent().getStringExtra("course_name");
        otherSideAvatar = getIntent().getStringExtra("other_side_avatar");
        if (roomId == 0) {
            return false;
        }
        drawStateList = new WhiteBoardDrawStateList(roomId);
        drawStateList.registerOnQueryFinishListener(this);
        return true;
    }

    /**
     * Sizes both containers as squares, and fills each with an avatar. On a phone the avatars swap
     * containers, matching the swapped video views in setupVideos.
     */
    @Override
    protected void initViews() {
        titleView.setText(courseName);
        whiteBoardImageView.setTouchAndDrawEnabled(false, false);

        selfContainer.setLayoutParams(createVideoLayoutParams());
        otherContainer.setLayoutParams(createVideoLayoutParams());
        selfAvatarView = new ImageView(this);
        otherAvatarView = new ImageView(this);
        selfAvatarView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        otherAvatarView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        selfAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        otherAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Avatars are added first and the videos later go in at index 0; since a FrameLayout draws
        // later children on top, each avatar sits over its video and hiding it reveals the video.
        if (BaseApp.isTablet()) {
            selfContainer.addView(selfAvatarView);
            otherContainer.addView(otherAvatarView);
        } else {
            selfContainer.addView(otherAvatarView);
            otherContainer.addView(selfAvatarView);
        }

        ImageLoadUtil.instance.getImageLoader().displayImage(AccountImpl.getImpl().getAvatar(), selfAvatarView);
        ImageLoadUtil.instance.getImageLoader().displayImage(otherSideAvatar, otherAvatarView);
        ((ImageView) findViewById(R.id.U0)).setImageDrawable(BitmapUtil.loadDrawable(this, R.color.C));
    }

    /**
     * Clearing currentWeb makes the next web state load its page again, instead of matching the
     * old reference.
     */
    private void resetWhiteBoard() {
        whiteBoardImageView.setVisibility(View.VISIBLE);
        whiteBoardWebView.resetWebView();
        whiteBoardImageView.setImageResource(R.color.J);
        currentWeb = null;
        whiteBoardImageView.clearDrawInfos();
        whiteBoardImageView.clearControlInfo();
    }

    /**
     * The short screen side, less 10 dp of padding and the header, is the height the two video
     * squares share.
     */
    private int getAvailableHeight() {
        int paddingTop = AndroidPlatformUtil.dpToPx(10.0f, this);
        int height = AndroidPlatformUtil.getScreenShortSide(this) - paddingTop - getHeaderHeight();
        return height;
    }

    private int getHeaderHeight() {
        return AndroidPlatformUtil.dpToPx(48.0f, this) + AndroidPlatformUtil.getStatusBarHeight(this);
    }

    private FrameLayout.LayoutParams createVideoLayoutParams() {
        int videoSize = getVideoSize();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(videoSize, videoSize);
        return layoutParams;
    }

    /**
     * Two squares stacked with a 3 dp gap; for example, 700 px available and a 6 px gap give
     * squares of 347 px.
     */
    private int getVideoSize() {
        int availableHeight = getAvailableHeight();
        int gapHeight = AndroidPlatformUtil.dpToPx(3.0f, this);
        return (availableHeight - gapHeight) / 2;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMAnalyticsHelper.reportEvent(this, "Call_Replay_Page", "页面进入");
        VoicePlayer.getInstance().stop();
        // drawStateList is null only when initData returned false.
        if (drawStateList == null) {
            return;
        }
        // Starts the draw-state query, whose result arrives in onQueryFinish.
        drawStateList.refresh();
        XCProgressHUD.show(this);
        PlaybackOperation.INSTANCE.fetchPlaybackVideo(this, roomId, new PlaybackOperation.OnGetPlaybackVideo() {
            @Override
            public void onSuccess(ArrayList videos, AudioInfo audio) {
                XCProgressHUD.dismiss(PlayBackClassroomActivity.this);
                audioInfo = audio;
                // Without an audio URL there is no timeline, so playback never starts and only a
                // message is shown.
                if (audioInfo == null || TextUtils.isEmpty(audioInfo.getUrl())) {
                    RendavelToastUtils.instance.showShortRes(R.string.I0);
                    return;
                }
                VideoInfo selfVideoInfo = null, otherVideoInfo = null;
                // The first video owned by the signed-in account becomes the self video and the
                // first other video becomes the other side's; any later ones are ignored, and the
                // loop stops once both are found.
                for (VideoInfo info : (ArrayList<VideoInfo>) videos) {
                    if (info.getOwnerId() == AccountImpl.getImpl().getAccountIdNumber()) {
                        selfVideoInfo = selfVideoInfo == null ? info : selfVideoInfo;
                    } else {
                        otherVideoInfo = otherVideoInfo == null ? info : otherVideoInfo;
                    }
                    if (selfVideoInfo != null && otherVideoInfo != null) {
                        break;
                    }
                }
                setupVideos(selfVideoInfo, otherVideoInfo);
            }

            @Override
            public void onError(String error) {
                XCProgressHUD.dismiss(PlayBackClassroomActivity.this);
                RendavelToastUtils.instance.showLongToast(error);
            }
        });
    }

    /**
     * Always creates a view, so the container gets one even without a URL. With a URL, it mutes
     * the video, whose sound comes from the audio track, sets state 0 so the ticker waits, and
     * plays through the caching proxy URL.
     */
    private MyVideoView createSelfVideoView(VideoInfo info) {
        selfVideoView = new MyVideoView(this);
        if (info != null && !TextUtils.isEmpty(info.getUrl())) {
            FrameLayout.LayoutParams layoutParams = createVideoLayoutParams();
            selfVideoView.setLayoutParams(layoutParams);
            selfVideoView.setVolume(0.0f, 0.0f);
            selfVideoView.setOnCompletionListener(mediaPlayer -> onSelfVideoCompleted(mediaPlayer));
            selfVideoView.setOnPreparedListener(mediaPlayer -> onSelfVideoPrepared(mediaPlayer));
            selfVideoState = 0;
            HttpProxyCacheServer cacheServer = BaseApp.getInstance().getVideoCacheServer(this);
            cacheServer.registerCacheListener(this, info.getUrl());
            String url = cacheServer.getProxyUrl(info.getUrl());
            selfVideoView.setVideoPath(url);
        }
        return selfVideoView;
    }

    /**
     * Mirrors createSelfVideoView for the other side's video.
     */
    private MyVideoView createOtherVideoView(VideoInfo info) {
        otherVideoView = new MyVideoView(this);
        if (info != null && !TextUtils.isEmpty(info.getUrl())) {
            otherVideoView.setVolume(0.0f, 0.0f);
            otherVideoView.setOnPreparedListener(mp -> {
                onOtherVideoPrepared(mp);
            });
            otherVideoView.setOnCompletionListener(mediaPlayer -> {
                onOtherVideoCompleted(mediaPlayer);
            });
            otherVideoState = 0;
            FrameLayout.LayoutParams layoutParams = createVideoLayoutParams();
            otherVideoView.setLayoutParams(layoutParams);
            HttpProxyCacheServer cacheServer = BaseApp.getInstance().getVideoCacheServer(this);
            cacheServer.registerCacheListener(this, info.getUrl());
            String url = cacheServer.getProxyUrl(info.getUrl());
            otherVideoView.setVideoPath(url);
        }
        return otherVideoView;
    }

    /**
     * Offsets are video start minus audio start; for example, 1,005,000 - 1,000,000 = 5000, so
     * that video begins 5 s into the timeline. Controls stay disabled until syncPlaybackAt enables
     * them once the audio is ready.
     */
    private void setupVideos(VideoInfo selfVideoInfo, VideoInfo otherVideoInfo) {
        this.selfVideoInfo = selfVideoInfo;
        this.otherVideoInfo = otherVideoInfo;
        if (selfVideoInfo != null) {
            this.selfVideoInfo.setRelativeMills(selfVideoInfo.getStartTime() - audioInfo.getStartTime());
        }
        if (otherVideoInfo != null) {
            this.otherVideoInfo.setRelativeMills(otherVideoInfo.getStartTime() - audioInfo.getStartTime());
        }
        selfVideoView = createSelfVideoView(selfVideoInfo);
        otherVideoView = createOtherVideoView(otherVideoInfo);
        if (BaseApp.isTablet()) {
            selfContainer.addView(selfVideoView, 0);
            otherContainer.addView(otherVideoView, 0);
        } else {
            selfContainer.addView(otherVideoView, 0);
            otherContainer.addView(selfVideoView, 0);
        }
        startAudio();
        playButton.setEnabled(false);
        seekBar.setEnabled(false);
        handler.post(progressRunnable);
        showLoading2();
    }

    /**
     * Reuses an existing player, and sets state 0 so ticks wait until onAudioPrepared sets 1.
     */
    private void startAudio() {
        if (null == audioPlayer) {
            audioPlayer = new XCMediaPlayer();
            audioPlayer.setOnPreparedListener(mediaPlayer -> onAudioPrepared(mediaPlayer));
            audioPlayer.setOnCompletionListener(mediaPlayer -> onAudioCompleted(mediaPlayer));
        }
        audioState = 0;
        Uri uri = Uri.parse(audioInfo.getUrl());
        audioPlayer.prepareFromUri(this, uri);
    }

    @Override
    public boolean supportDataBinding() {
        return false;
    }

    /**
     * Type 0 shows an image board with strokes. Type 1 applies the time stamp on every tick but
     * reloads the page only when the InnerWeb reference changes; other types and null content
     * leave the board unchanged.
     */
    public void showWhiteBoardState(WhiteBoardDrawState state, long position) {
        if (state == null) {
            return;
        }
        InnerContent innerContent = state.getInnerContent();
        if (innerContent == null) {
            return;
        }
        if (innerContent.getType() == 0) {
            currentWeb = null;
            showImageBoard(innerContent.getOriginStr(), state);
        } else if (innerContent.getType() == 1) {
            whiteBoardWebView.applyStamp(position);
            if (currentWeb == null || currentWeb != innerContent.getInnerWeb()) {
                currentWeb = innerContent.getInnerWeb();
                showWebCourseware(innerContent.getInnerWeb());
            }
        }
    }

    @Override
    protected void registerListeners() {
        seekBar.setOnSeekBarChangeListener(this);
        playButton.setOnClickListener(v -> onPlayButtonClick(v));
        backButton.setOnClickListener(v -> onBackClick(v));
    }

    /**
     * Releases both videos and the audio, removes every pending tick so the ticker cannot run
     * after destroy, then clears the proxy cache files.
     */
    @Override
    protected void onDestroy() {
        whiteBoardWebView.clearWebView();
        super.onDestroy();
        releaseSelfVideo();
        releaseOtherVideo();
        releaseAudioPlayer();
        handler.removeCallbacksAndMessages(null);
        try {
            VideoCacheUtils.clearVideoCache(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the download-finished event that showWebCourseware waits for, dismissing its HUD and
     * handing the package to the web view.
     */
    @Override
    public void onEventMainThread(@NotNull Event event) {
        super.onEventMainThread(event);
        if (event.getType() == WebEvent.kFinishDownloadTask) {
            XCProgressHUD.dismiss(this);
            InnerWeb innerWeb = (InnerWeb) event.getData();
            whiteBoardWebView.onPhotoDownloaded(innerWeb);
        }
    }

    /**
     * Clicks do nothing until startAudio has created the player, and after onDestroy.
     */
    private void onPlayButtonClick(View view) {
        if (audioPlayer != null) {
            togglePlayPause();
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * The screen is kept awake only between onResume and onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        whiteBoardWebView.pause();
    }

    /**
     * Updates the labels while dragging; a progress of 0 makes updateProgressText show the
     * player's position instead.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateProgressText(progress);
    }

    /**
     * Removes the ticker during a drag so it cannot overwrite the thumb position.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressRunnable);
        UMAnalyticsHelper.reportEvent(this, "Call_Replay_Page", "进度条滑动");
    }

    /**
     * Seeks the audio to the thumb and each playing video to the thumb minus its offset, then
     * restarts the ticker, which starts videos that are waiting and corrects any drift.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        if (audioPlayer != null) {
            audioPlayer.seekTo(progress);
        }
        // A completed video is marked prepared again, so the ticker restarts it at its offset.
        if (selfVideoState == 3) {
            selfVideoState = 1;
        }
        if (otherVideoState == 3) {
            otherVideoState = 1;
        }
        if (selfVideoState == 2 && selfVideoView != null) {
            selfVideoView.seekTo((int) (progress - selfVideoInfo.getRelativeMills()), 3);
        }
        if (otherVideoState == 2 && otherVideoView != null) {
            otherVideoView.seekTo((int) (progress - otherVideoInfo.getRelativeMills()), 3);
        }
        handler.post(progressRunnable);
    }

    /**
     * The web view asks for the page to be reloaded, which goes through the same
     * install-or-download path.
     */
    @Override
    public void onRefreshRequested(InnerWeb innerWeb) {
        showWebCourseware(innerWeb);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        whiteBoardWebView.resume();
    }

    /**
     * On success, gathers the web package of every draw state and moves them ahead in the
     * courseware download queue; on failure, nothing happens.
     */
    @Override
    public void onQueryFinish(boolean success, boolean hasMore, String errorMessage) {
        if (success) {
            ArrayList<InnerWeb> packageBeanArrayList = new ArrayList<>();
            for (int i = 0; i < drawStateList.itemCount(); i++) {
                WhiteBoardDrawState draw = drawStateList.itemAt(i);
                InnerContent innerContent = draw.getInnerContent();
                if (innerContent != null && innerContent.getInnerWeb() != null) {
                    packageBeanArrayList.add(innerContent.getInnerWeb());
                }
            }
            WVCoursewareManager.getInstance("").prependDownloads(packageBeanArrayList);
        }
    }

}
