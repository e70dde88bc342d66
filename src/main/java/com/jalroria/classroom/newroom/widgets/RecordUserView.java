/*
 * A rounded-frame tile showing a user's avatar, an online-count label and a video view supplied
 * from outside. onFinishInflate resolves the child views, so the tile has to come from its layout,
 * as inflateView does, before the setters have anything to act on. setUpVideoView moves a given
 * view into the frame just above the avatar and leaves it hidden until setVideoViewVisible(true)
 * is called. While attached to a window, the tile is handed to the EventBus instance and listens
 * for the first-frame event.
 */
package com.jalroria.classroom.newroom.widgets;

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

import com.jalroria.classroom.R;
import com.rendavel.classroom.base.utils.ViewUtils;
import com.rendavel.onlineclass.classroom.listener.VideoViewManager;
import com.rendavel.rtc.rtc.utils.ClassRoomEvent;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

public class RecordUserView extends FrameLayout implements VideoViewManager {
    private CornerFrameLayout cornerFrame;
    private ImageView avatarView;
    private TextView onlineCountView;
    private View videoView;
    private long userId;

    public RecordUserView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * attachToRoot is false, so the caller adds the result to the container itself. The cast holds
     * only while the layout's root is this class.
     */
    public static RecordUserView inflateView(Context context, ViewGroup container) {
        return (RecordUserView) LayoutInflater.from(context).inflate(R.layout.s, container, false);
    }

    /**
     * Called from onFinishInflate, so these fields stay null until the children exist.
     */
    private void initViews() {
        cornerFrame = findViewById(R.id.k);
        avatarView = findViewById(R.id.v);
        onlineCountView = findViewById(R.id.m1);
    }

    public void setCornerSize(int size, Drawable bg) {
        if (cornerFrame != null) {
            cornerFrame.setCornerSize(size);
        }
    }

    public void setOnlineCountVisible(boolean visible) {
        ViewUtil.b(visible, onlineCountView);
    }

    public void setAvatarVisible(boolean visible) {
        ViewUtil.b(visible, avatarView);
    }

    public View getVideoView() {
        return videoView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the call in onDetachedFromWindow, so the two stay balanced across repeated
        // attach and detach cycles.
        EventBus.b().m(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.b().p(this);
    }

    /**
     * Null events, events of any other type and events with a null payload are all ignored.
     */
    public void onEventMainThread(Event event) {
        if (event != null && event.b() == ClassRoomEvent.ReceiveFirstFrameEvent) {
            Object data = event.a();
            if (data != null) {
                data.toString();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Setting the text also forces the label visible, which overrides an earlier
     * setOnlineCountVisible(false). With no label resolved, nothing happens.
     */
    public void setOnlineCount(String text) {
        if (onlineCountView != null) {
            onlineCountView.setText(text);
            ViewUtil.b(true, onlineCountView);
        }
    }

    @Override
    public void setUpVideoView(View view) {
        // A null view is ignored and the current video view is kept.
        if (view == null) {
            return;
        }
        ViewUtils.a(view);
        ViewUtils.a(videoView);
        this.videoView = view;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(params);
        // The video view goes in right after the avatar, so the frame draws it on top of the
        // avatar. For example, with the avatar at index 0 the video lands at index 1. This needs
        // cornerFrame, so it works only after inflation.
        int indexOfAvatar = cornerFrame.indexOfChild(avatarView);
        // The video starts hidden so the avatar shows until setVideoViewVisible(true) is called.
        videoView.setVisibility(View.GONE);
        cornerFrame.addView(videoView, indexOfAvatar + 1);
        // The tag points back to this tile, so code holding only the video view can reach its
        // container.
        view.setTag(this);
    }

    public void setUserAvatar(String imageUrl) {
        ImageLoadUtil.a.b().displayImage(imageUrl, avatarView);
    }

    public void setUserId(long id) {
        this.userId = id;
    }

    /**
     * This acts on whatever video view is current, which is null until setUpVideoView has run.
     */
    public void setVideoViewVisible(boolean visible) {
        ViewUtil.b(visible, videoView);
    }
}
