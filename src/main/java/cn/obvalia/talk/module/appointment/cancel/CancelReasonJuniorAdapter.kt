/*
 * Lists CancelReason entries as radio buttons and keeps a single selection as an index into the
 * list. Clicking a row stores its position and redraws the list, so only that row is shown
 * checked. getSelectedType turns the stored index into the chosen reason's type, or -1 when
 * nothing valid is selected.
 */
package cn.obvalia.talk.module.appointment.cancel

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RadioButton

import cn.obvalia.talk.R

class CancelReasonJuniorAdapter(private val context: Context,
                                private val reasons: ArrayList<CancelReason>): BaseAdapter() {


    /**
     * -1 means no reason has been chosen yet.
     */
    private var selectedIndex = -1

    override fun getCount(): Int {
        return reasons.size
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getItem(position: Int): Any {
        return reasons[position]
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var rootView = convertView
        val viewHolder: ViewHolder
        if (null == rootView) {
            viewHolder = ViewHolder()
            rootView =
                    LayoutInflater.from(context).inflate(R.layout.view_item_cancel_reason_junior, null)
            viewHolder.rbCancelReason = rootView.findViewById<RadioButton>(R.id.rbCancelReason)

            rootView!!.tag = viewHolder
        } else {
            viewHolder = rootView!!.tag as ViewHolder
        }

        @Suppress("MoveVariableDeclarationIntoWhen")
        val reason = getItem(position) as CancelReason
        viewHolder.rbCancelReason.text = reason.reason
        // The checked state is set on every bind because a recycled row may still be checked from
        // another position.
        viewHolder.rbCancelReason.isChecked = (position == selectedIndex)
        // The listener is set again on every bind so that it captures this row's current position
        // rather than a stale one.
        viewHolder.rbCancelReason.setOnClickListener { v -> onItemClick(position, v) }
        return rootView
    }

    fun getSelectedType(): Int {
        // An index of -1, or one past the end after the list shrinks, yields -1 instead of
        // throwing.
        return if (selectedIndex >= 0 && selectedIndex < reasons.size) {
            reasons[selectedIndex].type
        } else {
            -1
        }
    }

    private fun onItemClick(index: Int, view: View) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    private class ViewHolder {
        lateinit var rbCancelReason: RadioButton
    }
}
