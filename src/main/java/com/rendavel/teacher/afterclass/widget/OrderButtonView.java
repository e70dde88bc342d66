/*
 * Compound view that inflates view_order_button and exposes setters for its icon, text colour and
 * title.
 */
package com.rendavel.teacher.afterclass.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendavel.teacher.afterclass.R;

public class OrderButtonView extends FrameLayout {

    private ImageView playIcon;
    private TextView textView;

    public OrderButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * Runs from the constructor, so the icon and text views are looked up before any setter; the
     * setters depend on the layout defining imvPlay and tvText.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_order_button, this);
        playIcon = findViewById(R.id.imvPlay);
        textView = findViewById(R.id.tvText);
    }

    public void setIcon(Drawable drawable) {
        playIcon.setImageDrawable(drawable);
    }

    /**
     * Takes a resolved colour value, not a resource id.
     */
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTitle(String title) {
        textView.setText(title);
    }
}
