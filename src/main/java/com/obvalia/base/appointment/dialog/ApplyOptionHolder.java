/*
 * Binds a radio group to the two apply flags held by a TimeManagerDlg. On bind it checks the
 * button that matches the current flags and relabels button r with size-spanned text. It then
 * writes each later selection back into the dialog's flags. The fields activity and dlg must be
 * assigned before binding, since both are read here.
 */
package com.obvalia.base.appointment.dialog;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.cydevex.ResourcesUtils;

import com.obvalia.base.appointment.R;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;

class ApplyOptionHolder extends RendaVelDialog.Companion.ViewHolder<RadioGroup> {

    //上下文对象 用于获取资源
    Activity activity;

    TimeManagerDlg dlg;

    @Override
    public void onGetView(RendaVelDialog dialog, RadioGroup view) {
        //从父dialog View中填充数据。在显示与隐藏时保存数据状态
        if (dlg.getApplyOnce()) {
            view.check(R.id.p);
        } else {
            // applyOnce takes priority over applyEveryWeek, and q is checked when both are false,
            // which is also the state q writes back.
            if (dlg.getApplyEveryWeek()) {
                view.check(R.id.r);
            } else {
                view.check(R.id.q);
            }
        }

        if (null != dialog) {
            // Button r is looked up through the dialog rather than the group, and relabelling is
            // skipped if either the dialog or the button is missing.
            RadioButton rb = dialog.findViewById(R.id.r);
            if (null != rb) {
                rb.setText(SpanUtils
                        .applyAbsoluteSize(20, 26,
                                "Apply to every week\n(Can be fixed by students)",
                                (int) ResourcesUtils.getDimension(activity, R.dimen.b)));
            }
        }

        // The listener is attached after the initial check, so seeding the selection does not run
        // onCheckChanged.
        view.setOnCheckedChangeListener(this::onCheckChanged);
    }

    /**
     * Each known id sets both flags, so at most one is true afterwards, and any other id leaves
     * the flags unchanged.
     */
    private void onCheckChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.q) {
            dlg.setApplyOnce(false);
            dlg.setApplyEveryWeek(false);
        } else if (checkedId == R.id.p) {
            dlg.setApplyOnce(true);
            dlg.setApplyEveryWeek(false);
        } else if (checkedId == R.id.r) {
            dlg.setApplyOnce(false);
            dlg.setApplyEveryWeek(true);
        }
    }

    protected ApplyOptionHolder() {
        super(0);
    }
}
