/*
 * Builds and shows a simple alert dialog with an optional title, message and close icon, plus
 * confirm and cancel buttons, and reports which one ended it. The Builder collects settings, and
 * show() creates a SimpleAlert whose fields hold the views found when the dialog binds its layout.
 * Button handlers record a status on that SimpleAlert before dismissing, and the dismiss callback
 * passes the recorded status to the listener. A dismissal through the close icon leaves the
 * default kClose.
 */
package com.belrano.baselogic.popup.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.cydevex.util.AndroidPlatformUtil;

import com.belrano.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.talk.baselogic.R;
import com.obvalia.utils.dialog.BYDialog;
import com.obvalia.utils.dialog.IDialog;

/**
 * 弹窗
 */

public class SimpleAlert {
    private TextView titleView;
    private TextView messageView;

    private TextView confirmButton;
    private TextView cancelButton;
    private ImageView closeButton;

    /**
     * Starts as kClose and changes only when confirm or cancel is tapped, so the close icon
     * reports kClose.
     */
    private SimpleAlertStatus status = SimpleAlertStatus.kClose;

    /**
     * Private; instances come only from Builder.show().
     */
    private SimpleAlert() {
    }

    public enum SimpleAlertStatus {
        kConfirm,
        kClose,
        kCancel,
    }

    public interface OnSimpleAlert {
        void onResult(SimpleAlertStatus status);
    }

    public static class Builder {
        private String title;
        private CharSequence message;
        private Activity activity;

        private boolean showCloseButton = false;
        private int confirmColor = 0;
        private int cancelColor = 0;
        private String confirmText;
        private String cancelText;
        private boolean showCancelButton = true;
        private boolean cancelable = true;

        /**
         * Called from the dismiss callback, then cleared together with activity.
         */
        private OnSimpleAlert listener = null;

        public Builder(@NonNull Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setShowCloseButton(boolean show) {
            this.showCloseButton = show;
            return this;
        }

        /**
         * Takes a color resource id, not a color value; 0, the default, keeps the layout's color.
         */
        public Builder setConfirmColor(int color) {
            this.confirmColor = color;
            return this;
        }

        public Builder setConfirmText(String text) {
            this.confirmText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setShowCancelButton(boolean show) {
            this.showCancelButton = show;
            return this;
        }

        public Builder setListener(OnSimpleAlert listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call builds a fresh SimpleAlert. After dismissal the builder no longer holds its
         * activity or listener, so it serves a single show.
         */
        public void show() {
            final SimpleAlert alert = new SimpleAlert();

            // Landscape is taken from the configuration, but a RendaVelBaseActivity's own
            // isScreenLandscape() overrides that value.
            boolean fullScreenMode = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (activity instanceof RendaVelBaseActivity) {
                fullScreenMode = ((RendaVelBaseActivity)activity).isScreenLandscape();
            }

            // Width and height come from the two screen-size helpers, swapped when fullScreenMode
            // is true. The dialog is still not marked full screen, and touching outside does not
            // cancel it.
            new BYDialog.Builder(activity)
                    .setLayoutRes(R.layout.dlg_simple)
                    .setDimAmount(0.5f)
                    .setWidthScale(1.0f)
                    .setHeightScale(1.0f)
                    .setCanceledOnTouchOutside(false)
                    .setFullScreen(false)
                    .setCancelable(this.cancelable)
                    .setWidth(fullScreenMode ? AndroidPlatformUtil.getScreenHeight(activity) : AndroidPlatformUtil.getScreenWidth(activity))
                    .setHeight(fullScreenMode ? AndroidPlatformUtil.getScreenWidth(activity) : AndroidPlatformUtil.getScreenHeight(activity))
                    .setOnBindView((IDialog dlg, View view, int id) -> {
                        alert.closeButton = view.findViewById(R.id.cancel);
                        alert.titleView = view.findViewById(R.id.textTitle);
                        alert.messageView = view.findViewById(R.id.textMessage);
                        alert.confirmButton = view.findViewById(R.id.bnConfirm);
                        alert.cancelButton = view.findViewById(R.id.bnCancel);

                        //关闭按钮
                        if (showCloseButton) {
                            // The close icon only dismisses, so the listener receives the default
                            // kClose.
                            alert.closeButton.setVisibility(View.VISIBLE);
                            alert.closeButton.setOnClickListener(v -> {
                                dlg.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            });
                        } else {
                            alert.closeButton.setVisibility(View.GONE);
                        }

                        //标题
                        if (TextUtils.isEmpty(title)) {
                            alert.titleView.setVisibility(View.GONE);
                        } else {
                            alert.titleView.setVisibility(View.VISIBLE);
                            alert.titleView.setText(title);
                        }

                        //内容信息
                        if (TextUtils.isEmpty(message)) {
                            alert.messageView.setVisibility(View.GONE);
                        } else {
                            alert.messageView.setVisibility(View.VISIBLE);
                            alert.messageView.setText(message);
                        }

                        //确认按钮
                        if (!TextUtils.isEmpty(confirmText)) {
                            alert.confirmButton.setText(confirmText);
                        }
                        if (confirmColor > 0) {
                            alert.confirmButton.setTextColor(activity.getResources().getColor(confirmColor));
                        }

                        //取消按钮
                        if (!TextUtils.isEmpty(cancelText)) {
                            alert.cancelButton.setText(cancelText);
                        }
                        if (cancelColor > 0) {
                            alert.cancelButton.setTextColor(activity.getResources().getColor(cancelColor));
                        }

                        // With the cancel button hidden, confirm is the only button, so the result
                        // can only be kConfirm or kClose.
                        if (!showCancelButton) {
                            alert.cancelButton.setVisibility(View.GONE);
                        }

                        // The status is set before dismiss() so the dismiss callback, which
                        // reports it, sees kConfirm.
                        alert.confirmButton.setOnClickListener((View inView) -> {
                            alert.status = SimpleAlertStatus.kConfirm;
                            dlg.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(inView);
                        });
                        alert.cancelButton.setOnClickListener((View inView) -> {
                            alert.status = SimpleAlertStatus.kCancel;
                            dlg.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(inView);
                        });
                    }).setOnDismissListener((IDialog dlg) -> {
                // Reports the recorded status on dismissal, then releases the activity and
                // listener references.
                if (listener != null) {
                    listener.onResult(alert.status);
                }
                this.activity = null;
                this.listener = null;
            }).show();
        }
    }
}
