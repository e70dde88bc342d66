/*
 * Animator evaluator that moves a Point along a quadratic Bezier curve from the start point to the
 * end point, pulled toward a fixed control point.
 */
package cn.cydevex.ui;

import android.animation.TypeEvaluator;
import android.graphics.Point;

public class BezierEvaluator implements TypeEvaluator<Point> {

    // 这个类处理点位置

    private Point controlPoint;

    public BezierEvaluator(Point controlPoint) {
        this.controlPoint = controlPoint;
    }

    // Quadratic Bezier curve through the control point
    @Override
    public Point evaluate(float t, Point startValue, Point endValue) {
        Point point = new Point();
        // At t=0.5 with start 0, control 100 and end 0: x = 0.25*0 + 0.5*100 + 0.25*0 = 50. Casts
        // truncate toward zero.
        point.x = (int) (startValue.x*((1-t)*(1-t))+2*t*(1-t)*controlPoint.x + t*t*endValue.x);
        point.y= (int) (startValue.y*((1-t)*(1-t))+2*t*(1-t)*controlPoint.y + t*t*endValue.y);

        return point;
    }
}
