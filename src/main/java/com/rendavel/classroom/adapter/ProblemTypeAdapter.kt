/*
 * Feeds ProblemType descriptions to an AdapterView through the BaseAdapter contract. Each row view
 * keeps a private ViewHolder in its tag, so a recycled row skips the findViewById lookup.
 */
package com.rendavel.classroom.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.rendavel.classroom.R
import com.rendavel.classroom.model.ProblemType

class ProblemTypeAdapter : BaseAdapter() {
    /**
     * Neither field is assigned anywhere in this class; items starts empty, and getView throws
     * until context is set.
     */
    private var items: ArrayList<Any> = ArrayList()
    private lateinit var context: Context
    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    /**
     * Every position reports id 0, so ids cannot tell rows apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        var holder: ViewHolder? = null
        // A null convertView means no recycled row is available, so a row is inflated and a new
        // holder is attached through its tag. Otherwise the holder stored earlier is read back
        // from the tag.
        if (convertView == null) {
            holder = ViewHolder()
            convertView = LayoutInflater.from(context).inflate(R.layout.item_problem_type, null)
            holder.textView = convertView.findViewById<View>(R.id.text_problem_type) as TextView
            convertView!!.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        // Items are held as Any. This cast assumes each entry is a ProblemType and throws
        // ClassCastException for anything else.
        val item: ProblemType = getItem(position) as ProblemType
        holder.textView.text = item.desp
        return convertView
    }

    private class ViewHolder {
        lateinit var textView: TextView
    }
}
