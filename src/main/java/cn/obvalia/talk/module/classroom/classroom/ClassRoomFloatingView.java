/*
 * A floating tile with rounded corners that holds one member's video view, taken from another
 * parent, along with the member's avatar and a close button. showVideo takes the incoming view off
 * its old parent, sizes and centres it in videoContainer, and keeps the MemberInfo. closeVideo
 * hides the tile, takes the video out and returns it through OnCloseFloatingVideo with the member
 * id. notifyMove reports the tile's centre to OnFloatingVideoMove. videoOn and showCloseButton are
 * kept in fields and pushed to the child views each time they are set.
 */
package cn.obvalia.talk.module.classroom.classroom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.CornerFrameLayout;
import cn.cydevex.util.app.AppInstanceHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.utils.ViewUtils;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.image.MemberInfo;

public class ClassRoomFloatingView extends FrameLayout {

    private ImageView closeButton;

    /**
     * Receives the member id and the tile's centre in the parent's coordinates, as computed by
     * notifyMove.
     */
    public interface OnFloatingVideoMove {
        void onMove(long userId, Point position);
    }

    /**
     * Gets this tile, the video view that was just taken out (so the caller can attach it
     * elsewhere) and the member id.
     */
    public interface OnCloseFloatingVideo {
        void onClose(View view, View video, long userId);
    }

    private OnCloseFloatingVideo closeListener;

    private OnFloatingVideoMove moveListener;

    private View videoView;
    private FrameLayout videoContainer;
    private ImageView avatarView;
    /**
     * Starts true, so the video container shows until setVideoOn(false) is called; onFinishInflate
     * and showVideo apply it again.
     */
    private boolean videoOn = true;
    private boolean showCloseButton = false;
    private CornerFrameLayout containerLayout;

    private CornerFrameLayout outerContainer;

    private MemberInfo memberInfo;

    public ClassRoomFloatingView(Context context) {
        this(context, null);
    }

    public ClassRoomFloatingView(Context context,
                                 AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. The layout is inflated first because
     * updateCloseButtonVisibility and bindListeners use the views that inflation finds.
     */
    public ClassRoomFloatingView(Context context,
                                 AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        updateCloseButtonVisibility();
        bindListeners();
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_course_class_room_floating_view, this);
        containerLayout = findViewById(R.id.container);
        outerContainer = findViewById(R.id.outerContainer);
        videoContainer = findViewById(R.id.videoContainer);
        closeButton = findViewById(R.id.imvDelete);
        avatarView = findViewById(R.id.imvAvatar);
    }

    private void updateCloseButtonVisibility() {
        if (closeButton == null) {
            return;
        }

        if (showCloseButton) {
            closeButton.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // when the button is toggled.
            closeButton.setVisibility(INVISIBLE);
        }
    }

    private void updateVideoVisibility() {
        if (videoContainer == null) {
            return;
        }

        if (videoOn) {
            videoContainer.setVisibility(VISIBLE);
        } else {
            videoContainer.setVisibility(GONE);
        }
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            @SensorsDataInstrumented
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                closeVideo();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void closeVideo() {
        // The field is copied to a local because the field is cleared below while the listener
        // still needs the removed view. The early return when no video is held means a second call
        // does nothing, so the listener fires at most once per showVideo.
        View videoView = this.videoView;
        if (videoView == null) {
            return;
        }

        setVisibility(GONE);
        ViewUtils.removeFromParent(this.videoView);
        this.videoView = null;

        OnCloseFloatingVideo listener = closeListener;
        if (listener != null) {
            listener.onClose(this, videoView, memberInfo.getId());
        }
    }

    /**
     * 通知视频位置移动
     */
    public void notifyMove() {
        // Reports the centre point: with left 100, width 200, top 40 and height 120, the listener
        // gets (200, 100).
        OnFloatingVideoMove moveListener = this.moveListener;
        if (moveListener != null) {
            moveListener.onMove(memberInfo.getId(),
                    new Point(getLeft() + getWidth() / 2, getTop() + getHeight() / 2));
        }
    }

    public void setCornerAndBackground(int corner, Bitmap cornerBitmap) {
        if (containerLayout != null) {
            containerLayout.setCornerSize(corner);
            outerContainer.setCornerSize(corner);

            // setBackground exists from API 16 (JELLY_BEAN); older devices use the deprecated
            // setBackgroundDrawable instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                outerContainer.setBackground(new BitmapDrawable(cornerBitmap));
            } else {
                outerContainer.setBackgroundDrawable(new BitmapDrawable(cornerBitmap));
            }
        }
    }

    public View getVideoView() {
        return videoView;
    }

    public void showVideo(View video, MemberInfo memberInfo, int width, int height) {
        if (video == null) {
            return;
        }

        setVisibility(VISIBLE);
        // A tile holds one video at a time, so the previous video is dropped from the container
        // without a close callback.
        if (videoView != null) {
            videoContainer.removeView(videoView);
            videoView = null;
        }

        // A view can have only one parent, so the incoming video is taken off its old parent
        // first; otherwise addView would throw.
        if (video.getParent() instanceof ViewGroup) {
            ((ViewGroup) video.getParent()).removeView(video);
        }

        videoView = video;
        this.memberInfo = memberInfo;
        // A size of 0 means fill the tile: width 0 and height 240 give MATCH_PARENT by 240 pixels,
        // centred.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : height
        );
        layoutParams.gravity = Gravity.CENTER;
        video.setLayoutParams(layoutParams);

        AppInstanceHelper.getInstance().getImageLoader().loadImage(memberInfo.getAvatar(), avatarView, R.mipmap.default_avatar);
        videoContainer.addView(video);
        // Applied again so that a video added while videoOn is false stays hidden.
        updateVideoVisibility();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Applies the starting videoOn state once the children have been inflated from XML.
        updateVideoVisibility();
    }

    /**
     * 设置关闭视频监听
     *
     * @param closeListener 监听
     */
    public void setOnCloseFloatingVideo(OnCloseFloatingVideo closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * 设置视频移动监听
     *
     * @param moveListener 监听
     */
    public void setOnFloatingVideoMove(OnFloatingVideoMove moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * 设置是否显示关闭按钮
     *
     * @param show 是否显示
     */
    public void setShowCloseButton(boolean show) {
        showCloseButton = show;
        updateCloseButtonVisibility();
    }

    /**
     * 设置摄像头是否开启
     *
     * @param videoOn 是否开启
     */
    public void setVideoOn(boolean videoOn) {
        this.videoOn = videoOn;
        updateVideoVisibility();
    }
}
