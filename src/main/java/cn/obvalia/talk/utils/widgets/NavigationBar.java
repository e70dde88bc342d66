/*
 * Custom title bar that inflates a fixed layout into itself and looks up its child views. It then
 * applies styleable attributes from XML through the same public setters callers use at runtime:
 * back arrow, left text and icon, center title, right text, up to two right icons, a badge and a
 * shadow. While the bar keeps its default background, every change to the right-hand items
 * recomputes whether the right container shows a click selector. Subclasses can replace the layout
 * by overriding init and getViews.
 */
package cn.obvalia.talk.utils.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ResourceHelper;
import cn.obvalia.talk.R;

/**
 * 导航条控件
 */
public class NavigationBar extends FrameLayout {
    /**
     * The protected views and contentView are the ones subclasses reach directly. The private ones
     * are reached only through this class's setters.
     */
    protected ImageView backView;
    protected View rightContainer;
    protected View leftContainer;
    protected TextView rightText;
    private TextView leftText;
    private ImageView leftImage;
    private TextView tvCenter;
    private ImageView rightImage;
    private ImageView rightImage2;
    private View rightBadge;
    private View shadowView;
    protected View contentView;
    /**
     * Read from nBarCanBack, default true. Callers read it back through isBackEnabled.
     */
    private boolean backEnabled = true;
    /**
     * Holds the last resource passed to setBackgroundResource. updateBarBackground acts only while
     * this still equals the default bg_navbar.
     */
    private int navBarBackground = R.color.bg_navbar;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public View getBackView() {
        return backView;
    }

    /**
     * The same listener goes to the right text and the first right image. The second right image
     * does not receive it.
     */
    public void setOnRightViewClickListener(OnClickListener listener) {
        if (null != rightText) {
            rightText.setOnClickListener(listener);
        }

        if (null != rightImage) {
            rightImage.setOnClickListener(listener);
        }
    }

    /**
     * Order matters here. The layout must be inflated before getViews can find children, and the
     * fields must be set before applyAttributes, because every setter it calls dereferences them.
     */
    protected void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_navigation_bar, this);
        getViews();
        if (null != attrs) {
            applyAttributes(context, attrs);
        }
    }

    protected void getViews() {
        contentView = findViewById(R.id.vgContent);
        backView = (ImageView) findViewById(R.id.ivBack);
        leftText = (TextView) findViewById(R.id.tvLeft);
        leftImage = (ImageView) findViewById(R.id.ivLeft);
        rightContainer = findViewById(R.id.vgRight);
        leftContainer = findViewById(R.id.vgLeft);
        rightText = (TextView) findViewById(R.id.tvRight);
        rightImage = (ImageView) findViewById(R.id.ivRight);
        rightImage2 = (ImageView) findViewById(R.id.ivRight2);
        rightBadge = findViewById(R.id.ivRightBadge);
        shadowView = findViewById(R.id.vShadow);
        tvCenter = (TextView) findViewById(R.id.tvCenter);
    }

    protected void applyAttributes(Context ctx, AttributeSet attrs) {
        // Every value is read before recycle() at the end, because the TypedArray cannot be used
        // after it is recycled.
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.navigationBar);

        backEnabled = ta.getBoolean(R.styleable.navigationBar_nBarCanBack, true);
        if (!backEnabled) {
            setBackViewVisible(false);
        }

        // Resource attributes default to 0, which is treated as "not set" so the layout's own
        // drawable is kept.
        int backImage = ta.getResourceId(R.styleable.navigationBar_nBarBackImage, 0);
        if (backImage != 0) {
            setBackImageResource(backImage);
        }

        // getString returns null when the attribute is absent. An empty string still passes, and
        // for the right text it hides the view.
        String leftButtonText = ta.getString(R.styleable.navigationBar_nBarLeftText);
        if (null != leftButtonText) {
            setLeftText(leftButtonText);
        }

        int leftButtonImage = ta.getResourceId(R.styleable.navigationBar_nBarLeftImage, 0);
        if (leftButtonImage != 0) {
            setLeftImageResource(leftButtonImage);
        }

        String rightButtonText = ta.getString(R.styleable.navigationBar_nBarRightText);
        if (null != rightButtonText) {
            // The right text and images are applied before the background attribute, so their
            // updateBarBackground calls still see the default background. A custom nBarBackground,
            // applied afterwards, then clears the right container's background.
            setRightText(rightButtonText);
        }

        int rightButtonImage = ta.getResourceId(R.styleable.navigationBar_nBarRightImage, 0);
        if (rightButtonImage != 0) {
            setRightImageResource(rightButtonImage);
        }

        if (!ta.getBoolean(R.styleable.navigationBar_nBarShowShadow, true)) {
            shadowView.setVisibility(GONE);
        }

        // hasValue keeps navBarBackground at bg_navbar when no background is given in XML, which
        // leaves the right-container selector logic active.
        if (ta.hasValue(R.styleable.navigationBar_nBarBackground)) {
            int background = ta.getResourceId(R.styleable.navigationBar_nBarBackground, 0);
            setBackgroundResource(background);
        }

        ta.recycle();
    }

    public TextView getTvCenter() {
        return tvCenter;
    }

    public boolean isBackEnabled() {
        return backEnabled;
    }

    public void setBackViewVisible(boolean visible) {
        // The left container always gets space_20 on its right. When the back arrow is hidden it
        // gets the same on its left too, so left text or an icon does not touch the screen edge.
        int padding = (int) ResourceHelper.getDimension(getContext(), R.dimen.space_20);

        if (visible) {
            backView.setVisibility(VISIBLE);
            leftContainer.setPadding(0, 0, padding, 0);
        } else {
            backView.setVisibility(GONE);
            leftContainer.setPadding(padding, 0, padding, 0);
        }
    }

    public void setBackImageResource(int resId) {
        backView.setImageResource(resId);
    }

    public void setLeftText(String leftButtonText) {
        leftText.setText(leftButtonText);
    }

    public void setLeftTextColor(int color) {
        leftText.setTextColor(color);
    }

    /**
     * 设置左侧按钮图标
     *
     * @param resId 图标资源id，为0时取消图片按钮
     */
    public void setLeftImageResource(int resId) {
        // A resId of 0 hides the left icon instead of clearing its image.
        if (resId == 0) {
            leftImage.setVisibility(GONE);
        } else {
            leftImage.setVisibility(VISIBLE);
            leftImage.setImageResource(resId);
        }
    }

    public void setRightText(String rightButtonText) {
        // Null or empty text hides the right text view entirely, and non-empty text shows it.
        // Either way the right container's selector state is recomputed.
        if (TextUtils.isEmpty(rightButtonText)) {
            rightText.setVisibility(GONE);
        } else {
            rightText.setVisibility(VISIBLE);
            rightText.setText(rightButtonText);
        }
        updateBarBackground();
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    /**
     * 设置右侧图片按钮，为0时取消图片按钮
     */
    public void setRightImageResource(int resId) {
        // Passing 0 as the second image hides the second right icon whenever only one icon is set.
        setRightImages(resId, 0);
    }

    public void setRightImages(int resImage, int resImage2) {
        // Each slot is handled independently: 0 hides it and non-zero sets and shows it. For
        // example, (0, R.mipmap.x) hides the first icon and shows only the second.
        if (resImage == 0 && resImage2 == 0) {
            this.rightImage.setVisibility(GONE);
            this.rightImage2.setVisibility(GONE);
        } else if (resImage == 0) {
            this.rightImage.setVisibility(GONE);
        } else if (resImage2 == 0) {
            this.rightImage2.setVisibility(GONE);
        }

        if (resImage != 0) {
            this.rightImage.setImageResource(resImage);
            this.rightImage.setVisibility(VISIBLE);
        }

        if (resImage2 != 0) {
            this.rightImage2.setImageResource(resImage2);
            this.rightImage2.setVisibility(VISIBLE);
        }

        updateBarBackground();
    }

    /**
     * With the default background, the right container is clickable-looking (item_click_selector)
     * when any right text or icon is visible, and transparent when none is.
     */
    private void updateBarBackground() {
        if (navBarBackground != R.color.bg_navbar) {
            return;
        }

        if (rightText.getVisibility() == VISIBLE ||
                rightImage.getVisibility() == VISIBLE || rightImage2.getVisibility() == VISIBLE) {
            rightContainer.setBackgroundResource(R.drawable.item_click_selector);
        } else {
            rightContainer.setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Recording resid disables updateBarBackground unless resid is bg_navbar itself. super is
        // not called, so the FrameLayout keeps its own background and the colour goes on
        // contentView instead. The item backgrounds are cleared so the chosen background shows
        // through them.
        navBarBackground = resid;
        contentView.setBackgroundResource(resid);
        backView.setBackgroundResource(0);
        rightContainer.setBackgroundResource(0);
        rightText.setBackgroundResource(0);
        rightImage2.setBackgroundResource(0);
        rightImage.setBackgroundResource(0);
    }

    public void setRightBadgeVisible(boolean visible) {
        rightBadge.setVisibility(visible ? VISIBLE : View.GONE);
    }
}
