/*
 * Composite button that inflates a layout holding an icon and a title, then passes icon, text and
 * text-colour changes on to those two inner views.
 */
package cn.obvalia.customer.afterclass.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obvalia.junior.afterclass.R;

public class OrderButtonView extends FrameLayout {

    private ImageView icon;
    private TextView title;

    public OrderButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inner views are looked up as soon as the layout is inflated, so the setters can be
        // used right after construction.
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_order_button, this);
        icon = (ImageView) findViewById(R.id.iv_order_button_icon);
        title = (TextView) findViewById(R.id.tv_order_button_title);
    }

    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public void setTextColor(int color) {
        title.setTextColor(color);
    }

    public void setTitle(String str) {
        title.setText(str);
    }
}
