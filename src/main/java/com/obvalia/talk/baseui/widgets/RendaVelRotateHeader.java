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

    /**
     * The parent constructor gets a null context, and rotateView and rotateAnimation are never
     * assigned in this class.
     */
    protected RendaVelRotateHeader() {
        super(null);
    }

    @Override
    public void a(@NonNull RefreshLayout refreshLayout, int i, int i1) {
        // The rotation starts when the refresh or load begins and is cleared on finish. The
        // returned 100 delays the close.
        rotateView.startAnimation(rotateAnimation);
    }

    @Override
    public int e(@NonNull RefreshLayout refreshLayout, boolean b) {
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
    public void h(@NonNull RefreshKernel refreshKernel, int i, int i1) {

    }

    @Override
    public void k(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState refreshState, @NonNull RefreshState refreshState1) {

    }

    @Override
    public void m(float v, int i, int i1) {

    }

    @Override
    public boolean o() {
        return false;
    }

    @Override
    public void p(@NonNull RefreshLayout refreshLayout, int i, int i1) {

    }

    @Override
    public void s(boolean b, float v, int i, int i1, int i2) {

    }

    @Override
    public void setPrimaryColors(int... ints) {

    }

    @Override
    public boolean c(boolean b) {
        return false;
    }
}
