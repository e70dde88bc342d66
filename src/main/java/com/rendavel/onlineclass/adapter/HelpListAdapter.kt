/*
 * Shows each ProblemType's desp as a tappable line through data binding. A tap passes that entry's
 * key and desp to itemClick, so callers get the identifier as well as the shown text.
 */
package com.rendavel.onlineclass.adapter

import android.content.Context
import android.view.View
import androidx.databinding.ObservableArrayList
import cn.obvalia.talk.module.classroom.classroom.R
import cn.obvalia.talk.module.classroom.classroom.databinding.OnlineClassItemClassroomHelpBinding
import com.rendavel.onlineclass.classroom.model.ProblemType
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

class HelpListAdapter(
    context: Context,
    private val lists: ObservableArrayList<ProblemType>,
    private val itemClick: (key: String, desc: String) -> Unit
) : MultiTypeAdapter<ProblemType>(context, lists) {

    init {
        // Every row uses view type 0 with this one layout.
        addItemType(0, R.layout.k)
    }

    /**
     * Returns true even when the binding is of another type and nothing is bound.
     */
    override fun onBindItem(holder: BindingViewHolder, position: Int, viewType: Int): Boolean {
        val binding = holder.binding
        if (binding is OnlineClassItemClassroomHelpBinding) {
            binding.helpText.text = lists[position].desp
            // The listener reads lists[position] when tapped, so it uses whatever entry sits at
            // that position at tap time.
            binding.helpText.setOnClickListener { onItemClick(position, it) }
        }
        return true
    }

    private fun onItemClick(position: Int, view: View) {
        itemClick.invoke(lists[position].key, lists[position].desp)
    }
}
