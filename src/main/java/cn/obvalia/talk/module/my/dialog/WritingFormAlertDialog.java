/*
 * Shows a full-screen overlay with a picture and confirm and cancel buttons inside the activity's
 * R.id.rootView container, and reports the answer through ResultCallback. Visibility is the
 * showing state, and dismiss both hides the view and detaches it from rootView. The two buttons,
 * an outside touch and the static dismissIfShowing all close through dismiss and then call
 * onResult, with true only for the confirm button.
 */
package cn.obvalia.talk.module.my.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.PictureView;
import cn.cydevex.util.ContextUtil;
import cn.obvalia.talk.R;

import com.obvalia.image.Picture;

/**
 * 简单的帮助提示框
 */
public class WritingFormAlertDialog extends FrameLayout implements View.OnClickListener {

    private ViewGroup rootView;
    private View dialogFrame;
    private PictureView pictureView;

    private WritingFormAlertDialog.ResultCallback resultCallback;
    /**
     * Never reassigned in this class, so an outside touch always closes the dialog with a false
     * result.
     */
    private boolean cancelOnTouchOutside = true;

    public interface ResultCallback {
        void onResult(boolean yesOrNo);
    }

    /**
     * 构造函数
     */
    public WritingFormAlertDialog(Activity activity, WritingFormAlertDialog.ResultCallback resultCallback) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_miss_helper_dialog, this);
        // The fixed id lets findInActivity locate this instance from a static call; starting GONE
        // keeps isShowing false until something makes the view VISIBLE.
        setId(R.id.view_miss_helper_dialog);
        setVisibility(GONE);
        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootView = findRootView(activity);
        dialogFrame = this.findViewById(R.id.alertDlgFrame);
        pictureView = (PictureView) this.findViewById(R.id.pvImage);
        findViewById(R.id.bnConfirm).setOnClickListener(this);
        findViewById(R.id.bnCancel).setOnClickListener(this);
        this.resultCallback = resultCallback;
    }

    private static WritingFormAlertDialog findInActivity(Activity activity) {
        View rootView = findRootView(ContextUtil.getActivity(activity));
        if (rootView == null) {
            return null;
        }

        // Returns null when no view under rootView carries the dialog id.
        return (WritingFormAlertDialog) rootView.findViewById(R.id.view_miss_helper_dialog);
    }

    private static ViewGroup findRootView(Activity activity) {
        return ((ViewGroup) activity.findViewById(R.id.rootView));
    }
    /**
     * Closes a visible dialog as a cancel, calling onResult(false), and returns true only in that
     * case.
     */
    public static boolean dismissIfShowing(Activity activity) {
        WritingFormAlertDialog alertDialog = findInActivity(ContextUtil.getActivity(activity));
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            if (alertDialog.resultCallback != null) {
                alertDialog.resultCallback.onResult(false);
            }
            return true;
        }

        return false;
    }

    @Override
    public void setBackgroundColor(int color) {
        findViewById(R.id.alertDlgRoot).setBackgroundColor(color);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Inflates nothing and sets no fields, so dismiss, onTouchEvent and the picture setters depend
     * on state set only by the Activity constructor.
     */
    public WritingFormAlertDialog(Context context) {
        super(context);
    }

    //设置显示点评图片
    public void setPictureImage(Picture image) {
        pictureView.setData(image);
    }

    //设置显示图片
    public void setImageResource(int resId) {
        pictureView.setImageResource(resId);
    }

    public void dismiss() {
        // The check makes a repeated dismiss a no-op, so removeView runs once per showing.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            rootView.removeView(this);
        }
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.recordClick(v);
        // Dismissing first means the callback already sees isShowing() false; any view other than
        // bnConfirm, here bnCancel, yields false.
        dismiss();
        if (resultCallback != null) {
            resultCallback.onResult(v.getId() == R.id.bnConfirm);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            // Raw screen coordinates match the space of getGlobalVisibleRect, so the test holds
            // wherever the frame sits on screen.
            final int x = (int) event.getRawX(), y = (int) event.getRawY();
            dialogFrame.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y)) {
                if (cancelOnTouchOutside) {
                    dismiss();
                    if (resultCallback != null) {
                        resultCallback.onResult(false);
                    }
                }
            }
        }
        // Consumes every event, so touches on the overlay never reach the views beneath it,
        // whether or not the dialog closed.
        return true;
    }
}
