/*
 * One member's tile in the classroom: an avatar poster, an optional video view, the nickname, hint
 * and tag labels, the star count, the network status and the audio and paint icons. Tiles come
 * from createWithUser, which inflates the layout (onFinishInflate looks up the children), sets the
 * member and inserts the video view above the poster. The setters store state flags (online,
 * entered, showVideo, disabled, hasBackground, showStarViewForStudent), and most of them call
 * refreshViews, which recomputes the derived visibilities from those flags, the member and the app
 * helper switch. While attached, the tile listens on the EventBus for the first-frame event to
 * stop its loading indicator. floatVideo hands the video view to a listener and gives up the
 * tile's hold on it.
 */
package com.rendavel.classroom.old.widgets;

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

import cn.cydevex.ui.ViewUtil;
import cn.cydevex.ui.widget.CornerFrameLayout;

import com.rendavel.classroom.R;
import com.rendavel.classroom.base.utils.ViewUtils;
import com.rendavel.classroom.model.NetWorkStatus;
import com.rendavel.classroom.old.classroomtasks.ClassroomStarAnimationUtils;
import com.rendavel.rtc.rtc.utils.ClassRoomEvent;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.Event;
import com.obvalia.utils.bitmap.BitmapUtil;

import de.greenrobot.event.EventBus;

public class ClassRoomUserView extends FrameLayout implements View.OnClickListener {
    private ImageView posterView;

    private TextView tipView;
    private TextView nickNameView;
    private TextView hintText;
    private TextView starCountView;
    private TextView networkStatusText;
    private TextView statusText;
    private ImageView loadingView;

    private FrameLayout videoContainer;

    private ImageView audioClosedIcon;
    private ImageView audioIcon;
    private ImageView paintClosedIcon;
    private ImageView forbidIcon;
    private ImageView paintIcon;
    private ImageView starIcon;

    private ImageView changeLevelButton;

    private CornerFrameLayout cornerLayout;

    /**
     * When false, refreshViews hides the change-level button.
     */
    private boolean disabled;

    private MemberInfo user;

    /**
     * Drives the hint, the tag and the paint icons; changed through setOnLine.
     */
    private boolean online;
    /**
     * Read only by refreshViews, so setEntered alone shows nothing until another setter refreshes
     * the tile.
     */
    private boolean entered;
    private boolean showVideo;
    private boolean hasBackground;
    /**
     * Set by the first-frame event; nothing in this class clears it, so it stays true for the
     * tile's lifetime.
     */
    private boolean receivedFirstFrame;

    /**
     * Mirrors the number last passed to setStarCount.
     */
    private int starCount;

    private View videoView;
    private View infoView;
    private View tagView;

    private OnVideoFloatListener mVideoFloatListener;

    private ObjectAnimator animator;

    /**
     * 是否为学生显示星星视图
     */
    private boolean showStarViewForStudent = false;

    public ClassRoomUserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Neither constructor inflates or looks up children; that happens through XML inflation and
     * onFinishInflate, so tiles are built with create or createWithUser.
     */
    public ClassRoomUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static ClassRoomUserView create(Context context, ViewGroup parent, View videoView) {
        return createWithUser(context, null, parent, videoView);
    }

    public static ClassRoomUserView createWithUser(Context context, MemberInfo user, ViewGroup parent, View videoView) {
        // Inflated with attachToRoot false, so the caller decides where to add the tile; the cast
        // depends on the layout's root element being this class.
        ClassRoomUserView view = (ClassRoomUserView) LayoutInflater.from(context).inflate(R.layout.M, parent, false);
        // A null member is only stored, and a null video view is ignored, so create(context,
        // parent, null) gives a tile with neither.
        view.setUser(user);
        view.setUpVideoView(videoView);
        return view;
    }

    private void initViews() {
        cornerLayout = findViewById(R.id.r);
        videoContainer = findViewById(R.id.S0);
        posterView = findViewById(R.id.X);
        tipView = findViewById(R.id.J1);
        nickNameView = findViewById(R.id.k2);
        hintText = findViewById(R.id.G1);
        starCountView = findViewById(R.id.e2);

        tagView = findViewById(R.id.p2);
        infoView = findViewById(R.id.u2);

        audioClosedIcon = findViewById(R.id.i0);
        audioIcon = findViewById(R.id.W);
        paintClosedIcon = findViewById(R.id.m0);
        forbidIcon = findViewById(R.id.k0);
        paintIcon = findViewById(R.id.f0);
        starIcon = findViewById(R.id.q0);

        changeLevelButton = findViewById(R.id.b0);
        networkStatusText = findViewById(R.id.c2);
        statusText = (TextView) ViewUtil.findView(this, R.id.E1);
        loadingView = findViewById(R.id.h0);
    }

    private void notifyChangeLevel(OnChangeLevelClick changeLevelListener, View v) {
        if (changeLevelListener != null) {
            // Receives whichever member the tile holds at click time, which may be null for tiles
            // built with create.
            changeLevelListener.onChangeLevel(user);
        }
    }

    private void clearAnimator() {
        try {
            if (null != animator) {
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();
            }
        } catch (Throwable t) {
            //empty
        }
    }

    private void updateHintText(boolean isTeacher, boolean isSelf) {
        // The offline text needs all four conditions: for example, a category-2 member who has
        // entered, is offline and is not the signed-in user.
        boolean showHintText = isTeacher && !online && !isSelf && entered;
        boolean helpViewShould = (AppInstanceHelper.isAppHelperEnabled() && hasBackground);
        // The helper-with-background case also shows the hint; when both cases hold, the offline
        // text wins.
        if (showHintText || helpViewShould) {
            hintText.setVisibility(View.VISIBLE);

            if (showHintText) {
                hintText.setText(R.string.Q);
            } else {
                hintText.setText(R.string.P);
            }
        } else {
            hintText.setVisibility(View.GONE);
        }
    }

    private void updateTagVisibility(boolean self) {
        // The tag shows for any member who is offline and is not the signed-in user, or under the
        // same helper-with-background rule as the hint.
        boolean showTag = !online && !self;
        boolean helpViewShould = (AppInstanceHelper.isAppHelperEnabled() && hasBackground);
        if (showTag || helpViewShould) {
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }
    }

    private void refreshViews() {
        // isCate(2) is the same test isTeacher() uses; with no member, both flags are false and
        // the nickname stays visible.
        boolean isTeacher = user != null && user.isCate(2);
        boolean isSelf = user != null && AccountHelper.instance.getUserId() == user.getId();

        updateHintText(isTeacher, isSelf);
        updateTagVisibility(isSelf);

        // 当前用户或者老师不显示昵称
        nickNameView.setVisibility(isSelf || isTeacher ? View.GONE : View.VISIBLE);

        if (videoView != null) {
            videoView.setVisibility(showVideo ? View.VISIBLE : View.GONE);
        }
        // && binds tighter than ||, so the button is hidden whenever the tile is not disabled, and
        // also for the signed-in category-2 member while video is shown; for example, disabled
        // true and isSelf false give VISIBLE.
        changeLevelButton.setVisibility(isSelf && showVideo && isTeacher || !disabled ? View.GONE : View.VISIBLE);
        // The paint icon shows only for an online member who is not category 2, and only while the
        // app helper is enabled.
        paintIcon.setVisibility(user != null && !user.isCate(2) && online &&
                AppInstanceHelper.isAppHelperEnabled() ? VISIBLE : GONE);

        // Without the helper switch, the info bar is shown only for showStarViewForStudent and is
        // resized to wrap its content; with the switch on, only the star icon and the count are
        // toggled.
        if (!AppInstanceHelper.isAppHelperEnabled()) {
            if (showStarViewForStudent) {
                // 隐藏 F2 视图，以自适应大小显示信息栏
                findViewById(R.id.F2).setVisibility(View.GONE);

                infoView.setVisibility(View.VISIBLE);
                infoView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            } else {
                infoView.setVisibility(View.GONE);
            }

        } else {
            if (showStarViewForStudent) {
                starIcon.setVisibility(View.VISIBLE);
                starCountView.setVisibility(View.VISIBLE);
            } else {
                starIcon.setVisibility(View.GONE);
                starCountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Whether this tile's camera has shown its first frame (the open-camera countdown asks it).
     */
    public boolean isCameraReady() {
        return receivedFirstFrame;
    }

    /**
     * The flat (tablet) layout and the trial look the layout helper asks for; the layouts they
     * chose are in no file, so the tile keeps its one layout.
     */
    public void setLayoutStyle(boolean flat, boolean trial) {
    }

    /**
     * Shows the star count and icon as the tile's state gives them (after setStarCount).
     */
    public void refreshStarView() {
        refreshViews();
    }

    public void hideTip() {
        tipView.setVisibility(View.GONE);
    }

    public Point getStarOffsetPoint(int xOffset, int yOffset) {
        Point leftTop = new Point();
        // Adds this tile's position to the icon's own coordinates: icon left 10 and right 50, tile
        // left 300 and xOffset 0 give x = 330. y uses the icon's bottom edge.
        leftTop.x = (starIcon.getLeft() + starIcon.getRight()) / 2 + getLeft() + xOffset;
        leftTop.y = starIcon.getBottom() + getTop() + yOffset;
        return leftTop;
    }

    public boolean isTeacher() {
        if (user != null) {
            return user.isCate(2);
        }
        return false;
    }

    public boolean getShowVideo() {
        return showVideo;
    }

    public int getStarCount() {
        return starCount;
    }

    public Point getStarPoint() {
        Point locationPoint = new Point();
        int[] widgetLocation = new int[2];
        starIcon.getLocationInWindow(widgetLocation);

        // Window coordinates of the icon's center: a location of (400, 120) and a 40 by 40 icon
        // give (420, 140); >> 1 halves the size.
        locationPoint.x = widgetLocation[0] + (starIcon.getWidth() >> 1);
        locationPoint.y = widgetLocation[1] + (starIcon.getHeight() >> 1);

        return locationPoint;
    }

    public MemberInfo getUser() {
        return user;
    }

    public View getVideoView() {
        return videoView;
    }

    public void setVideoBackground(int pCornerSize, Drawable pBackground) {
        // Both changes are skipped when the cornerLayout lookup found nothing.
        if (cornerLayout != null) {
            cornerLayout.setCornerSize(pCornerSize);
            videoContainer.setBackgroundDrawable(pBackground);
        }
    }

    public void setDisabled(boolean disabled, boolean highlighted) {
        this.disabled = disabled;
        refreshViews();
        // highlighted only picks between two images for the change-level button; the button's
        // visibility follows disabled through refreshViews.
        if (highlighted) {
            changeLevelButton.setImageDrawable(getResources().getDrawable(R.drawable.A));
        } else {
            changeLevelButton.setImageDrawable(getResources().getDrawable(R.drawable.z));
        }
    }

    public void setVideoSize(int width, int height) {
        if (videoView == null) {
            return;
        }

        // Zero means fill the container; nonzero sizes are used as pixels and the video is
        // centered.
        width = width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width;
        height = height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : height;
        LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(
                width,
                height);
        videoLayoutParams.gravity = Gravity.CENTER;
        videoView.setLayoutParams(videoLayoutParams);
    }

    public void showTip(String text, int textColor, int backgroundStyle) {
        tipView.setBackgroundResource(backgroundStyle);
        // textColor is a color resource id and backgroundStyle is a drawable resource id.
        tipView.setTextColor(getContext().getResources().getColor(textColor));
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(text);
    }

    public void playStarAnimation() {
        ClassroomStarAnimationUtils.INSTANCE.scaleAnimationStar(getContext(), starIcon);
    }

    /**
     * 尝试将视频view交给悬浮监听器显示
     */
    public void tryShowVideo() {
        // Checks the same four conditions floatVideo checks, then floats the video with zero
        // offsets.
        if (user != null && mVideoFloatListener != null &&
                videoView != null && this.getShowVideo()) {
            floatVideo(0.0, 0.0);
            return;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister call in onDetachedFromWindow, so a detached tile receives no
        // events and the bus does not keep a reference to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        // setUpVideoView makes this tile the video view's click listener, so tapping the video
        // runs the tile's own click listener.
        performClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimator();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus delivers methods named onEventMainThread on the main thread, where views
     * may be changed. Every Event posted while the tile is attached arrives here, and only its
     * type decides what happens.
     */
    public void onEventMainThread(Event event) {
        if (event == null) {
            return;
        }

        if (event.getType() == ClassRoomEvent.ReceiveFirstFrameEvent) {
            receivedFirstFrame = true;
            // The loading view is hidden only if it is showing; receivedFirstFrame is recorded
            // either way for isCameraReady.
            if (loadingView.getVisibility() == VISIBLE) {
                hideLoading();
            }

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up here, so the other methods that touch child views work only after
        // inflation has finished.
        initViews();
    }

    public void floatVideo(double offsetX, double offsetY) {
        if (user != null && mVideoFloatListener != null &&
                videoView != null && this.getShowVideo()) {
            View video = videoView;
            // The view is released and the field cleared before the listener runs, so the tile no
            // longer shows the view; setUpVideoView is needed to give it a video view again.
            com.rendavel.classroom.base.utils.ViewUtils.releaseView(video);
            videoView = null;
            mVideoFloatListener.onVideoFloat(video, user, offsetX, offsetY);
        }
    }

    public void hideLoading() {
        loadingView.clearAnimation();
        ViewUtil.setVisible(false, loadingView);
    }

    public void setAudioClosed(boolean closed) {
        // For category-2 members, only the signed-in member's own tile shows the closed icon;
        // other members show audioIcon when closed. Both cases need the helper switch.
        if (user != null && user.isCate(2) && AppInstanceHelper.isAppHelperEnabled()) {
            boolean self = AccountHelper.instance.getUserId() == user.getId();
            audioClosedIcon.setVisibility((self && closed ? View.VISIBLE : View.GONE));
        } else {
            audioIcon.setVisibility((user != null && !user.isCate(2) && closed &&
                    AppInstanceHelper.isAppHelperEnabled()) ? View.VISIBLE : View.GONE);
        }
    }

    public void setBackground(boolean hasBackground) {
        this.hasBackground = hasBackground;
        refreshViews();
    }

    public void setChangeLevelClick(final OnChangeLevelClick listener) {
        changeLevelButton.setOnClickListener(v -> notifyChangeLevel(listener, v));
    }

    public void setEntered(boolean entered) {
        this.entered = entered;
    }

    public void setNetworkStatus(NetWorkStatus networkStatus) {
        // Any value other than good, bad and lost leaves the label as it was.
        if (networkStatus == NetWorkStatus.good) {
            networkStatusText.setVisibility(GONE);
        } else if (networkStatus == NetWorkStatus.bad) {
            networkStatusText.setVisibility(VISIBLE);
            networkStatusText.setText(R.string.u);
        } else if (networkStatus == NetWorkStatus.lost) {
            networkStatusText.setVisibility(VISIBLE);
            networkStatusText.setText(R.string.J);
        }
    }


    public void setOnLine(boolean pOnline) {
        this.online = pOnline;
        refreshViews();
    }

    public void setOnVideoFloatListener(OnVideoFloatListener listener) {
        mVideoFloatListener = listener;
    }

    public void setPaintClosed(boolean closed) {
        // The closed icon follows the same rule as the paint icon; closed only switches its image.
        boolean showPaintClosed = user != null && !user.isCate(2) &&
                AppInstanceHelper.isAppHelperEnabled() && online;
        paintClosedIcon.setVisibility(showPaintClosed ? View.VISIBLE : View.GONE);
        if (closed) {
            paintClosedIcon.setImageResource(R.drawable.F);
        } else {
            paintClosedIcon.setImageResource(R.drawable.G);
        }
    }

    public void setPaintColor(int colorValue) {
        Drawable drawable = getResources().getDrawable(R.drawable.w);
        // Forces full alpha: 0x3366CC becomes 0xFF3366CC. mutate keeps the tint from reaching
        // other users of the same drawable resource.
        int color = 0xFF000000 | colorValue;
        paintIcon.setImageDrawable(BitmapUtil.tintDrawable(drawable.mutate(), color));
    }

    public void setPoster(String posterUrl) {
        cn.cydevex.util.app.AppInstanceHelper.getInstance().getImageLoader().displayImage(posterUrl, posterView);
    }

    public void setShowForbidOperate(boolean pShow) {
        if (forbidIcon != null) {
            forbidIcon.setVisibility(pShow ? VISIBLE : GONE);
        }
    }

    public void setShowStarCount(boolean showStarCount) {
        // Toggles the info bar, the icon and the count together without calling refreshViews; a
        // later refresh may change them again.
        ViewUtil.setVisibleAll(showStarCount, infoView, starIcon, starCountView);
    }

    public void setShowStarViewForStudentView(boolean show) {
        // Takes effect at the next refreshViews, for example through refreshStarView.
        showStarViewForStudent = show;
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
        refreshViews();
    }

    public void setStarCount(int count) {
        starCount = count;
        // Updates only the text; the icon's visibility is left to refreshViews.
        starCountView.setText(Integer.toString(count));
    }

    public void setUpVideoView(View view) {
        if (view == null) {
            return;
        }
        // Detaches the incoming view from any old parent and releases the tile's previous video
        // view before replacing it.
        ViewUtils.releaseView(view);
        ViewUtils.releaseView(videoView);
        videoView = view;

        // Inserting at the poster's index + 1 draws the video directly above the poster; if the
        // poster is not found, index -1 gives position 0.
        int index = cornerLayout.indexOfChild(posterView);
        // Runs after videoView is set, because setVideoSize returns early while it is null; the
        // zeros mean fill the container.
        setVideoSize(0, 0);
        view.setOnClickListener(this);
        cornerLayout.addView(view, index + 1);
    }

    public void setUser(MemberInfo user) {
        this.user = user;
        // A null member is stored but nothing is refreshed, so the derived views keep their
        // previous state.
        if (user == null) {
            return;
        }

        setPoster(user.getAvatar());

        // 非老师才显示昵称
        if (!user.isCate(2)) {
            nickNameView.setText(user.getDisplayName());
            infoView.setVisibility(VISIBLE);
        }

        refreshViews();
    }

    public void setUserAvatar(String avatar) {
        cn.cydevex.util.app.AppInstanceHelper.getInstance().getImageLoader().displayImage(avatar, posterView);
    }

    public void setUserNameVisibility(boolean pShow) {
        if (user != null) {
            // Reloads the text from the member before toggling its visibility.
            nickNameView.setText(user.getDisplayName());
        }
        ViewUtil.setVisible(pShow, nickNameView);
    }

    public void setUserNickName(CharSequence userName) {
        nickNameView.setText(userName);
    }

    public void setVideoViewVisible(boolean pVisible) {
        ViewUtil.setVisible(pVisible, videoView);
    }

    public interface OnChangeLevelClick {
        void onChangeLevel(MemberInfo user);
    }

    public interface OnTrackingClickListener {

    }

    public interface OnVideoFloatListener {
        /**
         * floatVideo passes the caller's offsets; tryShowVideo passes zero for both.
         */
        void onVideoFloat(View videoView, MemberInfo user, double offsetX, double offsetY);
    }

    public static class LayoutParamsWrapper extends FrameLayout.LayoutParams {
        protected LayoutParamsWrapper() {
            // Zero by zero size; the protected constructor limits creation to this package and to
            // subclasses.
            super(0, 0);
        }
    }
}
