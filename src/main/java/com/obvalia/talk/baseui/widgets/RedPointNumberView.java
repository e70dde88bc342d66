/*
 * A TextView styled as a red count badge: centered small text in color r, drawable G as
 * background, 1 dp horizontal padding, and hidden at start through setData(0). Both setData
 * overloads reapply drawable G before showing text, which undoes any background set through
 * setDrawable.
 */
package com.obvalia.talk.baseui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cn.cydevex.ResourcesUtils;

import com.obvalia.talk.baselogic.R;
import com.obvalia.utils.AndroidPlatformUtil;

/**
 * 代表数量的小红点
 */
public class RedPointNumberView extends TextView {

    public RedPointNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setGravity(Gravity.CENTER);
        TextPaint textPaint = getPaint();
        textPaint.setTextSize(ResourcesUtils.getDimension(context, R.dimen.u));
        setTextColor(getResources().getColor(R.color.r));
        setBackgroundResource(R.drawable.G);
        int padding = AndroidPlatformUtil.dpToPx(1, context);
        setPadding(padding,
                0,
                padding, 0);
        setData(0);
    }

    /**
     * A null drawable hides the badge; any text it holds is kept.
     */
    public void setDrawable(Drawable drawable) {
        if (drawable != null) {
            setBackground(drawable);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    public void setData(int count) {
        // Example: 5 shows "5", 150 shows "99+", and 0 or any negative count hides the badge.
        if (count > 0) {
            setBackgroundResource(R.drawable.G);
            if (count > 99) {
                setText("99+");
            } else {
                setText(Integer.toString(count));
            }
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    public void setData(String content) {
        // Null or empty content hides the badge; any other string is shown as-is, with no length
        // cap.
        if (!TextUtils.isEmpty(content)) {
            setBackgroundResource(R.drawable.G);
            setText(content);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
