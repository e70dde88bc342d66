package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The image view with rounded corners that the base UI's bindings and adapters import under this
 * package (written: the tree holds it as cn.obvalia.talk.utils.widgets.CornerImageView, whose
 * corner clipping this one is).
 */
public class CornerImageView extends cn.obvalia.talk.utils.widgets.CornerImageView {
    public CornerImageView(Context context) {
        super(context);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
