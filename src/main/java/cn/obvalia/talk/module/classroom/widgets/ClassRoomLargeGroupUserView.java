package cn.obvalia.talk.module.classroom.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.ViewUtil;
import cn.obvalia.talk.module.classroom.bridge.largegroup.LargeGroupFunctionBridgeRegister;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.glide.ImageLoaderImpl;
import com.rendavel.classroom.base.widgets.ClassRoomCommonView;
import com.rendavel.web.callback.Callback;

import org.json.JSONObject;

/**
 * A member's tile in the large-group room: the video, a name line, a star count, a centre tip, a
 * mask and the icons the page places on it by id (a click on an icon is sent back to the page).
 */
public class ClassRoomLargeGroupUserView extends ClassRoomCommonView {

    private final TextView nameView;
    private final TextView starView;
    private final TextView tipView;
    private final View maskView;
    private final SparseArray<ImageView> icons = new SparseArray<>();

    public ClassRoomLargeGroupUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskView = new View(context);
        maskView.setBackgroundColor(0x99000000);
        maskView.setVisibility(GONE);
        addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        nameView = addText(context, Gravity.BOTTOM | Gravity.START);
        starView = addText(context, Gravity.TOP | Gravity.END);
        tipView = addText(context, Gravity.CENTER);
        infoView = new FrameLayout(context);
        addView(infoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        avatarView = new ImageView(context);
        avatarView.setVisibility(GONE);
        addView(avatarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private TextView addText(Context context, int gravity) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = gravity;
        addView(textView, params);
        return textView;
    }

    /**
     * Makes the tile for the member, laid out by info's "location" (width, height, left, top), and
     * adds it to the parent.
     */
    public static ClassRoomLargeGroupUserView create(ViewGroup parent, MemberInfo memberInfo, JSONObject info) {
        if (parent == null) {
            return null;
        }
        ClassRoomLargeGroupUserView view = new ClassRoomLargeGroupUserView(parent.getContext(), null);
        view.setUserInfo(memberInfo);
        JSONObject location = info != null ? info.optJSONObject("location") : null;
        FrameLayout.LayoutParams params = location == null
                ? new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                : new FrameLayout.LayoutParams(location.optInt("width"), location.optInt("height"));
        if (location != null) {
            params.leftMargin = location.optInt("left");
            params.topMargin = location.optInt("top");
        }
        parent.addView(view, params);
        return view;
    }

    @Override
    public void setUpVideoView(View videoView) {
        if (videoView == null) {
            return;
        }
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        this.videoView = videoView;
        addView(videoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUserName(String name) {
        nameView.setText(name);
        ViewUtil.setVisible(name != null && !name.isEmpty(), nameView);
    }

    public void setCenterTip(String message, int color) {
        tipView.setText(message);
        tipView.setTextColor(color);
        ViewUtil.setVisible(message != null && !message.isEmpty(), tipView);
    }

    public void setStarVisible(boolean visible) {
        ViewUtil.setVisible(visible, starView);
    }

    /** Shows the member's star count (id: the page's id for the counter). */
    public void setStarCount(long uid, int count, int id) {
        starView.setText(String.valueOf(count));
        starView.setVisibility(VISIBLE);
    }

    public void setMaskVisible(boolean visible) {
        ViewUtil.setVisible(visible, maskView);
    }

    /** Clips the tile to rounded corners of the radius (a circle when it is half the side). */
    public void setCircleClip(boolean clip, final int radius) {
        if (clip) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
        }
        setClipToOutline(clip);
    }

    /**
     * Places the icon image under its id at position (left, top) with the given size; a click
     * sends the member's uid and the icon's id back to the page.
     */
    public void createIcon(final LargeGroupFunctionBridgeRegister register, final long uid, String icon,
                           JSONObject position, int width, int height, final int id, boolean visible,
                           Callback callback) {
        ImageView iconView = icons.get(id);
        if (iconView == null) {
            iconView = new ImageView(getContext());
            iconView.setOnClickListener(v -> {
                if (register != null) {
                    register.sendUserClick(uid, id);
                }
            });
            icons.put(id, iconView);
            addView(iconView);
        }
        LayoutParams params = new LayoutParams(width > 0 ? width : LayoutParams.WRAP_CONTENT,
                height > 0 ? height : LayoutParams.WRAP_CONTENT);
        if (position != null) {
            params.leftMargin = position.optInt("left");
            params.topMargin = position.optInt("top");
        }
        iconView.setLayoutParams(params);
        ImageLoaderImpl.Companion.getInstance().displayImage(icon, iconView);
        ViewUtil.setVisible(visible, iconView);
    }

    /** Updates the icon under its id; an id not yet placed is created. */
    public void updateIcon(LargeGroupFunctionBridgeRegister register, long uid, String icon,
                           JSONObject position, int width, int height, int id, boolean visible,
                           Callback callback) {
        createIcon(register, uid, icon, position, width, height, id, visible, callback);
    }

    public void setIconVisible(int id, boolean visible) {
        ViewUtil.setVisible(visible, icons.get(id));
    }

    /** Shakes the tile from side to side. */
    public void shakeUserView() {
        float d = 10 * getResources().getDisplayMetrics().density;
        ObjectAnimator.ofFloat(this, "translationX", 0, -d, d, -d, d, 0).setDuration(500).start();
    }
}
