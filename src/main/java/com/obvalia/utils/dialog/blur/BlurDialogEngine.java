/*
 * Blurs the activity behind a dialog through calls the dialog makes in order: onAttach sets the
 * activity, onResume captures and blurs the window once it is laid out, onDismiss fades the
 * overlay out and removes it, and onDetach removes it at once and drops the activity. The overlay
 * view is the shared state: blur() sets it when adding it and removeBlurredView clears it, so
 * onResume knows whether one is already shown. The setters only shape the next blur, made on a
 * later onResume.
 */
package com.obvalia.utils.dialog.blur;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

/**
 * Blurs what the activity shows behind a dialog: the window's decor view is drawn into a bitmap,
 * blurred, and laid over the activity until the dialog is dismissed.
 */
public class BlurDialogEngine {
    /**
     * Translucent black drawn with SRC_ATOP, so it darkens only the image's drawn pixels.
     */
    private static final int DIM_COLOR = Color.argb(0x66, 0, 0, 0);

    private Activity holdingActivity;
    private ImageView blurredBackgroundView;

    private int blurRadius = 8;
    private int downScaleFactor = 4;
    private boolean blurDownscaled;
    private boolean blurDimmed;
    private boolean blurScaled = true;
    private boolean blurEnabled = true;
    private int animationDuration = 300;
    private Toolbar toolbar;
    private boolean toolbarIgnored;

    public BlurDialogEngine(Activity holdingActivity) {
        this.holdingActivity = holdingActivity;
    }

    public void onAttach(Activity activity) {
        holdingActivity = activity;
    }

    /**
     * A retained dialog keeps its fragment across a configuration change, so the background is
     * blurred again for the new window.
     */
    public void onResume(boolean retainedInstance) {
        // A retained instance's overlay belongs to the old window, so it is removed and redone;
        // otherwise an existing overlay is kept.
        if (blurredBackgroundView == null || retainedInstance) {
            removeBlurredView();
            if (holdingActivity == null) {
                return;
            }
            final View decorView = holdingActivity.getWindow().getDecorView();
            // A decor view that is not yet shown or has zero width has nothing to draw, so the
            // blur waits for a posted run, which checks again that the activity is still attached
            // and the width is positive.
            if (decorView.isShown() && decorView.getWidth() > 0) {
                blur(decorView);
            } else {
                decorView.post(() -> {
                    if (holdingActivity != null && decorView.getWidth() > 0) {
                        blur(decorView);
                    }
                });
            }
        }
    }

    public void onDismiss() {
        final ImageView view = blurredBackgroundView;
        if (view == null) {
            return;
        }
        view.animate().alpha(0f).setDuration(animationDuration).withEndAction(this::removeBlurredView).start();
    }

    public void onDetach() {
        removeBlurredView();
        holdingActivity = null;
    }

    private void blur(View decorView) {
        int top = 0;
        // With the toolbar ignored, the capture starts below it: a toolbar at y 72 and 168 pixels
        // high gives top 240, and a 1920-pixel decor leaves a height of 1680.
        if (toolbar != null && toolbarIgnored) {
            int[] location = new int[2];
            toolbar.getLocationInWindow(location);
            top = location[1] + toolbar.getHeight();
        }
        int width = decorView.getWidth();
        int height = decorView.getHeight() - top;
        if (width <= 0 || height <= 0) {
            return;
        }
        // With downscaling and a factor of 4, a 1080 by 1680 area becomes a 270 by 420 bitmap; the
        // max of 1 keeps a tiny area from giving a zero size, which createBitmap rejects.
        float scale = blurDownscaled ? 1f / downScaleFactor : 1f;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (width * scale)),
                Math.max(1, (int) (height * scale)), Bitmap.Config.ARGB_8888);
        if (blurEnabled) {
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(scale, scale);
            // The translate is in unscaled units, so the decor is drawn from its top offset down.
            canvas.translate(0, -top);
            decorView.draw(canvas);
            // Falls back to the other blur when this returns null; if both return null the
            // unblurred capture is used. With blurring disabled the bitmap stays empty.
            Bitmap blurred = RenderScriptBlurHelper.blurWithRenderScript(bitmap, blurRadius, true, holdingActivity);
            if (blurred == null) {
                blurred = FastBlurHelper.blur(bitmap, blurRadius, true);
            }
            if (blurred != null) {
                bitmap = blurred;
            }
        }

        ImageView view = new ImageView(holdingActivity);
        // FIT_XY stretches a downscaled bitmap back over the whole area; CENTER shows it at its
        // own size.
        view.setScaleType(blurScaled ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER);
        view.setImageBitmap(bitmap);
        if (blurDimmed) {
            view.setColorFilter(DIM_COLOR, PorterDuff.Mode.SRC_ATOP);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        // The top margin and height keep the overlay under the toolbar, matching the captured
        // area.
        params.topMargin = top;
        // Starts invisible and fades in over animationDuration milliseconds.
        view.setAlpha(0f);
        ((ViewGroup) decorView).addView(view, params);
        view.animate().alpha(1f).setDuration(animationDuration).start();
        blurredBackgroundView = view;
    }

    private void removeBlurredView() {
        ImageView view = blurredBackgroundView;
        // Cleared before removal so a later call, such as the fade-out's end action after
        // onDetach, finds nothing to remove.
        blurredBackgroundView = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void setBlurRadius(int radius) {
        this.blurRadius = radius;
    }

    /**
     * How many times smaller the background is drawn before the blur, when downscaling is on.
     */
    public void setBlurSampling(int sampling) {
        // Values below 1 are ignored, which also keeps 1f / downScaleFactor from dividing by zero.
        if (sampling >= 1) {
            this.downScaleFactor = sampling;
        }
    }

    public void setBlurDownscaled(boolean downscaled) {
        this.blurDownscaled = downscaled;
    }

    public void setBlurDimmed(boolean dimmed) {
        this.blurDimmed = dimmed;
    }

    public void setBlurScaled(boolean scaled) {
        this.blurScaled = scaled;
    }

    public void setBlurEnabled(boolean enabled) {
        this.blurEnabled = enabled;
    }

    public void setAnimationDuration(int duration) {
        this.animationDuration = duration;
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void setToolbarIgnored(boolean toolbarIgnored) {
        this.toolbarIgnored = toolbarIgnored;
    }
}
