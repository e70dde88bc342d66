/*
 * A DialogFragment base that shows subclass content in a styled window, with an optional blur
 * behind it, all tuned through overridable hooks. onCreate builds and configures the blur engine
 * once from the blur hooks. onCreateView inflates or builds the content, and in landscape wraps it
 * in a non-clipping FrameLayout. onStart styles the window, then in landscape schedules a shrink
 * of content taller than its container. The other lifecycle callbacks forward to the blur engine,
 * and onDestroy reports to BYDialogsManager.
 */
package com.obvalia.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.dialog.blur.BlurDialogEngine;
import com.obvalia.utils.dialog.manager.BYDialogsManager;

/**
 * BaseDialog for implementing dialog pattern
 * and implements open/close dialog method.
 */
public abstract class BYBaseDialog extends LeakDialogFragment implements IDialog {
    /**
     * The view returned by onCreateView; in landscape this is the wrapping FrameLayout rather than
     * the subclass's own view.
     */
    private View contentView = null;
    /**
     * Stays null when isBlurEngineUsed returns false, so every use is null-checked.
     */
    private BlurDialogEngine blurEngine;
    /**
     * Set by either onAttach overload and returned by getContext, so it is null until the fragment
     * is attached.
     */
    private Context context;

    protected boolean isBlurEngineUsed() {
        return true;
    }

    protected boolean isBlurEnabled() {
        return true;
    }

    protected boolean isBlurDownscaled() {
        return false;
    }

    protected int getBlurRadius() {
        return 8;
    }

    protected boolean isBlurDimmed() {
        return true;
    }

    protected int getBlurSampling() {
        return 1;
    }

    protected int getWindowAnimations() {
        return 0;
    }

    protected Toolbar getBlurToolbar() {
        return null;
    }

    protected boolean isBlurToolbarIgnored() {
        return false;
    }

    protected boolean isBlurScaled() {
        return true;
    }

    /**
     * In landscape this returns the wrapper FrameLayout, so the subclass's view is its first
     * child.
     */
    protected View getContentView() {
        return contentView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        if (blurEngine != null) {
            blurEngine.onAttach(activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Scales the content down when it is taller than its landscape container.
     */
    private void adjustLandscapeLayout() {
        // Acts on any FrameLayout content with at least one child, not only the landscape wrapper.
        if (!(contentView instanceof FrameLayout) || !isAdded()) {
            return;
        }

        final FrameLayout contentLayout = (FrameLayout) contentView;
        if (contentLayout.getChildCount() == 0) {
            return;
        }

        final View child = contentLayout.getChildAt(0);

        // Heights are zero before layout, so the check waits for the next layout pass; the
        // listener removes itself so it runs once.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                
                int contentHeight = contentLayout.getHeight();
                // A container or child not yet laid out has nothing to compare, so no scaling is
                // attempted.
                if (contentHeight <= 0 || child.getWidth() <= 0) {
                    return;
                }

                // Measuring at the child's current width with an unbounded height gives its
                // natural height even when the container cut it short.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(
                    child.getWidth(), View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(
                    0, View.MeasureSpec.UNSPECIFIED);
                child.measure(widthSpec, heightSpec);

                int childHeight = child.getMeasuredHeight();
                if (childHeight <= contentHeight) {
                    return;
                }

                // The 0.9 factor leaves a margin; for example a 600 px container and a 1000 px
                // child give 600 × 0.9 / 1000 = 0.54.
                float targetScale = (contentHeight * 0.9f) / childHeight;
                ViewGroup.LayoutParams params = child.getLayoutParams();
                // Pinning the height to the natural height lays the child out at full size; the
                // scale is applied only after that next layout.
                params.height = childHeight;
                child.setLayoutParams(params);

                child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        child.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Scaling uses the view's pivot, the centre by default, so the shrunk
                        // content stays centred in the wrapper.
                        child.setScaleX(targetScale);
                        child.setScaleY(targetScale);
                    }
                });
            }
        });
    }

    @Override
    public void dismiss() {
        // Without a fragment manager the fragment is not attached, so the dismiss request is
        // dropped silently.
        if (getFragmentManager() == null) {
            return;
        }
        super.dismiss();
    }

    protected int getHeightParam() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getWidthParam() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 手机横屏时对话框宽度
     * @return -2 为 WRAP_CONTENT
     */
    protected int getLandscapeWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Zero turns off the window's own dimming; onStart writes this value into the window
     * attributes.
     */
    public float getDimAmount() {
       return 0;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Returns the field stored in onAttach instead of the superclass's value.
     */
    @Override
    public Context getContext() {
        return context;
    }

    /**
     * A positive resource id takes precedence; createContentView is consulted only when this
     * returns zero or less.
     */
    protected abstract int getLayoutResId();

    protected abstract View createContentView();

    /**
     * Called after the window width has been reapplied for the new configuration.
     */
    protected abstract void onConfigurationApplied(Configuration configuration);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int width = windowWidth();

        // Assumes the dialog exists here, unlike onStart, which checks for null.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = width;
        getDialog().getWindow().setAttributes(lp);

        onConfigurationApplied(newConfig);
    }

    /** The window width that onStart sets and a rotation sets again. */
    private int windowWidth() {
        int width = getWidthParam() > 0 ? getWidthParam() : WindowManager.LayoutParams.WRAP_CONTENT;
        // Phones in landscape use getLandscapeWidth. Tablets and portrait use getWidthParam.
        // A non-positive landscape width keeps getWidthParam. A non-positive getWidthParam, such
        // as WRAP_CONTENT or MATCH_PARENT, falls back to WRAP_CONTENT.
        if (AndroidPlatformUtil.isLandscape(getActivity()) && !AndroidPlatformUtil.isTablet(getActivity())) {
            if (getLandscapeWidth() > 0) {
                width = getLandscapeWidth();
            }
        }
        return width;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The blur settings are read from the hooks only once, so values a hook returns later are
        // not picked up.
        if(isBlurEngineUsed()) {
            blurEngine = new BlurDialogEngine(getActivity());

            blurEngine.setBlurRadius(getBlurRadius());
            blurEngine.setBlurSampling(getBlurSampling());
            blurEngine.setBlurDownscaled(isBlurDownscaled());
            blurEngine.setBlurDimmed(isBlurDimmed());
            blurEngine.setBlurScaled(isBlurScaled());
            blurEngine.setBlurEnabled(isBlurEnabled());

            blurEngine.setAnimationDuration(50);
            blurEngine.setToolbar(getBlurToolbar());
            blurEngine.setToolbarIgnored(isBlurToolbarIgnored());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutResId() > 0) {
            contentView = inflater.inflate(getLayoutResId(), container, false);
        } else if (createContentView() != null) {
            contentView = createContentView();
        }

        // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE. The wrapper has clipping
        // turned off so adjustLandscapeLayout can measure and scale the real content without
        // cutting it.
        if (contentView != null && getResources().getConfiguration().orientation == 2) {
            FrameLayout layout = new FrameLayout(requireContext());
            layout.setClipChildren(false);
            layout.setClipToPadding(false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
            layout.addView(contentView, params);
            contentView = layout;
        }

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(blurEngine != null) {
            // onDetach also calls the engine's onDetach, so the engine receives it once from each
            // callback.
            blurEngine.onDetach();
        }
        // The manager is told on every destroy of this fragment, not only when the user closes the
        // dialog.
        BYDialogsManager.getInstance().onDialogDismissed();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (blurEngine != null) {
            blurEngine.onDetach();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if(blurEngine != null) {
            blurEngine.onDismiss();
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);

        Dialog dialog = getDialog();
        if(dialog != null) {
            // onGetLayoutInflater runs before onCreateView, so the no-title request is made before
            // any content is set on the dialog.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        return inflater;
    }


    @Override
    public void onResume() {
        super.onResume();

        if(blurEngine != null) {
            // Passes the retain-instance flag so the engine can decide how to handle its blurred
            // background across recreation.
            blurEngine.onResume(getRetainInstance());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Clearing padding and using a transparent background lets the content's own
                // background and size define what is visible.
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // A value of 0 or less keeps the window's default animations.
                if (getWindowAnimations() > 0) {
                    window.setWindowAnimations(getWindowAnimations());
                }

                WindowManager.LayoutParams params = window.getAttributes();
                params.width = windowWidth();

                // Non-positive values, MATCH_PARENT included, fall back to WRAP_CONTENT, as
                // windowWidth does for width.
                if (getHeightParam() > 0) {
                    params.height = getHeightParam();
                } else {
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }

                params.dimAmount = getDimAmount();
                params.gravity = getGravity();
                window.setAttributes(params);

                // Runs after the attributes are set, so the container's height reflects the final
                // window size.
                if (contentView != null && getResources().getConfiguration().orientation == 2) {
                    adjustLandscapeLayout();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Copies the fragment's cancelable flag onto the dialog, and the key listener below
            // reads it again.
            dialog.setCancelable(isCancelable());
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // On the back key's down event, returning true consumes it when the dialog is
                    // not cancelable; otherwise false lets the default handling dismiss it.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return !isCancelable();
                    }
                    return false;
                }
            });
        }
    }

    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    /**
     * Subclasses' builders extend this so callers can create any dialog through build().
     */
    public abstract static class BaseBuilder {
        public abstract BYBaseDialog build();
    }
}
