package com.rendavel.profile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The placeholder the teacher page shows while it loads (written: its binding's skeletonView,
 * whose class no file held; the page only hides it once the content is shown).
 */
public class SkeletonView extends FrameLayout {
    public SkeletonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
