/*
 * Animates a burst of 20 ribbon drawables that spread sideways and then drop, over about four
 * seconds. startAnimation loads six drawables, builds ribbons with alternating direction and
 * rising speed, and runs an ObjectAnimator that feeds setPosition an integer from 0 to 4000.
 * setPosition turns that value into seconds, updates each ribbon's sideways and vertical offsets,
 * and schedules a redraw. onDraw then draws each ribbon's drawable at the point computePoint
 * derives from those offsets.
 */
package com.obvalia.cabin.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.cabin.R;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

public class SprayView extends View {
  private final int ribbonCount = 20;
  private final ArrayList<Ribbon> ribbons = new ArrayList<>();
  private ObjectAnimator animator;
  private Drawable[] drawables;
  private final int[] drawableIds = new int[]{
      R.drawable.spray_ribbon_1,
      R.drawable.spray_ribbon_2,
      R.drawable.spray_ribbon_3,
      R.drawable.spray_ribbon_4,
      R.drawable.spray_ribbon_5,
      R.drawable.spray_ribbon_6,
  };

  /**
   * Serves as both the animator's end value and its duration in ms, so with the linear
   * interpolator the value passed to setPosition tracks elapsed milliseconds.
   */
  private final int animDuration = 4000;
  private final int startPosition = 0;
  private final int maxPosition = 1500;

  private final int minRibbonLength = 500;
  private final float maxSpeed = 0.35f;

  /**
   * Read once per instance from the application's screen size; computePoint uses it as the base of
   * the vertical coordinate.
   */
  private int xOffset =
      AndroidPlatformUtil.getScreenLongSide(BaseApp.getApplication()) / 2
          - AndroidPlatformUtil.dpToPx(60.0f, BaseApp.getApplication());
  /**
   * Half the screen's short side; computePoint uses it as the base of the horizontal coordinate.
   */
  private int yOffset =
      AndroidPlatformUtil.getScreenShortSide(BaseApp.getApplication()) / 2;

  /**
   * Rate of computeRise's slow exponential; decayScale sets computeFall's faster one, and
   * durationScale turns animator milliseconds into seconds and sets the steady fall speed.
   */
  private final float decayRate = 0.3f;
  private final float decayScale = 4.0f;
  private final float durationScale = 1000.0f;

  public SprayView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Sets yPosition = totalOffset / 0.3 * (1 - e^(-0.3t)), easing toward totalOffset / 0.3 without
   * reaching it; e.g. totalOffset -280 at t = 1 gives -933.3 * 0.259 ≈ -241 after truncation
   * toward zero.
   */
  private void computeRise(Ribbon ribbon, float timeRatio) {
    double inflationFactor = 1.0 - Math.pow(Math.E, timeRatio * decayRate * -1);
    ribbon.yPosition = (int) (ribbon.totalOffset / decayRate * inflationFactor);
  }

  /**
   * fallOffset = (1 - e^(-4t)) * (length + 250) / 4 - 250t, a quick rise capped near (length +
   * 250) / 4 that the linear term soon overtakes; e.g. length 800 gives 1050, so t = 1 yields
   * 257.7 - 250 ≈ 7 and t = 4 yields 262.5 - 1000 ≈ -737.
   */
  private void computeFall(Ribbon ribbon, float timeRatio) {
    double decayFactor = 1.0 - Math.pow(Math.E, timeRatio * decayScale * -1);
    int length = (int) (ribbon.length + minRibbonLength / 2.0f);
    ribbon.fallOffset = (int) (decayFactor * length / decayScale - durationScale * timeRatio / decayScale);
  }

  private void drawRibbon(Canvas canvas, Ribbon ribbon, int index) {
    Pair<Integer, Integer> point = computePoint(ribbon, index);
    // save and restore keep one ribbon's translation from carrying over to the next one drawn.
    canvas.save();
    canvas.translate(point.first, point.second);
    Drawable drawable = drawables[ribbon.drawableIndex];
    drawable.draw(canvas);
    canvas.restore();
  }

  private void createRibbons() {
    boolean positiveX = true;
    for (int i = 0; i < ribbonCount; i++) {

      Ribbon ribbon = new Ribbon();
      initRibbon(ribbon, positiveX, i);
      // Flipping after each ribbon gives even indices a positive direction and odd indices a
      // negative one.
      positiveX = !positiveX;
      ribbons.add(ribbon);
    }
  }

  private void loadDrawables() {
    drawables = new Drawable[drawableIds.length];
    for (int i = 0; i < drawableIds.length; i++) {
      int resId = drawableIds[i];
      Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
      // Bounds at intrinsic size anchor the drawable's top-left corner at the point drawRibbon
      // translates to.
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      drawables[i] = drawable;
    }
  }

  private void initRibbon(Ribbon ribbon, boolean positiveX, int index) {
    // speedFactor runs from 0.05 for index 0 to 1.0 for index 19; indices 10 to 19 (0.55 and up)
    // pass the half-speed test below, while index 9 sits exactly at 0.5 and does not.
    float speedFactor = (index * 1.0f + 1.0f) / ribbonCount;
    float xDirection = positiveX ? 1 : -1;
    float speed = maxSpeed * speedFactor * xDirection;

    // Ribbons above half speed either way get the shorter 500..1000 length. All others get
    // 500..1500.
    if (Math.abs(speed) / maxSpeed > 0.5) {
      ribbon.length = (int) (Math.random() * minRibbonLength + minRibbonLength);
    } else {
      ribbon.length = (int) (Math.random() * minRibbonLength * 2 + minRibbonLength);
    }
    // Keeps the direction sign; e.g. index 19 (speed -0.35) with length 800 gives -280.
    ribbon.totalOffset = (int) (speed * ribbon.length);
    // Math.random() stays below 1, so the index falls in 0..5.
    ribbon.drawableIndex = (int) (Math.random() * drawableIds.length);
    ribbon.yPosition = 0;
    ribbon.fallOffset = 0;
  }

  private Pair<Integer, Integer> computePoint(Ribbon ribbon, int index) {
    // The horizontal coordinate is yOffset plus yPosition in dp plus index; the vertical one is
    // xOffset minus fallOffset in dp, so a positive fallOffset lifts the ribbon and a negative one
    // lowers it.
    int x = yOffset + AndroidPlatformUtil.dpToPx(ribbon.yPosition, getContext()) + index;
    int y = AndroidPlatformUtil.dpToPx(ribbon.fallOffset * -1, getContext()) + xOffset;
    return new Pair<>(x, y);
  }

  /**
   * Drawables must load before the first setPosition/onDraw, because drawRibbon indexes the
   * drawables array. Each call cancels the running animation and starts a fresh set of ribbons.
   */
  public void startAnimation() {
    if (animator != null) {
      animator.cancel();
    }
    ribbons.clear();
    loadDrawables();
    createRibbons();
    // The animator finds the "position" property by name through setPosition, which is why that
    // setter carries @Keep.
    animator = ObjectAnimator.ofInt(this, "position", startPosition, animDuration);
    animator.setInterpolator(new LinearInterpolator());
    animator.setDuration(animDuration);
    animator.start();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    for (int i = 0; i < ribbons.size(); i++) {
      Ribbon ribbon = ribbons.get(i);
      int count = ribbons.size();
      int zIndex = 0;
      // Every ribbon is drawn with index 0, so computePoint adds no per-ribbon shift, and list
      // order decides stacking, with later ribbons on top.
      drawRibbon(canvas, ribbon, zIndex);
    }
  }

  @Keep
  public void setPosition(int currentPosition) {
    for (int i = 0; i < ribbons.size(); i++) {
      Ribbon ribbon = ribbons.get(i);
      // E.g. position 2500 gives t = 2.5, and the same t feeds both the rise and the fall.
      float timeRatio = (float) currentPosition / durationScale;
      this.computeRise(ribbon, timeRatio);
      this.computeFall(ribbon, timeRatio);
    }
    // Schedules onDraw for the next animation frame rather than drawing at once.
    ViewCompat.postInvalidateOnAnimation(this);
  }

  /**
   * Per-ribbon state: initRibbon fixes length, totalOffset and drawableIndex, and each animator
   * step rewrites yPosition and fallOffset.
   */
  private static class Ribbon {
    int length;
    int totalOffset;
    int yPosition;
    int fallOffset;
    int drawableIndex;
  }
}
