/*
 * Feeds a list of ProblemType entries to an AdapterView, showing each entry's desp text in one
 * inflated row. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.rendavel.classroom.old.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.rendavel.classroom.R
import com.rendavel.classroom.old.model.ProblemType

class ProblemTypeAdapter() : BaseAdapter() {

    private var types: ArrayList<ProblemType> = ArrayList()
    private lateinit var context: Context

    constructor(context: Context, types: ArrayList<ProblemType>) : this() {
        // Keeps the caller's list itself rather than a copy, so edits to it show up after
        // notifyDataSetChanged.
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
        // Every row reports id 0.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        // Only a fresh row is inflated and given a holder; a recycled convertView already carries
        // one in its tag, which the cast below relies on.
        if (view == null) {
            val viewHolder = ViewHolder()
            view = LayoutInflater.from(context).inflate(R.layout.Q, null)
            viewHolder.textView = view.findViewById<TextView>(R.id.j2)!!
            view.tag = viewHolder
        }
        val mHolder = view?.tag as ViewHolder
        val type = getItem(position) as ProblemType
        mHolder.textView.text = type.desp
        return view!!
    }

    private class ViewHolder {
        lateinit var textView: TextView
    }
}
