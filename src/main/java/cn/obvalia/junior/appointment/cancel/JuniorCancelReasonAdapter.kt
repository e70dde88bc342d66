/*
 * Shows cancel reasons in a single layout with single-choice selection. Tapping a row stores its
 * position, passes that reason to the optional callback, and redraws every row so only the chosen
 * one appears selected. getSelectedReasonType returns the chosen reason's reasonType, or -1 when
 * nothing valid is chosen.
 */
package cn.obvalia.junior.appointment.cancel

import android.content.Context

import androidx.databinding.ObservableArrayList

import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.ViewItemCancelReasonJuniorBinding
import cn.obvalia.junior.appointment.model.CancelReason

import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

class JuniorCancelReasonAdapter(
    context: Context?,
    list: ObservableArrayList<CancelReason>,
    private val onReasonSelected: ((CancelReason) -> Unit)?
) : MultiTypeAdapter<CancelReason>(context, list) {

    /**
     * A list index where -1 means no row is chosen. getSelectedReasonType checks it against the
     * list bounds before using it.
     */
    private var selectedPosition = -1

    init {
        registerLayout(0, R.layout.view_item_cancel_reason_junior)
    }

    private fun bindItem(holder: BindingViewHolder<*>, position: Int) {
        val binding = holder.getBinding()
        if (binding is ViewItemCancelReasonJuniorBinding) {
            binding.reasonView.text = getList()[position].reason
            // The listener is reassigned on every bind, so a recycled view acts for the position
            // it currently shows.
            binding.reasonView.setOnClickListener {
                selectedPosition = position
                onReasonSelected?.invoke(getList()[position])
                // A full refresh is what clears the highlight on the previously selected row.
                notifyDataSetChanged()
            }
            // This is set on every bind because recycled views would otherwise keep another row's
            // selected state.
            binding.reasonView.isSelected = selectedPosition == position
        }
    }

    override fun onPostBind(holder: BindingViewHolder<*>, position: Int, viewType: Int): Boolean {
        bindItem(holder, position)
        return true
    }

    fun getSelectedReasonType(): Int {
        // For example, with three reasons and selectedPosition 1, this returns list[1].reasonType.
        // With -1 or 5, it returns -1.
        return if (selectedPosition in getList().indices) {
            getList()[selectedPosition].reasonType
        } else {
            -1
        }
    }
}
