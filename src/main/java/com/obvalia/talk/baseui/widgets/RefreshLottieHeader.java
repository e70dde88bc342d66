/*
 * A LinearLayout that acts as both header and footer for a SmartRefreshLayout and shows a looping
 * Lottie animation. a starts the animation. e cancels it, rewinds it and returns 0. The other
 * callbacks either do nothing or return false.
 */
package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.obvalia.talk.baselogic.R;

/**
 * 下拉刷新 头部
 */
public class RefreshLottieHeader extends LinearLayout implements RefreshHeader, RefreshFooter {

    /**
     * Package-private and assigned in initView; a and e both use it.
     */
    LottieAnimationView lottieView;

    public RefreshLottieHeader(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Only this Context constructor exists, so the header is built from code and its layout is
     * inflated straight into this view.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // xml布局管理
        inflater.inflate(R.layout.r, this);
        lottieView = findViewById(R.id.G0);
        lottieView.setAnimation(R.raw.a);
        // With infinite repeat, the animation keeps looping from playAnimation until e cancels it.
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
    }


    //*****************下拉刷新相关接口********************//
    @Override
    public void h(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void m(float percent, int offset, int height) {
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void p(RefreshLayout layout, int refreshHeight, int maxDragHeight) {
    }

    @Override
    public void a(RefreshLayout layout, int refreshHeight, int maxDragHeight) {
        lottieView.playAnimation();
    }

    @Override
    public boolean c(boolean success) {
        return false;
    }

    @Override
    public boolean o() {
        return false;
    }

    @Override
    public void s(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public int e(RefreshLayout layout, boolean success) {
        // Rewinding to progress 0 after cancelling makes the next playAnimation start from the
        // first frame rather than where it stopped.
        lottieView.cancelAnimation();
        lottieView.setProgress(0);
        return 0;//0 立即关闭刷新 其它 延迟毫秒
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.d;
    }

    @Override
    public View getView() {
        return this;
    }

    //*****************下拉刷新相关接口********************//
    @Override
    public void k(RefreshLayout layout, RefreshState oldState, RefreshState newState) {

    }
}
