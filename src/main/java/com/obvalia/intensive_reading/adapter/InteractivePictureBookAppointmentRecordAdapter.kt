/*
 * Supplies day-record rows to an AdapterView from a private list that setItems replaces. getView
 * inflates a row only when no recycled view is given. It stores the row's three views in a
 * ViewHolder tag and reads them back on reuse. Each row shows a day label with the day number
 * enlarged, an optional time, and colours and an icon for the open, finished or locked state.
 */
package com.obvalia.intensive_reading.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import cn.cydevex.util.GeneralTimeUtil
import com.obvalia.intensive_reading.R
import com.obvalia.intensive_reading.model.InteractivePictureBookAppointmentRecord
import com.obvalia.talk.baseservice.span.SpanUtils

class InteractivePictureBookAppointmentRecordAdapter(private val context: Context): BaseAdapter() {

    private val items = ArrayList<InteractivePictureBookAppointmentRecord>()

    override fun getItem(position: Int): InteractivePictureBookAppointmentRecord {
        return items[position]
    }

    /**
     * The references are copied into this adapter's own list, so later changes to the caller's
     * list have no effect here. Null leaves the list empty.
     */
    fun setItems(items: ArrayList<InteractivePictureBookAppointmentRecord>?) {
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return 0L
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.intensive_reading_item_appointment_record, null)!!
            // The tag is set only on fresh inflation; a recycled convertView already carries the
            // tag from when it was first built.
            view.tag = ViewHolder(
                view.findViewById<TextView>(R.id.text_content)!!,
                view.findViewById<TextView>(R.id.text_time)!!,
                view.findViewById<ImageView>(R.id.img_status)!!,
            )
        }
        val holder: ViewHolder = view.tag as ViewHolder

        val item: InteractivePictureBookAppointmentRecord = getItem(position)

        if (item.content != null) {
            val content = item.content
            // With content "12", dayText is 第12天, highlightStart is 1 and highlightLength is 2, so
            // only "12" gets the larger size.
            val dayText = "第${content}天"
            val highlightStart: Int = dayText.indexOf(content, 0, false)
            val highlightLength: Int = content.length
            val textSize: Int = ResourcesUtils.getDimension2(context, R.dimen.day_number_text_size).toInt()
            holder.textContent.text = SpanUtils.applyAbsoluteSize(
                highlightStart, highlightLength, dayText, textSize
            )
        } else {
            holder.textContent.text = ""
        }

        // A stamp of 0 hides the time row. Any other stamp is multiplied by 1000 before it goes to
        // formatDate.
        if (item.stamp == 0L) {
            holder.textTime.visibility = View.GONE
        } else {
            holder.textTime.visibility = View.VISIBLE
            holder.textTime.text = GeneralTimeUtil.formatDate(
                item.stamp * 1000
            )
        }

        // Rows are recycled, so each branch sets the background, text colour and icon again. In an
        // open row that is not finished, the image is set to resource 0 so an old icon is not
        // carried over.
        if (item.isOpen) {
            holder.textContent.setBackgroundResource(R.drawable.bg_day_open)
            holder.textContent.setTextColor(ResourcesUtils.getColor2(context, R.color.day_text_open))
            if (item.isFinished) {
                holder.imgStatus.setImageResource(R.drawable.icon_day_finished)
            } else {
                holder.imgStatus.setImageResource(0)
            }
        } else {
            holder.imgStatus.setImageResource(R.drawable.icon_day_locked)
            holder.textContent.setBackgroundResource(R.drawable.bg_day_locked)
            holder.textContent.setTextColor(ResourcesUtils.getColor2(context, R.color.day_text_locked))
        }

        return view!!
    }

    /**
     * Kept as the row view's tag so getView skips findViewById on recycled rows.
     */
    data class ViewHolder(
        val textContent: TextView,
        val textTime: TextView,
        val imgStatus: ImageView
    )

}
