/*
 * Shows a list of plain reason strings, one per row. Each row reuses a recycled view when one is
 * given and keeps its TextView in a holder stored in the view's tag.
 */
package cn.obvalia.talk.module.appointment.cancel

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import cn.obvalia.talk.R

class CancelReasonAdapter(private val context: Context, private val reasons: ArrayList<String>) : BaseAdapter() {
    override fun getCount(): Int {
        return reasons.size
    }

    override fun getItemId(position: Int): Long {
        // Every row reports the same id, so callers must use the position rather than the id.
        return 0
    }

    override fun getItem(position: Int): Any {
        return reasons[position]
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var rootView = convertView
        val viewHolder: ViewHolder
        // A new row is inflated with no parent, which is why the lint warning is suppressed, and
        // its holder is attached as the tag so recycled rows skip the lookup.
        if (null == rootView) {
            viewHolder = ViewHolder()
            rootView = LayoutInflater.from(context).inflate(R.layout.view_item_cancel_reason, null)
            viewHolder.textView = rootView.requireViewById<TextView>(R.id.tvReason)

            rootView!!.tag = viewHolder
        } else {
            viewHolder = rootView!!.tag as ViewHolder
        }

        @Suppress("MoveVariableDeclarationIntoWhen")
        val reason = getItem(position) as String
        viewHolder.textView.text = reason

        return rootView
    }

    private class ViewHolder {
        lateinit var textView: TextView
    }
}
