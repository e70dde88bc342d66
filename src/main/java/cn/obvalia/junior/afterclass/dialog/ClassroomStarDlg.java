/*
 * Shows a modal dialog with a star-coin count and a confirm button. Confirming dismisses the
 * dialog. The caller's OnDismiss, if one is given, runs after any dismissal, and an analytics
 * event is logged as soon as the dialog is shown.
 */
package cn.obvalia.junior.afterclass.dialog;

import android.app.Activity;
import android.widget.TextView;

import cn.obvalia.junior.afterclass.R;

import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;
import com.obvalia.talk.baseui.widgets.NoShadowButton;

import java.util.Locale;

public class ClassroomStarDlg {
    public static void showStarCoinDialog(Activity activity, int starCoin, OnDismiss dismiss) {
        RendaVelDialog dialog = new RendaVelDialog(activity, R.layout.dlgClassroomStar) {
        }
                .addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvStarCount) {
                    @Override
                    public void onGetView(RendaVelDialog dialog, TextView view) {
                        // The count is formatted with the default locale. For example, starCoin 5
                        // gives "x 5".
                        view.setText(String.format(Locale.getDefault(),"x %d", starCoin));
                    }
                })
                .addViewHolder(new RendaVelDialog.Companion.ViewHolder<NoShadowButton>(R.id.btnConfirm) {
                    @Override
                    public void onGetView(RendaVelDialog dialog, NoShadowButton view) {
                        // Passes true to dismiss, which is the value the dismiss listener receives
                        // as its result.
                        view.setOnClickListener(v -> dialog.dismiss(true));
                    }

                });

        // The dismiss result is ignored, so any dismissal notifies the caller. A null callback is
        // skipped.
        dialog.setOnPopupDismissListener(result -> {
            if (dismiss != null) {
                dismiss.onDismiss();
            }
        });
        dialog.show();

        // Logged right after show, before the user taps anything.
        UMAnalyticsHelper.onEvent(activity, "Home_Kid_Page", "确认星币点击");
    }

    public interface OnDismiss {
        void onDismiss();
    }
}
