/*
 * Shows units as "Unit N" labels for InteractivePictureBookHomepageActivity, and keeps the
 * selection in each model's isSelected flag rather than in the adapter. A tap marks only the
 * tapped index as selected, refreshes the list through setUnits and posts an EventBus Event of
 * type kUnit with the tapped position. Subscribers learn of the choice through the bus, not
 * through a callback.
 */
package com.obvalia.intensive_reading.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvalia.intensive_reading.InteractivePictureBookHomepageActivity
import com.obvalia.intensive_reading.R
import com.obvalia.intensive_reading.model.InteractivePictureBookRecordUnitModel
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus

class InteractivePictureBookUnitAdapter(private val mContext: InteractivePictureBookHomepageActivity, units: ArrayList<InteractivePictureBookRecordUnitModel>) : RecyclerView.Adapter<UnitViewHolder>() {

    /**
     * At first this holds the constructor's list by reference; setUnits replaces it with a copy.
     */
    private var mUnits: ArrayList<InteractivePictureBookRecordUnitModel> = units

    /**
     * kUnit tags the EventBus event posted when a unit is tapped.
     */
    enum class EventType {
        kUnit
    }

    override fun onBindViewHolder(holder: UnitViewHolder, position: Int) {
        val model = mUnits[position]

        // Selected units get drawable f, color c and a visible marker image; the others get
        // drawable g, color d and a hidden marker.
        if (model.isSelected) {
            holder.unit.background = mContext.resources.getDrawable(R.drawable.f)
            holder.unitSelected.visibility = View.VISIBLE
            holder.unit.setTextColor(mContext.resources.getColor(R.color.c))
        } else {
            holder.unit.background = mContext.resources.getDrawable(R.drawable.g)
            holder.unitSelected.visibility = View.GONE
            holder.unit.setTextColor(mContext.resources.getColor(R.color.d))
        }

        holder.unit.text = "Unit ${model.unit}"
        // The position is the one captured at bind time; it is used both for the new selection and
        // for the event data.
        holder.unit.setOnClickListener {
            if (mUnits.size == 0) {
                return@setOnClickListener
            }

            // With four units and position 2, this loop leaves only index 2 with isSelected true.
            for (i in 0..mUnits.size - 1) {
                if (i == position) {
                    mUnits[i].isSelected = true
                } else {
                    mUnits[i].isSelected = false
                }
                setUnits(mUnits)
            }

            val event = Event(EventType.kUnit)
            // Subscribers receive the tapped index as the event data.
            event.setData(position)
            EventBus.getDefault().post(event)

        }
    }

    override fun getItemCount(): Int {
        return mUnits.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.t, parent, false)
        val textUnit = view.findViewById<TextView>(R.id.a1)!!
        val imgSelected = view.findViewById<ImageView>(R.id.V)!!
        return UnitViewHolder(view, textUnit, imgSelected)
    }

    /**
     * The copy is shallow, so the models, and their isSelected flags, are shared with the caller's
     * list.
     */
    fun setUnits(units: ArrayList<InteractivePictureBookRecordUnitModel>) {
        this.mUnits = ArrayList<InteractivePictureBookRecordUnitModel>(units)
        notifyDataSetChanged()
    }
}
