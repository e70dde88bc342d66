/*
 * Plays a floating hand-raise effect. Each addHandsUpIcon call adds a small ImageView showing one
 * of three drawables at the bottom centre, grows it from 0.8 to full scale over 500 ms, and flies
 * it along a random cubic Bézier curve toward the top over 2000 ms while it fades out. When the
 * flight ends, the icon is removed and the listener is notified if one is set. Curve points come
 * from the size recorded in onMeasure, so an icon added before the first measure computes its
 * points from a zero size.
 */
package cn.obvalia.talk.module.classroom.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import cn.obvalia.talk.module.classroom.R;

/**
 * 在线教室 向上拉手的View\
 */
public class ClassRoomHandsUpView extends RelativeLayout {
    /**
     * Icon side in pixels. It is passed directly to LayoutParams and also lifts the curve's start
     * above the bottom edge.
     */
    private int defaultSize = 60;
    private Drawable[] drawables = new Drawable[3];
    /**
     * A single params object shared by every icon. It sets only the initial placement, because the
     * animation then positions each icon with setX and setY.
     */
    private RelativeLayout.LayoutParams iconLayoutParams;
    private int viewWidth;
    private int viewHeight;

    private HandsUpAnimEndListener animEndListener;

    public ClassRoomHandsUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables();
    }

    public void addHandsUpIcon() {
        ImageView icon = new ImageView(getContext());

        // Math.random() is below 1, so the index is 0, 1 or 2.
        int index = (int) (Math.random() * drawables.length);
        Drawable drawable = drawables[index];
        icon.setImageDrawable(drawable);
        icon.setLayoutParams(iconLayoutParams);
        addView(icon);

        AnimatorSet animatorSet = createScaleAnimator(icon);
        animatorSet.start();

        // The scale and curve animators run independently on the same icon, and only the curve
        // animator removes it.
        ValueAnimator valueAnimator = createBezierAnimator(icon);
        valueAnimator.start();
    }

    private void loadDrawables() {
        drawables[0] = ContextCompat.getDrawable(getContext(),
                R.drawable.online_class_large_group_handsup_red);
        drawables[1] = ContextCompat.getDrawable(getContext(),
                R.drawable.online_class_large_group_handsup_green);
        drawables[2] = ContextCompat.getDrawable(getContext(),
                R.drawable.online_class_large_group_handsup_blue);

        iconLayoutParams = new LayoutParams(defaultSize, defaultSize);
        iconLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    }

    private AnimatorSet createScaleAnimator(View imageView) {
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(imageView, View.SCALE_X, 0.8f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 0.8f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(scaleXAnim, scaleYAnim);
        animatorSet.setTarget(imageView);

        return animatorSet;
    }

    /**
     * The curve starts at (width / 2, height − 60), which puts the icon's left edge at the
     * horizontal centre and its bottom on the bottom edge. It ends at a random x below two thirds
     * of the width and a random y below 50.
     */
    private ValueAnimator createBezierAnimator(View target) {
        BezierEvaluator evaluator = new BezierEvaluator(getPointF(), getPointF());
        PointF endP = new PointF((float) (Math.random() * viewWidth * 2.0 / 3.0),
                (float) (Math.random() * 50));
        ValueAnimator animator = ValueAnimator.ofObject(evaluator,
                new PointF(viewWidth >> 1, viewHeight - defaultSize), endP);
        animator.addUpdateListener(new BezierListener(target));
        animator.addListener(new AnimEndListener(target));
        animator.setTarget(target);
        animator.setDuration(2000);
        return animator;
    }

    /**
     * Random point with x in [0, width) and y in the top quarter of the height, used for both
     * inner curve points.
     */
    private PointF getPointF() {
        PointF pointF = new PointF();
        pointF.x = (float) (Math.random() * (viewWidth));
        pointF.y = (float) (Math.random() * viewHeight / 4.0);
        return pointF;
    }

    private class AnimEndListener extends AnimatorListenerAdapter {
        private View targetView;

        public AnimEndListener(View target) {
            this.targetView = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Runs once the curve animation ends, when alpha has reached 0, so the listener fires
            // once per icon.
            removeView(targetView);
            if (animEndListener != null) {
                animEndListener.onHandsUpEnd();
            }
        }
    }

    /**
     * Moves the icon to each evaluated point and sets alpha to 1 − fraction; for example, alpha is
     * 0.75 when the fraction is 0.25.
     */
    private static class BezierListener implements ValueAnimator.AnimatorUpdateListener {
        private View targetView;

        public BezierListener(View target) {
            this.targetView = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            targetView.setX(pointF.x);
            targetView.setY(pointF.y);
            targetView.setAlpha(1 - animation.getAnimatedFraction());
        }
    }

    public static class BezierEvaluator implements TypeEvaluator<PointF> {
        private PointF startPoint;
        private PointF controlPoint;

        public BezierEvaluator(PointF startPoint, PointF controlPoint) {
            this.startPoint = startPoint;
            this.controlPoint = controlPoint;
        }

        /**
         * Cubic Bézier with startValue and endValue as the end points and startPoint and
         * controlPoint as the inner points. The weights (1−t)³, 3t(1−t)², 3t²(1−t) and t³ sum to
         * 1, and at t = 0.5 they are 0.125, 0.375, 0.375 and 0.125.
         */
        @Override
        public PointF evaluate(float fraction, PointF startValue,
                               PointF endValue) {
            PointF pointF = new PointF();
            pointF.x = startValue.x * (1 - fraction) * (1 - fraction) * (1 - fraction)
                    + 3 * startPoint.x * fraction * (1 - fraction) * (1 - fraction)
                    + 3 * controlPoint.x * fraction * fraction * (1 - fraction)
                    + endValue.x * fraction * fraction * fraction;
            pointF.y = startValue.y * (1 - fraction) * (1 - fraction) * (1 - fraction)
                    + 3 * startPoint.y * fraction * (1 - fraction) * (1 - fraction)
                    + 3 * controlPoint.y * fraction * fraction * (1 - fraction)
                    + endValue.y * fraction * fraction * fraction;
            return pointF;
        }
    }

    /**
     * Records the measured size for curves created later; icons already in flight keep the points
     * they were given.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    public int getDefaultWidthAndHeight() {
        return defaultSize;
    }

    public void setHandsUpAnimEndListener(HandsUpAnimEndListener listener) {
        this.animEndListener = listener;
    }

    public interface HandsUpAnimEndListener {
        void onHandsUpEnd();
    }
}
