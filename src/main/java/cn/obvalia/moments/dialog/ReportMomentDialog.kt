/*
 * Builds an action dialog for one podcast with five bound views: close, report, hide, delete and a
 * label naming the podcast's member. The report, hide and delete clicks each pass the podcast to
 * the optional listener through onPodcastReported, onPodcastHidden or onPodcastDeleted, then call
 * dismiss(true). Close only dismisses. Every click handler acts on the outer dialog instance, not
 * on the dialog argument given to onGetView.
 */
package cn.obvalia.moments.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import cn.obvalia.moments.R
import cn.obvalia.moments.adapter.AbsMomentAdapter
import cn.obvalia.moments.model.Podcast
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder

class ReportMomentDialog(private val activity: Activity, private val podcast: Podcast): RendaVelDialog(activity, R.layout.b) {

    init {
        addViewHolder(object : ViewHolder<View>(R.id.l0) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    onCloseClick(this@ReportMomentDialog)
                }
            }

            private fun onCloseClick(dialog: ReportMomentDialog) {
                dialog.dismiss(true)
            }

        })

        addViewHolder(object : ViewHolder<View>(R.id.f0) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    onReportClick(this@ReportMomentDialog)
                }
            }

            private fun onReportClick(dialog: ReportMomentDialog) {
                // The listener is read when the click happens, not when the holder is added, so a
                // listener assigned after construction still gets the event. With no listener the
                // dialog still closes.
                val listener = this@ReportMomentDialog.listener
                listener?.let {
                    listener.onPodcastReported(this@ReportMomentDialog.podcast)
                }

                dialog.dismiss(true)
            }

        })

        addViewHolder(object : ViewHolder<View>(R.id.g0) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    onReasonClick(this@ReportMomentDialog)
                }
            }

            private fun onReasonClick(dialog: ReportMomentDialog) {
                val listener = this@ReportMomentDialog.listener
                // This control notifies onPodcastHidden, whatever its handler is called.
                listener?.let { it.onPodcastHidden(this@ReportMomentDialog.podcast) }

                dialog.dismiss(true)
            }

        })

        addViewHolder(object : ViewHolder<TextView>(R.id.q1) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // The label comes from string resource P formatted with the member's display name.
                // Missing member info or a missing name gives an empty string argument, not null.
                view.text = this@ReportMomentDialog.activity.getString(R.string.P,
                        this@ReportMomentDialog.podcast.memberInfo()?.displayName ?: "")
            }
        })

        addViewHolder(object : ViewHolder<View>(R.id.c0) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    onDeleteClick(this@ReportMomentDialog)
                }
            }

            private fun onDeleteClick(dialog: ReportMomentDialog) {
                val listener = this@ReportMomentDialog.listener
                listener?.let { it.onPodcastDeleted(this@ReportMomentDialog.podcast) }

                dialog.dismiss(true)
            }

        })
    }

    /**
     * The owner sets this after creating the dialog. Its null initializer runs after the init
     * block, which causes no problem because the holders only read it inside click handlers.
     */
    var listener: AbsMomentAdapter.OnReportListener? = null
}
