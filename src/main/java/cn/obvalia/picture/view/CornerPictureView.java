/*
 * Image view that clips itself to a rounded rectangle with a separate radius for each corner once
 * setCorners is called; before that it draws like a plain PictureView.
 */
package cn.obvalia.picture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import cn.cydevex.ui.widget.PictureView;

public class CornerPictureView extends PictureView {
  private float[] radii;
  private RectF bounds;
  private Path path;

  public CornerPictureView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  public void setCorners(int lef_top, int right_top, int right_bottom, int left_bottom) {
    path = new Path();
    // Each corner gets equal x and y radii, in Path order: top-left, top-right, bottom-right,
    // bottom-left.
    radii = new float[]{lef_top, lef_top, right_top, right_top, right_bottom, right_bottom,
        left_bottom, left_bottom};
    bounds = new RectF();
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (path == null) {
      super.onDraw(canvas);
    } else {
      bounds.set(0, 0, getWidth(), getHeight());
      path.addRoundRect(bounds, radii, Path.Direction.CCW);
      // If clipPath throws, the image is still drawn, just without rounded corners.
      try {
        canvas.clipPath(path);
      } catch (UnsupportedOperationException e) {
      }
      super.onDraw(canvas);
    }
  }
}
