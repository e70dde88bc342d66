/*
 * A full-screen exit confirmation dialog built on a BYDialog builder. The constructor only
 * configures the builder, sizing the dialog to the screen for the current orientation. show()
 * creates the dialog, and the builder's bind callback then fills in the text and wires the buttons
 * through bindDialogView. Confirm, cancel and outside taps are reported to a listener, which
 * decides whether to dismiss. dismiss() does nothing until show() has run.
 */
package cn.obvalia.talk.module.classroom.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.util.AndroidPlatformUtil;
import cn.obvalia.talk.module.classroom.R;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.utils.dialog.BYDialog;
import com.obvalia.utils.dialog.IDialog;

public class ClassRoomMathExitDialog {
    /**
     * Callbacks receive the dialog so the listener can close it; this class never dismisses the
     * dialog on a click.
     */
    public interface IMathExitDialogClickListener {
        public void onConfirm(IDialog dialog);

        public void onCancel(IDialog dialog);

        public void onTouchOutside(IDialog dialog);
    }


    private BYDialog.Builder builder;
    private BYDialog dialog;
    private Activity activity;

    /**
     * The bind callback from the builder calls this. The index argument is accepted but not read
     * here.
     */
    private void bindDialogView(boolean canDismissOnTouchOutSide,
                                final IMathExitDialogClickListener clickListener,
                                CharSequence content,
                                CharSequence cancel,
                                CharSequence confirm,
                                final IDialog dialog, View widgetView, int index) {
        if (widgetView == null) {
            return;
        }

        final LinearLayout container = (LinearLayout) widgetView.findViewById(R.id.dlgContainerLL);
        // The dialog root covers the whole screen, so an outside tap is an ACTION_DOWN whose raw
        // screen point falls outside the container's global rect. That tap is reported only when
        // dismissal on outside touch is allowed and a listener exists. The handler returns true
        // for every event, so the root consumes all touches.
        widgetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect rt = new Rect();
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    container.getGlobalVisibleRect(rt);
                    if (!rt.contains(x, y)) {
                        if (canDismissOnTouchOutSide && clickListener != null) {
                            clickListener.onTouchOutside(dialog);
                        }
                    }
                }
                return true;
            }
        });

        TextView tvContent = widgetView.findViewById(R.id.dlgTvContent);
        TextView tvCancel = widgetView.findViewById(R.id.tvCancel);
        View tvCancelContainer = widgetView.findViewById(R.id.tvCancel_parent);
        TextView tvConfirm = widgetView.findViewById(R.id.tvConfirm);
        View tvConfirmContainer = widgetView.findViewById(R.id.tvConfirm_parent);


        if (null != tvContent) {
            // Null or empty content is shown as an empty string rather than left unset.
            tvContent.setText(TextUtils.isEmpty(content) ? "" : content);
        }

        if (tvCancel != null) {
            tvCancel.performClick();
            tvCancel.setText(TextUtils.isEmpty(cancel) ? "" : cancel);
        }

        if (null != tvCancelContainer) {
            // The click is handled on the container around the text, giving a larger touch target.
            // The callback needs both the listener and the dialog, while click tracking runs
            // regardless.
            tvCancelContainer.setOnClickListener((v) -> {
                if (clickListener != null && dialog != null) {
                    clickListener.onCancel(dialog);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        if (null != tvConfirm) {
            tvConfirm.performClick();
            tvConfirm.setText(TextUtils.isEmpty(confirm) ? "" : confirm);
        }

        if (null != tvConfirmContainer) {
            tvConfirmContainer.setOnClickListener((v) -> {
                if (clickListener != null && dialog != null) {
                    clickListener.onConfirm(dialog);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * Sizes the dialog to the whole screen: in landscape the width is the long side and the height
     * the short side, reversed in portrait. setCancelable(false) stops the back key from closing
     * it, and outside touches follow canDismissOnTouchOutSide.
     */
    public ClassRoomMathExitDialog(
            CharSequence content,
            CharSequence confirm,
            CharSequence cancel,
            Activity activity,
            boolean canDismissOnTouchOutSide,
            final IMathExitDialogClickListener clickListener) {

        this.activity = activity;

        boolean isLandscape = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;

        builder = new BYDialog.Builder(activity)
                .setLayoutId(R.layout.dlg_classroom_math_exit_layout)
                .setDimAmount(0.5f)
                .setWidthScale(1f)
                .setHeightScale(1f)
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setCanceledOnTouchOutside(canDismissOnTouchOutSide)
                .setAnimEnabled(false)
                .setWidth(isLandscape
                        ? AndroidPlatformUtil.getLongSide(activity) :
                        AndroidPlatformUtil.getShortSide(activity))
                .setHeight(isLandscape
                        ? AndroidPlatformUtil.getShortSide(activity) :
                        AndroidPlatformUtil.getLongSide(activity))
                .setOnBindViewListener((dialog, widgetView, index) -> ClassRoomMathExitDialog.this.bindDialogView(
                        canDismissOnTouchOutSide, clickListener,
                        content, cancel, confirm, dialog, widgetView, index));
    }

    /**
     * Keeps the dialog returned by the builder so that dismiss() can close it later.
     */
    public void show() {
        if (builder != null) {
            dialog = builder.show();
        }
    }

    /**
     * Safe to call before show(); with no dialog stored it does nothing.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
