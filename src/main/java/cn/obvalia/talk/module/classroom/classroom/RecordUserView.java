/*
 * Shows one recorded-class tile: an avatar, an online-count label, and a video view inserted
 * hidden right above the avatar. create inflates without attaching, and onFinishInflate binds the
 * children, so setters work only after inflation. The tile is registered on EventBus only while it
 * is attached to a window.
 */
package cn.obvalia.talk.module.classroom.classroom;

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
import cn.cydevex.webimage.ImageLoaderImpl;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.rtc.utils.ClassRoomEvent;
import cn.obvalia.talk.module.classroom.utils.ViewUtils;

import com.rendavel.onlineclass.classroom.listener.VideoViewManager;
import com.obvalia.utils.Event;

import de.greenrobot.event.EventBus;

public class RecordUserView extends FrameLayout
        implements VideoViewManager {
    private CornerFrameLayout cornerContainer;
    private ImageView avatarView;
    private View videoView;
    private TextView onlineCountView;

    public RecordUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static RecordUserView create(Context context, ViewGroup container) {
        // attachToRoot is false: the container only supplies layout params, and the caller adds
        // the tile.
        return (RecordUserView)LayoutInflater.from(context).inflate(R.layout.view_course_record_user, container, false);
    }

    private void bindViews() {
        cornerContainer = findViewById(R.id.container);
        avatarView = findViewById(R.id.img_avatar);
        onlineCountView = findViewById(R.id.tv_online_count);
    }

    /**
     * Only the corner size is applied, and only once the container is bound.
     */
    public void setCornerSize(int size, Drawable cornerDrawable) {
        if (null != cornerContainer) {
            cornerContainer.setCornerSize(size);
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
        // Paired with the unregister in onDetachedFromWindow so events arrive only while the tile
        // is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(Event event) {
        if (event != null) {
            if (event.getType() == ClassRoomEvent.ReceiveFirstFrameEvent) {
                if (event.getData() != null) {
                    event.getData().toString();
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
     * Setting the text also makes the label visible, undoing an earlier
     * setOnlineCountVisible(false).
     */
    public void setOnlineCount(String onlineCount) {
        if (null != onlineCountView) {
            onlineCountView.setText(onlineCount);
            ViewUtil.setVisible(true, onlineCountView);
        }
    }

    /**
     * A null view is ignored and the current video is kept. Unlike the member tile, the video
     * always fills the container and is added hidden, so callers show it with setVideoViewVisible.
     * Detaching first avoids the exception addView raises for a view that already has a parent.
     */
    @Override
    public void setUpVideoView(View videoView) {
        if (videoView == null) {
            return;
        }
        ViewUtils.removeFromParent(videoView);
        ViewUtils.removeFromParent(this.videoView);
        this.videoView = videoView;
        final LayoutParams layoutParams = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.videoView.setLayoutParams(layoutParams);
        // If the avatar is missing, -1 + 1 inserts the video at index 0.
        int index = cornerContainer.indexOfChild(avatarView);
        this.videoView.setVisibility(GONE);
        cornerContainer.addView(this.videoView, index + 1);
        // The video's tag is set to this tile, replacing any tag it had before.
        videoView.setTag(this);
    }

    public void setUserAvatar(String avatar) {
        ImageLoaderImpl.getInstance().displayImage(avatar, avatarView);
    }

    public void setUserId(long id) {
    }

    public void setVideoViewVisible(boolean isVisible) {
        ViewUtil.setVisible(isVisible, videoView);
    }
}
