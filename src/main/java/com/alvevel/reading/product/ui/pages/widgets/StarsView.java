/*
 * Draws a row of up to level copies of one star drawable and can reveal them with a 725 ms
 * animation. showStars stores the level and resets every star to fully visible at normal size.
 * When animated, it then starts a linear animator whose value roughly equals elapsed milliseconds,
 * and each tick recomputes per-star alpha and scale in updateStarStates and redraws. onDraw stops
 * at the first star whose alpha is 0, so stars still hidden in the animation are skipped. A sound
 * picked by level plays when the animation starts.
 */
package com.alvevel.reading.product.ui.pages.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.alvevel.reading.R;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.PlaySoundUtil;

public class StarsView extends View {
    private Drawable starDrawable;
    /**
     * Per-star alpha (0 to 255) and scale, indexed by star position; both hold zeros until
     * showStars runs.
     */
    private int[] starAlphas;
    private float[] starScales;
    private int animProgress;
    private ValueAnimator progressAnimator;
    private int starSpacing;
    private int level;
    private int maxStarCount;

    public StarsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initStars();
    }

    private void initStars() {
        Context context = getContext();
        starSpacing = AndroidPlatformUtil.dpToPx(2, context);
        starDrawable = context.getResources().getDrawable(R.drawable.p);
        starDrawable.setBounds(0, 0, starDrawable.getIntrinsicWidth(),
                starDrawable.getIntrinsicHeight());

        // updateStarStates always writes indexes 0 to 2, so these arrays need at least three
        // entries.
        maxStarCount = 3;
        starAlphas = new int[maxStarCount];
        starScales = new float[maxStarCount];
    }

    private void updateAnimation(ValueAnimator valueAnimator) {
        animProgress = (int) valueAnimator.getAnimatedValue();
        updateStarStates();
        invalidate();
    }

    // 三颗星依次淡入并放大到1.2倍，再回落到原大小
    private void updateStarStates() {
        // Each star fades in and grows to 1.2 over 200 ms, then shrinks back to 1.0 over 125 ms;
        // stars start at 0, 200 and 400. At 300, star 0 has scale 1.2 - 100/125*0.2 = 1.04, and
        // star 1 has alpha 127 and scale 0.6.
        if (animProgress <200) {
            starAlphas[0] = (int) (animProgress / 200.0f * 255.0f);
            starScales[0] = animProgress / 200.0f * 1.2f;
            starAlphas[1] = 0;
            starScales[1] = 0;
            starAlphas[2] = 0;
            starScales[2] = 0;
        } else if (animProgress < 325) {
            starAlphas[0] = 255;
            starScales[0] = 1.2f - (animProgress - 200f) / 125 * 0.2f;
            starAlphas[1] = (int) ((animProgress - 200f) / 200 * 255.0f);
            starScales[1] = (animProgress - 200f) / 200 * 1.2f;
            starAlphas[2] = 0;
            starScales[2] = 0;
        } else if (animProgress < 400) {
            starAlphas[0] = 255;
            starScales[0] = 1f;
            starAlphas[1] = (int) ((animProgress - 200f) / 200 * 255.0f);
            starScales[1] = (animProgress - 200f) / 200 * 1.2f;
            starAlphas[2] = 0;
            starScales[2] = 0;
        } else if (animProgress < 525) {
            starAlphas[0] = 255;
            starScales[0] = 1f;
            starAlphas[1] = 255;
            starScales[1] = 1.2f - (animProgress - 400f) / 125 * 0.2f;
            starAlphas[2] = (int) ((animProgress - 400f) / 200 * 255.0f);
            starScales[2] = (animProgress - 400f) / 200 * 1.2f;
        } else if (animProgress < 600) {
            starAlphas[0] = 255;
            starScales[0] = 1f;
            starAlphas[1] = 255;
            starScales[1] = 1f;
            starAlphas[2] = (int) ((animProgress - 400f) / 200 * 255.0f);
            starScales[2] = (animProgress - 400f) / 200 * 1.2f;
        } else {
            starAlphas[0] = 255;
            starScales[0] = 1f;
            starAlphas[1] = 255;
            starScales[1] = 1f;
            starAlphas[2] = 255;
            // The animator ends at 725, where this reaches 1.0.
            starScales[2] = 1.2f - (animProgress - 600f) / 125 * 0.2f;
        }
    }

    private void startAnimation() {
        // Value range and duration are both 725 with a linear interpolator, so the value tracks
        // elapsed milliseconds.
        progressAnimator = ValueAnimator.ofInt(0, 725);
        progressAnimator.setDuration(725);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(this::updateAnimation);
        progressAnimator.start();
        // Levels outside 1 to 3 play no sound.
        switch (level) {
            case 1:
                PlaySoundUtil.play(getContext(), R.raw.a);
                break;
            case 2:
                PlaySoundUtil.play(getContext(), R.raw.c);
                break;
            case 3:
                PlaySoundUtil.play(getContext(), R.raw.b);
                break;
        }
    }

    private void resetStars() {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }

        progressAnimator = null;

        // This is the final state of the animation, which is what a non-animated showStars
        // displays.
        for (int i = 0; i < starAlphas.length; ++i) {
            starAlphas[i] = 255;
            starScales[i] = 1;
        }

        invalidate();
    }

    /**
     * 展示星星
     *
     * @param level     展示几颗星星
     * @param animation 是否带动画
     */
    public void showStars(int level, boolean animation) {
        this.level = level;

        resetStars();

        if (animation) {
            startAnimation();
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each star is inset a third of its size and scaled about its center, leaving room for the
        // 1.2 peak; later stars move right by one width plus starSpacing.
        int x = starDrawable.getIntrinsicWidth() / 3;
        int y = starDrawable.getIntrinsicHeight() / 3;

        float px = starDrawable.getIntrinsicWidth()/2.0f;
        float py = starDrawable.getIntrinsicHeight()/2.0f;

        for (int i = 0; i < level && starAlphas[i] != 0; ++i) {
            canvas.save();
            canvas.translate(x, y);
            canvas.scale(starScales[i], starScales[i], px, py);
            starDrawable.setAlpha(starAlphas[i]);
            starDrawable.draw(canvas);
            canvas.restore();

            x += starSpacing + starDrawable.getIntrinsicWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = starDrawable.getIntrinsicWidth();

        // The measure specs are ignored. Width is one extra drawable width plus maxStarCount
        // widths plus the gaps: a 30 px star with 4 px spacing and three stars gives 30 + 90 + 8 =
        // 128. Height adds two thirds of the drawable height.
        width += maxStarCount * width;
        width += (maxStarCount - 1) * starSpacing;

        int height = starDrawable.getIntrinsicHeight();
        height += height * 2 / 3;

        setMeasuredDimension(width, height);
    }

    public void setMaxStarCount(int maxStarCount) {
        this.maxStarCount = maxStarCount;
        // New arrays start at zero alpha, so nothing shows until showStars is called again;
        // requestLayout remeasures for the new count.
        starAlphas = new int[maxStarCount];
        starScales = new float[maxStarCount];
        requestLayout();
    }
}
