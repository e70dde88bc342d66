/*
 * Drives a classic ListView-style list that shows each ProblemType's desp in a single TextView. It
 * uses the view-holder pattern: the holder is stored in the row's tag, so reused rows skip the
 * findViewById lookup.
 */
package com.rendavel.onlineclass.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.obvalia.talk.module.classroom.classroom.R
import com.rendavel.onlineclass.classroom.model.ProblemType

/**
 * problemTypes and context have no setter here; problemTypes starts empty, and getView fails
 * until context is assigned.
 */
class ProblemTypeAdapter : BaseAdapter() {
    private var problemTypes: ArrayList<ProblemType> = ArrayList()

    private lateinit var context: Context

    override fun getCount(): Int {
        return problemTypes.size
    }

    override fun getItem(position: Int): Any {
        return problemTypes[position]
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var viewHolder: ViewHolder
        var convertView: View? = convertView
        // A new row is inflated only when no recycled view is passed in; otherwise its cached
        // holder is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.e, null)
            viewHolder = ViewHolder()
            viewHolder.textView = convertView.findViewById(R.id.q0)
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
        }
        val problemType = getItem(position) as ProblemType
        viewHolder.textView.text = problemType.desp
        // Both branches leave convertView non-null, so this assertion does not throw.
        return convertView!!
    }

    /**
     * Caches the row's TextView so rebinding a reused row only sets its text.
     */
    private class ViewHolder {
        lateinit var textView: TextView
    }
}
