/*
 * Keeps two flags, applyOnce and applyEveryWeek, and shows a dialog in which a radio group edits
 * them and a confirm button hands them to a callback. show first copies the caller's starting
 * values into the fields and then binds holders for the title, subtitle, radio group and button.
 * Every listener in those holders reads and writes these same two fields. The package-private
 * accessors let the separate holder classes share this state. Both flags false stands for the
 * every-day choice.
 */
package com.obvalia.base.appointment.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvalia.base.appointment.R;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class TimeManagerDlg {

    private boolean applyOnce;
    /**
     * applyOnce also starts false, and show overwrites both flags on each call.
     */
    private boolean applyEveryWeek = false;

    boolean getApplyOnce() {
        return applyOnce;
    }

    boolean getApplyEveryWeek() {
        return applyEveryWeek;
    }

    void setApplyOnce(boolean applyOnce) {
        this.applyOnce = applyOnce;
    }

    void setApplyEveryWeek(boolean applyEveryWeek) {
        this.applyEveryWeek = applyEveryWeek;
    }

    /**
     * Shows the choice between this day only, every day and every week for a slot (title: its
     * local time; subTitle: its Beijing time, hidden when null), seeded with the two flags; confirm
     * dismisses and reports (applyOnce, applyEveryWeek).
     */
    public void show(Activity activity, CharSequence title, String subTitle, boolean applyOnce,
                     boolean applyEveryWeek, Function2<? super Boolean, ? super Boolean, Unit> listener) {
        // Resetting both flags here means state from an earlier show does not leak into this one.
        this.applyOnce = applyOnce;
        this.applyEveryWeek = applyEveryWeek;
        new RendaVelDialog(activity, R.layout.base_time_manager_dlg) {
        }.addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.text_title) {
            @Override
            public void onGetView(RendaVelDialog dialog, TextView view) {
                view.setText(title);
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.text_sub_title) {
            @Override
            public void onGetView(RendaVelDialog dialog, TextView view) {
                // The view is hidden for a null or an empty subtitle alike, because
                // TextUtils.isEmpty treats them the same.
                view.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
                view.setText(subTitle);
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<RadioGroup>(R.id.rg_apply_option) {
            @Override
            public void onGetView(RendaVelDialog dialog, RadioGroup view) {
                // applyOnce wins if the caller passes both flags true. The once button is then
                // checked, and the first change rewrites both flags.
                view.check(getApplyOnce() ? R.id.rb_apply_once
                        : getApplyEveryWeek() ? R.id.rb_apply_every_week : R.id.rb_apply_every_day);
                view.setOnCheckedChangeListener((group, checkedId) -> {
                    // Both flags come from the single checked id. For example, checking
                    // rb_apply_every_week gives (false, true), and checking every day gives
                    // (false, false).
                    setApplyOnce(checkedId == R.id.rb_apply_once);
                    setApplyEveryWeek(checkedId == R.id.rb_apply_every_week);
                });
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.btn_confirm) {
            @Override
            public void onGetView(RendaVelDialog dialog, TextView view) {
                view.setOnClickListener(v -> {
                    // Without a listener the button is inert. Otherwise the dialog is dismissed
                    // first, and then the callback gets the current flags.
                    if (listener != null) {
                        if (dialog != null) {
                            dialog.dismiss(true);
                        }
                        listener.invoke(getApplyOnce(), getApplyEveryWeek());
                    }
                });
            }
        }).show();
    }

    /**
     * This is the callback type used by ConfirmButtonHolder, whereas show takes a Kotlin
     * Function2.
     */
    public interface TimeManagerDlgClickListener {
        void onConfirm(boolean applyOnce, boolean applyEveryWeek);
    }
}
