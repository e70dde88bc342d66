/*
 * Shows a dialog whose look and listeners come from a Builder. The builder keeps layout, size,
 * dim, gravity and cancelable in a controller's params and the rest in its own fields, and build()
 * copies both onto a new BYDialog, so a setter only counts if it is called before build() or
 * show(). The base class reads size, dim, gravity and cancel rules back through the overridden
 * getters, which forward to the controller or to the copied fields. When the view is created, the
 * controller binds to it first, then the blank-click handler is attached, then the build listener
 * runs, so that listener sees a bound view.
 */
package com.obvalia.utils.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * A dialog shown from a layout (or a view) that {@link Builder} describes: size, dim, gravity,
 * cancel rules, a listener that binds the inflated view and one that hears the dismiss.
 */
public class BYDialog extends BYBaseDialog {
    /**
     * Holds the layout, view, size, dim, gravity and full-screen values that the Builder's params
     * are applied to; it is created with the dialog, so it is never null.
     */
    private final BYDialogController controller;
    private IDialog.OnBuildListener buildListener;
    private IDialog.OnDismissListener dismissListener;
    private IDialog.OnBlankClickListener blankClickListener;
    private boolean blankCancelable;
    /**
     * Fraction of the width to use; 0, the default, means no scaling, as does any value not above
     * 0.
     */
    private float widthScale;
    private float heightScale;
    /**
     * Defaults to true, like the Builder's copy, so a dialog built without
     * setCanceledOnTouchOutside closes on an outside touch.
     */
    private boolean canceledOnTouchOutside = true;

    public BYDialog() {
        controller = new BYDialogController(this);
    }

    @Override
    protected boolean isBlurEngineUsed() {
        // The builder dims the window behind the dialog; it does not blur it.
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return controller.getLayoutResId();
    }

    @Override
    protected View createContentView() {
        return controller.getView();
    }

    @Override
    protected void onConfigurationApplied(Configuration configuration) {
    }

    /**
     * Full screen takes the display size; otherwise the given size (the display size when none is
     * given) times its scale (a scale of 0 leaves the size as given).
     */
    @Override
    protected int getWidthParam() {
        if (controller.isFullScreen()) {
            return getDisplayMetrics().widthPixels;
        }
        // On a display 1080 pixels wide with no width set and a scale of 0.8, width is 1080 and
        // the result is 864 (the cast truncates); with a width of 600 and a scale of 0.5 the
        // result is 300; with no scale the controller's width is returned unchanged, whatever it
        // is.
        int width = controller.getWidth() > 0 ? controller.getWidth() : getDisplayMetrics().widthPixels;
        return widthScale > 0 ? (int) (width * widthScale) : controller.getWidth();
    }

    @Override
    protected int getHeightParam() {
        if (controller.isFullScreen()) {
            return getDisplayMetrics().heightPixels;
        }
        // Same rule as the width: on a display 2000 pixels high with no height set and a scale of
        // 0.5, the result is 1000.
        int height = controller.getHeight() > 0 ? controller.getHeight() : getDisplayMetrics().heightPixels;
        return heightScale > 0 ? (int) (height * heightScale) : controller.getHeight();
    }

    private DisplayMetrics getDisplayMetrics() {
        return getContext().getResources().getDisplayMetrics();
    }

    @Override
    public float getDimAmount() {
        return controller.getDimAmount();
    }

    @Override
    protected int getGravity() {
        return controller.getGravity();
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        controller.bindToView(v);
        // The listener is attached only when a click is wanted, since setting a click listener
        // makes the root clickable.
        if (blankClickListener != null || blankCancelable) {
            // The layout's root is the blank area around its content: a click on it is a blank click.
            v.setOnClickListener(view -> {
                // The blank-click listener runs before the dismiss, so it is called while the
                // dialog is still showing.
                if (blankClickListener != null) {
                    blankClickListener.onBlankClick(this);
                }
                if (blankCancelable) {
                    dismiss();
                }
            });
        }
        // Runs last, after the controller has bound the view and the blank handler is set, and is
        // given the layout id as well as the view.
        if (buildListener != null) {
            buildListener.onBuilt(this, v, controller.getLayoutResId());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base dismiss handling runs first; the listener is told afterwards.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed(this);
        }
    }

    public static class Builder extends BYBaseDialog.BaseBuilder {
        /**
         * Layout, size, dim, gravity, cancelable and the fragment manager live here and reach the
         * dialog through apply(); the remaining builder fields are copied one by one in build().
         */
        private final BYDialogController.SYParams params = new BYDialogController.SYParams();
        private IDialog.OnBuildListener buildListener;
        private IDialog.OnDismissListener dismissListener;
        private IDialog.OnBlankClickListener blankClickListener;
        private boolean blankCancelable;
        private float widthScale;
        private float heightScale;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            params.context = context;
            // Only a FragmentActivity gives a fragment manager; for any other context it stays
            // unset and show() cannot add the dialog.
            if (context instanceof FragmentActivity) {
                params.fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            }
        }

        public Builder setLayoutId(int layoutResId) {
            params.layoutResId = layoutResId;
            return this;
        }

        /**
         * Same as setLayoutId; the other paired setters below (setWindowBackgroundP,
         * setScreenWidthP, setScreenHeightP, setCancelableOutSide and the listener ones) forward
         * the same way.
         */
        public Builder setDialogView(int layoutResId) {
            return setLayoutId(layoutResId);
        }

        public Builder setDimAmount(float dimAmount) {
            params.dimAmount = dimAmount;
            // Dimming is switched on only for a positive amount: 0.6 dims at 0.6, while 0 or a
            // negative amount turns dimming off.
            params.dimBehind = dimAmount > 0;
            return this;
        }

        public Builder setWindowBackgroundP(float dimAmount) {
            return setDimAmount(dimAmount);
        }

        public Builder setWidth(int width) {
            params.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            params.height = height;
            return this;
        }

        /**
         * The scale multiplies the set width, or the display width when none is set, as
         * getWidthParam computes it.
         */
        public Builder setWidthScale(float scale) {
            widthScale = scale;
            return this;
        }

        public Builder setHeightScale(float scale) {
            heightScale = scale;
            return this;
        }

        public Builder setScreenWidthP(float scale) {
            return setWidthScale(scale);
        }

        public Builder setScreenHeightP(float scale) {
            return setHeightScale(scale);
        }

        /**
         * Full screen takes precedence over width, height and both scales.
         */
        public Builder setFullScreen(boolean fullScreen) {
            params.fullScreen = fullScreen;
            return this;
        }

        public Builder setGravity(int gravity) {
            params.gravity = gravity;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setCancelableOutSide(boolean cancel) {
            return setCanceledOnTouchOutside(cancel);
        }

        /**
         * The dialog has no window animation of its own, so there is nothing to switch.
         */
        public Builder setAnimEnabled(boolean enabled) {
            return this;
        }

        public Builder setViewBinder(IDialog.OnBuildListener listener) {
            buildListener = listener;
            return this;
        }

        public Builder setOnViewCreateListener(IDialog.OnBuildListener listener) {
            return setViewBinder(listener);
        }

        /**
         * A transparent dialog leaves the screen behind it undimmed.
         */
        public Builder setTransparent(boolean transparent) {
            // setTransparent(false) changes nothing, so a dim amount set earlier stays.
            return transparent ? setDimAmount(0f) : this;
        }

        public Builder setBuildChildListener(IDialog.OnBuildListener listener) {
            return setViewBinder(listener);
        }

        public Builder setOnBindViewListener(IDialog.OnBuildListener listener) {
            return setViewBinder(listener);
        }

        public Builder setBlankCancelable(boolean cancelable) {
            blankCancelable = cancelable;
            return this;
        }

        public Builder setOnBlankClickListener(IDialog.OnBlankClickListener listener) {
            blankClickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(IDialog.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        @Override
        public BYDialog build() {
            BYDialog dialog = new BYDialog();
            // Params go onto the controller before the builder fields are copied, and cancelable
            // is passed to the dialog itself as well.
            params.apply(dialog.controller);
            dialog.buildListener = buildListener;
            dialog.dismissListener = dismissListener;
            dialog.blankClickListener = blankClickListener;
            dialog.blankCancelable = blankCancelable;
            dialog.widthScale = widthScale;
            dialog.heightScale = heightScale;
            dialog.canceledOnTouchOutside = canceledOnTouchOutside;
            dialog.setCancelable(params.cancelable);
            return dialog;
        }

        /**
         * Builds the dialog and adds it to the activity's fragment manager; without a
         * FragmentActivity there is nowhere to show it and the dialog is only returned.
         */
        public BYDialog show() {
            BYDialog dialog = build();
            // A destroyed manager cannot take a transaction, so the dialog is then only returned,
            // not shown.
            if (params.fragmentManager != null && !params.fragmentManager.isDestroyed()) {
                // The hash code gives each dialog its own tag; commitAllowingStateLoss lets the
                // add go through even after the activity has saved its state.
                params.fragmentManager.beginTransaction()
                        .add(dialog, "BYDialog" + dialog.hashCode())
                        .commitAllowingStateLoss();
            }
            return dialog;
        }
    }
}
