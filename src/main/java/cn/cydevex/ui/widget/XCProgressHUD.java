/*
 * Shows a spinning progress indicator with an optional message as a full-screen overlay on the
 * Activity's root view, and keeps at most one tracked instance in a static weak reference.
 * createAndShow either updates the message of the indicator already tracked or builds a new one,
 * attaches it and starts the rotation. dismiss stops the animation, removes the view and clears
 * the reference. updateMessage and isShowing act on the same tracked instance. While attached, the
 * overlay consumes every touch.
 */
package cn.cydevex.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendavel.businesslib.R;
import cn.cydevex.ui.UiUtil;
import com.obvalia.utils.bitmap.BitmapUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 加载中的圈圈提示
 */
public class XCProgressHUD extends FrameLayout {

    /**
     * Read by every static method; once cleared by dismiss or collected, each of them treats the
     * indicator as not showing.
     */
    private static WeakReference currentHud = null;

    private RotateAnimation rotateAnimation;
    private final TextView messageView;
    private final ImageView spinnerView;

    /**
     * With transparentBackground true, the background of one view from the layout is cleared so
     * only the spinner and message remain visible.
     */
    private XCProgressHUD(Context context, boolean transparentBackground) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.i, this, true);

        messageView = (TextView)findViewById(R.id.u);
        spinnerView = (ImageView)findViewById(R.id.l);

        if (transparentBackground) {
            View back = findViewById(R.id.C);
            back.setBackgroundResource(0);
        }

        spinnerView.setImageDrawable(BitmapUtil.loadDrawable(context, R.drawable.h));
        setupAnimation();
    }

    private void setupAnimation() {
        // One full turn from 0 to 360 degrees around the image's centre (0.5 of its own width and
        // height) keeps the spinner in place while it rotates.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // With a linear interpolator, each turn takes 1500 ms at constant speed and repeats until
        // clearAnimation is called.
        rotateAnimation.setDuration(1500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    private void stopSpinning() {
        spinnerView.clearAnimation();
    }

    private void startSpinning() {
        spinnerView.startAnimation(rotateAnimation);
    }

    /**
     * 加载中提示
     */
    public static XCProgressHUD show(Activity activity) {
        return createAndShow(activity, null, false);
    }

    /**
     * 带消息的hud
     */
    public static XCProgressHUD showWithMessage(Activity activity, String message) {
        return createAndShow(activity, message, false);
    }

    /**
     * A null Activity returns null without showing anything.
     */
    private static XCProgressHUD createAndShow(Activity activity, String message, boolean transparent) {
        if (activity == null) {
            return null;
        }

        activity = UiUtil.resolveActivity(activity);

        XCProgressHUD hud = (currentHud == null) ? null : (XCProgressHUD) currentHud.get();
        // An indicator that is already showing is reused and only its message changes; the
        // transparent flag of this call is then ignored.
        if (hud != null) {
            hud.setMessage(message);
            return hud;
        }

        hud = new XCProgressHUD(activity, transparent);
        hud.setMessage(message);
        currentHud = new WeakReference(hud);

        // If no root view is found, the indicator is still recorded and spinning but never
        // displayed, so isShowing reports true.
        ViewGroup decorView = UiUtil.getRootView(activity);

        LayoutParams hudParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        hudParams.gravity = Gravity.CENTER;
        hud.setLayoutParams(hudParams);

        if (decorView != null) {
            decorView.addView(hud);
        }
        // The animation starts after the view is attached, and stopSpinning in dismiss ends it.
        hud.startSpinning();
        return hud;
    }

    /**
     * 可去掉背景的hud
     * @param transparent true 时去掉背景
     */
    public static XCProgressHUD showTransparent(Activity activity, boolean transparent) {
        return createAndShow(activity, null, transparent);
    }

    /**
     * 取消圈圈提示
     */
    public static void dismiss(Activity activity) {
        XCProgressHUD hud = currentHud == null ? null : (XCProgressHUD)currentHud.get();
        if (hud == null) {
            return;
        }
        // The animation is cleared before removal so the view does not keep animating after it
        // leaves the hierarchy.
        hud.stopSpinning();

        ViewGroup decorView = UiUtil.getRootView(activity);
        if (decorView != null) {
            decorView.removeView(hud);
        }
        // The reference is cleared even when the root view is missing, so a later show builds a
        // new indicator.
        currentHud = null;
    }

    /**
     * 更新hud消息
     */
    public static void updateMessage(Activity activity, String message) {
        XCProgressHUD hud = currentHud == null ? null : (XCProgressHUD)currentHud.get();
        if (hud == null) {
            return;
        }
        hud.setMessage(message);
    }

    private void setMessage(String message) {
        // A null or empty message hides the text view, so the indicator shows only the spinner.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(GONE);
        } else {
            messageView.setVisibility(VISIBLE);
            messageView.setText(message);
        }
    }

    /**
     * 是否正在显示
     */
    public static boolean isShowing(Activity activity) {
        // Reports true for any tracked instance that has not been collected, whichever Activity is
        // passed in.
        return (currentHud == null ? null : (XCProgressHUD)currentHud.get()) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 全窗口拦截
        return true;
    }
}
