/*
 * Plays a one-shot burst of ribbon images thrown up from a fixed point near the screen center,
 * which then fall away over four seconds. start() loads the six ribbon drawables, builds twenty
 * particles with random lifetimes and horizontal targets, and runs an ObjectAnimator that drives
 * setPosition from 0 to 4000. setPosition turns that value into seconds and recomputes every
 * particle's offset from closed-form formulas instead of stepping state, then schedules a redraw.
 * onDraw converts each offset from dp to pixels, anchors it at the launch point and draws that
 * particle's drawable there.
 */
package cn.obvalia.talk.utils.widgets;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppController;
import com.obvalia.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * Ribbon spray animation: ribbon particles are thrown out from a point near the screen center.
 */

public class SprayView extends View {

    /**
     * decay sets how fast horizontal motion levels off and drag how fast the upward throw is
     * damped; durationMs serves both as a lifetime range and as the steady fall speed in
     * updateOffsetY.
     */
    private final float decay = 0.3f;
    private final float drag = 4.0f;
    private final float durationMs = 1000.0f;
    private final int particleCount = 20;
    private final int animDuration = 4000;
    private final int startDelay = 0;
    private final int maxTravel = 1500;
    private final int baseDuration = 500;
    private final float spread = 0.35f;  //散射
    private ObjectAnimator animator;

    private Drawable[] drawables;
    private final ArrayList<Particle> particles = new ArrayList<>();

    /**
     * A particle's icon indexes both this array and drawables, which loadDrawables builds at the
     * same length.
     */
    private final int[] ribbonIcons =
            {AppResources.ImageRes.icon_ribbon_1,
            AppResources.ImageRes.icon_ribbon_2,
            AppResources.ImageRes.icon_ribbon_3,
            AppResources.ImageRes.icon_ribbon_4,
            AppResources.ImageRes.icon_ribbon_5,
            AppResources.ImageRes.icon_ribbon_6};

    /**
     * offsetY holds half the screen width and is added to the horizontal coordinate; offsetX holds
     * half the screen height minus 60dp and is added to the vertical one.
     */
    private int offsetY;
    private int offsetX;


    public SprayView(Context context) {
        super(context);
        // Every constructor computes the launch point from the application-wide context returned
        // by AppController.instance(), not from the context passed in.
        offsetX = DisplayUtils.getScreenHeight(AppController.instance()) / 2 -
                DisplayUtils.dpToPx(60, AppController.instance());
        offsetY = DisplayUtils.getScreenWidth(AppController.instance()) / 2;
    }

    public SprayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        offsetX = DisplayUtils.getScreenHeight(AppController.instance()) / 2 -
                DisplayUtils.dpToPx(60, AppController.instance());
        offsetY = DisplayUtils.getScreenWidth(AppController.instance()) / 2;
    }

    public SprayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        offsetX = DisplayUtils.getScreenHeight(AppController.instance()) / 2 -
                DisplayUtils.dpToPx(60, AppController.instance());
        offsetY = DisplayUtils.getScreenWidth(AppController.instance()) / 2;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SprayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        offsetX = DisplayUtils.getScreenHeight(AppController.instance()) / 2 -
                DisplayUtils.dpToPx(60, AppController.instance());
        offsetY = DisplayUtils.getScreenWidth(AppController.instance()) / 2;
    }

    public void start() {
        // Cancelling the previous run keeps two animators from driving the same particle list, so
        // calling start() again restarts the burst.
        if (animator != null) {
            animator.cancel();
        }
        particles.clear();
        loadDrawables();
        initParticles();
        // ObjectAnimator finds setPosition by reflection from the property name "position", which
        // is why that setter carries @Keep.
        animator = ObjectAnimator.ofInt(this, "position", 0, animDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(4000);
        animator.start();
    }

    private void loadDrawables() {
        drawables = new Drawable[ribbonIcons.length];
        for (int i = 0; i < ribbonIcons.length; ++i) {
            int id = ribbonIcons[i];
            Drawable drawable = ContextCompat.getDrawable(getContext(), id);
            // Bounds at intrinsic size with the top-left at the origin leave the canvas
            // translation in drawParticle as the only thing that places the image.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawables[i] = drawable;
        }
    }

    private void initParticles() {
        // index flips between 0 and 1, so even particles get a positive ratio and odd ones a
        // negative one.
        for (int i = 0, index = 0; i < particleCount; ++i) {
            Particle particle = new Particle();
            resetParticle(particle, index == 0, i);
            index ^= 1;
            particles.add(particle);
        }
    }

    private void resetParticle(Particle particle, boolean fromLeft, int index) {
        // index 0 gives 1/20*0.35 = 0.0175 and index 19 gives 20/20*0.35 = 0.35, negated for odd
        // indices. From index 10 on, life is 500 to under 1000; nearer the center it is 500 to
        // under 1500. For index 19 with life 800, targetX = -0.35*800 = -280.
        float ratio = (fromLeft ? 1 : -1) * ((1.0f * index + 1.0f) /
                particleCount * spread);
        if (Math.abs(ratio) / spread > 0.5) {
            particle.life = (int)(baseDuration + Math.random() * baseDuration);
        } else {
            particle.life = (int)(baseDuration + Math.random() * durationMs);
        }
        particle.targetX = (int)(ratio * particle.life);
        particle.icon = (int)(Math.random() * ribbonIcons.length);
        particle.x = 0;
        particle.y = 0;
    }

    @Keep
    public void setPosition(int position) {
        for (int i = 0; i < particles.size(); ++i) {
            Particle particle = particles.get(i);
            // Dividing by 1000 turns the 0 to 4000 value into seconds, 0 to 4.
            updateOffsetX(particle, (position) / 1000.0f);
            updateOffsetY(particle, (position) / 1000.0f);
        }

        ViewCompat.postInvalidateOnAnimation(this);
    }

    // horizontal offset eases out exponentially towards targetX / decay
    private void updateOffsetX(Particle particle, float position) {
        // Worked example: targetX -280 at t=4 gives -280/0.3*(1 - e^-1.2) = -933*0.699, cast to
        // -652.
        particle.x = (int) (particle.targetX / decay *
                (1.0 - Math.pow(Math.E, decay * position * -1.0f)));
    }

    // vertical offset: an upward throw damped by drag, minus a steady fall
    private void updateOffsetY(Particle particle, float position) {
        // y starts at life + 250, the 250 coming from integer baseDuration/2. For life 1000 the
        // height is 0.245*1250 - 250 = 56 at t=1 and 312 - 1000 = -687 at t=4; positive means up.
        float y = 1.0f * particle.life + baseDuration / 2;
        particle.y = (int) ((1.0 - Math.pow(Math.E, drag * position * -1.0f)) / drag * y -
                durationMs * position / drag);
    }

    private Pair<Integer, Integer> toScreenPosition(Particle particle, int offsetX) {
        // Offsets are treated as dp, and y is negated because screen y grows downward. The
        // parameter offsetX shadows the field, so the field is reached as this.offsetX.
        int x = DisplayUtils.dpToPx(particle.x, getContext());
        int y = DisplayUtils.dpToPx(particle.y * -1, getContext());
        x += offsetY + offsetX;
        y += this.offsetX;

        return new Pair<>(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before start() the list is empty, so nothing is drawn and the still-null drawables array
        // is never read; offset stays 0 for every particle.
        for (int i = 0; i < particles.size(); ++i) {
            int offset = 0;
            if (i < particles.size() / 2) {
            }
            drawParticle(canvas, particles.get(i), offset);
        }

    }

    private void drawParticle(Canvas canvas, Particle particle, int offsetX) {
        Pair<Integer, Integer> position = toScreenPosition(particle, offsetX);
        canvas.save();
        canvas.translate(position.first, position.second);
        drawables[particle.icon].draw(canvas);
        canvas.restore();
    }

    private class Particle {
        public int x;
        public int y;
        public int life;
        public int targetX;
        public int icon;
    }
}
