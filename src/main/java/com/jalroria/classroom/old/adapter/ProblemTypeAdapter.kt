/*
 * Feeds a list of ProblemType entries to an AdapterView, showing each entry's desp in a row
 * inflated from R.layout.u. Rows are reused through a ViewHolder kept in the view tag. Only the
 * secondary constructor sets context; with the no-argument one, getView fails on the uninitialized
 * lateinit field.
 */
package com.jalroria.classroom.old.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.jalroria.classroom.R
import com.jalroria.classroom.old.model.ProblemType

class ProblemTypeAdapter(): BaseAdapter() {
    private lateinit var context: Context
    private var types: ArrayList<ProblemType> = ArrayList()

    constructor(context: Context, types: ArrayList<ProblemType>) : this() {
        // The caller's list is kept by reference, so later changes to it show once
        // notifyDataSetChanged is called.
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
        // Every row reports id 0, so ids cannot tell items apart.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val viewHolder: ViewHolder
        if (convertView == null) {
            viewHolder = ViewHolder()
            // Inflating with a null parent drops the root's layout params from the XML.
            convertView = LayoutInflater.from(context).inflate(R.layout.u, null)
            viewHolder.textView = convertView.findViewById(R.id.k1)
            convertView.tag = viewHolder
        } else {
            // A recycled view is assumed to come from this adapter; any other tag makes this cast
            // throw.
            viewHolder = convertView.tag as ViewHolder
        }
        val type = getItem(position) as ProblemType
        viewHolder.textView.text = type.desp
        return convertView!!
    }

    private class ViewHolder {
        lateinit var textView: TextView
    }
}
