/*
 * Header view for pull-to-refresh lists. It inflates its layout and loops a Lottie animation. The
 * animation plays only while the header is actually on screen; otherwise it is stopped and rewound
 * to the start.
 */
package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.obvalia.talk.baselogic.R;

/**
 * 下拉刷新 头部 of the PullToRefresh views: the same Lottie animation as the SmartRefresh header,
 * playing while the header shows.
 */
public class LottieLoadingLayout extends LinearLayout {

    private final LottieAnimationView lottieView;

    public LottieLoadingLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.r, this);
        lottieView = findViewById(R.id.G0);
        lottieView.setAnimation(R.raw.loading);
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The field is final but still checked, because any call that arrives while super(context)
        // is still running sees it unassigned.
        if (lottieView == null) {
            return;
        }
        // isShown also needs every ancestor to be visible and attached to a window, so a visible
        // header inside a hidden parent does not animate.
        if (visibility == VISIBLE && isShown()) {
            lottieView.playAnimation();
        } else {
            lottieView.cancelAnimation();
            // Rewinding to progress 0 makes the next show start from the first frame.
            lottieView.setProgress(0f);
        }
    }
}
