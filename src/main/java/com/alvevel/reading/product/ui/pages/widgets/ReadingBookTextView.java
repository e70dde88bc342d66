/*
 * Before each draw, shrinks title text that overflows the view to size 17 with wider line spacing,
 * and aligns text of more than two lines to the top left.
 */
package com.alvevel.reading.product.ui.pages.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obvalia.utils.AndroidPlatformUtil;

/**
 * 绘本标题模块，文字高度超出控件时字号设为17，文字行数大于2时设置为左上对齐
 */
public class ReadingBookTextView extends TextView {
    public ReadingBookTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void adjustTextLayout() {
        Layout layout = getLayout();
        // Both checks read the layout from before any change here; the new size is laid out and
        // drawn on a later pass.
        if (layout.getHeight() > getHeight() && getTextSize() != 17) {
            setTextSize(17);
            setLineSpacing(AndroidPlatformUtil.dpToPx(8f, getContext()), 1);
        }

        if (layout.getLineCount() > 2 && getGravity() != (Gravity.LEFT | Gravity.TOP)) {
            setGravity(Gravity.LEFT | Gravity.TOP);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        adjustTextLayout();

        super.draw(canvas);
    }
}
