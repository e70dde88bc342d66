/*
 * Builds a full-screen BYDialog from the online_class_sd_alert_dlg layout and reports which button
 * was pressed through SDAlertDlgClickListener. The constructor only configures the builder. The
 * view fields are filled later, in bindViews, when the builder's view-create callback fires, so
 * they stay null until show() has created the dialog. Confirm and cancel each report true or
 * false, dismiss the dialog and record the click for tracking. A blank-area click instead calls
 * the blank listener and fades the view out, and this happens at most once per instance.
 */
package com.rendavel.onlineclass.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.util.AndroidPlatformUtil;
import cn.obvalia.talk.module.classroom.classroom.R;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.utils.dialog.BYDialog;
import com.obvalia.utils.dialog.IDialog;

/**
 * Alert dialog built on com.obvalia.utils.dialog.BYDialog that keeps the SD alert dialog callbacks.
 */
public class NewSDAlertDialog {

    public interface OnBlankClickedListener {
        void onBlankClicked();
    }

    public interface SDAlertDlgClickListener {
        void onResult(boolean ok);
    }

    private Context context;
    private View dialogView;
    private View frame;
    private LinearLayout titleLayout;
    private TextView titleView;
    private TextView messageView;
    private CheckBox checkBox;
    private TextView confirmButton;
    private TextView cancelButton;
    private View buttonDivider;

    private BYDialog.Builder dialogBuilder;

    private boolean dismissed = false;

    public NewSDAlertDialog(CharSequence title, CharSequence message,
                        CharSequence confirmLabel, CharSequence cancelLabel,
                        Context context, SDAlertDlgClickListener listener, OnBlankClickedListener blankClickedListener,
                        boolean canCancel, boolean blankCancelable) {
        this.context = context;

        // Width and height are swapped by orientation so the dialog spans the whole screen. For
        // example, a 1080x2340 device gives width 1080 and height 2340 in portrait, and width 2340
        // and height 1080 in landscape.
        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        dialogBuilder = new BYDialog.Builder(context)
            .setLayoutId(R.layout.online_class_sd_alert_dlg)
            .setDimAmount(0.5f)
            .setWidthScale(1f)
            .setHeightScale(1f)
            .setCancelable(false)
            .setGravity(Gravity.CENTER)
            .setBlankCancelable(blankCancelable)
            .setAnimEnabled(false)
            .setWidth(isLandscape ? AndroidPlatformUtil.getLongSide(this.context) : AndroidPlatformUtil.getShortSide(this.context))
            .setHeight(isLandscape ? AndroidPlatformUtil.getShortSide(this.context) : AndroidPlatformUtil.getLongSide(this.context))
            .setOnViewCreateListener((dialog, view, idx) ->
                        bindViews(listener, title, message, confirmLabel, cancelLabel,
                                canCancel, dialog, view, idx))
            .setOnBlankClickListener(dialog -> {
                    onBlankClicked(blankClickedListener, dialog);
            });
    }

    /**
     * Looks up the layout's child views, wires both buttons to the same callback, and fills the
     * texts. An empty argument either falls back to a string resource or keeps the layout's own
     * text.
     */
    private void bindViews(SDAlertDlgClickListener confirmCallback,
                           CharSequence title, CharSequence message,
                           CharSequence confirmLabel, CharSequence cancelLabel,
                           boolean canCancel, IDialog dialog, View view, int idx) {
        this.dialogView = view;
        frame = view.findViewById(R.id.alertDlgFrame);
        titleLayout = (LinearLayout) view.findViewById(R.id.vgTitle);
        titleView = (TextView) view.findViewById(R.id.title);
        messageView = (TextView) view.findViewById(R.id.textMessage);
        ImageView imageView = (ImageView) view.findViewById(R.id.imvTitleIcon);
        checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        // The checkbox is always hidden here. The link movement method lets clickable spans in its
        // text respond to taps if it is shown.
        checkBox.setVisibility(View.GONE);
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());

        confirmButton = (TextView) view.findViewById(R.id.bnConfirm);
        cancelButton = (TextView) view.findViewById(R.id.bnCancel);
        buttonDivider = (View) view.findViewById(R.id.viewButtonDivider);

        confirmButton.setOnClickListener(v -> {
            onConfirmClicked(confirmCallback, dialog, v);
        });
        cancelButton.setOnClickListener(v -> {
            onCancelClicked(confirmCallback, dialog, v);
        });

        titleLayout.setGravity(Gravity.CENTER_VERTICAL);

        // TextUtils.isEmpty treats null and "" alike, so either one gets the default title
        // resource.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(context.getResources().getString(R.string.alert_dlg_default_title));
        }

        // An empty message leaves whatever text the layout defines; there is no resource fallback,
        // unlike the title.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        messageView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        if (!TextUtils.isEmpty(confirmLabel)) {
            confirmButton.setText(confirmLabel);
        }

        // The cancel label falls back to the shared cancel string, while an empty confirm label
        // keeps the layout's text.
        if (!TextUtils.isEmpty(cancelLabel)) {
            cancelButton.setText(cancelLabel);
        } else {
            cancelButton.setText(context.getResources().getString(R.string.cancel));
        }

        // With canCancel false only the confirm button remains, and the divider is hidden as well
        // so no stray separator is left beside it.
        if (!canCancel) {
            cancelButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }
    }

    /**
     * The dismissed flag is set here and never reset, so only the first blank click reaches the
     * listener. The view is faded to alpha 0 over 300 ms rather than dismissed through
     * dialog.dismiss(). This relies on bindViews having already set dialogView.
     */
    private void onBlankClicked(OnBlankClickedListener listener , IDialog dialog) {
        if (dismissed) {
            return ;
        }

        if (listener != null) {
            listener.onBlankClicked();
        }

        dismissed = true;
        dialogView.animate().alpha(0.0f).setDuration(300).start();
    }

    @SensorsDataInstrumented
    private static void onConfirmClicked(SDAlertDlgClickListener callback, IDialog dialog, View v) {
        if (callback != null) {
            callback.onResult(true);
        }

        if (dialog != null) {
            dialog.dismiss();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private static void onCancelClicked(SDAlertDlgClickListener callback, IDialog dialog, View v) {
        if (callback != null) {
            callback.onResult(false);
        }

        if (dialog != null) {
            dialog.dismiss();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Showing creates the view, and that is what triggers bindViews.
     */
    public void show() {
        dialogBuilder.show();
    }
}
