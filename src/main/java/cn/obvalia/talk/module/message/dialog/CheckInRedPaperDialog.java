/*
 * Shows a check-in reward result as a full-screen overlay view that is added to the activity's
 * root container instead of a separate window. The static show method finds the root activity,
 * drops any instance already attached there (found by its view id), and then builds and adds a new
 * one. The accepted flag selects the layout: an amount with an enlarged number and a tip link, or
 * a plain message with a sad face. The close button, a tap outside the frame, the detail button
 * and dismissCurrent all remove the view and tell ResultCallback whether details were asked for.
 */
package cn.obvalia.talk.module.message.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.utils.drawable.DrawableUtils;
import cn.cydevex.ui.UiHelper;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.coupon.MyCouponActivity;

import com.obvalia.talk.baseui.utils.span.SpanBuilder;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.Logger;

public class CheckInRedPaperDialog extends FrameLayout implements View.OnClickListener {
    private ViewGroup rootContainer;
    private View dialogFrame;
    private TextView titleView;
    private TextView messageView;
    private TextView tipView;
    private ImageView sadFaceView;
    private ImageView closeView;
    /**
     * May be null, so every call through it is null-checked first.
     */
    private ResultCallback resultCallback;

    /**
     * showDetail is true only from the detail button; closing, tapping outside and dismissCurrent
     * report false.
     */
    public interface ResultCallback {
        void onResult(boolean showDetail);
    }


    /**
     * Inflates no layout and sets no fields; the static show path uses the other constructor.
     */
    public CheckInRedPaperDialog(Context context) {
        super(context);
    }

    public CheckInRedPaperDialog(String title, String messsage, boolean accepted, Activity activity,
                                 ResultCallback resultCallback) {
        super(activity);
        LayoutInflater.from(activity).inflate(AppResources.Layout.view_check_in_red_paper_dlg, this);
        // This id is how findDialog locates an attached instance inside the root view.
        setId(AppResources.Id.view_check_in_red_paper_dlg);
        // Starting as GONE lets show() pass its visibility guard and add the view to the
        // container.
        this.setVisibility(GONE);
        // -1 is MATCH_PARENT, so the overlay covers the whole root and receives touches outside
        // the frame.
        this.setLayoutParams(new LayoutParams(-1, -1));

        rootContainer = findRootView(activity);
        dialogFrame = findViewById(AppResources.Id.alertDlgFrame);
        titleView = findViewById(AppResources.Id.tvTitle);
        messageView = findViewById(AppResources.Id.tvMessage);
        tipView = findViewById(AppResources.Id.tvTip);
        sadFaceView = findViewById(AppResources.Id.imvSadFace);
        closeView = findViewById(AppResources.Id.imvClose);
        closeView.setOnClickListener(this);
        tipView.setOnClickListener(this);
        findViewById(AppResources.Id.tvDetail).setOnClickListener(this);
        this.resultCallback = resultCallback;

        dialogFrame.setBackgroundDrawable(
                DrawableUtils.getDrawable(activity, AppResources.ImageRes.check_in_red_paper_dlg_bg));
        sadFaceView.setImageDrawable(
                DrawableUtils.getDrawable(activity, AppResources.ImageRes.check_in_red_paper_dlg_sad));
        titleView.setText(title);
        if (accepted) {
            // money_unit is formatted with the amount, and indexOf finds where the amount landed;
            // for "5" only that one character is resized to 48sp and the unit text keeps its size.
            String spreturnMsg= activity.getString(AppResources.StringRes.money_unit, messsage);
            messageView.setText(SpanBuilder.buildSizeSpan(
                    spreturnMsg.indexOf(messsage),
                    messsage.length(),
                    spreturnMsg,
                    DisplayUtils.spToPx(48.0F, activity)));
            tipView.setVisibility(VISIBLE);
            sadFaceView.setVisibility(GONE);
        } else {
            messageView.setText(messsage);
            tipView.setVisibility(GONE);
            sadFaceView.setVisibility(VISIBLE);
        }

        // mutate() gives this drawable its own state, so tinting it does not change other
        // drawables loaded from the same resource.
        Drawable d = getResources().getDrawable(AppResources.ImageRes.close_reward).mutate();
        d = DrawableUtils.tint(
                d, activity.getResources().getColor(AppResources.Color2.black_40) | 0xff000000);
        closeView.setImageDrawable(d);
    }

    /**
     * Returns null when no root view is found; otherwise any attached instance is replaced by a
     * new one.
     */
    public static CheckInRedPaperDialog show(String title, String messsage, boolean accepted, Activity activity,
                                             ResultCallback resultCallback) {
        final Activity rootActivity = UiHelper.getRootActivity(activity);
        if (UiHelper.getRootView(rootActivity) == null) {
            Logger.error("getRootView failed: " + rootActivity.getLocalClassName());
            return null;
        }

        // The replaced dialog is dismissed without calling its callback, and only one instance
        // with this id stays in the root.
        CheckInRedPaperDialog dialog = findDialog(rootActivity);
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new CheckInRedPaperDialog(title, messsage, accepted, rootActivity, resultCallback);
        dialog.show();
        return dialog;
    }

    /**
     * Returns true only if a visible dialog was found; that dialog reports false to its callback.
     */
    public static boolean dismissCurrent(Activity activity) {
        CheckInRedPaperDialog dialog = findDialog(UiHelper.getRootActivity(activity));
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            if (null != dialog.resultCallback) {
                dialog.resultCallback.onResult(false);
            }
            return true;
        }
        return false;
    }

    /**
     * Visibility and attachment change together in show() and dismiss(), so VISIBLE means the view
     * is in the container.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    private static CheckInRedPaperDialog findDialog(Activity activity) {
        View view = findRootView(UiHelper.getRootActivity(activity));
        return view == null ? null
                : (CheckInRedPaperDialog) view.findViewById(AppResources.Id.view_check_in_red_paper_dlg);
    }

    private static ViewGroup findRootView(Activity activity) {
        return (ViewGroup) activity.findViewById(AppResources.Id.rootView);
    }

    public void show() {
        // The GONE guard keeps repeated calls from adding the same view twice, which addView would
        // reject because the view already has a parent.
        if (View.GONE == getVisibility()) {
            setVisibility(View.VISIBLE);
            rootContainer.addView(this);
        }
    }

    public void dismiss() {
        if (this.getVisibility() == View.VISIBLE) {
            this.setVisibility(View.GONE);
            rootContainer.removeView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Raw screen coordinates are compared with the frame's global visible rect, so a down
        // outside the frame closes the dialog. Returning true consumes every touch so nothing
        // under the overlay reacts.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();

            dialogFrame.getGlobalVisibleRect(rect);
            if (!(rect.contains(x, y))) {
                dismiss();
                if (null != resultCallback) {
                    resultCallback.onResult(false);
                }
            }
        }
        return true;
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int i = v.getId();
        if (AppResources.Id.imvClose == i) {
            dismiss();
            if (null != resultCallback) {
                resultCallback.onResult(false);
            }
        } else if (AppResources.Id.tvDetail == i) {
            dismiss();
            if (null != resultCallback) {
                resultCallback.onResult(true);
            }
        } else if (AppResources.Id.tvTip == i) {
            // Opens the coupon screen but keeps the dialog shown and does not call the callback.
            MyCouponActivity.start(getContext());
        } else {
            dismiss();
            if (null != resultCallback) {
                resultCallback.onResult(false);
            }
        }
    }
}
