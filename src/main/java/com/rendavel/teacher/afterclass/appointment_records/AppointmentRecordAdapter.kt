/*
 * Shows appointment log records as list rows, each with the action text, the actor label and the
 * creation time. Each row's TextViews are cached in a ViewHolder stored in the view's tag, so
 * recycled rows skip the lookups.
 */
package com.rendavel.teacher.afterclass.appointment_records

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obvalia.network.data.list.BaseList
import cn.cydevex.ui.BaseListAdapter
import com.rendavel.teacher.afterclass.R

/**
 * 默认预约记录适配器
 */
internal class AppointmentRecordAdapter(context: Context, list: BaseList<out AppointmentRecord>) : BaseListAdapter<AppointmentRecord>(context, list) {

    private inner class ViewHolder {
        internal lateinit var textCreateTime: TextView
        internal lateinit var textAction: TextView
        internal lateinit var textActor: TextView
    }

    override fun getItemView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        var holder: ViewHolder? = null

        if (null == view) {
            // Inflated without a parent, so the row layout's own root layout params are not
            // applied against the list.
            view = LayoutInflater.from(context).inflate(R.layout.view_item_appointment_record, null)
            holder = ViewHolder()
            holder.textCreateTime = view!!.findViewById<TextView>(R.id.text_create_time)!!
            holder.textAction = view.findViewById<TextView>(R.id.text_action)!!
            holder.textActor = view.findViewById<TextView>(R.id.text_actor)!!

            view.tag = holder
        }

        // The holder is read back from the tag for both new and recycled views, so one code path
        // fills both.
        holder = view!!.tag as ViewHolder?
        val record = getItem(position) as AppointmentRecord?

        holder?.textAction?.text = record?.describe(context)
        holder?.textActor?.text = record?.describeActor(context)
        holder?.textCreateTime?.text = record?.formatCreateTime()

        return view
    }
}
