/*
 * Renders one classroom participant as a tile: avatar, name, video view and overlay controls for
 * stars, audio, brush, network and level changes. A host creates it with create or createFromJson,
 * then keeps feeding it state JSON through updateFromJson. That method toggles overlays, decides
 * whether the video shows, starts the remote-video loading spinner, and moves the drag view or the
 * floating video. The tile owns its video view until floatVideoView or moveFloatingVideo detaches
 * it and hands it to the OnVideoFloatListener. EventBus registration follows window attachment, so
 * the first-frame event only reaches attached tiles.
 */
package com.rendavel.onlineclass.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.ViewUtil;
import cn.cydevex.util.image.Util;
import cn.obvalia.talk.module.classroom.classroom.R;
import cn.obvalia.talk.module.classroom.model.DragAreaInfo;
import cn.obvalia.talk.module.classroom.model.UserViewStyle;
import cn.obvalia.talk.module.classroom.rtc.utils.ClassRoomEvent;
import cn.obvalia.talk.module.classroom.utils.AnimationUtil;
import cn.obvalia.talk.module.classroom.utils.ViewUtils;
import cn.obvalia.talk.module.classroom.widgets.ClassRoomCommonView;

import com.rendavel.onlineclass.classroom.listener.TouchEventInterceptor;
import com.rendavel.onlineclass.classroom.listener.VideoViewManager;
import com.rendavel.onlineclass.classroom.model.LessonInfo;
import com.rendavel.onlineclass.classroom.model.NetWorkStatus;
import com.belrano.baselogic.base.AppHelper;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class ClassRoomUserView extends ClassRoomCommonView implements View.OnClickListener, VideoViewManager {

    /**
     * Plain FrameLayout.LayoutParams subtype with only the width/height constructor; it adds no
     * fields or behaviour of its own.
     */
    public static class LayoutParamsWrapper extends FrameLayout.LayoutParams {

        public LayoutParamsWrapper(int width, int height) {
            super(width, height);
        }
    }

    /**
     * Animates the drag view's left and top margins to the target over 150 ms, writing each value
     * back through setLayoutParams. It returns early when there is nothing to move. Any running
     * move is cancelled first, so two animators never drive the same params object. Targets are
     * absolute margins in the parent's coordinates.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private void animateDragView(final ClassRoomDragView v, int toLeftMargin, int toTopMargin) {
        if (v == null || v.getLayoutParams() == null) {
            return;
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
        // Already at the target: no animator is created and any running one is left alone.
        if (params.leftMargin == toLeftMargin && params.topMargin == toTopMargin) {
            return;
        }
        cancelPositionAnimation();
        // The holders target the params object; the update listener below reads the interpolated
        // ints and applies them.
        this.positionAnimator = ObjectAnimator.ofPropertyValuesHolder(params,
                PropertyValuesHolder.ofInt("leftMargin", params.leftMargin, toLeftMargin),
                PropertyValuesHolder.ofInt("topMargin", params.topMargin, toTopMargin));
        // 设置ValueAnimator的更新监听
        positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentLeft = (int) animation.getAnimatedValue("leftMargin");
                int currentTop = (int) animation.getAnimatedValue("topMargin");
                params.leftMargin = currentLeft;
                params.topMargin = currentTop;
                // Margins changed in place take effect only once setLayoutParams requests a new
                // layout.
                v.setLayoutParams(params);
            }
        });
        // Listeners are dropped on end or cancel, so the finished animator no longer holds the
        // captured view and params.
        positionAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clearAnimatorListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }
        });
        // 设置动画时长
        positionAnimator.setDuration(150);
        positionAnimator.start();
    }

    /**
     * Stops an animator that is pending or running and strips its listeners. Cancel itself goes
     * through onAnimationCancel, so the listeners are cleared either way. Any exception is
     * swallowed so a stale animator cannot break the next move.
     */
    private void cancelPositionAnimation() {
        try {
            if (this.positionAnimator != null && (positionAnimator.isStarted() || positionAnimator.isRunning())) {
                positionAnimator.cancel();
            }
            clearAnimatorListeners();
        } catch (Throwable throwable) {
        }
    }

    /**
     * Inflates the tile without attaching it, so root only supplies layout params. It then binds
     * the member and installs the video view; a null videoView leaves the tile without video,
     * because setUpVideoView ignores null.
     */
    public static ClassRoomUserView create(Context context, MemberInfo memberInfo, ViewGroup root, View videoView) {
        ClassRoomUserView v = (ClassRoomUserView)LayoutInflater.from(context).inflate(R.layout.online_class_room_user_view, root, false);
        v.setUserInfo(memberInfo);
        v.setUpVideoView(videoView);
        return v;
    }

    /**
     * Receives the video view after it has left the tile. Begin carries the tile centre in parent
     * margin coordinates; move carries the position fractions taken from the state JSON.
     */
    public interface OnVideoFloatListener {
        void onVideoFloatBegin(ClassRoomUserView userView, View videoView, MemberInfo memberInfo, int rawX, int rawY);
        void onVideoFloatMove(ClassRoomUserView userView, View videoView, MemberInfo memberInfo, double adjustX, double adjustY);
    }

    /**
     * Builds a tile from saved JSON, adds it to root at index, and hides the avatar and info
     * views. A hidden SurfaceView fills the video slot. A location object sets both the current
     * layout and the saved default that resetDefaultLayout restores; missing fields become 0.
     * Style defaults are a 10 dp corner radius, a 2 dp border and a fixed blue border colour.
     */
    public static ClassRoomUserView createFromJson(ViewGroup root, MemberInfo memberInfo, int index, JSONObject userViewJson) {
        ClassRoomUserView userView = ClassRoomUserView.create(root.getContext(), memberInfo, root, null);
        root.addView(userView, index);
        userView.setShowAvatarView(false);
        userView.setShowInfoView(false);

        SurfaceView surfaceView = new SurfaceView(root.getContext());
        ViewUtil.setVisible(false, surfaceView);
        userView.setUpVideoView(surfaceView);

        JSONObject locationJson = userViewJson.optJSONObject("location");
        if (locationJson != null) {
            int width = locationJson.optInt("width");
            int height = locationJson.optInt("height");
            int left = locationJson.optInt("left");
            int top = locationJson.optInt("top");
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            userView.savedWidth2 = width;
            userView.savedHeight2 = height;
            userView.savedLeft = left;
            userView.savedTop = top;
            userView.setLayoutParams(layoutParams);
        }

        int cornerRadius = userViewJson.optInt("cornerRadius", AndroidPlatformUtil.dpToPx(10, root.getContext()));

        int borderColor;
        if (userViewJson.has("borderColor")) {
            // OR-ing in 0xff000000 forces full alpha: a stored 0x2C9EEC becomes 0xFF2C9EEC, so an
            // RGB-only value never renders transparent.
            borderColor = userViewJson.optInt("borderColor") | 0xff000000;
        } else {
            borderColor = Color.parseColor("#2C9EEC");
        }
        int borderWidth;
        if (userViewJson.has("borderWidth")) {
            borderWidth = userViewJson.optInt("borderWidth");
        } else {
            borderWidth = AndroidPlatformUtil.dpToPx(2, root.getContext());
        }

        userView.setUserViewStyle(new UserViewStyle(borderColor, borderWidth, cornerRadius));

        return userView;
    }

    private TextView countDownView;
    private TextView autoOpenMsgView;
    private TextView userNameView;
    private TextView centerTipView;

    private TextView starCountView;
    private View offlineMaskView;

    private View starGroup;

    private ImageView micSwitchView;
    private ImageView audioCloseView;
    private ImageView paintCloseView;
    private ImageView starView;
    private ImageView changeLevelView;
    private View changeLevelMagnifyView;
    private ImageView operateCloseView;
    private TextView networkStatusText;
    private ImageView rotateCameraView;
    private ImageView networkStatusView;
    /**
     * Set by updateFromJson from videoStatus and online; the float methods use it as a gate.
     */
    private boolean showVideo;
    private OnVideoFloatListener videoFloatListener;

    private ImageView loadingView;
    /**
     * loadingStarted stays true once the spinner has started, so the spinner runs at most once per
     * tile. firstFrameReceived is set by the first-frame event. loadingAllowed must be set by the
     * host before the spinner can start.
     */
    private boolean loadingStarted;
    private boolean firstFrameReceived;
    private boolean loadingAllowed;

    /**
     * Current margin animator for the drag view; replaced on each move.
     */
    private ObjectAnimator positionAnimator;

    public ClassRoomUserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassRoomUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs from onFinishInflate, so setters that touch these fields need inflation to have
     * finished.
     */
    private void bindViews() {
        avatarView = findViewById(R.id.imvAvatar);
        countDownView = findViewById(R.id.tvCountDown);
        userNameView = findViewById(R.id.tvUserName);
        centerTipView = findViewById(R.id.tvCenterTip);
        starCountView = findViewById(R.id.tvStarCount);
        offlineMaskView = findViewById(R.id.vOfflineMask);
        starGroup = findViewById(R.id.vgStar);
        micSwitchView = findViewById(R.id.imvMicSwitch);
        audioCloseView = findViewById(R.id.imvAudioClose);
        paintCloseView = findViewById(R.id.imvPaintClose);
        operateCloseView = findViewById(R.id.imvOperateClose);
        starView = findViewById(R.id.imvStar);
        changeLevelView = findViewById(R.id.imvChangeLevel);
        changeLevelMagnifyView = findViewById(R.id.viewChangeLevelMagnify);
        networkStatusText = findViewById(R.id.tvNetworkStatus);
        rotateCameraView = findViewById(R.id.ivRotateCamera);
        networkStatusView = findViewById(R.id.ivNetworkStatus);
        autoOpenMsgView = findViewById(R.id.tvAutoOpenMsg);
        loadingView = findViewById(R.id.imvLoading);
        scaledImageView = findViewById(R.id.cartoon);
    }

    /**
     * setUpVideoView installs this on the video view. A tap on the video is recorded and forwarded
     * as a click on the tile itself through performClick.
     */
    @Override
    @AutoClick
    @SensorsDataInstrumented
    public void onClick(View v) {
        AutoClickHelper.recordClick(v);
        performClick();
        SensorsDataAutoTrackHelper.F(v);
    }

    @SensorsDataInstrumented
    private void notifyChangeLevelClick(OnChangeLevelClick onChangeLevelClick, View v) {
        if (onChangeLevelClick != null) {
            onChangeLevelClick.onChangeLevel(getUserInfo());
        }

        SensorsDataAutoTrackHelper.F(v);
    }

    /**
     * Last visibility that reportVideoViewState logged, used to suppress repeated identical
     * events.
     */
    private boolean lastVideoVisible;
    /**
     * Logs a videoViewState event only for the signed-in user's own tile, and only when visibility
     * changes. lastVideoVisible starts false, so the first event is logged when the video first
     * becomes visible. videoValid records whether a video view is installed at that moment.
     */
    private void reportVideoViewState(boolean videoVisible) {
        long userId = getUserInfo() == null ? 0 : getUserInfo().getId();
        boolean self = userId == AppHelper.Companion.getAccount().getUserId();
        if (self && lastVideoVisible != videoVisible) {
            lastVideoVisible = videoVisible;

            Param param = new Param();
            param.put("userId", userId);
            param.put("videoVisible", videoVisible);
            param.put("videoValid", videoView != null);

            TKLog.logEvent("videoViewState", param);
        }
    }

    /**
     * Removes both kinds of listener from the position animator; exceptions are swallowed because
     * this also runs on detach and during cancel.
     */
    private void clearAnimatorListeners() {
        try {
            if (positionAnimator != null) {
                positionAnimator.removeAllListeners();
                positionAnimator.removeAllUpdateListeners();
            }
        } catch (Throwable throwable) {
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * Defaults to true. When false, floatVideoView does nothing, but moveFloatingVideo does not
     * check this flag.
     */
    private boolean draggable2 = true;
    public boolean isDraggable() {
        return draggable2;
    }

    public void setDraggable(boolean draggable2) {
        this.draggable2 = draggable2;
    }

    /**
     * Detaches the video view and hands it to the float listener with the tile centre in parent
     * margin coordinates. For example, leftMargin 40, width 200, topMargin 60 and height 120 give
     * a start point of (140, 120). The tile then has no video until setUpVideoView runs again. The
     * layout params must be FrameLayout params.
     */
    public void floatVideoView() {
        if (!isDraggable()) {
            return;
        }

        if (getUserInfo() == null
                || videoFloatListener == null
                || videoView == null
                || !getShowVideo()) {
            return;
        }

        View floatVideoView = videoView;
        ViewUtils.removeFromParent(floatVideoView);
        videoView = null;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        int x = layoutParams.leftMargin + getWidth() / 2;
        int y = layoutParams.topMargin + getHeight() / 2;

        videoFloatListener.onVideoFloatBegin(this, floatVideoView, getUserInfo(), x, y);
    }

    /**
     * Same hand-over as floatVideoView, but triggered by a position in the state JSON. adjustX and
     * adjustY are passed through unchanged, and no margins are read.
     */
    public void moveFloatingVideo(double adjustX, double adjustY) {
        if (getUserInfo() == null
                || videoFloatListener == null
                || videoView == null
                || !getShowVideo()) {
            return;
        }

        View floatVideoView = videoView;
        ViewUtils.removeFromParent(floatVideoView);
        videoView = null;

        videoFloatListener.onVideoFloatMove(this, floatVideoView, getUserInfo(), adjustX, adjustY);
    }

    /**
     * Only records the default geometry; nothing changes on screen until resetDefaultLayout.
     */
    @Override
    public void setDefaultLayout(int width, int height, int left, int top) {
        this.savedWidth2 = width;
        this.savedHeight2 = height;
        this.savedLeft = left;
        this.savedTop = top;
    }

    /**
     * Builds fresh params from the saved geometry, discarding gravity or other params set since
     * then; all values are 0 if no default was recorded.
     */
    @Override
    public void resetDefaultLayout() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(savedWidth2, savedHeight2);
        layoutParams.leftMargin = savedLeft;
        layoutParams.topMargin = savedTop;
        setLayoutParams(layoutParams);
    }

    /**
     * Default geometry written by setDefaultLayout or createFromJson and restored by
     * resetDefaultLayout.
     */
    private int savedWidth2;
    private int savedHeight2;
    private int savedLeft;
    private int savedTop;

    /**
     * Registration is paired with the unregister on detach, so the bus never holds a detached
     * tile.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing listeners stops a pending animator from writing into the detached view's
        // params.
        clearAnimatorListeners();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread through its method-name convention. The event is
     * not matched against this tile's user, so every attached tile marks itself and stops its own
     * spinner. Once firstFrameReceived is set, the spinner never starts again.
     */
    public void onEventMainThread(Event event) {
        if (event != null && event.getEventType() == ClassRoomEvent.ReceiveFirstFrameEvent) {
            firstFrameReceived = true;
            if (loadingView.getVisibility() == VISIBLE) {
                stopLoadingAnimation();
            }
        }
    }

    /**
     * Shows the spinner and starts an infinite rotation from resources; the linear interpolator
     * keeps the spin speed constant instead of easing each turn.
     */
    public void startLoadingAnimation() {
        ViewUtil.setVisible(true, loadingView);
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate_left_infinite);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingView.startAnimation(rotateAnimation);
    }

    /**
     * clearAnimation stops the rotation before hiding, so no animation keeps running on an
     * invisible view.
     */
    public void stopLoadingAnimation() {
        loadingView.clearAnimation();
        ViewUtil.setVisible(false, loadingView);
    }

    /**
     * Applies one state snapshot; missing keys fall back to 0, false or an empty string. An empty
     * object therefore hides the video, shows the offline mask and clears and hides every text
     * overlay. The order is: overlays and video visibility, the spinner check, position handling,
     * then the change-level controls. The position step can return early and leave the
     * change-level controls untouched.
     */
    public void updateFromJson(JSONObject jsonObject, ClassRoomDragView dragView, DragAreaInfo dragAreaInfo, LessonInfo lessonInfo, boolean disableChanLevel) {
        if (jsonObject == null) {
            return;
        }

        int color = jsonObject.optInt("color");
        int starCount = jsonObject.optInt("starcn");
        boolean videoStatus = jsonObject.optInt("videoStatus") == 1;
        boolean online = jsonObject.optBoolean("online");
        boolean background = jsonObject.optBoolean("background");
        boolean closeAudio = jsonObject.optBoolean("closeAudio");
        boolean closePaintbrush = jsonObject.optBoolean("closePaintbrush");
        // The key is inverted, so when hideStar is absent the star is shown.
        boolean showStar = !jsonObject.optBoolean("hideStar");
        String errorMsg = jsonObject.optString("errorMsg");
        String autoOpenMsg = jsonObject.optString("autoOpenMsg");
        String tip = jsonObject.optString("tip");
        String nextLessonTip = jsonObject.optString("nextLessonTip");
        JSONObject position = jsonObject.optJSONObject("position");

        // The mask also covers an online user whenever a tip is present, so the tip text sits over
        // the mask.
        ViewUtil.setVisible(!online || !TextUtils.isEmpty(tip), offlineMaskView);
        ViewUtil.setVisible(videoStatus && online, videoView);
        this.showVideo = videoStatus && online;

        // The spinner starts only for another user's video, only once, before the first frame, and
        // only when the host allowed it. A null user fails the check, so no spinner starts.
        boolean userIsNotSelf = getUserInfo() != null && getUserInfo().getId() != AppHelper.Companion.getAccount().getUserId();
        if (this.showVideo && userIsNotSelf && !loadingStarted && !firstFrameReceived && loadingAllowed) {
            loadingStarted = true;
            startLoadingAnimation();
        }
        reportVideoViewState(this.showVideo);
        // These overlays appear only in audience mode. The own tile shows the mic switch; other
        // tiles show the audio-closed icon and, when online, the star group.
        ViewUtil.setVisible(AppInstanceHelper.isAudience() && isSelfView() && closeAudio, micSwitchView);
        ViewUtil.setVisible(AppInstanceHelper.isAudience() && !isSelfView() && closeAudio, audioCloseView);
        ViewUtil.setVisible(AppInstanceHelper.isAudience() && !isSelfView() && online, starGroup);
        boolean isShowPaintClose = AppInstanceHelper.isAudience() && !isSelfView() && online;
        if (isShowPaintClose) {
            if (closePaintbrush) {
                paintCloseView.setImageResource(R.drawable.online_class_icon_paint_closed);
            } else {
                paintCloseView.setImageResource(R.drawable.online_class_icon_paint_open);
            }
            // mutate gives this view its own drawable state, so tinting with the JSON colour
            // (alpha forced to full) does not recolour other views using the same resource.
            Drawable paintCloseDrawable = paintCloseView.getDrawable();
            paintCloseView.setImageDrawable(Util.tintDrawable(paintCloseDrawable.mutate(), 0xff000000 | color));
        }

        ViewUtil.setVisible(isShowPaintClose, paintCloseView);

        starCountView.setText(String.valueOf(starCount));
        ViewUtil.setVisible(showStar, starCountView);
        ViewUtil.setVisible(showStar, starView);

        autoOpenMsgView.setText(autoOpenMsg);
        ViewUtil.setVisible(!TextUtils.isEmpty(autoOpenMsg), autoOpenMsgView);

        networkStatusText.setText(errorMsg);
        ViewUtil.setVisible(!TextUtils.isEmpty(errorMsg), networkStatusText);

        // The countdown always gets the same styling and is visible only while nextLessonTip is
        // non-empty.
        countDownView.setText(nextLessonTip);
        countDownView.setBackgroundColor(getResources().getColor(R.color.c_ffefe5));
        countDownView.setTextColor(getResources().getColor(R.color.main_yellow));
        ViewUtil.setVisible(!TextUtils.isEmpty(nextLessonTip), countDownView);

        centerTipView.setText(tip);
        ViewUtil.setVisible(!TextUtils.isEmpty(tip), centerTipView);

        // x and y are fractions of the drag area; (0, 0) means reset, not the top-left corner.
        if (position != null) {
            double x = position.optDouble("x");
            double y = position.optDouble("y");

            if (0 == x && 0 == y) {
                if (dragView != null) {
                    dragView.resetPosition();
                }
            } else {
                // In audience mode the own tile ignores incoming positions, and this return also
                // skips the change-level update below.
                if (isSelfView() && AppInstanceHelper.isAudience()) {
                    return;
                }
                // A floating drag view is animated so that point (x, y) lands at its horizontal
                // centre, half its width above its bottom edge. Example: area left 100, top 50,
                // 800 by 600, x = y = 0.5, drag view 200 by 300. Then left = 100 + 400 − 100 = 400
                // and top = 50 + 300 − (300 − 100) = 150.
                if (dragView != null && dragView.isFloating()) {
                    int dragHalfWidth = dragView.getWidth() >> 1;
                    animateDragView(dragView,
                            (int) (dragAreaInfo.left + dragAreaInfo.width * x - dragHalfWidth),
                            (int) (dragAreaInfo.top + dragAreaInfo.height * y - (dragView.getHeight() - dragHalfWidth)));
                } else {
                    // No floating drag view: the video leaves through moveFloatingVideo, which
                    // does nothing when the video is hidden or already gone.
                    moveFloatingVideo(x, y);
                }
            }
        }

        // When disabled or without lesson data, the change-level controls keep their previous
        // state.
        if (disableChanLevel || lessonInfo == null) {
            return;
        }

        boolean isAudience = AppInstanceHelper.isAudience();
        // Grade changes are offered only in audience mode, on other users' tiles, and for a lesson
        // level above 0.
        boolean canChangeGrade = isAudience
                && !isSelfView()
                && lessonInfo.level > 0;

        // The icon is swapped even when the control ends up hidden, so it is already correct once
        // canChangeGrade turns true.
        if (lessonInfo.profileHighlighted) {
            changeLevelView.setImageDrawable(getResources().getDrawable(R.drawable.online_class_customer_profile_red));
        } else {
            changeLevelView.setImageDrawable(getResources().getDrawable(R.drawable.online_class_customer_profile));
        }

        // Dropping the listener means a hidden control cannot fire. Only setChangeLevelClick
        // installs it, so that must be called again to restore it.
        if (!canChangeGrade) {
            changeLevelMagnifyView.setOnClickListener(null);
        }

        ViewUtil.setVisible(canChangeGrade, changeLevelMagnifyView);
        ViewUtil.setVisible(canChangeGrade, changeLevelView);
    }

    public void setEventInterceptor(TouchEventInterceptor eventInterceptor) {
        this.eventInterceptor = eventInterceptor;
    }

    public void setOnVideoFloatListener(OnVideoFloatListener videoFloatListener) {
        this.videoFloatListener = videoFloatListener;
    }

    private TouchEventInterceptor eventInterceptor;

    /**
     * An interceptor that claims an event consumes it entirely, so neither this tile nor its
     * children see it; otherwise normal dispatch runs. Every action is logged first.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.e("===test===userview", MotionEvent.actionToString(ev.getAction()));
        if (eventInterceptor != null && eventInterceptor.shouldIntercept(ev)) {
            eventInterceptor.handleEvent(ev);
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    public boolean getShowVideo() {
        return showVideo;
    }

    /**
     * Centre of the star icon in window coordinates: at (300, 40) with size 48 by 48 it returns
     * (324, 64).
     */
    public Point getStarPoint() {
        Point point = new Point();
        int[] position = new int[2];
        starView.getLocationInWindow(position);
        point.x = position[0] + (starView.getWidth() >> 1);
        point.y = position[1] + (starView.getHeight() >> 1);
        return point;
    }

    /**
     * Forces the tap area visible and installs the callback. A later updateFromJson with
     * canChangeGrade false hides it and removes the listener again.
     */
    public void setChangeLevelClick(final OnChangeLevelClick onChangeLevelClick) {
        changeLevelMagnifyView.setVisibility(VISIBLE);
        changeLevelMagnifyView.setOnClickListener(v -> notifyChangeLevelClick(onChangeLevelClick, v));
    }

    public void setShowForbidOperate(boolean showForbidOperate) {
        if (operateCloseView != null) {
            operateCloseView.setVisibility(showForbidOperate ? VISIBLE : GONE);
        }
    }

    /**
     * The callback is invoked with null because the function's parameter type is Void.
     */
    public void setRotateCameraView(@NotNull final Function1<Void,Unit> onRotateCamera) {
        if (rotateCameraView == null) {
            return;
        }
        rotateCameraView.setVisibility(VISIBLE);
        rotateCameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            @SensorsDataInstrumented
            public void onClick(View v) {
                AutoClickHelper.recordClick(v);
                if (onRotateCamera != null) {
                    onRotateCamera.invoke(null);
                }
                SensorsDataAutoTrackHelper.F(v);
            }
        });
    }

    /**
     * Looks up the info container on each call and toggles the whole container, not individual
     * fields.
     */
    @Override
    public void setShowInfoView(boolean showInfoView) {
        ViewUtil.setVisible(showInfoView, findViewById(R.id.info_container));
    }

    /**
     * Toggles the group and both children together; updateFromJson also sets them, so the most
     * recent call wins.
     */
    public void setShowStarCount(boolean showStarCount) {
        ViewUtil.setVisibleAll(showStarCount, starGroup, starView, starCountView);
    }

    /**
     * Only the flag changes and the video view's visibility is untouched; the float methods read
     * this flag.
     */
    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    public void setStarCount(int starCount) {
        starCountView.setText(Integer.toString(starCount));
    }

    /**
     * Installs videoView just above the avatar, filling the tile and centred; the index is 0 if
     * the avatar is not a child. The new view leaves any old parent and the previous video view is
     * removed, so the tile holds one video view at a time. The tag points back to this tile,
     * clicks go to onClick, and the tile is made visible. Null is ignored and keeps the current
     * video.
     */
    @Override
    public void setUpVideoView(View videoView) {
        if (videoView == null) return;

        ViewUtils.removeFromParent(videoView);
        ViewUtils.removeFromParent(this.videoView);

        this.videoView = videoView;
        int videoViewIndex = indexOfChild(avatarView) + 1;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        this.videoView.setLayoutParams(layoutParams);
        videoView.setOnClickListener(this);
        addView(videoView, videoViewIndex);
        videoView.setTag(this);

        ViewUtil.setVisible(true, this);
    }

    /**
     * Category 2 members get no name text, and the star group keeps its current visibility;
     * isSelfView also treats them as the own tile.
     */
    @Override
    public void setUserInfo(MemberInfo openMemberInfo) {
        super.setUserInfo(openMemberInfo);
        setUserAvatar(openMemberInfo.getAvatar());
        if (!openMemberInfo.isCate(2)) {
            userNameView.setText(openMemberInfo.getEnNameOrName());
            starGroup.setVisibility(VISIBLE);
        }
    }

    /**
     * Despite the parameter name, this only controls name visibility. The name is refreshed from
     * the member info, which must already be set.
     */
    public void setUserNameVisibility(boolean isTeacher) {
        userNameView.setText(getUserInfo().getEnNameOrName());
        ViewUtil.setVisible(isTeacher, userNameView);
    }

    public void setUserNickName(CharSequence nickName) {
        userNameView.setText(nickName);
    }

    /**
     * Replaces the name with a debug label. The draw listener selects and focuses the text on
     * every draw, as TextView marquee scrolling requires.
     */
    public void showDebugName(String fileName, String fromWhere) {
        userNameView.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                userNameView.setSelected(true);
                userNameView.requestFocus();
            }
        });
        userNameView.setText(String.format(
                Locale.getDefault(),
                "Name:%s,from:%s",
                fileName,
                fromWhere
        ));
    }

    /**
     * && binds tighter than ||. The tile is the user's own when user info exists and either the
     * app is in audience mode with the signed-in account's id, or the member is category 2.
     */
    public boolean isSelfView() {
        return getUserInfo() != null
                && (AppInstanceHelper.isAudience() &&
                    getUserInfo().getId() == AccountImpl.instance().getUserId()
                    || getUserInfo().isCate(2));
    }

    public interface OnChangeLevelClick {
        void onChangeLevel(MemberInfo userInfo);
    }

    /**
     * Must be true before updateFromJson can start the remote-video spinner; clearing it later
     * does not stop a running spinner.
     */
    public void setLoadingAllowed(boolean loadingAllowed) {
        this.loadingAllowed = loadingAllowed;
    }

    /**
     * Known statuses pick an icon and show the view; null or any other status hides it.
     */
    public void updateNetworkStatus(NetWorkStatus netWorkStatus) {

        if (networkStatusView == null) {
            return;
        }
        networkStatusView.setVisibility(VISIBLE);

        if (netWorkStatus == NetWorkStatus.good) {
            networkStatusView.setImageResource(R.drawable.online_class_network_good);
        } else if (netWorkStatus == NetWorkStatus.bad) {
            networkStatusView.setImageResource(R.drawable.online_class_network_bad);
        } else if (netWorkStatus == NetWorkStatus.lost) {
            networkStatusView.setImageResource(R.drawable.online_class_network_lost);

        } else {
            networkStatusView.setVisibility(GONE);
        }
    }

    public void playStarAnimation() {
        AnimationUtil.playStarSequence(getContext(), starView);
    }
}
