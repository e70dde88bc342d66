/*
 * Binds each ProblemType in the observable list to the help-item layout registered as view type 0.
 * It shows the item's desp text and reports a tap back through itemClick with that item's key and
 * desp. The work happens in onPostBind, once the base MultiTypeAdapter has supplied the holder's
 * binding.
 */
package com.rendavel.classroom.adapter

import android.content.Context
import androidx.databinding.ObservableArrayList
import com.rendavel.classroom.R
import com.rendavel.classroom.databinding.OnlineClassItemClassroomHelpBinding
import com.rendavel.classroom.model.ProblemType
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

/**
 * @desc 问题选择列表
 */
class HelpListAdapter(
    context: Context,
    private val lists: ObservableArrayList<ProblemType>,
    private val itemClick: (key: String, desp: String) -> Unit
) :
    MultiTypeAdapter<ProblemType>(context, lists) {

    init {
        registerLayout(0, R.layout.online_class_item_classroom_help)
    }

    override fun onPostBind(
        holder: BindingViewHolder<*>,
        position: Int,
        viewType: Int
    ): Boolean {
        // Holders whose binding is of another type are left as they are, and true is still
        // returned.
        when (val binding = holder.getBinding()) {
            is OnlineClassItemClassroomHelpBinding -> {
                binding.helpText.text = lists[position].desp
                binding.helpText.setOnClickListener {
                    itemClick(lists[position].key, lists[position].desp)
                }
            }

        }
        return true
    }
}
