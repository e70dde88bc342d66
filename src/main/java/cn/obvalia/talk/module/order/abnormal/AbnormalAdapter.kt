/*
 * Turns each abnormality record of an AbnormalList into one list row for the built list adapter.
 * It inflates a row view or reuses one, then fills in the student's name, the record text, the
 * formatted time and the status string.
 */
package cn.obvalia.talk.module.order.abnormal

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.cydevex.ui.BaseListAdapter
import cn.cydevex.util.GeneralTimeUtil
import cn.obvalia.talk.R
import com.rendavel.teacher.afterclass.abnormal.model.Abnormal
import com.rendavel.teacher.afterclass.abnormal.model.AbnormalList
import com.rendavel.teacher.afterclass.abnormal.model.AbnormalStatus

/**
 * A row of AbnormalListFragment: the student, what happened, when (the stamp is in seconds) and
 * where the record stands.
 */
class AbnormalAdapter(context: Context, list: AbnormalList) : BaseListAdapter<Abnormal>(context, list) {

    /**
     * A passed-in convertView is reused, so every field below is set again on each call. No text
     * from an earlier record may be left behind.
     */
    override fun getItemView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_abnormal_record, parent, false)
        // The cast assumes every item of the list is an Abnormal. A record with no member shows an
        // empty name, and its stamp is multiplied by 1000 to get milliseconds (a stamp of 60
        // becomes 60000).
        val abnormal = list.itemAt(position) as Abnormal
        (view.findViewById<View>(R.id.tvAbnormalStudent) as TextView).text = abnormal.member?.name ?: ""
        (view.findViewById<View>(R.id.tvAbnormalText) as TextView).text = abnormal.text
        (view.findViewById<View>(R.id.tvAbnormalTime) as TextView).text = GeneralTimeUtil.formatDateTime(abnormal.stamp * 1000)
        (view.findViewById<View>(R.id.tvAbnormalStatus) as TextView).setText(
            when (abnormal.status) {
                // The when has no else branch and names the four statuses, so a new AbnormalStatus
                // value stops this from compiling until it is given a string.
                AbnormalStatus.UnHandle -> R.string.abnormal_status_unhandle
                AbnormalStatus.DoneOrDealing -> R.string.abnormal_status_done
                AbnormalStatus.AppealFailed -> R.string.abnormal_status_appeal_failed
                AbnormalStatus.AppealSuccess -> R.string.abnormal_status_appeal_success
            })
        return view
    }
}
