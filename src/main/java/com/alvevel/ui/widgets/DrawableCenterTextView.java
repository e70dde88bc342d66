/*
 * Draws a left compound drawable and its text centered together as one block. After inflation a
 * centered gravity becomes left gravity, and onDraw then shifts the canvas right by half the
 * unused width; any other gravity keeps normal TextView drawing.
 */
package com.alvevel.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

public class DrawableCenterTextView extends AppCompatTextView {

    /**
     * Set only in onFinishInflate; a view built in code never inflates, so it keeps the shifting
     * draw path.
     */
    private boolean useSuperDraw = false;

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int gravity = getGravity();
        if (gravity == Gravity.CENTER) {
            setGravity(Gravity.LEFT | Gravity.CENTER);
        } else if (gravity == Gravity.CENTER_HORIZONTAL) {
            setGravity(Gravity.LEFT);
        } else {
            useSuperDraw = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (useSuperDraw) {
            super.onDraw(canvas);
            return;
        }

        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable leftDrawable = drawables[0];
            if (leftDrawable != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int dw = leftDrawable.getIntrinsicWidth();
                float bodyWidth = textWidth + dw + getCompoundDrawablePadding();
                // Example: width 300 with 10 padding on each side, text 100, drawable 24 and
                // drawable padding 8 give a body of 132, so the canvas moves (280 - 132) / 2 = 74
                // pixels right.
                canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2.0f, 0.f);
            }
        }
        super.onDraw(canvas);
    }
}
