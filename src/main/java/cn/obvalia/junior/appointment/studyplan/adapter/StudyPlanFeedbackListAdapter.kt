/*
 * Shows feedback reasons as a single-choice list with a radio marker on the selected row. A row
 * click first notifies the optional listener, then clears the previous selection, marks the
 * clicked item and redraws every row.
 */
package cn.obvalia.junior.appointment.studyplan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.studyplan.model.Feedback

class StudyPlanFeedbackListAdapter : RecyclerView.Adapter<StudyPlanFeedbackListAdapter.ViewHolder>() {

    private var listener: OnItemClickInterface? = null
    /**
     * Starts at 0, so the first click clears item 0's flag before marking the clicked row; e.g. a
     * first tap on row 2 sets items[0].select false and items[2].select true.
     */
    private var selectedPosition:Int = 0

    class ViewHolder constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bind(item: Feedback) {
            // INVISIBLE rather than GONE keeps the row width stable whether or not it is selected.
            val ivRadio: ImageView = itemView.findViewById<ImageView>(R.id.ivRadio)!!
            if (item.select) {
                ivRadio.visibility = View.VISIBLE
            } else {
                ivRadio.visibility = View.INVISIBLE
            }
            itemView.findViewById<TextView>(R.id.tvReason)!!.text = item.text
        }
    }

    var items: java.util.ArrayList<Feedback> = java.util.ArrayList()
        private set

    interface OnItemClickInterface {
        fun onItemClick(position: Int)
    }

    override fun onBindViewHolder(holder: StudyPlanFeedbackListAdapter.ViewHolder, position: Int) {
        holder.bind(items[position])
        // The position is captured at bind time; the listener runs before the selection flags
        // change.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(
                position
            )

            //处理选中样式
            if (selectedPosition>= 0) {
                items[selectedPosition].select = false
            }
            items[position].select = true
            selectedPosition = position
            // A full refresh rebinds both the previously selected row and the new one.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): StudyPlanFeedbackListAdapter.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.study_plan_feedback, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
