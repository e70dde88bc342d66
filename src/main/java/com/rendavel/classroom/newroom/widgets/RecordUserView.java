/*
 * A rounded-corner tile that shows a user's avatar and an online-count label, and can host one
 * video view supplied from outside. The video view is inserted just above the avatar inside the
 * corner layout. Instances come from inflating a layout through newInstance, and child views are
 * looked up in onFinishInflate, so the view fields stay null until inflation finishes. The tile is
 * registered with EventBus only while attached to a window. Its main-thread handler reads
 * first-frame events without changing anything. An added video view stays hidden until
 * setVideoViewVisible(true).
 */
package com.rendavel.classroom.newroom.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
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
import com.rendavel.classroom.listener.VideoViewManager;
import com.rendavel.rtc.rtc.utils.ClassRoomEvent;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

/**
 * Record视图
 */
public class RecordUserView extends FrameLayout implements VideoViewManager {
    private CornerFrameLayout cornerLayout;
    private ImageView avatarView;
    private TextView onlineCountView;
    private View videoView;
    private long userId;

    public RecordUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static RecordUserView newInstance(Context context, ViewGroup parent) {
        // The cast only works if the layout's root is this class. Passing false for attach leaves
        // adding the view to the caller.
        return (RecordUserView) LayoutInflater.from(context).inflate(R.layout.O, parent, false);
    }

    private void initViews() {
        cornerLayout = findViewById(R.id.r);
        avatarView = findViewById(R.id.I);
        onlineCountView = findViewById(R.id.o2);
    }

    /**
     * Only the size is applied. If called before inflation finishes, cornerLayout is null and the
     * call does nothing.
     */
    public void setCornerSize(int size, Drawable cornerColor) {
        if (cornerLayout != null) {
            cornerLayout.setCornerSize(size);
        }
    }

    public void setOnlineCountVisible(boolean isVisible) {
        ViewUtil.setVisible(isVisible, onlineCountView);
    }

    public void setAvatarVisible(boolean isVisible) {
        ViewUtil.setVisible(isVisible, avatarView);
    }

    public View getVideoView() {
        return videoView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration is paired with unregistering on detach, so the bus holds this view only
        // while it is on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
    }

    /**
     * The onEventMainThread name is the greenrobot EventBus convention for handlers delivered on
     * the main thread. A null event is ignored.
     */
    public void onEventMainThread(Event event) {
        if (event == null) {
            return;
        }

        if (event.getType() == ClassRoomEvent.ReceiveFirstFrameEvent && event.getData() != null) {
            // the first-frame payload is read but not acted on here
            event.getData().toString();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    /**
     * Setting the text also forces the label visible, overriding an earlier
     * setOnlineCountVisible(false).
     */
    public void setOnlineCount(String onlineCount) {
        if (onlineCountView != null) {
            onlineCountView.setText(onlineCount);

            ViewUtil.setVisible(true, onlineCountView);
        }
    }

    @Override
    public void setUpVideoView(View videoView) {
        // A null argument leaves the current video view in place.
        if (videoView == null) {
            return;
        }
        // Both the incoming view and the current one go through releaseView before the field is
        // switched to the new view.
        ViewUtils.releaseView(videoView);
        ViewUtils.releaseView(this.videoView);
        this.videoView = videoView;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.videoView.setLayoutParams(lp);
        // The video view goes right after the avatar, so it draws above it. If the avatar is at
        // index 0, the video lands at index 1. If the avatar is not a child, indexOfChild gives -1
        // and the video goes to index 0.
        int position = cornerLayout.indexOfChild(avatarView) + 1;
        // Starts hidden and is shown through setVideoViewVisible.
        this.videoView.setVisibility(GONE);
        cornerLayout.addView(this.videoView, position);
        // The tag links the video view back to the tile that hosts it.
        videoView.setTag(this);
    }

    public void setUserAvatar(String url) {
        ImageLoadUtil.instance.getImageLoader().displayImage(url, avatarView);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setVideoViewVisible(boolean bShow) {
        ViewUtil.setVisible(bShow, videoView);
    }
}
