/*
 * Shows a cancelable report dialog from R.layout.f, where the user picks one reason from a
 * collapsible list and may add a description. HelpHolder fills a RecyclerView with the reason
 * strings, and a pick stores its key in selectedKey and collapses the list. The confirm view
 * R.id.d refuses to submit until selectedKey is set, then passes true, the key and the text of
 * R.id.o to onReportSubmit and dismisses. An extra view, shown only when canShowExplain is true,
 * forwards its clicks to onExtraAction.
 */
package com.rendavel.onlineclass.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.obvalia.talk.module.classroom.classroom.R
import com.rendavel.onlineclass.adapter.HelpListAdapter
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class NewReportDialog(activity: Activity, multiChoceInfo: ArrayList<String>?, canShowExplain: Boolean, onReportSubmit: OnConfirmQuestion?) :
        RendaVelDialog(activity, R.layout.f) {

    /**
     * Null until the user picks a list item; HelpHolder's adapter callback writes it and the
     * confirm click reads it.
     */
    private var selectedKey: String? = null

    init {
        setCancelAble(true)
        setCancelableOutSide(true)
        // R.id.F, like R.id.c below, only dismisses and never calls onReportSubmit.
        addViewHolder(object : ViewHolder<View>(R.id.F) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    dismiss(true)
                }
            }
        })
        addViewHolder(ExtraHolder(canShowExplain, onReportSubmit, R.id.W))
        addViewHolder(HelpHolder(activity, multiChoceInfo, this, R.id.J))
        addViewHolder(object : ViewHolder<TextView>(R.id.c) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.setOnClickListener {
                    dismiss(true)
                }
            }
        })
        addViewHolder(object : ViewHolder<TextView>(R.id.d) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.setOnClickListener {
                    val arrow = dialog?.findViewById<ImageView>(R.id.A)
                    val tvBank = dialog?.findViewById<TextView>(R.id.n0)
                    val etInputSource = dialog?.findViewById<EditText>(R.id.o)
                    // The description may be empty and is passed on unchanged.
                    val desp = etInputSource?.text.toString()
                    // Without a picked reason, the label R.id.n0 shows an error mark, the arrow is
                    // hidden and the dialog stays open; a later pick clears the error and shows
                    // the arrow again.
                    if (TextUtils.isEmpty(selectedKey)) {
                        tvBank?.error = "!"
                        arrow?.visibility = View.GONE
                    } else {
                        // The first argument is always true from this call.
                        onReportSubmit?.onReportSubmit(true, selectedKey, desp)
                        dismiss(true)
                    }
                }
            }
        })
    }

    class ExtraHolder(private val canShowExtra: Boolean, private val explainInfo: OnConfirmQuestion?, resId: Int) : ViewHolder<View>(resId) {
        override fun onGetView(dialog: RendaVelDialog?, view: View) {
            // Visibility is fixed when the holder gets its view; the click listener is attached
            // even while the view is hidden.
            view.visibility = if (canShowExtra) View.VISIBLE else View.GONE
            view.setOnClickListener {
                explainInfo?.onExtraAction()
            }
        }
    }

    /**
     * Its own view is only the toggle R.id.J, so the list, arrow and label are looked up through
     * the dialog.
     */
    class HelpHolder(private val activity: Activity, private val multiChoceInfo: ArrayList<String>?, private val reportDialog: NewReportDialog, resId: Int) : ViewHolder<View>(resId) {
        override fun onGetView(dialog: RendaVelDialog?, view: View) {
            val recyclerView = dialog?.findViewById<RecyclerView>(R.id.S)
            val arrow = dialog?.findViewById<ImageView>(R.id.A)
            val tvBank = dialog?.findViewById<TextView>(R.id.n0)
            view.setOnClickListener {
                toggleList(recyclerView, arrow, it)
            }
            val adapterItems = ObservableArrayList<String>()
            recyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            // A pick leaves the list hidden with the arrow at 0 degrees, the same state toggleList
            // gives when closing, and also clears the label's error.
            recyclerView?.adapter = HelpListAdapter(activity, adapterItems) { key, text ->
                tvBank?.text = text
                reportDialog?.selectedKey = key
                recyclerView?.visibility = View.GONE
                arrow?.visibility = View.VISIBLE
                tvBank?.error = null
                arrow?.setRotation(0f)
            }
            // Items are added after the adapter is attached; a null multiChoceInfo leaves the list
            // empty.
            multiChoceInfo?.let { adapterItems.addAll(multiChoceInfo) }
        }

        private fun toggleList(recyclerView: RecyclerView?, arrow: ImageView?, view: View) {
            // A null or non-visible list counts as closed, so the first click shows it with the
            // arrow at 180 degrees, and the next click hides it and turns the arrow back to 0.
            if (recyclerView != null && recyclerView.visibility == View.VISIBLE) {
                recyclerView.visibility = View.GONE
                arrow?.rotation = 0f
            } else {
                recyclerView?.visibility = View.VISIBLE
                arrow?.rotation = 180f
            }
        }
    }


    /**
     * onExtraAction is called from the extra view, and onReportSubmit from the confirm view with
     * the selected key and the description.
     */
    interface OnConfirmQuestion {
        fun onExtraAction()
        fun onReportSubmit(nya: Boolean, selectedReason: String?, comment: String)
    }
}
