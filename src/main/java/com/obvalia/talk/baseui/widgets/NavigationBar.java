/*
 * Inflates a title bar layout into this FrameLayout, caches its child views, then applies the XML
 * attributes through the same public setters that callers use later. getViews must run before any
 * setter, because every setter uses the cached views. Each right-side setter for text or images
 * ends in updateRightContainerBackground. That method swaps the right container's background only
 * while backgroundResId still holds the default R.color.a. setBackgroundResource records a new
 * resource and clears the child backgrounds, which turns that switching off. When immersion is
 * enabled, the container grows by the status bar height and is padded down by the same amount.
 */
package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;

import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.utils.AndroidPlatformUtil;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 导航栏
 */
@Deprecated(since = "使用 NavigationBarNew 替代")
public class NavigationBar extends FrameLayout {
    /**
     * Defaults to true and is only changed by the attribute read in applyAttributes;
     * setBackViewVisible does not update it, so isBackVisible reports the XML value.
     */
    private boolean backVisible = true;
    /**
     * R.color.a serves as the marker for "no custom background"; any other value makes
     * updateRightContainerBackground return early.
     */
    private int backgroundResId = R.color.a;
    protected ImageView backImageView;
    private TextView leftTextView;
    protected View rightContainer;
    protected TextView rightTextView;
    private ImageView rightImageView;
    private ImageView rightSecondImageView;
    private View rightBadgeView;
    protected View container;
    private View dividerView;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * With the default background, the right container gets drawable D if the right text or either
     * right image is visible, and color p if all three are hidden. The badge view is not counted.
     */
    private void updateRightContainerBackground() {
        if (backgroundResId != R.color.a) {
            return;
        }

        if (rightTextView.getVisibility() == VISIBLE || rightImageView.getVisibility() == VISIBLE || rightSecondImageView.getVisibility() == VISIBLE) {
            rightContainer.setBackgroundResource(R.drawable.D);
        } else {
            rightContainer.setBackgroundResource(R.color.p);
        }
    }

    public boolean isBackVisible() {
        return backVisible;
    }

    /**
     * Inflation must come before getViews, since findViewById only finds children after the layout
     * has been added to this view; with null attrs the layout's own defaults stay.
     */
    protected void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.l, this);
        getViews();

        if (null != attrs) {
            applyAttributes(context, attrs);
        }
    }

    protected void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.d3);
        // Only a false value calls the setter, so a missing attribute leaves the layout's back
        // button and padding as inflated.
        backVisible = typedArray.getBoolean(R.styleable.d3_g3, true);
        if (!backVisible) {
            setBackViewVisible(false);
        }
        // A resource id of 0 means the attribute is absent, and the inflated back image is kept.
        int backResource = typedArray.getResourceId(R.styleable.d3_e3, 0);
        if (backResource != 0) {
            setBackImageResource(backResource);
        }

        // An absent string leaves the layout text untouched; for the right text this also means
        // updateRightContainerBackground is not run here.
        String leftText = typedArray.getString(R.styleable.d3_i3);
        if (leftText != null) {
            setLeftText(leftText);
        }
        String rightText = typedArray.getString(R.styleable.d3_m3);
        if (rightText != null) {
            setRightText(rightText);
        }

        int rightImage = typedArray.getResourceId(R.styleable.d3_j3, 0);
        if (rightImage != 0) {
            setRightImageResource(rightImage);
        }

        // The divider is shown by default and is only hidden when the attribute is explicitly
        // false.
        boolean showDivider = typedArray.getBoolean(R.styleable.d3_n3, true);
        if (!showDivider) {
            dividerView.setVisibility(View.GONE);
        }

        // hasValue is checked because the overridden setBackgroundResource also clears child
        // backgrounds and disables the right-container switching, so it must not run with a
        // default.
        if (typedArray.hasValue(R.styleable.d3_f3)) {
            setBackgroundResource(typedArray.getResourceId(R.styleable.d3_f3, 0));
        }


        // The attributes are released before the immersion step, which reads nothing more from
        // them.
        typedArray.recycle();

        // Example: if dp2px(48) gives 144 px and the status bar is 72 px, the container becomes
        // 216 px tall with 72 px top padding, leaving 144 px for the bar below the status bar.
        // Nothing changes if the container has no layout params yet.
        if (ImmersionUtil.INSTANCE.isEnabled()) {
            int statusBarHeight = AndroidPlatformUtil.getStatusBarHeight(getContext());
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = AutoSizeUtils.dp2px(getContext(), 48) + statusBarHeight;
                container.setPadding(0, statusBarHeight, 0, 0);
            }
        }
    }

    /**
     * A 0 resource hides that image; the two images are handled independently. Example:
     * (R.drawable.x, 0) shows the first image and hides the second. Every path ends by recomputing
     * the right container background.
     */
    public void setRightImageResources(int resource, int resourceExt) {
        if (0 == resource && 0 == resourceExt) {
            rightImageView.setVisibility(GONE);
            rightSecondImageView.setVisibility(GONE);
            updateRightContainerBackground();
            return;
        }
        if (0 == resource) {
            rightImageView.setVisibility(GONE);
        } else {
            rightImageView.setImageResource(resource);
            rightImageView.setVisibility(VISIBLE);
        }

        if (0 == resourceExt) {
            rightSecondImageView.setVisibility(GONE);
        } else {
            rightSecondImageView.setImageResource(resourceExt);
            rightSecondImageView.setVisibility(VISIBLE);
        }
        updateRightContainerBackground();
    }

    public View getBackView() {
        return backImageView;
    }

    protected void getViews() {
        container = findViewById(R.id.n2);
        backImageView = findViewById(R.id.e0);
        leftTextView = findViewById(R.id.F1);
        rightContainer = findViewById(R.id.t2);
        rightTextView = findViewById(R.id.P1);
        rightImageView = findViewById(R.id.o0);

        rightSecondImageView = findViewById(R.id.p0);
        rightBadgeView = findViewById(R.id.r0);
        dividerView = findViewById(R.id.m2);
    }

    public void setBackImageResource(int resourceId) {
        backImageView.setImageResource(resourceId);
    }

    public void setBackViewClickListener(OnClickListener onClickListener) {
        backImageView.setOnClickListener(onClickListener);
    }

    /**
     * margin comes from dimen m. With the back button shown, the left text only pads its right
     * side. With the button hidden, it pads both sides so the text does not touch the left edge.
     */
    public void setBackViewVisible(boolean visible) {
        int margin = (int) ResourcesUtils.getDimension(getContext(), R.dimen.m);
        if (visible) {
            backImageView.setVisibility(View.VISIBLE);
            leftTextView.setPadding(0, 0, margin, 0);
        } else {
            backImageView.setVisibility(View.GONE);
            leftTextView.setPadding(margin, 0, margin, 0);
        }
    }

    /**
     * Applies the resource to the inner container instead of this FrameLayout, and removes the
     * backgrounds of the back button and right-side views so the new color shows through. Storing
     * resId stops updateRightContainerBackground unless R.color.a is passed again.
     */
    @Override
    public void setBackgroundResource(int resId) {
        backgroundResId = resId;
        container.setBackgroundResource(resId);
        backImageView.setBackgroundResource(0);
        rightContainer.setBackgroundResource(0);
        rightTextView.setBackgroundResource(0);
        rightSecondImageView.setBackgroundResource(0);
        rightImageView.setBackgroundResource(0);
    }

    public void setLeftText(String text) {
        leftTextView.setText(text);
    }

    public void setLeftTextColor(int color) {
        leftTextView.setTextColor(color);
    }

    /**
     * Only the right text and the first right image receive the listener; the second right image
     * and the badge do not.
     */
    public void setOnRightViewClickListener(OnClickListener onClickListener) {
        if (null != rightTextView) {
            rightTextView.setOnClickListener(onClickListener);
        }

        if (null != rightImageView) {
            rightImageView.setOnClickListener(onClickListener);
        }
    }

    public void setRightBadgeVisible(boolean visible) {
        rightBadgeView.setVisibility(visible? VISIBLE : GONE);
    }

    /**
     * Passing a single resource hides the second right image.
     */
    public void setRightImageResource(int resourceId) {
        setRightImageResources(resourceId, 0);
    }

    /**
     * Null or empty text hides the right text view rather than showing a blank one; in both cases
     * the container background is recomputed.
     */
    public void setRightText(String text) {
        if (TextUtils.isEmpty(text)) {
            rightTextView.setVisibility(GONE);
        } else {
            rightTextView.setVisibility(VISIBLE);
            rightTextView.setText(text);
        }
        updateRightContainerBackground();
    }

    public void setRightTextColor(int color) {
        rightTextView.setTextColor(color);
    }

}
