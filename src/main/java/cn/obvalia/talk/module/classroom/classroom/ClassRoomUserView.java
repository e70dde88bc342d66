/*
 * Builds one classroom member tile: an avatar with a video view laid over it, plus name, tips,
 * status icons, star counter and countdown. Setters store state such as the user, online,
 * background, showVideo and levelEnabled, then call refreshViews. refreshViews recomputes which
 * overlays show from that state, from whether the running app is the teacher app, and from whether
 * the member is the signed-in account. Child views are bound in onFinishInflate, so the static
 * factories inflate the layout before they set the user and video. While attached, the tile
 * listens on EventBus to hide its loading spinner at the first video frame, and releaseVideoViewAt
 * hands the video view to a float listener.
 */
package cn.obvalia.talk.module.classroom.classroom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.ViewUtil;
import cn.cydevex.ui.widget.CornerFrameLayout;
import cn.cydevex.util.image.Util;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.rtc.utils.ClassRoomEvent;
import cn.obvalia.talk.module.classroom.utils.AnimationUtil;
import cn.obvalia.talk.module.classroom.utils.ViewUtils;

import com.rendavel.onlineclass.classroom.listener.VideoViewManager;
import com.rendavel.onlineclass.classroom.model.NetWorkStatus;
import com.belrano.baselogic.base.AppHelper;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.image.MemberInfo;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

public class ClassRoomUserView extends FrameLayout
        implements View.OnClickListener, VideoViewManager {

    public interface OnChangeLevelClick {
    }

    /**
     * Receives the video view after it has been detached from this tile and cleared from it, along
     * with the member and the two rates passed to releaseVideoViewAt.
     */
    public interface OnVideoFloatListener {
        void onVideoFloatMoved(View videoView, MemberInfo memberInfo, double xRate,
                               double yRate);
    }

    private CornerFrameLayout cornerContainer;
    private FrameLayout outerContainer;

    private ImageView avatarView;
    private TextView countDownView;
    private TextView userNameView;
    private TextView centerTipView;
    private TextView starCountView;
    private View offlineMaskView;
    private View videoView;
    private View starLayout;
    private ImageView micSwitchView;
    private ImageView audioCloseView;
    private ImageView paintCloseView;
    private ImageView operateCloseView;
    private ImageView colorCornerView;
    private TextView networkStatusView;
    private ImageView loadingView;
    private ImageView starView;
    private ImageView changeLevelView;
    /**
     * Last value passed to setStarCount, which also writes it into starCountView as text.
     */
    private int starCount;

    private MemberInfo user;
    private ObjectAnimator animator;
    /**
     * onLine, entered and background are inputs to refreshViews only; entered alone is set without
     * triggering a refresh.
     */
    private boolean onLine;
    private boolean entered;
    private boolean background;
    private boolean levelEnabled;
    private OnVideoFloatListener floatListener;

    private boolean showVideo;
    /**
     * Read only in refreshViews, so setShowStarViewForStudentView takes effect at the next
     * refresh.
     */
    private boolean showStarViewForStudent = false;

    public ClassRoomUserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassRoomUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a tile with no member; setUser(null) returns early, and a null video is ignored by
     * setUpVideoView.
     */
    public static ClassRoomUserView create(Context context, ViewGroup container, View videoView) {
        return createWithUser(context, null, container, videoView);
    }

    public static ClassRoomUserView createWithUser(Context context, MemberInfo memberInfo,
                                                   ViewGroup container, View videoView) {
        // attachToRoot is false, so the tile is not added to container, which only supplies layout
        // params; onFinishInflate has already bound the children when setUser runs.
        ClassRoomUserView userView = (ClassRoomUserView) LayoutInflater.from(context).inflate(
                R.layout.view_course_class_room_user, container, false);
        userView.setUser(memberInfo);
        userView.setUpVideoView(videoView);
        return userView;
    }

    /**
     * Runs from onFinishInflate, so every setter that touches these fields must be called after
     * inflation.
     */
    private void bindViews() {
        cornerContainer = findViewById(R.id.container);
        outerContainer = findViewById(R.id.outerContainer);
        avatarView = findViewById(R.id.imvAvatar);
        countDownView = findViewById(R.id.tvCountDown);
        userNameView = findViewById(R.id.tvUserName);
        centerTipView = findViewById(R.id.tvCenterTip);
        starCountView = findViewById(R.id.tvStarCount);
        offlineMaskView = findViewById(R.id.vOfflineMask);
        starLayout = findViewById(R.id.vgStar);
        micSwitchView = findViewById(R.id.imvMicSwitch);
        audioCloseView = findViewById(R.id.imvAudioClose);
        paintCloseView = findViewById(R.id.imvPaintClose);
        operateCloseView = findViewById(R.id.imvOperateClose);
        colorCornerView = findViewById(R.id.imvColorCorner);
        starView = findViewById(R.id.imvStar);
        changeLevelView = findViewById(R.id.imvChangeLevel);
        networkStatusView = findViewById(R.id.tvNetworkStatus);
        TextView openMsgView = ViewUtil.findView(this, R.id.tvAutoOpenMsg);
        loadingView = findViewById(R.id.imvLoading);

    }

    /**
     * Passes the user held at click time, not at registration, so a later setUser changes what the
     * callback receives.
     */
    @SensorsDataInstrumented
    private void onChangeLevelClicked(com.rendavel.onlineclass.widgets.ClassRoomUserView.OnChangeLevelClick onChangeLevelClick, View v) {
        if (null != onChangeLevelClick) {
            onChangeLevelClick.onChangeLevel(user);
        }
        SensorsDataAutoTrackHelper.F(v);

    }

    /**
     * Does not stop the animator; it only detaches every listener so no more callbacks arrive. Any
     * Throwable is swallowed, so the call cannot throw from onDetachedFromWindow or an
     * animation-end callback.
     */
    final void cancelAnimator() {
        try {
            if (null != animator) {
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * The teacher-offline tip wins when both conditions hold. Example: another member's teacher
     * tile after entering, with onLine false, shows the "not on line" text even while background
     * is true in the teacher app.
     */
    private void updateCenterTip(boolean isTeacher, boolean isMe) {
        boolean tipTeacherOffline = isTeacher && !onLine && !isMe && entered;
        boolean tipSwitchToBackground = AppInstanceHelper.isTeacherApp() && background;
        if (tipTeacherOffline || tipSwitchToBackground) {
            centerTipView.setVisibility(VISIBLE);
            if (tipTeacherOffline) {
                centerTipView.setText(R.string.class_room_teacher_not_on_line);
            } else {
                centerTipView.setText(R.string.class_room_switch_background);
            }
        } else {
            centerTipView.setVisibility(GONE);
        }
    }

    /**
     * Mask shows when the member is offline and is not the signed-in user, or in the teacher app
     * while background is set. Example: a student tile in the teacher app with onLine false is
     * masked, but one's own tile is never masked for being offline.
     */
    private void updateOfflineMask(boolean isMe) {
        boolean maskOffline = onLine || isMe;
        boolean maskBackground = AppInstanceHelper.isTeacherApp() && background;
        if (!maskOffline || maskBackground) {
            offlineMaskView.setVisibility(VISIBLE);
        } else {
            offlineMaskView.setVisibility(GONE);
        }
    }

    private void refreshViews() {
        // isCate(2) is the test this class uses for isTeacher; with no user, both isTeacher and
        // isMe are false.
        boolean isTeacher = user != null && user.isCate(2);
        boolean isMe = user != null && (AppHelper.Companion.getAccount().getUserId() == user.getId());

        updateCenterTip(isTeacher, isMe);
        updateOfflineMask(isMe);
        // The name label is hidden on one's own tile and on the teacher tile.
        userNameView.setVisibility(isMe || isTeacher ? GONE : VISIBLE);

        if (null != videoView) {
            videoView.setVisibility(showVideo ? VISIBLE : GONE);
        }

        // Needs levelEnabled, and is hidden even then only when isMe, showVideo and isTeacher all
        // hold together.
        boolean bShowChangeLevel = !(isMe && showVideo && isTeacher) && levelEnabled;
        changeLevelView.setVisibility(bShowChangeLevel ? VISIBLE : GONE);

        // The paint colour corner is drawn only for online non-teacher members, and only in the
        // teacher app.
        boolean bShowColorCorner = user != null && !user.isCate(2) && onLine
                && AppInstanceHelper.isTeacherApp();
        colorCornerView.setVisibility(bShowColorCorner ? VISIBLE : GONE);

        // Student app: the whole star layout is toggled, re-sized to wrap content, and the divider
        // hidden. Teacher app: only the icon and count are toggled, leaving the visibility that
        // setUser gave starLayout.
        if (!AppInstanceHelper.isTeacherApp()) {
            if (showStarViewForStudent) {
                findViewById(R.id.viewDivider).setVisibility(GONE);
                starLayout.setVisibility(VISIBLE);
                starLayout.setLayoutParams(
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                starLayout.setVisibility(GONE);
            }
        } else {
            if (showStarViewForStudent) {
                starView.setVisibility(VISIBLE);
                starCountView.setVisibility(VISIBLE);
            } else {
                starView.setVisibility(GONE);
                starCountView.setVisibility(GONE);
            }
        }
    }

    public void hideCountDown() {
        countDownView.setVisibility(GONE);
    }

    /**
     * Takes the horizontal centre and bottom edge of the star icon, adds this tile's offset in its
     * parent, then adds dx and dy. Example: star left 10, right 30, bottom 50, tile at (100, 200),
     * dx 5, dy 0 gives (125, 250). The star's bounds are relative to its own parent, so the point
     * is in this tile's parent coordinates only when that parent is this tile.
     */
    public Point getStarBottomPoint(int dx, int dy) {
        Point p = new Point();
        int x = (starView.getLeft() + starView.getRight()) / 2;
        p.x = x + getLeft() + dx;
        p.y = starView.getBottom() + getTop() + dy;
        return p;
    }

    public boolean getShowVideo() {
        return showVideo;
    }

    public int getStarCount() {
        return starCount;
    }

    /**
     * Gives the star icon's centre in window coordinates; >> 1 halves the size, so a 40 px wide
     * icon at x 300 gives x 320. Before layout the sizes are 0 and the point is the icon's corner.
     */
    public Point getStarPoint() {
        Point point = new Point();
        int[] location = new int[2];
        starView.getLocationInWindow(location);
        point.x = location[0] + (starView.getWidth() >> 1);
        point.y = location[1] + (starView.getHeight() >> 1);
        return point;
    }

    public MemberInfo getUser() {
        return user;
    }

    public View getVideoView() {
        return videoView;
    }

    public boolean isTeacher() {
        if (null != user) {
            return user.isCate(2);
        }

        return false;
    }

    /**
     * Only cornerContainer is null-checked; outerContainer is expected to be bound along with it.
     */
    public void setCornerBackground(int cornerSize, Drawable drawable) {
        if (null != cornerContainer) {
            cornerContainer.setCornerSize(cornerSize);
            outerContainer.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Visibility is decided by refreshViews first; the drawable is then swapped on whichever state
     * results.
     */
    public void setLevelState(boolean enabled, boolean blueDot) {
        levelEnabled = enabled;
        refreshViews();

        if (blueDot) {
            changeLevelView.setImageDrawable(getResources().getDrawable(R.drawable.customer_profile_red));
        } else {
            changeLevelView.setImageDrawable(getResources().getDrawable(R.drawable.customer_profile));
        }
    }

    /**
     * A zero size means MATCH_PARENT in that dimension. Example: (0, 300) gives full width, 300 px
     * height, centred. With no video view this does nothing.
     */
    public void setVideoSize(int width, int height) {
        if (videoView == null) {
            return;
        }
        width = width == 0 ? FrameLayout.LayoutParams.MATCH_PARENT : width;
        height = height == 0 ? FrameLayout.LayoutParams.MATCH_PARENT : height;
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        videoView.setLayoutParams(layoutParams);
    }

    /**
     * textColor is a colour resource id resolved through getColor, not a packed colour value.
     */
    public void showCountDown(String time, int textColor, int bgRes) {
        countDownView.setBackgroundResource(bgRes);
        countDownView.setTextColor(getContext().getResources().getColor(textColor));
        countDownView.setVisibility(VISIBLE);
        countDownView.setText(time);
    }

    public void playStarAnimation() {
        AnimationUtil.startAnimation(getContext(), starView);
    }

    /**
     * Paired with the unregister in onDetachedFromWindow, so events arrive only while the tile is
     * attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    /**
     * Video taps land here, because setUpVideoView sets this as the video's listener. performClick
     * re-dispatches them as a click on the whole tile, so a click listener on the tile also sees
     * them.
     */
    @AutoClick
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);
        performClick();
        SensorsDataAutoTrackHelper.F(v);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are dropped on detach so no animation callback reaches a tile that has left
        // the window.
        cancelAnimator();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event's data is not checked, so any first-frame event hides the spinner on every
     * attached tile whose spinner is still visible.
     */
    public void onEventMainThread(Event event) {
        if (event != null) {
            if (event.getType() == ClassRoomEvent.ReceiveFirstFrameEvent) {
                if (loadingView.getVisibility() == VISIBLE) {
                    hideFirstFrameLoading();
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * Same as releaseVideoViewAt with both rates 0.
     */
    public void releaseVideoView() {
        if (null != user && null != floatListener && null != videoView) {
            if (getShowVideo()) {
                releaseVideoViewAt(0, 0);
            }
        }
    }

    /**
     * Acts only when a user, a float listener and a video are all set and showVideo is true;
     * otherwise nothing happens. The video is detached and the field cleared before the callback,
     * so the listener gets a parentless view, and setVideoSize and refreshViews then skip the
     * video.
     */
    public void releaseVideoViewAt(double xRate, double yRate) {
        if (null != user && null != floatListener && null != videoView) {
            if (getShowVideo()) {
                View video = videoView;
                ViewUtils.removeFromParent(video);
                videoView = null;
                floatListener.onVideoFloatMoved(video, user, xRate, yRate);
            }
        }
    }

    public void hideFirstFrameLoading() {
        // The animation is cleared first, because a view with a running animation can keep drawing
        // after it is hidden.
        loadingView.clearAnimation();
        ViewUtil.setVisible(false, loadingView);
    }

    public void setAudioClosed(boolean close) {
        // With no user set, only the audio-closed icon is updated, and it is hidden.
        if (user != null && user.isCate(2) && AppInstanceHelper.isTeacherApp()) {
            // Teacher tile in the teacher app: the mic icon shows only on one's own tile while
            // closed, and audioCloseView is left untouched. The other branch leaves micSwitchView
            // untouched.
            boolean shouldShow = (AppHelper.Companion.getAccount().getUserId() == user.getId())
                    && close;
            micSwitchView.setVisibility(shouldShow ? VISIBLE : GONE);
        } else {
            boolean shouldShow = close && user != null && !user.isCate(2) && AppInstanceHelper.isTeacherApp();
            audioCloseView.setVisibility(shouldShow ? VISIBLE : GONE);
        }
    }

    /**
     * Background changes the tip and mask only in the teacher app.
     */
    public void setBackground(boolean b) {
        this.background = b;
        refreshViews();
    }

    /**
     * Replaces any earlier listener; with a null callback, clicks no longer reach onChangeLevel.
     */
    public void setChangeLevelClick(com.rendavel.onlineclass.widgets.ClassRoomUserView.OnChangeLevelClick onChangeLevelClick) {
        changeLevelView.setOnClickListener(view -> onChangeLevelClicked(onChangeLevelClick, view));
    }

    /**
     * No refresh here; the offline tip reflects the new value at the next refreshViews call.
     */
    public void setEntered(boolean entered) {
        this.entered = entered;
    }

    /**
     * Any other value, including null, leaves the label as it was.
     */
    public void setNetworkStatus(NetWorkStatus networkStatus) {
        if (networkStatus == NetWorkStatus.good) {
            networkStatusView.setVisibility(GONE);
        } else if (networkStatus == NetWorkStatus.bad) {
            networkStatusView.setVisibility(VISIBLE);
            networkStatusView.setText(R.string.class_room_bad_network);
        } else if (networkStatus == NetWorkStatus.lost) {
            networkStatusView.setVisibility(VISIBLE);
            networkStatusView.setText(R.string.class_room_network_lost);
        }

    }

    public void setOnLine(boolean online) {
        onLine = online;
        refreshViews();
    }

    public void setOnVideoFloatListener(OnVideoFloatListener l) {
        this.floatListener = l;
    }

    /**
     * The image is set even when the icon is hidden, so the closed or open state is ready once it
     * shows.
     */
    public void setPaintClosed(boolean closed) {
        // With no user the icon is hidden; visibility uses the current onLine, so call again after
        // setOnLine to update it.
        boolean bShow = user != null && !user.isCate(2) && AppInstanceHelper.isTeacherApp() && onLine;
        paintCloseView.setVisibility(bShow ? VISIBLE : GONE);
        if (closed) {
            paintCloseView.setImageResource(R.drawable.icon_paint_closed);
        } else {
            paintCloseView.setImageResource(R.drawable.icon_paint_open);
        }
    }

    /**
     * mutate keeps the tint off other users of the shared drawable. OR-ing 0xff000000 forces full
     * opacity, so 0x00FF0000 becomes 0xFFFF0000.
     */
    public void setPaintColor(int color) {
        Drawable drawable = getResources().getDrawable(R.drawable.color_corner).mutate();
        color |= 0xff000000;
        colorCornerView.setImageDrawable(Util.tintDrawable(drawable, color));
    }

    public void setPoster(String poster) {
        cn.cydevex.util.app.AppInstanceHelper.getInstance().getImageLoader().displayImage(poster, avatarView);
    }

    public void setShowForbidOperate(boolean show) {
        if (null != operateCloseView) {
            operateCloseView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * Toggles the layout, icon and count together; the next refreshViews may override the icon and
     * count again.
     */
    public void setShowStarCount(boolean b) {
        ViewUtil.setViewsVisible(b, starLayout, starView, starCountView);
    }

    public void setShowStarViewForStudentView(boolean bShow) {
        showStarViewForStudent = bShow;
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
        refreshViews();
    }

    /**
     * Only the text changes; visibility is left to the star-related setters.
     */
    public void setStarCount(int count) {
        starCount = count;
        starCountView.setText(Integer.toString(count));
    }

    /**
     * A null view is ignored and the current video is kept. The new view is detached from its old
     * parent before addView, which throws for a view that already has a parent. The old video is
     * removed from this tile. Visibility is not changed here; refreshViews sets it from showVideo.
     */
    @Override
    public void setUpVideoView(View view) {
        if (view == null) {
            return;
        }
        ViewUtils.removeFromParent(view);
        ViewUtils.removeFromParent(videoView);
        videoView = view;
        // the video goes right above the avatar
        int index = cornerContainer.indexOfChild(avatarView);
        // Must come after videoView is assigned, since setVideoSize reads the field; (0, 0) makes
        // the video fill the container, centred.
        setVideoSize(0, 0);
        videoView.setOnClickListener(this);
        cornerContainer.addView(view, index + 1);
    }

    /**
     * A null user is stored but nothing is refreshed, so the previous avatar, name and overlays
     * stay on screen. For non-teacher users the name is filled in and the star layout shown before
     * refreshViews runs.
     */
    public void setUser(MemberInfo user) {
        this.user = user;
        if (null == user) {
            return;
        }
        setPoster(user.getAvatar());
        if (!user.isCate(2)) {
            userNameView.setText(user.getEnNameOrName());
            starLayout.setVisibility(VISIBLE);
        }
        refreshViews();
    }

    public void setUserAvatar(String avatar) {
        cn.cydevex.util.app.AppInstanceHelper.getInstance().getImageLoader().displayImage(avatar, avatarView);
    }

    public void setUserNameVisibility(boolean visibility) {
        // With no user the name text is left as it is.
        if (user != null) {
            userNameView.setText(user.getEnNameOrName());
        }
        ViewUtil.setVisible(visibility, userNameView);
    }

    public void setUserNickName(CharSequence name) {
        userNameView.setText(name);
    }

    public void setVideoViewVisible(boolean b) {
        ViewUtil.setVisible(b, videoView);
    }

    public static class LayoutParamsWrapper extends FrameLayout.LayoutParams {
        protected LayoutParamsWrapper() {
            super(0, 0);
        }
    }

    public interface OnTrackingClickListener {

    }
}
