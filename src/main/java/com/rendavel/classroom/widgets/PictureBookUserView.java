package com.rendavel.classroom.widgets;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cydevex.ui.ViewUtil;

/**
 * A user's tile in the picture-book room (written: the star sending, SendStarHelper, flies stars to it, and no
 * file holds it), with only what the star sending uses: the user's star total, the count just sent, and the
 * point the stars fly to.
 */
public class PictureBookUserView extends FrameLayout {
    private final TextView starCountText;
    private final TextView sendStarCountText;

    public PictureBookUserView(Context context) {
        this(context, null);
    }

    public PictureBookUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        starCountText = new TextView(context);
        addView(starCountText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        sendStarCountText = new TextView(context);
        addView(sendStarCountText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        ViewUtil.setVisible(false, sendStarCountText);
    }

    /** The window point the stars fly to: the middle of the star total. */
    public Point getStarPoint() {
        int[] location = new int[2];
        starCountText.getLocationInWindow(location);
        return new Point(location[0] + starCountText.getWidth() / 2, location[1] + starCountText.getHeight() / 2);
    }

    public void setStarCount(int count) {
        starCountText.setText(String.valueOf(count));
    }

    /** Shows how many stars the last sending brought. */
    public void showSendStarCount(int count) {
        sendStarCountText.setText("+" + count);
        ViewUtil.setVisible(true, sendStarCountText);
    }
}
