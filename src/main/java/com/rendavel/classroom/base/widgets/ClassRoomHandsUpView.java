/*
 * Provides the pieces of a floating hands-up animation in a RelativeLayout: three coloured hand
 * icons and 60-pixel layout params pinned to the bottom centre. It also supplies random points in
 * the top quarter and a cubic Bezier evaluator. An update listener moves and fades a view along
 * the curve, and an end listener removes that view and notifies HandsUpAnimEndListener.
 */
package com.rendavel.classroom.base.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import cn.obvalia.talk.module.classroom.R;

/**
 * 举手图标及其动画界面
 *
 */
public class ClassRoomHandsUpView extends RelativeLayout {
    private Drawable[] images;                                      //图片
    private int defaultSize;                                        //图片的尺寸
    private RelativeLayout.LayoutParams layoutParams;
    private int width;                                              //控件的宽
    private int height;                                             //控件的高
    private HandsUpAnimEndListener animEndListener;                 //动画结束的监听器

    public ClassRoomHandsUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        images = new Drawable[3];
        // Pixel size, since it goes straight into LayoutParams without density scaling.
        defaultSize = 60;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        images[0] = ContextCompat.getDrawable(getContext(), R.drawable.online_class_large_group_handsup_red);
        images[1] = ContextCompat.getDrawable(getContext(), R.drawable.online_class_large_group_handsup_green);
        images[2] = ContextCompat.getDrawable(getContext(), R.drawable.online_class_large_group_handsup_blue);
        // Width and height are both defaultSize; the rules below pin the icon to the horizontal
        // centre of the bottom edge.
        layoutParams = new RelativeLayout.LayoutParams(defaultSize, defaultSize);
        layoutParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for getPointF; until the first measure both are 0, and every random point is (0,
        // 0).
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    public int getDefaultWidthAndHeight() {
        return defaultSize;
    }

    public void setHandsUpAnimEndListener(HandsUpAnimEndListener listener) {
        this.animEndListener = listener;
    }

    /**
     * hands up animation end listener
     */
    public interface HandsUpAnimEndListener {
        void onAnimEnd();
    }

    /**
     * hands up animation end listener
     */
    private class AnimEndListener extends AnimatorListenerAdapter {
        /**
         * Both view and parent must be set before the animation ends, because onAnimationEnd uses
         * them without checks.
         */
        private View view;
        ClassRoomHandsUpView parent;

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            parent.removeView(view);
            if (parent.animEndListener != null) {
                parent.animEndListener.onAnimEnd();
            }
        }
    }

    private PointF getPointF() {
        PointF pointF = new PointF();
        // x falls in [0, width) and y in [0, height/4), the top quarter; for an 800-pixel-high
        // view y stays below 200.
        pointF.x = (float) (Math.random() * width);
        pointF.y = (float) (Math.random() * height / 4);
        return pointF;
    }

    /**
     * 贝塞尔曲线
     */
    public static class BezierEvaluator implements TypeEvaluator<PointF> {

        private PointF controlPoint1;
        private PointF controlPoint2;

        public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
            this.controlPoint1 = controlPoint1;
            this.controlPoint2 = controlPoint2;
        }

        @Override
        public PointF evaluate(float time, PointF startValue, PointF endValue) {
            // Cubic Bezier with weights (1-t)^3, 3(1-t)^2 t, 3(1-t) t^2 and t^3 for start, control
            // 1, control 2 and end. At t = 0.5 they are 0.125, 0.375, 0.375 and 0.125, and at t =
            // 0 or 1 the curve sits on the start or end point.
            float timeLeft = 1.0f - time;
            PointF point = new PointF();//结果

            point.x = timeLeft * timeLeft * timeLeft * (startValue.x)
                    + 3 * timeLeft * timeLeft * time * (controlPoint1.x)
                    + 3 * timeLeft * time * time * (controlPoint2.x)
                    + time * time * time * (endValue.x);

            point.y = timeLeft * timeLeft * timeLeft * (startValue.y)
                    + 3 * timeLeft * timeLeft * time * (controlPoint1.y)
                    + 3 * timeLeft * time * time * (controlPoint2.y)
                    + time * time * time * (endValue.y);
            return point;
        }
    }

    private static class BezierListener implements ValueAnimator.AnimatorUpdateListener {

        private View target;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            //获取当前点坐标
            PointF pointF = (PointF) animation.getAnimatedValue();
            // setX and setY place the view's top-left corner on the curve point.
            target.setX(pointF.x);
            target.setY(pointF.y);
            // Opacity falls linearly from 1 at the start to 0 at the end; at fraction 0.25 alpha
            // is 0.75.
            target.setAlpha(1 - animation.getAnimatedFraction());
        }
    }
}
