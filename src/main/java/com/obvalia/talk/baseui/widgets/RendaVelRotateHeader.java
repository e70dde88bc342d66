/*
 * A LinearLayout that acts as both refresh header and footer, showing a spinning image. a starts
 * rotateAnimation on rotateView. e clears the animation and returns 100, the same value
 * RendaVelClassicsHeader returns. Every other callback is empty or returns false.
 */
package com.obvalia.talk.baseui.widgets;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class RendaVelRotateHeader extends LinearLayout implements RefreshHeader, RefreshFooter {

    private ImageView rotateView;
    private Animation rotateAnimation;

    protected RendaVelRotateHeader() {
        super(null);
    }

    @Override
    public void a(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        rotateView.startAnimation(rotateAnimation);
    }

    @Override
    public int e(@NonNull RefreshLayout refreshLayout, boolean success) {
        // clearAnimation stops the rotation and drops the view's animation transform, so the image
        // is no longer drawn rotated.
        rotateView.clearAnimation();
        return 100;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.d;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void h(@NonNull RefreshKernel refreshKernel, int height, int maxDragHeight) {

    }

    @Override
    public void k(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public void m(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean o() {
        return false;
    }

    @Override
    public void p(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void s(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void setPrimaryColors(int... ints) {

    }

    @Override
    public boolean c(boolean b) {
        return false;
    }
}
