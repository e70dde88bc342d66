/*
 * Shows a dialog that lists packages with their names and expiry dates, and reports through
 * CallBack whether the user confirmed. The constructor wires view holders for the content text and
 * the two buttons, then adds a dismiss listener. The confirmed field links the confirm click to
 * that listener. PackageExpireInfo carries each entry's name and timestamp and formats the date.
 */
package com.rendavel.junior.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.rendavel.junior.home.R;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;
import com.obvalia.utils.TimeUtil;
import com.obvalia.utils.dialog.IDialog;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PackageExpirationDlg extends RendaVelDialog {

    /**
     * Set only by the confirm click and never reset, so after a confirm, later dismissals of this
     * instance report nothing.
     */
    private boolean confirmed;

    public PackageExpirationDlg(@NotNull Activity activity, ArrayList<PackageExpireInfo> expireInfos, CallBack callBack) {
        super(activity, R.layout.dlg_package_expiration);

        addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvContent) {
            @Override
            public void onGetView(@Nullable RendaVelDialog dialog, @NotNull TextView view) {
                StringBuilder stringBuilder = new StringBuilder();
                // Builds one formatted item per entry in list order, numbered from 1. Two entries
                // give items 1 and 2, and an empty list gives an empty string.
                for (int index = 0; index < expireInfos.size(); index++) {
                    PackageExpireInfo info = expireInfos.get(index);
                    stringBuilder.append(activity.getString(R.string.package_expiration_dlg_content_item,
                            index + 1,
                            info.getName(),
                            info.getExpireDate()));
                }
                // The joined items fill a single slot of the outer template string.
                view.setText(activity.getString(R.string.package_expiration_dlg_content, stringBuilder.toString()));
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.btnConfirm) {
            @Override
            public void onGetView(@Nullable RendaVelDialog dialog, @NotNull View view) {
                // Dismissal also fires the dismiss listener, which skips onResult(false) once
                // confirm has been tapped, so a confirm reports only true.
                view.setOnClickListener(v -> {
                    // Set before dismiss(true), because that dismissal reaches the listener that
                    // checks this flag.
                    confirmed = true;
                    if (dialog != null) {
                        dialog.dismiss(true);
                    }
                    // With a null callBack, nothing is reported for any button or dismissal.
                    if (callBack != null) {
                        callBack.onResult(true);
                    }
                });
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.btnCancel) {
            @Override
            public void onGetView(@Nullable RendaVelDialog dialog, @NotNull View view) {
                view.setOnClickListener(v -> {
                    if (dialog != null) {
                        dialog.dismiss(true);
                    }
                    if (callBack != null) {
                        callBack.onResult(false);
                    }
                });
            }
        }).setOnByDialogDismissListener(dialog -> {
            if (!confirmed) {
                onDismissed(callBack, dialog);
            }
        });
    }

    /**
     * Closing the dialog in any way other than confirm reports false.
     */
    private static void onDismissed(CallBack callBack, IDialog dialog) {
        if (callBack != null) {
            callBack.onResult(false);
        }
    }

    /**
     * Builds and shows the dialog in one call; no reference to it is kept here.
     */
    public static void showDlg(Activity activity, ArrayList<PackageExpireInfo> infos, CallBack callBack) {
        new PackageExpirationDlg(activity, infos, callBack).show();
    }

    public interface CallBack {
        void onResult(boolean confirm);
    }

    public static class PackageExpireInfo {
        private final String packageName;
        /**
         * Kept as given. getExpireDate multiplies it by 1000 before formatting with yy-MM-dd, so
         * 60 is passed on as 60000.
         */
        private final long expireTime;

        public PackageExpireInfo(@NotNull String packageName, long expireTime) {
            this.packageName = packageName;
            this.expireTime = expireTime;
        }

        public String getExpireDate() {
            return TimeUtil.p(expireTime * 1000, "yy-MM-dd");
        }

        public String getName() {
            return packageName;
        }
    }
}
