/*
 * Single-line text input styled in code rather than XML: fixed hint and text colors, a 16-size
 * font, a selector background, and text pinned to the bottom.
 */
package cn.obvalia.talk.utils.widgets;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import cn.cydevex.ResourceHelper;
import cn.obvalia.talk.R;

/**
 * 输入框自定义
 */

public class InputEditText extends EditText {
    /**
     * Only the two-argument constructor exists, so this view is created from layout XML.
     */
    public InputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    private void applyStyle() {
        setSingleLine(true);
        setHintTextColor(getResources().getColor(R.color.text_color_b2));
        setTextColor(getResources().getColor(R.color.text_color_22));
        TextPaint tp = getPaint();
        tp.setTextSize(ResourceHelper.getDimension(getContext(), R.dimen.text_size_16));
        setBackgroundResource(R.drawable.et_bg_selector);
        int padding10 = getResources().getDimensionPixelSize(R.dimen.space_10);
        // There is no top padding, only left, right and bottom. Together with BOTTOM gravity, this
        // keeps the text a space_10 inset above the lower edge of the selector background.
        setPadding(padding10, 0, padding10, padding10);
        setGravity(Gravity.BOTTOM);
    }
}
