/*
 * Inflates a small button layout with an icon and a text label, and exposes setters for the label
 * text, the label colour and the icon drawable. Every constructor reaches initView, so the child
 * views are looked up once and the setters work right after construction.
 */
package cn.obvalia.talk.module.order.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obvalia.talk.AppResources;

public class OrderButtonView extends FrameLayout {

    private ImageView iconView;
    private TextView titleView;

    public OrderButtonView(Context context) {
        this(context, null);
    }

    public OrderButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * FrameLayout's four-argument constructor exists only from API level 21, so this constructor
     * can be used only on such devices.
     */
    @TargetApi(21)
    public OrderButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(AppResources.Layout.view_order_button, this);
        // The ids must exist in the inflated layout; the setters use these fields without null
        // checks.
        iconView = (ImageView) findViewById(AppResources.Id.imvPlay);
        titleView = (TextView) findViewById(AppResources.Id.tvText);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setTextColor(int color){
        titleView.setTextColor(color);
    }
}
