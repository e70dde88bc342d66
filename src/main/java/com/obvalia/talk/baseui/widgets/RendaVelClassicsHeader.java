/*
 * A refresh header with a title text, an arrow image and a loading image. k swaps the title string
 * and which image is visible according to the RefreshState it receives. a starts the progress
 * drawable. e stops it, hides the loading image, shows a success or failure string, and returns
 * 100. The remaining callbacks do nothing or return false.
 */
package com.obvalia.talk.baseui.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.obvalia.talk.baselogic.R;

public class RendaVelClassicsHeader extends LinearLayout implements RefreshHeader {
    private TextView titleText;
    private ImageView arrowView;
    private ImageView loadingView;
    private ProgressDrawable progressDrawable;

    protected RendaVelClassicsHeader() {
        super(null);
    }

    @Override
    public void a(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        progressDrawable.start();
    }

    /**
     * Returns 100 where RefreshLottieHeader returns 0, a value its own comment describes as a
     * close delay in milliseconds; this keeps the result text visible briefly.
     */
    @Override
    public int e(@NonNull RefreshLayout refreshLayout, boolean success) {
        progressDrawable.stop();
        loadingView.setVisibility(GONE);
        if (success) {
            titleText.setText(getContext().getString(R.string.f0));
        } else {
            titleText.setText(getContext().getString(R.string.e0));
        }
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
        // None and PullDownToRefresh reset to the arrow pointing at 0 degrees with loading hidden.
        // Refreshing shows only the loading image. ReleaseToRefresh only changes the text and
        // turns the arrow to 180 degrees, keeping its visibility from the pull stage. Any other
        // state leaves the views unchanged.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                titleText.setText(getContext().getString(R.string.V));
                arrowView.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                // animate().rotation turns the arrow smoothly to an absolute angle, so repeated
                // calls with the same value do not add more turns.
                arrowView.animate().rotation(0);
                break;
            case Refreshing:
                titleText.setText(getContext().getString(R.string.g0));
                loadingView.setVisibility(VISIBLE);
                arrowView.setVisibility(GONE);
                break;
            case ReleaseToRefresh:
                titleText.setText(getContext().getString(R.string.j0));
                arrowView.animate().rotation(180);
                break;
            default:
        }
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
}
