package com.obvalia.talk.baseui.widgets;

import android.content.Context;

/**
 * 横向刷新 头部: the pull-to-refresh animation for horizontal refresh layouts.
 */
public class HorRefreshLottieHeader extends RefreshLottieHeader {

    public HorRefreshLottieHeader(Context context) {
        super(context);
        // The horizontal layout turns its headers a quarter turn; turning the animation back keeps
        // it upright.
        lottieView.setRotation(90);
    }
}
