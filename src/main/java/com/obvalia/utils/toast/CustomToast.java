/*
 * Shows custom text toasts one at a time in their own window added through the WindowManager.
 * show() appends to a static queue and, when no chain is running, posts showNextToast. That method
 * shows the queue head; after the toast's duration, hideView takes the view off and polls the head
 * from the queue, and showNextToast runs again. The queue, handler and showingCount are shared by
 * all instances, and cancelAll resets all three.
 */
package com.obvalia.utils.toast;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.rendavel.baselib.R;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.permission.FloatWindowPermissionHelper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

@TargetApi(9)
public class CustomToast implements IToast {
    private final WindowManager windowManager;
    private View view;
    /**
     * Milliseconds once setDuration has run; it is the delay for both hideTask and the next
     * dismissTask.
     */
    private long duration;
    private final WindowManager.LayoutParams layoutParams;
    private TextView messageView;
    private final Context context;

    public CustomToast(Context context) {
        this.context = context;
        windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = android.R.style.Animation_Toast;
        // Without overlay permission the type stays at the LayoutParams default, an application
        // window.
        if (FloatWindowPermissionHelper.canDrawOverlays(context)) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        layoutParams.setTitle("Toast");
        // The toast never takes focus or touches, and it keeps the screen on while shown.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.gravity = Gravity.CENTER; // 可以是其他的重力对齐

    }

    /**
     * Stops the chain: queued show and hide posts are dropped, views come off at once, and
     * showingCount returns to 0 so the next show() starts afresh.
     */
    static void cancelAll() {
        CustomToast toast;

        //取消所有还在排队等待显示的任务
        mainHandler.removeCallbacks(dismissTask);
        while ((toast = pendingToasts.poll()) != null) {
            mainHandler.removeCallbacks(toast.showTask);
            mainHandler.removeCallbacks(toast.hideTask);
            toast.removeViewNow();
        }
        showingCount.set(0);
    }

    public static IToast create(Context context, String msg, long duration) {
        // setText2 must run first, since setGravity reads the layout direction through the view
        // that setText2 sets.
        return new CustomToast(context)
                .setText2(msg)
                .setDuration(duration)
                .setGravity(Gravity.BOTTOM, 0, AndroidPlatformUtil.dpToPx(80.0f, context));
    }

    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        int absGravity = Gravity.getAbsoluteGravity(gravity,
                view.getContext().getResources().getConfiguration().getLayoutDirection());
        layoutParams.gravity = absGravity;
        if ((absGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
            layoutParams.horizontalWeight = 1.0f;
        }
        if ((absGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
            layoutParams.verticalWeight = 1.0f;
        }
        layoutParams.y = yOffset;
        layoutParams.x = xOffset;
        return this;
    }

    public IToast setText2(String text) {
        View v;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            v = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
            messageView = v.findViewById(com.rendavel.baselib.R.id.toast_message);
            messageView.setText(text);
            setView(v);
        } else {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            v = toast.getView();
            if (null != v) {
                messageView = v.findViewById(android.R.id.message);
                messageView.setText(text);
                setView(v);
            }
        }
        return this;
    }

    public IToast setView(View view) {
        this.view = view;
        return this;
    }

    @Override
    public IToast setDuration(long duration) {
        if (duration < 0) {
            this.duration = Toast.LENGTH_SHORT;
        }
        // Toast.LENGTH_SHORT (0) becomes 2000 ms and LENGTH_LONG (1) becomes 3500 ms; other values
        // are taken as milliseconds, e.g. 5000 stays 5000.
        if (duration == 0) {
            this.duration = 2000;
        } else if (duration == 1) {
            this.duration = 3500;
        } else {
            this.duration = duration;
        }
        return this;
    }

    private static void showNextToast() {
        CustomToast curr;

        // An empty queue ends the chain: showingCount goes back to 0, so the next show() posts a
        // new start.
        if ((curr = pendingToasts.peek()) == null) {
            showingCount.decrementAndGet();
        } else {
            mainHandler.post(curr.showTask);
            // hideTask is posted before dismissTask with the same delay, so it runs first and
            // polls this toast off; dismissTask then peeks the next one. Example: A (2000 ms) and
            // B (3500 ms) queued together show at 0 and at about 2000, and the chain ends near
            // 5500.
            mainHandler.postDelayed(curr.hideTask, curr.duration);
            mainHandler.postDelayed(dismissTask, curr.duration);
        }
    }

    private void hideView() {
        if (view != null) {
            if (view.getParent() != null) {
                windowManager.removeView(view);
            }
            view = null;
        }
        // Polls the head, which during a chain is this toast; this is what lets showNextToast
        // reach the next one.
        pendingToasts.poll();
    }

    private void removeViewNow() {
        if (view != null && view.getParent() != null) {
            try {
                windowManager.removeViewImmediate(view);
            } catch (IllegalArgumentException ignored) {
            }
        }
        view = null;
    }

    private void showView() {
        if (view != null) {
            if (view.getParent() != null) {
                windowManager.removeView(view);
            }
            try {
                windowManager.addView(view, layoutParams);
            } catch (WindowManager.BadTokenException e) {
                // A failed add is only logged; hideTask still polls the queue later, so the chain
                // continues.
                e.printStackTrace();
            }
        }
    }

    /**
     * No-argument Handler, bound to the looper of the thread that first initialises this class.
     */
    private final static Handler mainHandler = new Handler();
    private static final BlockingQueue<CustomToast> pendingToasts = new LinkedBlockingDeque<>();
    private static final AtomicInteger showingCount = new AtomicInteger(0);
    private final Runnable hideTask = this::hideView;
    private final Runnable showTask = this::showView;
    private static final Runnable dismissTask = CustomToast::showNextToast;

    @Override
    public void show() {
        pendingToasts.offer(this);
        // The check and the increment are one atomic step, so only one caller starts a chain.
        if (showingCount.compareAndSet(0, 1)) {
            mainHandler.post(dismissTask);
        }
    }
}
