/*
 * Shows toast-like views by adding them to the WindowManager one at a time, in the order show was
 * called. show queues the toast and, when no cycle is running, starts showNextToast on a shared
 * Handler. That step shows the queue head, then schedules both its hide and another showNextToast
 * for when its duration ends. Hiding removes the view and the toast from the queue, so the next
 * round finds the following toast, and an empty queue ends the cycle. cancelForActivity drops the
 * toasts of a closing Activity and restarts the cycle if the visible one was among them.
 */
package com.obvalia.talk.baseui.toast;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvalia.talk.baselogic.R;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.permission.FloatWindowPermissionHelper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class CustomToast implements IToast {

    private View view;
    private Context context;
    private long duration;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private static Handler handler = new Handler();

    /**
     * toastQueue holds the toast on screen at its head, followed by those waiting. pendingCount is
     * 1 while a showNextToast cycle is scheduled and 0 otherwise.
     */
    private static BlockingQueue<CustomToast> toastQueue = new LinkedBlockingDeque<>();
    private static AtomicInteger pendingCount = new AtomicInteger(0);

    private static final Runnable showNextRunnable = CustomToast::showNextToast;

    private static void showNextToast() {
        // peek, not poll: the head stays queued until its hide or cancel removes it, which lets
        // cancelForActivity tell which toast is visible.
        CustomToast toast = toastQueue.peek();
        if (toast == null) {
            pendingCount.decrementAndGet();
            return;
        }

        handler.post(toast.showRunnable);
        // Both delays equal duration and the hide is posted first, so it runs before
        // showNextRunnable and the head has left the queue by the next peek.
        handler.postDelayed(toast.hideRunnable, toast.duration);
        // Moves on to the next queued toast once this one has been hidden.
        handler.postDelayed(showNextRunnable, toast.duration);
    }

    /**
     * Unlike removeView, this also drops any pending show and hide posts and uses
     * removeViewImmediate. It ignores a view the window manager no longer knows.
     */
    private void cancelImmediately() {
        handler.removeCallbacks(showRunnable);
        handler.removeCallbacks(hideRunnable);

        if (view != null) {
            if (view.getParent() != null) {
                try {
                    windowManager.removeViewImmediate(view);
                } catch (IllegalArgumentException e) {
                    // ignore
                }
            }
            view = null;
        }

        toastQueue.remove(this);
    }

    public static void cancelForActivity(Activity ownerActivity) {
        CustomToast current = toastQueue.peek();
        boolean isCurrentCancelled = false;
        // Iterates a snapshot array because cancelImmediately removes entries from the queue
        // during the loop.
        for (CustomToast toast : toastQueue.toArray(new CustomToast[0])) {
            if (toast.context == ownerActivity) {
                isCurrentCancelled |= (toast == current);
                toast.cancelImmediately();
            }
        }
        // The cancelled head's hide will never run, but a showNextRunnable was already scheduled
        // for the end of its duration. Rescheduling it now lets the next toast appear at once.
        if (isCurrentCancelled && pendingCount.get() > 0) {
            handler.removeCallbacks(showNextRunnable);
            handler.post(showNextRunnable);
        }
    }

    public CustomToast(Context context) {
        this.context = context;
        windowManager = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();

        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = android.R.style.Animation_Toast;

        // The overlay window type is set only when the app may draw overlays; otherwise the type
        // is left as LayoutParams created it.
        if (FloatWindowPermissionHelper.canDrawOverlays(context)) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        layoutParams.setTitle("Toast");
        // Not focusable and not touchable, so the toast neither takes key focus nor blocks touches
        // on what lies beneath it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        layoutParams.gravity = Gravity.CENTER;
    }

    private final Runnable hideRunnable = this::runHide;
    private final Runnable showRunnable = this::runShow;

    private void removeView() {
        if (view != null) {
            if (view.getParent() != null) {
                windowManager.removeView(view);
            }
            view = null;
        }
        toastQueue.remove(this);
    }

    private void addViewToWindow() {
        if (view != null) {
            if (context instanceof Activity) {
                Activity ownerActivity = (Activity) context;

                // If the owning Activity is finishing or destroyed, all of its queued toasts are
                // cancelled instead of this view being added.
                if (ownerActivity.isFinishing() || ownerActivity.isDestroyed()) {
                    cancelForActivity(ownerActivity);
                    return;
                }
            }
            // A view still attached from an earlier show is removed first, because adding a view
            // that already has a parent throws.
            if (view.getParent() != null) {
                windowManager.removeView(view);
            }

            try {
                windowManager.addView(view, layoutParams);
            } catch (WindowManager.BadTokenException e) {
                // ignore
            }
        }
    }

    private void runHide() {
        removeView();
    }

    private void runShow() {
        addViewToWindow();
    }

    public static IToast makeText(Context context, String text, int duration) {
        final View view = LayoutInflater.from(context).inflate(R.layout.J, null);
        ((TextView) view.findViewById(R.id.l2)).setText(text);

        final CustomToast myToast = new CustomToast(context);
        // setView must come before setGravity, which reads the view's context for layout
        // direction. The toast sits at the bottom, 80dp up.
        return myToast.setView(view).setDuration(duration)
                .setGravity(Gravity.BOTTOM, 0, AndroidPlatformUtil.dpToPx(80, context));
    }

    @Override
    public void show() {
        toastQueue.offer(this);
        // Only the call that moves pendingCount from 0 to 1 starts a cycle; later calls just join
        // the queue.
        if (pendingCount.compareAndSet(0, 1)) {
            handler.post(showNextRunnable);
        }
    }

    /**
     * 设置Toast显示位置
     *
     * @param gravity 重力方向常量，控制Toast显示的位置。
     *                具体可以参考 {@link Gravity}
     * @param xOffset 窗口x轴方向的偏移量。此字段的具体格式取决于重力常数。
     * @param yOffset 窗口y轴方向的偏移量。单位以像素为单位。此字段的具体格式取决于重力常数。
     * @return IToast 返回IToast的实现类，以便可以级联调用 IToast多个方法
     */
    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        // Resolves START and END to LEFT or RIGHT from the view's layout direction, so setView
        // must have been called first.
        final int relativeGravity = Gravity.getAbsoluteGravity(gravity,
                view.getContext().getResources().getConfiguration().getLayoutDirection());
        layoutParams.gravity = relativeGravity;

        if ((relativeGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
            layoutParams.horizontalWeight = 1.0f;
        }
        if ((relativeGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
            layoutParams.verticalWeight = 1.0f;
        }

        layoutParams.y = yOffset;
        layoutParams.x = xOffset;

        return this;
    }

    /**
     * 用于设置Toast显示的时长，参数为常量（0为短，1为长），不能传入时间值
     * @return IToast 返回IToast的实现类，以便可以级联调用 IToast多个方法
     */
    @Override
    public IToast setDuration(int duration) {
        // 0 maps to 2000 ms and 1 to 3500 ms. Any other value leaves duration unchanged; for a new
        // toast that is 0, so it would hide at once.
        if (duration == 0){
            this.duration = 2000;
            return this;
        }

        if (duration == 1){
            this.duration = 3500;
            return this;
        }
        return this;
    }

    public IToast setView(View view) {
        this.view = view;
        return this;
    }
}
