/*
 * Builds a classroom-entry prompt from dlg_enter_classroom and reports the user's choice through
 * OnEnter. Three ViewHolder callbacks each handle one view id: the content text, the close icon
 * and the confirm button. The lambda given to j also reports a result. A null OnEnter is allowed
 * on every path; it only skips the report.
 */
package com.rendavel.junior.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.util.GeneralTimeUtil;

import com.rendavel.junior.home.R;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EnterClassroomDlg extends RendaVelDialog {

    public EnterClassroomDlg(@NotNull Activity activity, long time, OnEnter enter) {
        super(activity,  R.layout.dlg_enter_classroom);
        c(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvContent) {
            @Override
            public void b(@Nullable RendaVelDialog dialog, @NotNull TextView view) {
                // time is compared with System.currentTimeMillis, so it is read as epoch
                // milliseconds. A time at or before now shows the second text; a later time is
                // formatted into the first text using the default locale.
                if (time <= System.currentTimeMillis()) {
                    view.setText(activity.getString(R.string.enter_classroom_content_2));
                } else {
                    view.setText(String.format(Locale.getDefault(), activity.getResources().getString(R.string.enter_classroom_content), GeneralTimeUtil.b(time)));
                }
            }
        })
                .c(new RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.imvClose) {
            @Override
            public void b(@Nullable RendaVelDialog dialog, @NotNull ImageView view) {
                // The close and confirm handlers differ only in the flag: both call d(true) on the
                // dialog, then close reports false and confirm reports true.
                view.setOnClickListener(v -> {
                    dialog.d(true);
                    if (enter != null) {
                        enter.onEnterResult(false);
                    }
                    SensorsDataAutoTrackHelper.F(v);
                });
            }
        }).c(new RendaVelDialog.Companion.ViewHolder<View>(R.id.btnConfirm) {
            @Override
            public void b(@Nullable RendaVelDialog dialog, @NotNull View view) {
                view.setOnClickListener(v -> {
                    dialog.d(true);
                    if (enter != null) {
                        enter.onEnterResult(true);
                    }
                    SensorsDataAutoTrackHelper.F(v);
                });
            }
        }).j(dialog -> {
            if (enter != null) {
                enter.onEnterResult(false);
            }
        });
    }

    public interface OnEnter {
        void onEnterResult(boolean isEnter);
    }

    /**
     * Builds the dialog and calls m() on it in one step.
     */
    public static void show(Activity activity, long time, OnEnter enter) {
        new EnterClassroomDlg(activity, time, enter).m();
    }
}
