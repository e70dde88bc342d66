/*
 * Lays out the local and remote video surfaces of a call, putting avatar placeholders in place of
 * any missing surface. updateVideoLayout is the single entry point: it attaches the surfaces
 * first, then sets the camera buttons, sizes both tiles, rewires the remote click targets and sets
 * the mask. When the flag is false and a remote surface exists, the remote fills the area and the
 * local video becomes a small inset; otherwise both appear as equal squares side by side. Button
 * and remote-tile clicks are forwarded to OnViewClick, and each remote tile resize is reported to
 * OnRemoteVideoStateChanged.
 */
package cn.obvalia.talk.module.classroom.call.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.call.DefaultLocalVideoView;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.utils.AndroidPlatformUtil;

public class VideoContainerForCall extends FrameLayout implements View.OnClickListener {

    public interface OnViewClick {

        void onSwitchCameraClick();

        void onVideoClick();

        void onCustomerProfileClick();

        void onRemoteVideoClick();
    }

    public interface OnRemoteVideoStateChanged {
        void onRemoteVideoShown();

        void onRemoteVideoHidden();
    }

    /**
     * Pixel sizes computed once in initViews from the screen width and dp values.
     */
    private int localVideoSize = 0;
    private int margin = 0;
    private int topOffset = 0;

    private ImageView switchCameraButton;
    private ViewGroup remoteVideoContainer;
    private ViewGroup remoteVideoParent;
    private FrameLayout localVideoView;
    private FrameLayout localVideoContainer;
    private ImageView videoButton;

    private DefaultLocalVideoView localDefaultView;
    private DefaultLocalVideoView remoteDefaultView;

    private ImageView remoteMaskView;

    /**
     * Created lazily from the default views the first time each side is updated.
     */
    private View localPlaceholderView = null;
    private View remotePlaceholderView = null;

    /**
     * The remote surface that currently has this view as its click listener, so it can be detached
     * when a new surface arrives.
     */
    private View remoteSurfaceView = null;

    private ImageView customerProfileButton;

    private OnViewClick onViewClickListener;

    private OnRemoteVideoStateChanged onRemoteVideoStateChangedListener;

    /**
     * When false, setLocalVideoEnabled no longer changes the camera buttons.
     */
    private boolean canSwitchCamera = true;
    private boolean needCustomerProfile = true;

    public VideoContainerForCall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    public VideoContainerForCall(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void updateLocalVideoLayout(SurfaceView remoteSurface, boolean showRemoteFullScreen) {
        // Assumes the local tile sits in a RelativeLayout; the cast fails otherwise.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) localVideoView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        // Inset mode gives a 94x131dp tile at 20dp from the left and 68dp from the top; otherwise
        // the tile becomes a localVideoSize square at the left margin.
        if (!showRemoteFullScreen && remoteSurface != null) {
            layoutParams.height = AndroidPlatformUtil.dpToPx(131, getContext());
            layoutParams.width = AndroidPlatformUtil.dpToPx(94, getContext());
            layoutParams.setMargins(AndroidPlatformUtil.dpToPx(20, getContext()), AndroidPlatformUtil.dpToPx(68, getContext()), 0, 0);
        } else {
            layoutParams.width = localVideoSize;
            layoutParams.height = localVideoSize;
            // With margin 20dp and topOffset 48dp, the square's top margin is 68dp, the same as
            // the inset's.
            layoutParams.setMargins(margin, margin + topOffset, 0, 0);
        }

        localVideoView.setLayoutParams(layoutParams);
    }

    private void updateRemoteVideoLayout(SurfaceView remoteSurface, boolean showRemoteFullScreen) {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) remoteVideoContainer.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        // Remote-fill mode removes the padding and the profile button and reports the tile as
        // hidden; square mode adds a 1dp padded border on the right side and reports it as shown.
        if (!showRemoteFullScreen && remoteSurface != null) {
            customerProfileButton.setVisibility(View.GONE);
            layoutParams.height = LayoutParams.MATCH_PARENT;
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(0, 0, 0, 0);
            remoteVideoContainer.setPadding(0, 0, 0, 0);
            if (onRemoteVideoStateChangedListener != null) {
                onRemoteVideoStateChangedListener.onRemoteVideoHidden();
            }
        } else {
            int paddingBorder = AndroidPlatformUtil.dpToPx(1, getContext());
            // The profile button only appears in the teacher app when needCustomerProfile is set.
            if (BaseApp.isTeacherApp() && needCustomerProfile) {
                customerProfileButton.setVisibility(View.VISIBLE);
            } else {
                customerProfileButton.setVisibility(View.GONE);
            }
            layoutParams.width = localVideoSize;
            layoutParams.height = localVideoSize;
            layoutParams.setMargins(0, margin + topOffset, margin, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            remoteVideoContainer.setPadding(paddingBorder, paddingBorder, paddingBorder, paddingBorder);
            if (onRemoteVideoStateChangedListener != null) {
                onRemoteVideoStateChangedListener.onRemoteVideoShown();
            }
        }

        remoteVideoContainer.setLayoutParams(layoutParams);
    }

    private void updateRemoteClickListeners(SurfaceView remoteSurface, boolean showRemoteFullScreen) {
        // Only the teacher app makes the remote tile clickable.
        if (!BaseApp.isTeacherApp()) {
            return;
        }
        // In square or no-remote mode, clicks on the remote surface or placeholder reach onClick.
        // The old surface is unhooked first so only the newest one is tracked; in remote-fill mode
        // both listeners are cleared.
        if (showRemoteFullScreen || remoteSurface == null) {
            if (remoteSurface != null) {
                if (remoteSurfaceView != null) {
                    remoteSurfaceView.setOnClickListener(null);
                }
                remoteSurfaceView = remoteSurface;
                remoteSurface.setOnClickListener(this);
            }
            if (remotePlaceholderView != null) {
                remotePlaceholderView.setOnClickListener(this);
            }
        } else {
            if (remoteSurfaceView != null) {
                remoteSurfaceView.setOnClickListener(null);
            }
            if (remotePlaceholderView != null) {
                remotePlaceholderView.setOnClickListener(null);
            }
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_container_for_call, this);

        topOffset = AndroidPlatformUtil.dpToPx(48, getContext());
        // At density 3 on a 1080px-wide screen, the margin is 60px and localVideoSize below is
        // (1080 - 180) / 2 = 450px.
        margin = AndroidPlatformUtil.dpToPx(20, getContext());
        // Two square tiles side by side, separated by three margins
        localVideoSize = (AndroidPlatformUtil.getScreenWidth(getContext()) - margin * 3) / 2;

        // getViews must come first, because createVideoViews and setClickListeners use the views
        // it finds.
        getViews();
        createVideoViews();
        setClickListeners();
    }

    private void createVideoViews() {
        localDefaultView = new DefaultLocalVideoView(getContext());
        // The local placeholder shows the account's own avatar; the remote one gets the peer's
        // avatar through setPeerAvatar.
        localDefaultView.setAvatar(AccountImpl.getInstance().getAvatar());
        remoteDefaultView = new DefaultLocalVideoView(getContext());
        customerProfileButton.setVisibility(GONE);
    }

    private void setClickListeners() {
        switchCameraButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        customerProfileButton.setOnClickListener(this);
    }

    private void updateLocalVideoView(SurfaceView localView) {
        if (null == localPlaceholderView) {
            localPlaceholderView = localDefaultView.getView();
        }

        // A surface that is already a child is just shown over the placeholder.
        if (localVideoContainer.indexOfChild(localView) >= 0) {
            localPlaceholderView.setVisibility(GONE);
            localView.setVisibility(VISIBLE);
        } else {
            if (localView == null) {
                // With no local surface, every surface child is hidden and the placeholder is
                // added, or brought to the front if it is already there.
                for (int i = 0; i < localVideoContainer.getChildCount(); i++) {
                    View child = localVideoContainer.getChildAt(i);
                    if (child instanceof SurfaceView) {
                        child.setVisibility(GONE);
                    }
                }
                if (localVideoContainer.indexOfChild(localPlaceholderView) < 0) {
                    localVideoContainer.addView(localPlaceholderView);
                } else {
                    localVideoContainer.bringChildToFront(localPlaceholderView);
                }
                localPlaceholderView.setVisibility(VISIBLE);
            } else {
                localPlaceholderView.setVisibility(GONE);
                localView.setVisibility(VISIBLE);
                // Puts the local surface's window above the remote surface, so the inset stays
                // visible over the full-size remote video.
                localView.setZOrderOnTop(true);
                localView.setZOrderMediaOverlay(true);
                // A view can only have one parent, so it is detached before being added here;
                // otherwise addView throws.
                if (localView.getParent() != null) {
                    ViewGroup viewGroup = (ViewGroup) localView.getParent();
                    viewGroup.removeView(localView);
                }
                localVideoContainer.addView(localView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    private void getViews() {
        customerProfileButton = (ImageView) findViewById(R.id.imvCustomerProfile);
        switchCameraButton = (ImageView) findViewById(R.id.imvSwitchCamera);
        remoteVideoContainer = (ViewGroup) findViewById(R.id.vgRemoteVideoView);
        remoteVideoParent = (ViewGroup) findViewById(R.id.vgRemoteVideoContainer);
        localVideoView = (FrameLayout) findViewById(R.id.vgLocalVideoView);
        localVideoContainer = (FrameLayout) findViewById(R.id.vgLocalVideoContainer);
        videoButton = (ImageView) findViewById(R.id.imvVideo);
    }

    private void updateRemoteVideoView(SurfaceView remoteView) {
        if (null == remotePlaceholderView) {
            remotePlaceholderView = remoteDefaultView.getView();
        }
        // The remote parent is made visible on every update, whatever the input.
        remoteVideoParent.setVisibility(VISIBLE);
        if (remoteVideoParent.indexOfChild(remoteView) >= 0) {
            remotePlaceholderView.setVisibility(GONE);
            remoteView.setVisibility(VISIBLE);
        } else {
            if (remoteView == null) {
                if (remoteVideoParent.indexOfChild(remotePlaceholderView) < 0) {
                    remoteVideoParent.addView(remotePlaceholderView);
                } else {
                    remoteVideoParent.bringChildToFront(remotePlaceholderView);
                }
                remotePlaceholderView.setVisibility(VISIBLE);
                // With no remote surface, the placeholder covers the tile and the tile's
                // background turns white.
                remoteVideoContainer.setBackgroundResource(R.color.white);
            } else {
                remotePlaceholderView.setVisibility(GONE);
                remoteView.setVisibility(VISIBLE);

                if (remoteView.getParent() != null) {
                    ViewGroup viewGroup = (ViewGroup) remoteView.getParent();
                    viewGroup.removeView(remoteView);
                }
                // Walks backwards so that removing a child does not shift the indexes still to be
                // visited; this leaves at most one remote surface.
                for (int i = remoteVideoParent.getChildCount() - 1; i >= 0; i--) {
                    if (remoteVideoParent.getChildAt(i) instanceof SurfaceView) {
                        remoteVideoParent.removeViewAt(i);
                    }
                }
                // The surface is inserted at the mask's position so the mask stays above it; an
                // index of -1 appends it.
                int maskIndex = remoteMaskView != null ? remoteVideoParent.indexOfChild(remoteMaskView) : -1;
                remoteVideoParent.addView(remoteView, maskIndex, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                // The mask is created only once, on top, after the first remote surface is added.
                if (remoteMaskView == null) {
                    remoteMaskView = new ImageView(getContext());
                    remoteMaskView.setImageResource(R.mipmap.video_mask);
                    remoteMaskView.setScaleType(ImageView.ScaleType.FIT_XY);
                    remoteVideoParent.addView(remoteMaskView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
            }
        }
    }

    private void setLocalVideoEnabled(boolean enabled) {
        if (!canSwitchCamera) {
            return;
        }
        // The switch-camera button only appears while local video is on, and the video button's
        // icon flips between close and open.
        if (enabled) {
            switchCameraButton.setVisibility(View.VISIBLE);
            videoButton.setImageResource(R.drawable.bg_close_camera);
        } else {
            switchCameraButton.setVisibility(View.GONE);
            videoButton.setImageResource(R.drawable.bg_open_camera);
        }
    }

    public void updateVideoLayout(SurfaceView localView,
                                  SurfaceView remoteView,
                                  boolean enableLocalVideo,
                                  boolean showRemoteFullScreen) {
        // The surfaces are attached before any layout step, and the placeholders these calls
        // create must exist before updateRemoteClickListeners uses them.
        updateRemoteVideoView(remoteView);
        updateLocalVideoView(localView);
        setLocalVideoEnabled(enableLocalVideo);
        updateLocalVideoLayout(remoteView, showRemoteFullScreen);
        updateRemoteVideoLayout(remoteView, showRemoteFullScreen);
        updateRemoteClickListeners(remoteView, showRemoteFullScreen);
        // The mask is hidden when the flag is true and shown otherwise, once a remote surface has
        // created it.
        if (remoteMaskView != null) {
            if (showRemoteFullScreen) {
                remoteMaskView.setVisibility(View.GONE);
            } else {
                remoteMaskView.setVisibility(View.VISIBLE);
            }
        }
    }

    @AutoClick
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);
        if (R.id.imvSwitchCamera == v.getId()) {
            if (onViewClickListener != null) {
                onViewClickListener.onSwitchCameraClick();
            }
        } else if (R.id.imvVideo == v.getId()) {
            if (onViewClickListener != null) {
                onViewClickListener.onVideoClick();
            }
        } else if (R.id.imvCustomerProfile == v.getId()) {
            if (onViewClickListener != null) {
                onViewClickListener.onCustomerProfileClick();
            }
        } else if (v == remotePlaceholderView || v == remoteSurfaceView) {
            if (onViewClickListener != null) {
                onViewClickListener.onRemoteVideoClick();
            }
        }
        SensorsDataAutoTrackHelper.F(v);
    }

    public void setCanSwitchCamera(boolean canSwitchCamera) {
        this.canSwitchCamera = canSwitchCamera;
        // Passing true sets the flag but does not make a hidden video button visible again.
        if (!canSwitchCamera) {
            videoButton.setVisibility(View.GONE);
        }
    }

    public void setNeedCustomerProfile(boolean canSwitchCamera) {
        // The flag takes effect on the next remote layout update; false also hides the button
        // immediately.
        this.needCustomerProfile = canSwitchCamera;
        if (!canSwitchCamera) {
            customerProfileButton.setVisibility(View.GONE);
        }
    }

    public void setOnRemoteVideoStateChanged(OnRemoteVideoStateChanged onRemoteVideoStateChanged) {
        this.onRemoteVideoStateChangedListener = onRemoteVideoStateChanged;
    }

    public void setOnViewClick(OnViewClick onViewClick) {
        this.onViewClickListener = onViewClick;
    }

    public void setPeerAvatar(String avatar) {
        // Sets the avatar on the remote placeholder shown while no remote surface is attached.
        remoteDefaultView.setAvatar(avatar);
    }
}
