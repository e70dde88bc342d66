/*
 * Shows a star-count dialog built from the dlg_classroom_star layout, binding the count text and a
 * confirm button. When the dialog is dismissed, it calls the caller's OnDismiss, and each showing
 * also logs an analytics event.
 */
package cn.obvalia.talk.module.base.dialog;

import android.app.Activity;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ClassroomStarDlg {

    /**
     * onDismiss may be null; the dialog is shown immediately and nothing is returned to the
     * caller.
     */
    public static void show(final Activity activity, final int starCount, final OnDismiss onDismiss) {
        RendaVelDialog dlg = new RendaVelDialog(activity, R.layout.dlg_classroom_star) {}
                .addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.text_star_count) {
            @Override
            public void bindView(@Nullable RendaVelDialog dialog, @NotNull TextView v) {
                // Renders the count with a leading "x", e.g. 3 becomes "x 3", using the default
                // locale for the digits.
                v.setText(String.format(Locale.getDefault(), "x %d", starCount));
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<NoShadowButton>(R.id.btn_confirm) {
            @Override
            public void bindView(@Nullable RendaVelDialog dialog, @NotNull NoShadowButton v) {
                v.setOnClickListener(view -> {
                    // Confirm closes the dialog through dismiss(true); the tracking call runs
                    // after the dismiss request.
                    dialog.dismiss(true);
                    SensorsDataAutoTrackHelper.F(view);
                });
            }
        });
        // Every dismissal is routed to notifyDismiss, which skips a null OnDismiss.
        dlg.setOnDismissListener(f -> notifyDismiss(onDismiss, f));
        dlg.show();
        // Logged each time the dialog is shown, not when confirm is tapped.
        UMAnalyticsHelper.onEvent(activity, "Home_Kid_Page", "确认星币点击");
    }

    private static void notifyDismiss(OnDismiss onDismiss, boolean closeSelf) {
        if (null != onDismiss) {
            onDismiss.onDismiss();
        }
    }

    public interface OnDismiss {
        void onDismiss();
    }
}
