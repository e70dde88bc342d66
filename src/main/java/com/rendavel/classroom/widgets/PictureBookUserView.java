package com.rendavel.classroom.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.ui.ViewUtil;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.utils.AndroidPlatformUtil;
import com.rendavel.classroom.base.model.UserViewStyle;
import com.rendavel.classroom.base.widgets.ClassRoomCommonView;
import com.rendavel.classroom.listener.VideoViewManager;

import org.json.JSONObject;

/**
 * A user's tile in the picture-book room (written: the room, ClassRoomPicBookActivity, and the star sending,
 * SendStarHelper, use it, and no file holds it): the user's video over the avatar, the name, the audio and video
 * icons in a bottom bar, the star total, the lock, mask, crown and hand-up marks, a centre tip and an error text.
 * The marks are plain solid shapes.
 */
public class PictureBookUserView extends ClassRoomCommonView implements VideoViewManager {

    /** A tap on the tile's audio icon (true) or video icon (false), with the tile's user. */
    public interface OnUserViewClickListener {
        void onClick(long uid, boolean isOpenAudioView);
    }

    private final TextView starCountText;
    private final TextView sendStarCountText;
    private final TextView userNameText;
    private final TextView centerTipsText;
    private final TextView errorText;
    private final LinearLayout bottomBar;
    private final View audioIcon;
    private final View videoIcon;
    private final View lockView;
    private final View bookMaskView;
    private final View crownView;
    private final View handUpView;
    private OnUserViewClickListener clickListener;

    public PictureBookUserView(Context context) {
        this(context, null);
    }

    public PictureBookUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int mark = AndroidPlatformUtil.dpToPx(16, context);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(avatarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bookMaskView = addMark(context, 0x80000000, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        lockView = addMark(context, Color.DKGRAY, mark * 2, Gravity.CENTER);
        crownView = addMark(context, Color.YELLOW, mark, Gravity.TOP | Gravity.START);
        handUpView = addMark(context, Color.rgb(0xE5, 0x73, 0x73), mark, Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        infoView = new FrameLayout(context);
        addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        starCountText = new TextView(context);
        infoView.addView(starCountText);

        centerTipsText = addText(context, Gravity.CENTER);
        errorText = addText(context, Gravity.CENTER);
        errorText.setTextColor(Color.RED);
        sendStarCountText = addText(context, Gravity.CENTER);

        bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        userNameText = new TextView(context);
        bottomBar.addView(userNameText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        audioIcon = new View(context);
        audioIcon.setBackgroundColor(Color.GREEN);
        bottomBar.addView(audioIcon, new LinearLayout.LayoutParams(mark, mark));
        videoIcon = new View(context);
        videoIcon.setBackgroundColor(Color.BLUE);
        bottomBar.addView(videoIcon, new LinearLayout.LayoutParams(mark, mark));
        audioIcon.setOnClickListener(v -> notifyClick(true));
        videoIcon.setOnClickListener(v -> notifyClick(false));

        ViewUtil.setVisibleAll(false, bookMaskView, lockView, crownView, handUpView, centerTipsText, errorText,
                sendStarCountText, audioIcon, videoIcon, userNameText);
    }

    private View addMark(Context context, int color, int size, int gravity) {
        View view = new View(context);
        view.setBackgroundColor(color);
        addView(view, new LayoutParams(size, size, gravity));
        return view;
    }

    private TextView addText(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    /** A tile for root's context, not added to root; videoView, when given, is set up as the user's video. */
    public static PictureBookUserView create(Context context, ViewGroup root, View videoView) {
        PictureBookUserView userView = new PictureBookUserView(context);
        userView.setUpVideoView(videoView);
        return userView;
    }

    /**
     * A tile for the user, added to root at the json's location ("location": width, height, left, top) with the
     * json's border ("cornerRadius", "borderColor", "borderWidth"; the default style where missing).
     */
    public static PictureBookUserView createFromJson(ViewGroup root, MemberInfo memberInfo, JSONObject json) {
        PictureBookUserView userView = create(root.getContext(), root, null);
        userView.setUserInfo(memberInfo);
        JSONObject location = json.optJSONObject("location");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        if (location != null) {
            params = new FrameLayout.LayoutParams(location.optInt("width"), location.optInt("height"));
            params.leftMargin = location.optInt("left");
            params.topMargin = location.optInt("top");
        }
        UserViewStyle style = userView.getUserViewStyle();
        int borderColor = json.has("borderColor") ? json.optInt("borderColor") | 0xff000000 : style.borderColor;
        userView.setUserViewStyle(new UserViewStyle(borderColor, json.optInt("borderWidth", style.borderWidth),
                json.optInt("cornerRadius", style.borderRadius)));
        root.addView(userView, params);
        return userView;
    }

    /** The place the room first gives the tile is the one restorePosition goes back to. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getLayoutParams() instanceof FrameLayout.LayoutParams && startWidth == 0 && startHeight == 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            startWidth = params.width;
            startHeight = params.height;
            startLeftMargin = params.leftMargin;
            startTopMargin = params.topMargin;
        }
    }

    private void notifyClick(boolean isOpenAudioView) {
        if (clickListener != null) {
            clickListener.onClick(getUserInfo() != null ? getUserInfo().getId() : 0, isOpenAudioView);
        }
    }

    public void setUpClickListener(OnUserViewClickListener listener) {
        clickListener = listener;
    }

    /** The user's video fills the tile above the avatar; null keeps the current one. */
    @Override
    public void setUpVideoView(View videoView) {
        if (videoView == null) {
            return;
        }
        if (this.videoView != null) {
            removeView(this.videoView);
        }
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        this.videoView = videoView;
        addView(videoView, indexOfChild(avatarView) + 1,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setTag(this);
    }

    @Override
    public void setUserInfo(MemberInfo userInfo) {
        super.setUserInfo(userInfo);
        setUserAvatar(userInfo.getAvatar());
        userNameText.setText(userInfo.getDisplayName());
    }

    public void setUserNameVisibility(boolean visible) {
        ViewUtil.setVisible(visible, userNameText);
    }

    public void setUserNickName(String nickName) {
        if (!TextUtils.isEmpty(nickName)) {
            userNameText.setText(nickName);
        }
    }

    public void setShowBottomBar(boolean visible) {
        ViewUtil.setVisible(visible, bottomBar);
    }

    public void setAudioIconVisible(boolean visible) {
        ViewUtil.setVisible(visible, audioIcon);
    }

    public void setVideoIconVisible(boolean visible) {
        ViewUtil.setVisible(visible, videoIcon);
    }

    public void setLocked(boolean locked) {
        ViewUtil.setVisible(locked, lockView);
    }

    public void setBookVisible(boolean visible) {
        ViewUtil.setVisible(visible, bookMaskView);
    }

    public void setPlaying(boolean playing) {
        ViewUtil.setVisible(playing, crownView);
    }

    public void setHandUp(boolean handUp) {
        ViewUtil.setVisible(handUp, handUpView);
    }

    /** The tip in the middle of the tile; empty hides it. */
    public void setCenterTips(String tips) {
        centerTipsText.setText(tips);
        ViewUtil.setVisible(!TextUtils.isEmpty(tips), centerTipsText);
    }

    /** The error text over the tile; empty hides it. */
    public void setErrorMessage(String message) {
        errorText.setText(message);
        ViewUtil.setVisible(!TextUtils.isEmpty(message), errorText);
    }

    /**
     * The page's state of the user (classroom.setVideoInfo, the keys the 1v1 room's user view reads): the video shows
     * when "videoStatus" is 1 and the user is "online", "starcn" is the star total, "tip" the centre tip.
     */
    public void updateVideoState(JSONObject json) {
        boolean online = json.optBoolean("online");
        setVideoViewVisible(online && json.optInt("videoStatus") == 1);
        setStarCount(json.optInt("starcn"));
        setCenterTips(json.optString("tip"));
    }

    /** The window point the stars fly to: the middle of the star total. */
    public Point getStarPoint() {
        int[] location = new int[2];
        starCountText.getLocationInWindow(location);
        return new Point(location[0] + starCountText.getWidth() / 2, location[1] + starCountText.getHeight() / 2);
    }

    public void setStarCount(int count) {
        starCountText.setText(String.valueOf(count));
    }

    /** Shows how many stars the last sending brought. */
    public void showSendStarCount(int count) {
        sendStarCountText.setText("+" + count);
        ViewUtil.setVisible(true, sendStarCountText);
    }
}
