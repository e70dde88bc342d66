/*
 * Backs a list of cancellation reasons shown as radio buttons, and keeps the single choice in the
 * adapter rather than in the views. Clicking a row's button records its position and calls
 * notifyDataSetChanged, so every visible row is rebound and only that position stays checked.
 * getSelectedReasonType maps the stored position back to a reasonType, or returns -1 while nothing
 * is chosen.
 */
package cn.obvalia.junior.appointment.cancel

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RadioButton

import cn.obvalia.junior.appointment.R

class CancelReasonJuniorAdapter(private val context: Context?,
                                private val reasons: ArrayList<CancelReason>): BaseAdapter() {

    /**
     * A value of -1 means nothing is selected, because it never equals a valid row position.
     */
    private var selectedPosition = -1

    override fun getCount(): Int {
        return reasons.size
    }

    override fun getItem(position: Int): Any {
        return reasons[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        val holder: ViewHolder
        if (view == null) {
            holder = ViewHolder()

            view =
                LayoutInflater.from(context).inflate(R.layout.view_item_cancel_reason_junior, null)
            holder.rbCancelReason = view.findViewById<RadioButton>(R.id.rbCancelReason)!!
            view.tag = holder
        } else {
            // A recycled row reuses the holder stored in its tag. The click listener is set again
            // on each bind, so it captures the row's current position.
            holder = view.tag as ViewHolder
        }

        val reason = getItem(position) as CancelReason
        holder.rbCancelReason.text = reason.reason
        holder.rbCancelReason.isChecked = position == this.selectedPosition
        holder.rbCancelReason.setOnClickListener {
            this.selectedPosition = position
            notifyDataSetChanged()
        }

        return view!!
    }


    fun getSelectedReasonType(): Int {
        if (selectedPosition >= 0 && selectedPosition < reasons.size) {
            return reasons[selectedPosition].reasonType
        }

        // This also returns -1 when the list holds fewer items than the stored position.
        return -1
    }

    private class ViewHolder {
        lateinit var rbCancelReason: RadioButton
    }
}
