/*
 * Builds a third-party login panel by inflating view_other_login into itself and keeping
 * references to its title, icon, container and action child views. Clicks on the container and on
 * the action text go to a caller-supplied OtherLoginClickListener. setUIConfig resizes parts of
 * the panel from a UIConfig, where a zero field means the layout's own value is kept. The
 * container is shown or hidden once, at construction, from ReadingHelper's reading-login flag.
 */
package com.obvalia.shanyan.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obvalia.baselogic.utils.ReadingHelper;
import com.obvalia.shanyan.R;

/**
 * 第三方登录view
 * <p>
 * 使用方法：
 * 1、引用这个VIew
 * 2、传入UIConfig配置
 * 3、实现OtherLoginClickListener
 * setOtherLoginClickListener()
 */
public class OtherLoginView extends ConstraintLayout {

    private TextView titleView;
    private ImageView iconView;
    private ConstraintLayout containerView;
    private TextView actionView;
    private OtherLoginClickListener clickListener;

    public OtherLoginView(Context context) {
        super(context);
        initViews();
    }

    /**
     * A container click reports onPrimaryAction. Clicks that arrive before a listener is set, or
     * after it has been cleared with null, are dropped.
     */
    private void onContainerClicked(View view) {
        if (null != clickListener) {
            clickListener.onPrimaryAction();
        }
    }

    /**
     * A click on the action text reports onContainerAction, behind the same null guard as the
     * container.
     */
    private void onActionClicked(View view) {
        if (null != clickListener) {
            clickListener.onContainerAction();
        }
    }

    public void setOtherLoginClickListener(OtherLoginClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Runs only from initViews, so a later change to the reading-login flag does not show or hide
     * the container until a new view is built. GONE also removes the container from layout, not
     * just from sight.
     */
    private void updateContainerVisibility() {
        this.containerView.setVisibility(ReadingHelper.INSTANCE.isReadingLoginEnabled() ? View.VISIBLE : View.GONE);
    }

    private void initViews() {
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_other_login, this, true);
        this.titleView = findViewById(R.id.tv_title);
        this.iconView = findViewById(R.id.iv_icon);
        this.containerView = findViewById(R.id.cl_container);
        this.actionView = findViewById(R.id.tv_action);

        containerView.setOnClickListener(this::onContainerClicked);
        actionView.setOnClickListener(this::onActionClicked);

        updateContainerVisibility();
    }

    /**
     * 设置UI配置
     */
    public void setUIConfig(UIConfig uiConfig) {
        // Width goes on this view's own layout params, which are null until the view has been
        // given params, for example by being added to a parent, so call setUIConfig after that.
        // All sizes are raw pixels.
        if (uiConfig.containerWidth != 0) {
            this.getLayoutParams().width = uiConfig.containerWidth;
        }
        if (uiConfig.containerHeight != 0) {
            this.containerView.getLayoutParams().height = uiConfig.containerHeight;
        }
        if (uiConfig.titleTextSize != 0) {
            // Text sizes are read as dp, not sp, so they do not follow the user's font scale.
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, uiConfig.titleTextSize);
        }
        if (uiConfig.actionTextSize != 0) {
            this.actionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, uiConfig.actionTextSize);
        }
        // The icon is resized only when both sides are nonzero, so a single nonzero side is
        // ignored.
        if (uiConfig.iconWidth != 0 && uiConfig.iconHeight != 0) {
            this.iconView.getLayoutParams().width = uiConfig.iconWidth;
            this.iconView.getLayoutParams().height = uiConfig.iconHeight;
        }
    }

    /**
     * 点击事件接口
     */
    public interface OtherLoginClickListener {
        void onContainerAction();

        void onPrimaryAction();
    }

    /**
     * UI配置类
     */
    public static class UIConfig {
        public int containerWidth;
        public int containerHeight;
        public int titleTextSize;
        public int actionTextSize;
        public int iconWidth;
        public int iconHeight;
    }
}
