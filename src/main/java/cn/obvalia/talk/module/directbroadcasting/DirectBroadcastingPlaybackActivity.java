/*
 * Plays back a recorded live broadcast made of one or more video segments, keeping chat messages,
 * whiteboard pages and answered questions in step with the playback position. initData reads the
 * room and lesson from the intent, builds the player and the timelines, and requests the segment
 * list. onSuccess switches to segment 0, the player's onPrepared starts playback, and a
 * Handler-driven updater moves the seek bar every 500 ms. In continuous mode the seek bar spans
 * all segments in seconds, and a position is mapped to a segment plus an offset; otherwise it
 * spans only the current segment. The fields currentSegment, segmentOffset, seekPending and paused
 * are shared by the seek-bar callbacks, segment switching and player callbacks.
 */
package cn.obvalia.talk.module.directbroadcasting;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.cydevex.ResourceUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.media.VideoPlayer;
import cn.cydevex.media.image.DrawableUtils;
import cn.cydevex.ui.widget.ProgressDialog;
import cn.cydevex.ui.widget.XCActionSheet;
import cn.weldalor.chat.model.ChatMessage;
import cn.weldalor.chat.model.MessageType;
import cn.weldalor.chat.share.ShareInfo;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.directbroadcasting.api.DirectBroadcastingApi;
import cn.obvalia.talk.module.directbroadcasting.message.MessageAdapter;
import cn.obvalia.talk.module.directbroadcasting.message.PlaybackListener;
import cn.obvalia.talk.module.directbroadcasting.message.PlaybackSync;
import cn.obvalia.talk.module.directbroadcasting.model.QuestionItem;
import cn.obvalia.talk.module.directbroadcasting.model.QuestionListRequest;
import cn.obvalia.talk.module.directbroadcasting.model.RoomInfo;
import cn.obvalia.talk.module.directbroadcasting.model.WhiteBoardData;
import cn.obvalia.talk.module.directbroadcasting.model.playback.DirectBroadcastingOrder;
import cn.obvalia.talk.module.directbroadcasting.model.playback.PlaybackSegments;
import cn.obvalia.talk.module.directbroadcasting.widget.DirectBroadcastingMessageView;
import cn.obvalia.talk.module.directbroadcasting.widget.DirectBroadcastingQuestionView;
import cn.obvalia.talk.module.directbroadcasting.widget.SlidingView;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.share.ShareContent;
import cn.obvalia.talk.utils.share.ShareHelper;
import cn.obvalia.talk.utils.share.ShareUtils;
import cn.obvalia.talk.utils.whiteboard.WhiteBoardImageView;
import cn.obvalia.talk.utils.whiteboard.model.Stroke;
import cn.obvalia.talk.utils.whiteboard.model.WhiteBoardPage;

import com.obvalia.talk.baseui.model.share.ShareData;
import com.obvalia.talk.baseui.utils.StatusBarHelper;
import com.obvalia.talk.baseui.utils.voice.VoiceFileHelper;
import com.obvalia.talk.profile.follow.FollowManager;
import com.obvalia.user.ClassRoomUser;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.Logger;
import com.obvalia.utils.PriceUtils;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

/**
 * The activity is its own listener for player events, list scrolling, the seek bar, synced
 * playback messages and the playback request result, so all of these callbacks work on the fields
 * declared here.
 */
public class DirectBroadcastingPlaybackActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        AbsListView.OnScrollListener, SeekBar.OnSeekBarChangeListener, PlaybackListener, DirectBroadcastingOrder.OrderCallback {
    private SlidingView messageView;
    private ImageView topMask;
    private ImageView bottomMask;
    private SeekBar progressBar;
    private ImageView closeButton;
    private ImageView playOrPauseButton;
    private ImageView moreButton;
    private ListView messageList;
    private ImageView videoMask;
    private ImageView loadingView;
    private TextView titleView;
    private TextView segmentStatusView;
    private TextView durationTotalView;
    private TextView durationCurrentView;

    private ViewGroup statusContainer;
    private TextView statusView;

    /**
     * Built in initData from the room, lesson and owner; onProgressChanged moves its clock in
     * milliseconds, it calls back onMessage and onHighlightMessage, and onDestroy releases it.
     */
    private PlaybackSync playbackSync;

    /**
     * Queried by updateWhiteBoard with the lesson time in milliseconds to find the page to draw.
     */
    private WhiteBoardData whiteBoardData;

    private ShareHelper shareHelper;
    /**
     * Cached after the first successful fetch in prepareShare, so later shares skip the network
     * request.
     */
    private ShareInfo shareInfo;

    private SurfaceView surfaceView;
    /**
     * Kept while the surface exists so that a player created later by initPlayer can attach to it;
     * it is null again after surfaceDestroyed.
     */
    private SurfaceHolder surfaceHolder;
    private WhiteBoardImageView whiteBoardView;

    private RoomInfo roomInfo;
    /**
     * Falls back to 0 when the launching intent carries no lesson id.
     */
    private long lessonId;
    private VideoPlayer mediaPlayer;
    private DirectBroadcastingOrder lessonRequest;
    private MessageAdapter messageAdapter;

    private FollowManager followManager;
    private TextView followButton;
    private ViewGroup videoContainer;
    /**
     * Last page drawn on the whiteboard. Setting it to null makes the next updateWhiteBoard call
     * redraw the page and choose the video layout again, which user seeks rely on.
     */
    private WhiteBoardPage currentPage;
    private DirectBroadcastingQuestionView questionView;

    /**
     * Answered questions for this room, looked up by lesson time in onProgressChanged.
     */
    protected QuestionListRequest questionList;
    private ImageView backButton;

    /**
     * The extra keys used here must match the ones initData reads back.
     */
    public static void launch(Activity activity, RoomInfo roomInfo, long lessonId) {
        Intent intent = new Intent(activity, DirectBroadcastingPlaybackActivity.class);
        intent.putExtra("RoomInfo", roomInfo);
        intent.putExtra("lesson_id", lessonId);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_direct_broadcasting_playback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate so the screen stays on for the whole playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        // Stops any voice clip that is still playing, so its audio does not overlap the video.
        VoiceFileHelper.getInstance().stop();

        EventTracker.onEvent(this, "live_playback", "页面进入");

        // Both timelines are loaded only if they exist; they stay null when initData has not built
        // them, for example when the RoomInfo extra is missing.
        if (playbackSync != null) {
            playbackSync.load();
        }

        if (whiteBoardData != null) {
            whiteBoardData.load();
        }
    }

    /**
     * Returns false, before anything else is built, when the required RoomInfo extra is absent.
     */
    @Override
    protected boolean initData() {
        Intent intent = getIntent();
        roomInfo = (RoomInfo) intent.getSerializableExtra("RoomInfo");
        lessonId = intent.getLongExtra("lesson_id", 0);
        if (roomInfo == null) {
            return false;
        }

        this.showMessages = true;

        // The player exists before the request goes out, so the switchSegment call that onSuccess
        // makes can already reset it.
        initPlayer();

        lessonRequest = AppInstances.getDirectBroadcastingOrder();
        // The request is asynchronous; its result arrives at this activity's onSuccess or
        // onFailure.
        lessonRequest.requestPlayback(roomInfo.getOwnerId(), roomInfo.getRoomId(), lessonId, this);

        followManager = AppInstances.getFollowManager();

        whiteBoardData = new WhiteBoardData(roomInfo.getRoomId(), lessonId);
        playbackSync = new PlaybackSync(roomInfo.getRoomId(), lessonId, roomInfo.getOwnerId(), roomInfo.getOwner());
        // Times on this clock are milliseconds; it starts at the beginning of the lesson until the
        // first progress update moves it.
        playbackSync.setCurrentTime(0);

        // The adapter is given the same sync object, so the list content follows the same clock as
        // the sliding messages.
        messageAdapter = new MessageAdapter(this, playbackSync,
                roomInfo.getOwnerId(), roomInfo.getOwner());

        questionList = new QuestionListRequest("/ugc/livecast/question/list/answer",
                roomInfo.getRoomId(), true);
        return true;
    }

    @Override
    protected void getViews() {
        messageView = (SlidingView) findViewById(AppResources.Id.svMessage);
        bottomMask = (ImageView) findViewById(AppResources.Id.imvBottomMask);
        topMask = (ImageView) findViewById(AppResources.Id.imvTopMask);
        closeButton = (ImageView) findViewById(AppResources.Id.imvClose);
        playOrPauseButton = (ImageView) findViewById(AppResources.Id.imvPlayOrPause);
        moreButton = (ImageView) findViewById(AppResources.Id.imvMore);
        progressBar = (SeekBar) findViewById(AppResources.Id.seekBar);
        videoContainer = (ViewGroup) findViewById(AppResources.Id.videoContainer);
        surfaceView = (SurfaceView) findViewById(AppResources.Id.surfaceView);
        videoMask = (ImageView) findViewById(AppResources.Id.imvVideoMask);
        loadingView = (ImageView) findViewById(AppResources.Id.imvLoading);
        titleView = (TextView) findViewById(AppResources.Id.tvTitle);
        segmentStatusView = (TextView) findViewById(AppResources.Id.tvSegmentStatus);
        durationTotalView = (TextView) findViewById(AppResources.Id.tvDurationTotal);
        durationCurrentView = (TextView) findViewById(AppResources.Id.tvDurationCurrent);
        followButton = (TextView) findViewById(AppResources.Id.tvFollow);

        statusContainer = (ViewGroup) findViewById(AppResources.Id.vgStatus);
        statusView = (TextView) findViewById(AppResources.Id.tvStatus);
        // Image-type share helper; prepareShare fills it with content before showing it.
        shareHelper = new ShareHelper(this, ShareHelper.ShareType.kImage);


        questionView = (DirectBroadcastingQuestionView) findViewById(AppResources.Id.qvQuestion);

        messageList = (ListView) findViewById(AppResources.Id.lvMessage);
        whiteBoardView = (WhiteBoardImageView) findViewById(AppResources.Id.imvWhiteBoard);
        backButton = (ImageView) findViewById(AppResources.Id.imvBack);
    }

    @Override
    protected void initViews() {
        backButton.setImageDrawable(DrawableUtils.getDrawable(this, AppResources.ImageRes.white_board_bg_v));
        topMask.setImageDrawable(DrawableUtils.getDrawable(this, AppResources.MipmapRes.direct_broadcast_text_mask_top));
        bottomMask.setImageDrawable(DrawableUtils.getDrawable(this, AppResources.MipmapRes.direct_broadcast_text_mask_down));
        videoMask.setImageDrawable(DrawableUtils.getDrawable(this, AppResources.MipmapRes.direct_broadcasting_player_bg));

        showLoading();
        // The surface and the player can each appear first, so whichever arrives second attaches
        // the display; detaching in surfaceDestroyed keeps the player from drawing to a surface
        // that is gone.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });

        titleView.setText(roomInfo.getTitle());
        segmentStatusView.setVisibility(View.INVISIBLE);

        // The board is display-only during playback.
        whiteBoardView.setEditable(false, false);
        messageList.setAdapter(messageAdapter);
        messageList.setDrawingCacheEnabled(false);

        // setMessageVisible also logs an analytics event, so one is logged on every start as well.
        setMessageVisible(showMessages);

        // Loads the answered questions that getQuestionAt searches during playback.
        questionList.refresh();

        // With a translucent status bar, the controls are padded down by its height so they do not
        // sit under it.
        if (StatusBarHelper.Companion.isTranslucent()) {
            findViewById(AppResources.Id.vgControls).setPadding(0, DisplayUtils.getStatusBarHeight(this) ,0, 0);
        }
    }

    /**
     * Logs the matching analytics event and toggles the list. It does not change showMessages, so
     * callers must set that field themselves.
     */
    private void setMessageVisible(boolean visible) {
        if (visible) {
            EventTracker.onEvent(this, "live_playback", "点击显示聊天");
        } else {
            EventTracker.onEvent(this, "live_playback", "点击隐藏聊天");
        }
        messageList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The player is released and every pending handler task (the progress updater and delayed
        // segment starts) is removed before the sync object is released, so no late task touches a
        // released player.
        releasePlayer();
        handler.removeCallbacksAndMessages(null);
        if (playbackSync != null) {
            playbackSync.release();
            playbackSync.setListener(null);
        }
        super.onDestroy();
    }

    /**
     * Called by the sync object for each chat message that falls due. It wraps the message in a
     * non-highlighted bubble and hands it to the sliding view together with the bubble's width.
     */
    @Override
    public void onMessage(ClassRoomUser classRoomUser, ChatMessage chatMessage) {
        DirectBroadcastingMessageView messageView = new DirectBroadcastingMessageView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        messageView.setLayoutParams(layoutParams);
        messageView.setMessage(classRoomUser, chatMessage.getContent(), false);

        this.messageView.addSlidingView(messageView, messageView.getViewWidth());
    }

    /**
     * Same as onMessage, except that the bubble is built with the highlight flag set.
     */
    @Override
    public void onHighlightMessage(ClassRoomUser classRoomUser, ChatMessage chatMessage) {
        DirectBroadcastingMessageView messageView = new DirectBroadcastingMessageView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        messageView.setLayoutParams(layoutParams);
        messageView.setMessage(classRoomUser, chatMessage.getContent(), true);

        this.messageView.addSlidingView(messageView, messageView.getViewWidth());
    }

    final void onCloseClicked(View v) {
        finish();
    }

    @Override
    protected void registerListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked(v);
            }
        });

        playOrPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlayClicked(view);
            }
        });

        playbackSync.setListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        messageList.setOnScrollListener(this);

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFollowClicked(view);
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMoreClicked(view);
            }
        });

        // Dragging moves the small video window. In full screen the handler returns false, so the
        // touch is not consumed.
        videoContainer.setOnTouchListener(new View.OnTouchListener() {
            float x = 0;
            float y = 0;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (fullScreen){
                    return false;
                }

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used because the container itself moves
                        // during the drag.
                        x = motionEvent.getRawX();
                        y = motionEvent.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float mx = motionEvent.getRawX() - x;
                        float my = motionEvent.getRawY() - y;
                        // Moves of 10 px or less on both axes are ignored. Example: down at
                        // (100,200), move to (115,203): mx=15 passes, offsetX grows by 15 and
                        // offsetY by 3 (the compound assignment truncates to int), the window is
                        // laid out again, and the reference point moves to (115,203).
                        if(Math.abs(mx) > 10.0f || Math.abs(my) > 10.0f) {
                            offsetY += my;
                            offsetX += mx;
                            enterSmallWindow();
                            x = motionEvent.getRawX();
                            y = motionEvent.getRawY();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        EventTracker.onEvent(DirectBroadcastingPlaybackActivity.this, "live_playback", "拖动老师头像一次");
                        break;
                }
                // Returns true so the container keeps receiving the following move and up events.
                return true;
            }
        });
    }

    final void onPlayClicked(View v) {
        togglePlayback();
    }

    /**
     * On success the button text and enabled state are refreshed without changing its visibility;
     * on failure the server message is shown.
     */
    final void onFollowClicked(View v) {
        followManager.follow(roomInfo.getOwnerId(), new FollowManager.FollowCallback() {
            @Override
            public void onSuccess(long l, boolean successful) {
                updateFollowButton(false);
            }

            @Override
            public void onFailure(long l, boolean followed, String message) {
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Builds a three-item action sheet 178 dp wide, anchored to the bottom end with margins. The
     * middle label reads hide or show depending on showMessages.
     */
    final void onMoreClicked(View v) {
        final int width = DisplayUtils.dpToPx(178, this);
        final RoomInfo room = roomInfo;
        final ArrayList<String> labels = new ArrayList<String>();
        final String details = getString(AppResources.StringRes.direct_broadcasting_view_detail);
        final String hideMessages = showMessages ? getString(AppResources.StringRes.direct_broadcasting_hide_comment) : getString(AppResources.StringRes.direct_broadcasting_show_comment);
        final String share = getString(AppResources.StringRes.direct_broadcasting_share);
        labels.add(details);
        labels.add(hideMessages);
        labels.add(share);

        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuParams.gravity = Gravity.END | Gravity.BOTTOM;
        menuParams.bottomMargin = DisplayUtils.dpToPx(50, this);
        menuParams.rightMargin = DisplayUtils.dpToPx(10, this);

        // The chosen item is matched by its text against the same string resources, so the three
        // labels must stay distinct strings.
        XCActionSheet.show(this, labels, true, (item)-> {
            if (item.equals(share)) {
                EventTracker.onEvent(this, "live_playback", "点击分享");
                prepareShare();
            } else if (item.equals(details)) {
                EventTracker.onEvent(this, "live_playback", "查看详情点击");
                DirectBroadcastingDetailActivity.startWithPanel(this, room, true);
            } else if (item.equals(getString(AppResources.StringRes.direct_broadcasting_hide_comment))) {
                showMessages = false;
                setMessageVisible(false);
            } else if (item.equals(getString(AppResources.StringRes.direct_broadcasting_show_comment))) {
                showMessages = true;
                setMessageVisible(true);
            }
        }, menuParams);
    }

    /**
     * Draws the whiteboard page for a lesson time in ms. With no page, the video goes full screen
     * and the board is cleared. The first page picks the layout from its background: empty gives
     * full-screen video, otherwise a small window over the loaded background. The same page again
     * returns without redrawing.
     */
    private void updateWhiteBoard(long current) {
        WhiteBoardPage page = whiteBoardData.getPageAt(current);
        if (page != null) {
            if (currentPage == null) {
                if(TextUtils.isEmpty(page.getBackgroundUrl())) {
                    enterFullScreen();
                } else {
                    enterSmallWindow();
                    AppInstances.getImageLoader().loadImage(page.getBackgroundUrl(), whiteBoardView);
                }
            } else {
                if (page.equals(currentPage)) {
                    return;
                }
                // The layout changes and the background reloads only when the background URL
                // differs, so consecutive pages that share a background keep the window and the
                // image in place.
                if (!page.getBackgroundUrl().equals(currentPage.getBackgroundUrl())) {
                    if (TextUtils.isEmpty(page.getBackgroundUrl())) {
                        enterFullScreen();
                    } else {
                        enterSmallWindow();
                        AppInstances.getImageLoader().loadImage(page.getBackgroundUrl(), whiteBoardView);
                    }
                }
            }
            // Clearing and resetting before replaying the page data and every stroke makes the
            // board show exactly this page and nothing left from the previous one.
            whiteBoardView.clear();
            whiteBoardView.reset();
            whiteBoardView.setPageData(page.getPageData(), true);
            for (Stroke stroke : page.getStrokes()) {
                whiteBoardView.addStroke(stroke);
            }
        } else {
            enterFullScreen();
            whiteBoardView.clear();
            whiteBoardView.reset();
        }
        currentPage = page;
    }

    private void setListSelection(int position, int offset) {
        if (messageList != null) {
            messageList.setSelectionFromTop(position, offset);
        }
    }

    /**
     * Null until the playback request succeeds; most callbacks below return early or skip work
     * while it is null.
     */
    private PlaybackSegments playbackInfo;

    /**
     * A null or empty segment list closes the screen. Otherwise segment 0 starts after
     * switchSegment's 1 s delay. Continuous playback sets the bar maximum to the total duration in
     * seconds; segmented playback sets it later in onPrepared from each segment's length and shows
     * the segment label only when there is more than one segment.
     */
    @Override
    public void onSuccess(PlaybackSegments playbackInfo) {
        this.playbackInfo = playbackInfo;
        if (this.playbackInfo == null || this.playbackInfo.getSegmentCount() == 0) {
            finish();
        } else {
            seekPending = false;
            switchSegment(0);
            boolean enabled = false;
            if (this.playbackInfo.isContinuous()) {
                progressBar.setMax(this.playbackInfo.getTotalDuration());
            } else {
                enabled = playbackInfo.getSegmentCount() > 1;
                segmentStatusView.setVisibility(enabled ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onFailure(long orderId, String message) {
        ToastUtil.show(message);
        finish();
    }

    /**
     * Runs both for user drags and for the updater's setProgress calls (fromUser false). It
     * converts the bar value in seconds into lesson time in ms and pushes that time to messages,
     * the whiteboard and the question overlay.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // currentSegment stays -1 until the first playSegment, so early progress events are
        // ignored.
        if (playbackInfo == null || currentSegment < 0 || currentSegment >= playbackInfo.getSegmentCount()) {
            return;
        }

        int segment = currentSegment;
        if (fromUser) {
            // Forces updateWhiteBoard to redraw after a jump.
            currentPage = null;

            // Passing the dragged value makes refreshProgress update the time labels from the
            // value instead of reading the player position.
            refreshProgress(value);

            if (playbackInfo.isContinuous()) {
                // find the segment that contains the dragged position
                int base = 0;
                for (segment = 0; segment < playbackInfo.getSegmentCount(); segment++) {
                    base += playbackInfo.getSegmentDuration(segment);
                    if (base > value) {
                        break;
                    }
                }

                if (segment >= playbackInfo.getSegmentCount()) {
                    segment = playbackInfo.getSegmentCount() - 1;
                }
            }
        }

        // Segment start time scaled by 1000, the same way the second-based values below are
        // scaled.
        long duration = playbackInfo.getSegmentStartTime(segment) * 1000L;
        long current;
        if (playbackInfo.isContinuous()) {
            int offset = 0;
            for (int i = 0; i < segment; i++) {
                offset += playbackInfo.getSegmentDuration(i);
            }

            // In continuous mode the value counts from the start of all segments, so earlier
            // segments are subtracted. In the example above, (100-60)*1000 plus segment 1's start
            // gives the lesson time. In segmented mode the value already counts from the start of
            // the segment.
            current = (value - offset) * 1000 + duration;
        } else {
            current = value * 1000 + duration;
        }
        playbackSync.setCurrentTime(current);
        updateWhiteBoard(current);

        // The list follows new messages only while the user is at its bottom (see
        // onScrollStateChanged).
        if (autoScroll) {
            setListSelection(messageAdapter.getCount() - 1, 0);
        }

        // Shows the question active at this time and hides it after its own length. Example: start
        // 10, end 25 gives a hide after 15000 ms.
        QuestionItem questionItem = questionList.getQuestionAt(current);
        if (questionItem != null) {
            questionView.setQuestionId(questionItem.getId());
            questionView.setQuestion(AppInstances.getUserManager().getUser(questionItem.getUserId()), questionItem.getContent(), false);
            questionView.postDelayed(hideQuestion, (questionItem.getEndTime() - questionItem.getStartTime()) * 1000L);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the updater so it does not move the thumb back while the user drags.
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * On release, continuous mode finds the segment and the offset into it. Example with durations
     * 60, 90, 30 and progress 100: segment 1, offset 60, segmentOffset 40. Within the current
     * segment the player seeks to 40000 ms directly. For another segment the seek is recorded in
     * seekPending and applied by onPrepared once that segment is ready.
     */
    @Override
    @AutoClick
    public void onStopTrackingTouch(SeekBar seekBar) {
        AutoClickHelper.trackClick(seekBar);
        EventTracker.onEvent(this, "live_playback", "进度拖动");
        if (playbackInfo == null) {
            return;
        }

        if (playbackInfo.isContinuous()) {
            int base = 0;
            int offset = 0;
            int progress = seekBar.getProgress();
            int segment = 0;
            for (; segment < playbackInfo.getSegmentCount(); segment++) {
                base += playbackInfo.getSegmentDuration(segment);
                if (base > progress) {
                    break;
                }
                offset += playbackInfo.getSegmentDuration(segment);
            }

            if (segment >= playbackInfo.getSegmentCount()) {
                segment = playbackInfo.getSegmentCount() - 1;
            }

            segmentOffset = progress - offset;

            if (segment == currentSegment) {
                mediaPlayer.seekTo(segmentOffset * 1000);
                handler.post(progressUpdater);
            } else {
                seekPending = true;
                switchSegment(segment);
            }
        } else {
            // In segmented mode the bar spans only the current segment, so its value in seconds is
            // the seek target.
            mediaPlayer.seekTo(seekBar.getProgress() * 1000);
            handler.post(progressUpdater);
        }
    }

    /**
     * Runs once the opened segment is ready; playbackInfo is non-null here because only
     * playSegment opens a source, and it returns early without one.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Logger.info("onPrepared");
        // The video size is known now, so the full-screen layout can be computed.
        enterFullScreen();
        videoMask.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadingView.clearAnimation();

        if (!playbackInfo.isContinuous()) {
            // Uses the VideoPlayer field rather than the callback parameter; in segmented mode the
            // bar maximum is this segment's length in seconds.
            progressBar.setMax(this.mediaPlayer.getDuration() / 1000);
        } else if (seekPending) {
            // A cross-segment seek from onStopTrackingTouch is applied here, and the whiteboard is
            // forced to redraw.
            seekPending = false;
            currentPage = null;
            this.mediaPlayer.seekTo(segmentOffset * 1000);
        }
        startPlayback();
    }

    /**
     * Advances to the next segment or shows the end screen, and stops the updater; the play icon
     * is shown while the next segment loads.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Logger.info("onCompletion:" + currentSegment);
        paused = false;
        playNextSegment();
        playOrPauseButton.setImageResource(AppResources.ImageRes.btn_play_white);
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.error("onError:" + what);
        // These codes match MediaPlayer's MEDIA_ERROR_IO (-1004), MEDIA_ERROR_TIMED_OUT (-110) and
        // MEDIA_ERROR_SERVER_DIED (100) and get a network message; any other error gets the
        // generic one. Returning true reports the error as handled.
        if (extra == -1004 || what == 100 || extra == -110) {
            ToastUtil.show(AppResources.StringRes.playback_error_network);
        } else {
            ToastUtil.showLong(AppResources.StringRes.playback_error);
        }
        return true;
    }

    /**
     * Three states: after a user pause it resumes; while playing it pauses and stops the updater;
     * otherwise, for example after the end, it starts the player again.
     */
    private void togglePlayback() {
        if (paused) {
            startPlayback();
        } else if (mediaPlayer.isPlaying()) {
            Logger.info("pause");
            mediaPlayer.pause();
            handler.removeCallbacks(progressUpdater);
            paused = true;
            playOrPauseButton.setImageResource(AppResources.ImageRes.btn_play_white);
        } else {
            Logger.info("replay");
            playOrPauseButton.setImageResource(AppResources.ImageRes.btn_pause_white);
            startPlayback();
        }
    }

    /**
     * Created with the activity, so it posts to the thread the activity was built on; it runs the
     * progress updater and the delayed segment starts.
     */
    private Handler handler = new Handler();

    /**
     * Reads the player position through refreshProgress(0) and sets the bar. That fires
     * onProgressChanged with fromUser false and moves messages, whiteboard and questions. It
     * re-posts itself every 500 ms until removed.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            progressBar.setProgress(refreshProgress(0));
            handler.postDelayed(progressUpdater, 500);
        }
    };

    /**
     * True only after a user pause; togglePlayback uses it to tell a resume from a replay.
     */
    private boolean paused = false;
    protected boolean showMessages = true;
    /**
     * Top-left margins of the small window in px, changed by dragging and reset to defaults by
     * enterFullScreen.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * While true, drag gestures on the video are ignored.
     */
    private boolean fullScreen = true;

    /**
     * Index of the segment loaded in the player; -1 before the first one.
     */
    private int currentSegment = -1;
    /**
     * Seconds into the target segment, applied in onPrepared when seekPending is set.
     */
    private int segmentOffset = 0;
    private boolean seekPending = false;

    /**
     * Resets the player at once and loads the target segment after 1 s. The delayed task is
     * cleared by removeCallbacksAndMessages in onDestroy. The play icon stays until startPlayback
     * switches it to pause.
     */
    private void switchSegment(final int segment) {
        paused = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playSegment(segment);
            }
        }, 1000);
        playOrPauseButton.setImageResource(AppResources.ImageRes.btn_play_white);
    }

    /**
     * Out-of-range indexes are ignored. currentSegment is set before opening so the progress math
     * already uses the new segment. Segmented mode shows a 1-based label, for example index 1 of 3
     * segments gives 2 and 3.
     */
    private void playSegment(int segment) {
        Logger.info("startPlay: " + segment);
        if (playbackInfo == null || segment >= playbackInfo.getSegmentCount()) {
            return;
        }

        currentSegment = segment;

        if (!playbackInfo.isContinuous()) {
            String status = getString(AppResources.StringRes.playback_segment_status_format, currentSegment + 1, playbackInfo.getSegmentCount());
            segmentStatusView.setText(status);
        }

        try {
            setDataSource(Uri.parse(playbackInfo.getSegmentUrl(segment)));
        } catch (IllegalArgumentException e) {
            paused = false;
            togglePlayback();
        }
    }

    /**
     * Does nothing when a player exists, so setDataSource can call it each time; a new player is
     * attached to the surface if one is already up.
     */
    private void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new VideoPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
        }
    }

    /**
     * The field is set to null after release, so a later initPlayer builds a fresh player.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Controls stay disabled and the spinner runs until onPrepared calls startPlayback, which
     * enables them again.
     */
    private void setDataSource(Uri uri) {
        initPlayer();
        mediaPlayer.open(this, uri);
        playOrPauseButton.setEnabled(false);
        progressBar.setEnabled(false);
        showLoading();
        statusContainer.setVisibility(View.GONE);
    }

    /**
     * The first progress tick comes after 500 ms; the updater then keeps itself scheduled.
     */
    private void startPlayback() {
        Logger.info("play");
        paused = false;
        statusContainer.setVisibility(View.GONE);
        playOrPauseButton.setEnabled(true);
        progressBar.setEnabled(true);
        mediaPlayer.start();
        playOrPauseButton.setImageResource(AppResources.ImageRes.btn_pause_white);
        handler.postDelayed(progressUpdater, 500);
    }

    // progress 0 means "read the current player position"; returns the overall position in seconds
    private int refreshProgress(int progress) {
        int result = 0;
        int position;
        if (progress > 0) {
            position = progress;
        } else {
            position = mediaPlayer.getCurrentPosition() / 1000;
        }
        // Segmented mode shows the player's own duration; continuous mode replaces it with the
        // total of all segments.
        int total = mediaPlayer.getDuration() / 1000;
        if (playbackInfo != null) {
            result = position;
            if (playbackInfo.isContinuous()) {
                total = playbackInfo.getTotalDuration();
                // Only player positions are offset by earlier segments; a dragged value already
                // counts from the start. Example: durations 60, 90, 30, currentSegment 2, player
                // at 12 s gives 12+60+90=162 of total 180.
                if (progress == 0) {
                    for (int i = 0; i < currentSegment && i < playbackInfo.getSegmentCount(); i++) {
                        result += playbackInfo.getSegmentDuration(i);
                    }
                }
            }
            durationCurrentView.setText(PriceUtils.formatDuration(result));
            durationTotalView.setText(PriceUtils.formatDuration(total));
        }
        return result;
    }

    /**
     * The last segment ends on the finished screen. Otherwise the player is reset and the next
     * segment starts after 1 s from its beginning, because seekPending is cleared.
     */
    private void playNextSegment() {
        if (playbackInfo == null || playbackInfo.getSegmentCount() == 0) {
            return;
        }

        if (currentSegment == playbackInfo.getSegmentCount() - 1) {
            showPlayFinished();
            return;
        }

        mediaPlayer.reset();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seekPending = false;
                playSegment(currentSegment + 1);
            }
        }, 1000);
    }

    /**
     * Shows the end status, disables seeking and stops the updater; the follow button appears only
     * when the viewer is not the host.
     */
    private void showPlayFinished() {
        Logger.info("doPlayFinish");
        statusContainer.setVisibility(View.VISIBLE);
        statusView.setText(AppResources.StringRes.playback_end);
        playOrPauseButton.setImageResource(AppResources.ImageRes.btn_play_white);
        progressBar.setEnabled(false);
        handler.removeCallbacks(progressUpdater);

        if (roomInfo.getOwnerId() != AppInstances.getAccount().getUserId()) {
            updateFollowButton(true);
        }
    }

    /**
     * The show flag controls visibility only: when set, the button is hidden if the host is
     * already followed. Text and enabled state are always brought up to date.
     */
    private void updateFollowButton(boolean show) {
        boolean followed = followManager.isFollowed(roomInfo.getOwnerId());
        if (show) {
            followButton.setVisibility(followed ? View.INVISIBLE : View.VISIBLE);
        }
        followButton.setEnabled(!followed);
        if (followed) {
            followButton.setText(AppResources.StringRes.already_followed);
        } else {
            followButton.setText(AppResources.StringRes.follow_host);
        }
    }

    /**
     * Resets the small-window offsets to their defaults (plus the status bar height when
     * translucent), then sizes the container from the video and screen aspect ratios. While the
     * video height is still 0, it returns before changing the layout, although fullScreen and the
     * offsets are already updated.
     */
    private void enterFullScreen() {
        if (videoContainer == null) {
            return;
        }

        fullScreen = true;

        offsetX = (int) ResourceUtils.getDimension(this, AppResources.DimenRes.space_20);
        if (StatusBarHelper.Companion.isTranslucent()) {
            offsetY = (int) ResourceUtils.getDimension(this, AppResources.DimenRes.space_50) + DisplayUtils.getStatusBarHeight(this);
        } else {
            offsetY = (int) ResourceUtils.getDimension(this, AppResources.DimenRes.space_50);
        }
        int width = mediaPlayer.getVideoWidth();
        int height = mediaPlayer.getVideoHeight();

        int containerWidth = DisplayUtils.getScreenWidth(this);
        int containerHeight = DisplayUtils.getScreenHeight(this);

        if (height == 0 || containerHeight == 0) {
            return;
        }

        float videoSize = (float) width / height;
        float containerSize = (float) containerWidth / containerHeight;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
        layoutParams.gravity = Gravity.CENTER;

        // Portrait video fills the screen and may overflow one side. Example: 720x1280 (0.5625) on
        // 1080x2340 (about 0.46) gives 1316x2340, centered. Landscape video fits the width:
        // 1280x720 on a 1080-wide screen gives 1080x607.
        if (height > width) {
            if (videoSize < containerSize) {
                layoutParams.width = containerWidth;
                layoutParams.height = (int) (containerWidth / videoSize);
            } else {
                layoutParams.width = (int) (containerHeight * videoSize);
                layoutParams.height = containerHeight;
            }
        } else {
            layoutParams.width = containerWidth;
            layoutParams.height = (int) (containerWidth / videoSize);
        }

        videoContainer.setLayoutParams(layoutParams);
        videoContainer.setPadding(0, 0, 0, 0);
    }

    /**
     * Starts an endlessly rotating spinner with a linear interpolator so its speed stays even;
     * onPrepared clears it.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this,
                AppResources.AnimRes.anim_rotate_right_infinite);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        loadingView.startAnimation(anim);
    }

    /**
     * Lays out a 94x131 dp window at the current offsets, with 1 dp padding on each side; called
     * repeatedly while dragging.
     */
    private void enterSmallWindow() {
        if (videoContainer == null) {
            return;
        }

        fullScreen = false;
        int stroke = DisplayUtils.dpToPx(1, this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(94, this), DisplayUtils.dpToPx(131, this));
        layoutParams.setMargins(offsetX, offsetY, 0, 0);
        videoContainer.setLayoutParams(layoutParams);
        videoContainer.setPadding(stroke, stroke, stroke, stroke);
    }

    /**
     * Posted by onProgressChanged with the question's length as its delay.
     */
    private Runnable hideQuestion = new Runnable() {
        @Override
        public void run() {
            questionView.setVisibility(View.GONE);
        }
    };

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {

    }
    /**
     * True while the message list is scrolled to its last row.
     */
    private boolean autoScroll = true;

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Rechecked only when scrolling stops. Example: 20 rows with row 19 last visible gives
        // true; the user scrolling up makes it false.
        if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            autoScroll = messageList.getLastVisiblePosition() + 1 == messageList.getCount();
        }
    }

    /**
     * Sets a direct-broadcasting share message built from the room's share data JSON; prepareShare
     * calls it after setImageShareContent. Nothing changes when the room or its share data is
     * missing.
     */
    private void sharePlayback() {
        if (roomInfo != null) {
            ShareData shareData = roomInfo.getShareData();

            if (shareData != null) {
                ShareContent shareContent = new ShareContent(MessageType.kDirectBroadcastingShare, shareData.toJson().toString());
                shareHelper.setShareContent(shareContent);
            }
        }
    }

    /**
     * The first share fetches the share info behind a progress dialog and caches it; later shares
     * reuse it. Either way the image bitmap is loaded, and the share sheet is shown only when that
     * load succeeds.
     */
    private void prepareShare() {
        if (shareInfo == null) {
            ProgressDialog.show(this);
            DirectBroadcastingApi.getShareInfo(roomInfo.getRoomId(), new DirectBroadcastingApi.ShareInfoCallback() {
                @Override
                public void onSuccess(ShareInfo info, String route, String path) {
                    ProgressDialog.dismiss(DirectBroadcastingPlaybackActivity.this);
                    DirectBroadcastingPlaybackActivity.this.shareInfo = info;
                    if (shareInfo != null) {
                        AppInstances.getImageLoader().loadBitmap(shareInfo.getImageUrl(), (status, bitmap, p) -> {
                            if (status) {
                                ShareUtils.setImageShareContent(shareHelper,
                                        shareInfo, bitmap, shareInfo.getImageUrl(), roomInfo);
                                sharePlayback();
                                shareHelper.show(getString(AppResources.StringRes.my_news_share), true);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String error) {
                    ProgressDialog.dismiss(DirectBroadcastingPlaybackActivity.this);
                    ToastUtil.showLong(error);
                }
            });
        } else {
            AppInstances.getImageLoader().loadBitmap(shareInfo.getImageUrl(), (status, bitmap, path) -> {
                if (status) {
                    ShareUtils.setImageShareContent(shareHelper,
                            shareInfo, bitmap, shareInfo.getImageUrl(), roomInfo);
                    sharePlayback();
                    shareHelper.show(getString(AppResources.StringRes.my_news_share), true);
                }
            });
        }
    }
}
