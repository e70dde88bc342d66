/*
 * Builds a cancelable dialog with two ways to handle an abnormal record and reports the outcome
 * through onAbnormalTypeSelect. A dismissal without a choice reports (false, false), btnIndividual
 * reports (true, false) and btnNonIndividual reports (true, true). The non-individual button is
 * active only while the record, dated by createTime, is within a 14-day window. Past that window
 * it is greyed out and has no click action.
 */
package com.rendavel.teacher.afterclass.abnormal.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import com.rendavel.teacher.afterclass.R
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.talk.baseui.widgets.NoShadowButton
import com.obvalia.utils.TimeUtil

class AbnormalHandleDialog(
    activity: Activity,
    createTime: Long,
    onAbnormalTypeSelect: (Boolean, Boolean) -> Unit
) : RendaVelDialog(activity, R.layout.dlg_abnormal_handle) {

    init {
        setCancelAble(true)
        setCancelableOutSide(true)
        // This is the default result. Any dismissal reports (false, false) unless a button handler
        // has removed this listener first.
        setOnByDialogDismissListener {
            onAbnormalTypeSelect(false, false)
        }

        addViewHolder(object : ViewHolder<NoShadowButton>(R.id.btnNonIndividual) {
            override fun onGetView(dialog: RendaVelDialog?, view: NoShadowButton) {
                val tvTitle2 = dialog?.findViewById<TextView>(R.id.tvTitle2)
                val passedDay =
                    TimeUtil.getDaysBetween(System.currentTimeMillis(), createTime * 1000) + 1
                val nonIndividualReason =
                    activity.getString(R.string.order_abnormal_reason_non_individual)
                if (passedDay <= 14) {
                    val reason2 =
                        activity.getString(R.string.order_abnormal_appeal_time)
                    val reason = "$nonIndividualReason\n$reason2"
                    // The span starts after the first line and its newline and covers only
                    // reason2, so only the second line is recoloured and resized. With a
                    // 10-character first line, the span starts at index 11.
                    tvTitle2?.text = SpanUtils.applyColorAndSize(nonIndividualReason.length + 1, reason2.length,
                        reason, ResourcesUtils.getColor(activity, R.color.main_orange),
                        ResourcesUtils.getDimension(activity, R.dimen.text_size_10).toInt())
                    view.setTextColor(ResourcesUtils.getColor(activity, R.color.white))
                    view.setBackgroundResource(R.drawable.bn_blue_selector)
                    view.setOnClickListener {
                        // drop the dismiss callback so closing does not report (false, false)
                        this@AbnormalHandleDialog.setOnByDialogDismissListener(null)
                        this@AbnormalHandleDialog.dismiss(true)
                        onAbnormalTypeSelect(true, true)
                    }
                } else {
                    val reason2 =
                        activity.getString(R.string.order_abnormal_appeal_expired)
                    val reason = "$nonIndividualReason\n$reason2"
                    tvTitle2?.text = SpanUtils.applyColorAndSize(nonIndividualReason.length + 1, reason2.length,
                        reason, ResourcesUtils.getColor(activity, R.color.main_red),
                        ResourcesUtils.getDimension(activity, R.dimen.text_size_10).toInt())
                    view.setTextColor(
                        ResourcesUtils.getColor(
                            activity,
                            R.color.text_color_supplement
                        )
                    )
                    view.setBackgroundResource(R.drawable.bn_grey_selector)
                    // With no listener, tapping the expired button neither closes the dialog nor
                    // calls onAbnormalTypeSelect.
                    view.setOnClickListener(null)
                }
            }
        })

        addViewHolder(object : ViewHolder<View>(R.id.btnIndividual) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    // As with the other button, the listener is removed before dismiss(true), so
                    // the caller gets (true, false) instead of the default result.
                    this@AbnormalHandleDialog.setOnByDialogDismissListener(null)
                    this@AbnormalHandleDialog.dismiss(true)
                    onAbnormalTypeSelect(true, false)
                }
            }
        })
    }
}
