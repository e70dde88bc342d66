/*
 * Asks whether to enter a classroom, shows either a ready message or the formatted start time, and
 * reports the answer through OnEnter. Confirm reports true and close reports false. Each button
 * clears the listener before dismissing, so the dismiss handler, which reports false for any other
 * dismissal, finds nothing left to call.
 */
package com.rendavel.home.junior.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.util.GeneralTimeUtil;

import com.rendavel.home.R;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;
import com.obvalia.utils.dialog.IDialog;

import java.util.Locale;

public class EnterClassroomDlg extends RendaVelDialog {
    private OnEnter enterListener;

    public EnterClassroomDlg(final Activity activity, final long timeMillis, OnEnter listener) {
        super(activity, R.layout.b);
        enterListener = listener;

        addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.E1) {
            @Override
            public void onGetView(RendaVelDialog dlg, TextView v) {
                // A start time at or before now shows the ready text; a later one is formatted
                // into the time message.
                if (timeMillis <= System.currentTimeMillis()) {
                    v.setText(activity.getString(R.string.F));
                } else {
                    v.setText(String.format(Locale.getDefault(),
                            activity.getResources().getString(R.string.E),
                            GeneralTimeUtil.formatDateTime(timeMillis)));
                }
            }
        });

        addViewHolder(new RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.X) {
            @Override
            public void onGetView(RendaVelDialog dlg, ImageView v) {
                v.setOnClickListener(v1 -> {
                    onCloseClicked(dlg, v1);
                });
            }

            private void onCloseClicked(RendaVelDialog dlg, View v) {
                if(null != enterListener){
                    enterListener.onEnter(false);
                    // Cleared before dismiss, so onDismissed does not report a second false.
                    enterListener = null;
                }
                if (null != dlg) {
                    dlg.dismiss(true);
                }
            }
        });

        addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.f) {
            @Override
            public void onGetView(RendaVelDialog dlg, View v) {
                v.setOnClickListener(v1 -> {
                    onConfirmClicked(dlg, v1);
                });
            }

            private void onConfirmClicked(RendaVelDialog dlg, View v) {
                if(null != enterListener){
                    enterListener.onEnter(true);
                    // Cleared before dismiss, so onDismissed does not follow the true with a
                    // false.
                    enterListener = null;
                }
                if (null != dlg) {
                    dlg.dismiss(true);
                }
            }
        });

        setOnByDialogDismissListener(dlg -> onDismissed(dlg));
    }


    private void onDismissed(IDialog dlg) {
        // The listener is still set only when no button answered, such as when the dialog was
        // closed another way, so that path reports false.
        if(null != enterListener){
            enterListener.onEnter(false);
        }
    }

    public static void show(final Activity activity, final long timeMillis, OnEnter listener) {
        // Builds and shows the dialog in one call; the dialog is not returned to the caller.
        new EnterClassroomDlg(activity, timeMillis, listener).show();
    }

    public interface OnEnter {
        void onEnter(boolean enter);
    }
}
