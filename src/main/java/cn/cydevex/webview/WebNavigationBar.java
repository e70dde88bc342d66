/*
 * Navigation bar view that inflates its own layout into itself: a back icon, a left text, a
 * centred title and up to two right icons. Construction inflates the layout, looks up the children
 * and applies back padding and bold titles from the WebViewConfigManager config. It then sets
 * match-parent width, the height_48 dimension and the configured bar color. onMeasure forces that
 * height unless the parent gives an exact size. The setters switch which children are visible.
 * setTabTitleIconShow chooses between the left text and the centred title, and the text and color
 * setters update both.
 */
package cn.cydevex.webview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.common_lib.R;
import cn.cydevex.ui.widget.interact.WebInteractImageView;

public class WebNavigationBar extends RelativeLayout {

    /**
     * Backgrounds set through setBackgroundResource go to this inner view, not to the bar itself.
     */
    View contentView;
    ImageView backView;
    View rightView;
    private TextView leftTextView;
    private RelativeLayout titleContainer;
    /**
     * May be absent from the inflated layout, so every use of it checks for null.
     */
    private TextView titleTextView;
    private WebInteractImageView rightIconView;
    private WebInteractImageView rightIconView2;
    private View shadowView;


    public WebNavigationBar(Context context,
                            AttributeSet attrs) {
        super(context, attrs);
        // Children are inflated and looked up here, before any setter can run.
        this.inflateLayout(context, attrs);
        initSize();
    }



    private void initSize() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.height_48)
        );
        // The config's navigation bar color, requested with false, paints the bar itself.
        setBackgroundColor(WebViewConfigManager.getInstance().getConfig().getNavigationBarColor(false));
        setLayoutParams(lp);
    }


    private void setBackImageResource(int resId) {
        backView.setImageResource(resId);
    }

    void inflateLayout(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(
                R.layout.view_navigation_bar_lib,
                this
        );
        // The children must be looked up before applyAttributes, which uses backView and
        // leftTextView.
        this.getViews();

        // Only bars built with an attribute set get the config padding and bold text. The
        // attributes themselves are never read.
        if (null != attrs) {
            this.applyAttributes(context, attrs);
        }
    }

    void applyAttributes(Context context, AttributeSet attrs) {
        backView.setPadding(WebViewConfigManager.getInstance().getConfig().backPaddingLeft, 0, WebViewConfigManager.getInstance().getConfig().backPaddingRight,
                0);
        if (WebViewConfigManager.getInstance().getConfig().boldTitle) {
            leftTextView.setTypeface(Typeface.DEFAULT_BOLD);
            if (titleTextView != null) {
                titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    /**
     * If both ids are 0, the whole right group is hidden. Otherwise each icon is shown only when
     * its id is nonzero. For example, (icon, 0) shows the first icon, hides the second and makes
     * the group visible.
     */
    public void setRightIcons(int first, int second) {
        if (first == 0 && second == 0) {
            rightView.setVisibility(View.GONE);
            return;
        }

        rightIconView.setImageResource(first);
        rightIconView.setVisibility(first != 0 ? VISIBLE : GONE);
        rightIconView2.setImageResource(second);
        rightIconView2.setVisibility(second != 0 ? VISIBLE : GONE);
        rightView.setVisibility(View.VISIBLE);
    }

    public View getBackView() {
        return backView;
    }

    public View getRightView() {
        return rightView;
    }

    void getViews() {
        contentView = findViewById(R.id.vgContent);
        backView = findViewById(R.id.ivBack);
        leftTextView = findViewById(R.id.tvLeft);
        titleContainer = findViewById(R.id.tvTabTitleContain);
        titleTextView = findViewById(R.id.tvTabTitle);
        rightView = findViewById(R.id.vgRight);
        rightIconView = findViewById(R.id.ivRight);
        rightIconView2 = findViewById(R.id.ivRight2);
        shadowView = findViewById(R.id.vShadow);

        rightIconView.setInteractType(2);
        rightIconView2.setInteractType(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int height = heightSize;
        // Wrap-content and unbounded parents get the standard bar height; exact sizes are honoured as given.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            height = (int) getResources().getDimension(R.dimen.height_48) +
                    this.getPaddingTop() + this.getPaddingBottom();
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);

        // The chosen height is recorded, then super measures the children against it as an exact
        // spec.
        this.setMeasuredDimension(width, height);
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setBackIcon(int resItSelf) {
        backView.setImageResource(resItSelf);
    }

    public void setBackViewVisible(boolean visible) {
        if (visible) {
            backView.setVisibility(VISIBLE);
        } else {
            backView.setVisibility(GONE);
        }
    }

    /**
     * Applies the drawable to the inner content view instead of this view, and clears the own
     * backgrounds of the back and right views. The bar color set in initSize stays in place.
     */
    @Override
    public void setBackgroundResource(int resId) {
        contentView.setBackgroundResource(resId);
        backView.setBackgroundResource(0);
        rightView.setBackgroundResource(0);
    }

    public void setDividerColor(int color) {
        shadowView.setBackgroundColor(color);
    }

    /**
     * Writes both text views, so the text shows in whichever one setTabTitleIconShow leaves
     * visible.
     */
    public void setLeftText(String text) {
        leftTextView.setText(text);
        if (titleTextView != null) {
            titleTextView.setText(text);
        }
    }

    public void setLeftTextColor(int color) {
        leftTextView.setTextColor(color);
        if (titleTextView != null) {
            titleTextView.setTextColor(color);
        }
    }

    /**
     * An id of 0 hides the right group. Otherwise only the first icon is set and shown, and the
     * second icon keeps its current state.
     */
    public void setRightImageResource(int resId) {
        if (resId == 0) {
            rightView.setVisibility(View.GONE);
            return;
        }

        rightIconView.setImageResource(resId);
        rightIconView.setVisibility(View.VISIBLE);
        rightView.setVisibility(View.VISIBLE);
    }

    /**
     * Both right icons share one listener, so a handler must check the clicked view to tell them
     * apart.
     */
    public void setRightViewOnClickListener(View.OnClickListener listener) {
        if (rightIconView2 != null) {
            rightIconView2.setOnClickListener(listener);
        }
        if (rightIconView != null) {
            rightIconView.setOnClickListener(listener);
        }
    }

    /**
     * true shows the left text and hides the centred title and its container; false does the
     * opposite.
     */
    public void setTabTitleIconShow(boolean show) {
        if (titleContainer != null) {
            titleContainer.setVisibility(show ? GONE : VISIBLE);
        }

        if (titleTextView != null) {
            titleTextView.setVisibility(show ? GONE : VISIBLE);
        }

        if (leftTextView != null) {
            leftTextView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * Has the same effect as setLeftTextColor.
     */
    public void setTitleColor(int color) {
        leftTextView.setTextColor(color);
        if (titleTextView != null) {
            titleTextView.setTextColor(color);
        }
    }
}
