/*
 * Draws a selectable tile with a title, an optional reward badge, and a selected or normal
 * background and text color. The constructor inflates view_select_label into the view, looks up
 * the child views, and only then applies XML attributes, because applyAttributes and
 * toggleSelected write to those children. Selection is a bare flag flip with no group logic; the
 * fragment's selectOption keeps one label lit by toggling the old one off and the new one on.
 */
package com.obvalia.pay.pay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvalia.pay.R;

public class SelectLabel extends FrameLayout {

    //是否选中
    protected boolean selected = false;

    protected FrameLayout container;

    private TextView titleView;

    private TextView rewardView;

    private View rewardLayout;

    public SelectLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);
        getViews();
        if (null != attrs) {
            applyAttributes(context, attrs);
        }
    }

    protected void initLayout(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_select_label, this);
    }

    protected void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.SelectLabel);

        if (null != t) {
            // The attribute is stored inverted and then flipped by toggleSelected, so true ends
            // selected with the selected background drawn and false ends unselected with the
            // normal look.
            selected = !t.getBoolean(R.styleable.SelectLabel_selected, false);
            setText(
                    (String)t.getText(R.styleable.SelectLabel_text));
            toggleSelected();
        }
        t.recycle();
    }

    /**
     * Each call flips the flag and repaints background and title color, so two calls leave a label
     * as it was.
     */
    public void toggleSelected() {
        selected = !selected;
        if (selected) {
            container.setBackgroundResource(R.drawable.bg_select_label_selected);
            titleView.setTextColor(getResources().getColor(R.color.select_label_selected_text));
        } else {
            container.setBackgroundResource(R.drawable.bg_select_label_normal);
            titleView.setTextColor(getResources().getColor(R.color.select_label_normal_text));
        }
    }

    protected void getViews() {
        titleView = findViewById(R.id.tv_text);
        rewardView = findViewById(R.id.tv_reward);
        rewardLayout = findViewById(R.id.vg_reward);
        container = findViewById(R.id.fl_container);
    }

    /**
     * 0 hides the reward badge; any other value, negatives included, shows it formatted through
     * select_label_reward.
     */
    public void setReward(int reward) {
        if (reward == 0) {
            rewardLayout.setVisibility(View.GONE);
        } else {
            rewardLayout.setVisibility(View.VISIBLE);
            rewardView.setText(getContext().getString(R.string.select_label_reward, reward));
        }
    }

    /**
     * null shows empty text, which covers an absent text attribute in applyAttributes.
     */
    public void setText(String text) {
        if (null != text) {
            titleView.setText(text);
        } else {
            titleView.setText("");
        }
    }

}
