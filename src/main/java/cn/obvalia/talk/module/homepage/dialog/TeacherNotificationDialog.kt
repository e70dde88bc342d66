/*
 * Shows a dialog built from an AdvertiseBanner: its title and content texts, and a vertical list
 * of its report options as buttons. Each view is filled through a view holder keyed by its id.
 * Tapping an option passes that option to the optional listener first and then dismisses the
 * dialog.
 */
package cn.obvalia.talk.module.homepage.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.obvalia.talk.R
import cn.obvalia.talk.module.homepage.teacher.model.AdvertiseBanner
import cn.obvalia.talk.module.homepage.teacher.model.ReportOptions
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder

class TeacherNotificationDialog(
    activity: Activity,
    notification: AdvertiseBanner,
    linister: OnOptionClickLinister?
) : RendaVelDialog(activity, R.layout.dialog_teacher_notification) {

    /**
     * Receives the option the user tapped; it is called before the dialog is dismissed.
     */
    interface OnOptionClickLinister {
        fun onOptionClick(option: ReportOptions)
    }

    init {
        addViewHolder(object : ViewHolder<TextView>(R.id.tvTitle) {
            public override fun onGetView(
                dialog: RendaVelDialog?,
                view: TextView
            ) {
                view.text = notification.toasttitle
            }

        })
        addViewHolder(object : ViewHolder<TextView>(R.id.tvContent) {
            public override fun onGetView(
                dialog: RendaVelDialog?,
                view: TextView
            ) {
                view.text = notification.toastcontent
            }

        })
        addViewHolder(object : ViewHolder<RecyclerView>(R.id.rvButton) {
            public override fun onGetView(
                dialog: RendaVelDialog?,
                view: RecyclerView
            ) {
                view.layoutManager = LinearLayoutManager(activity)
                // The options are put into a new observable list, so the adapter holds its own
                // list rather than the banner's collection.
                val list = ObservableArrayList<ReportOptions>()
                list.addAll(notification.reportoptions)
                val adapter: MultiTypeAdapter<ReportOptions> = TeacherNotificationButtonAdapter(activity,list)
                // The presenter is set before the adapter is attached to the RecyclerView, so
                // items bound afterwards already get it.
                adapter.setItemClickPresenter(object : ItemClickPresenter<ReportOptions> {
                    override fun onItemClick(
                        v: View,
                        item: ReportOptions?
                    ) {
                        // A null item skips the listener, but the dialog is still dismissed.
                        item?.let { linister?.onOptionClick(it) }
                        dialog?.dismiss(true)
                    }
                })
                view.adapter = adapter
            }

        })
    }
}
