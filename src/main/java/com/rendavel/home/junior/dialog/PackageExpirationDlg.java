/*
 * Lists expiring packages, asks whether to renew, and reports the answer through CallBack. The
 * renew button reports true, the other button reports false, and any other dismissal reports
 * false. Both buttons set resultReported, so the dismiss listener stays silent after a button has
 * answered.
 */
package com.rendavel.home.junior.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.rendavel.home.R;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;
import com.obvalia.utils.TimeUtil;

import java.util.ArrayList;

public class PackageExpirationDlg extends RendaVelDialog {

    /**
     * True once a button has answered; the dismiss listener checks it.
     */
    private boolean resultReported;

    public interface CallBack {

        void onResult(boolean renew);
    }

    public PackageExpirationDlg(final Activity activity, final ArrayList list, CallBack back) {
        super(activity, R.layout.c);

        addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.E1) {
            @Override
            public void onGetView(RendaVelDialog dlg, TextView v) {
                StringBuilder sPackageList = new StringBuilder();
                // Each element must be a PackageExpireInfo; an empty list fills the message with
                // an empty package list.
                for (int i = 0; i < list.size(); i++) {
                    PackageExpireInfo info = (PackageExpireInfo) list.get(i);
                    // Numbering starts at 1, so the first package is shown as item 1.
                    sPackageList.append(activity.getString(R.string.b0, i + 1, info.getTitle(), info.getExpireDate()));
                }
                v.setText(activity.getString(R.string.a0, sPackageList.toString()));
            }
        });

        addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.f) {
            @Override
            public void onGetView(RendaVelDialog dlg, View v) {
                v.setOnClickListener(v1 -> {
                    resultReported = true;
                    if (null != dlg) {
                        // The result is marked as reported before dismissing, so the dismiss
                        // listener does not also fire onResult(false).
                        dlg.dismiss(true);
                    }
                    if (null != back) {
                        back.onResult(true);
                    }
                });
            }
        });

        addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.e) {
            @Override
            public void onGetView(RendaVelDialog dlg, View v) {
                v.setOnClickListener(v1 -> {
                    // Marked first for the same reason as the renew button; without it, dismissing
                    // would report false a second time.
                    resultReported = true;
                    if (null != dlg) {
                        dlg.dismiss(true);
                    }
                    if (null != back) {
                        back.onResult(false);
                    }
                });
            }
        });

        // Reports no-renew only when no button press has already reported a result.
        setOnByDialogDismissListener(dlg -> {
            if(null != back && !resultReported){
                back.onResult(false);
            }
        });
    }

    public static void show(final Activity activity, final ArrayList list, CallBack callBack) {
        new PackageExpirationDlg(activity, list, callBack).show();
    }

    public static class PackageExpireInfo {
        private final String title;
        /**
         * Held in seconds; getExpireDate converts it to milliseconds before formatting.
         */
        private final long expireTimeSeconds;

        public PackageExpireInfo(String title, long expireTimeSeconds) {
            this.title = title;
            this.expireTimeSeconds = expireTimeSeconds;
        }

        /**
         * For example, 86400 becomes 86400000 before it is formatted as a two-digit year, month
         * and day.
         */
        public String getExpireDate() {
            // 时间戳后台传过来是没有做毫秒处理的需要乘以1000
            return TimeUtil.formatTime(expireTimeSeconds * 1000, "yy-MM-dd");
        }

        public String getTitle() {
            return title;
        }
    }
}
