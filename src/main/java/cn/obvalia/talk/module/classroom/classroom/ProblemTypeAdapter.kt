/*
 * Feeds a list of ProblemType entries to an adapter view, with one row per entry showing its desp
 * text. A row is inflated from view_item_problem_type only when no recycled view is offered. A
 * ViewHolder kept in the row's tag then saves the TextView lookup whenever that row is reused.
 */
package cn.obvalia.talk.module.classroom.classroom

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.obvalia.talk.R
import cn.obvalia.talk.module.classroom.classroom.classroom.ProblemType

class ProblemTypeAdapter() : BaseAdapter() {
    private lateinit var context: Context
    private var types: ArrayList<ProblemType> = arrayListOf()

    /**
     * Keeps the caller's list itself rather than a copy, so context must come from this
     * constructor before any row is inflated.
     */
    constructor(context: Context, types: ArrayList<ProblemType>) : this() {
        this.types = types
        this.context = context
    }

    override fun getCount(): Int {
        return types.size
    }

    override fun getItem(position: Int): Any {
        return types[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports the same id, 0.
        return 0
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        var convertView = view
        if (null == convertView) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.view_item_problem_type, null)
            val holder = ViewHolder().apply {
                this.textView = convertView.findViewById(R.id.tvType)
            }
            convertView.tag = holder
        }
        val holder = convertView.tag as ViewHolder
        val item = getItem(position) as ProblemType
        holder.textView.text = item.desp
        return convertView
    }

    private class ViewHolder {
        internal lateinit var textView: TextView
    }
}
