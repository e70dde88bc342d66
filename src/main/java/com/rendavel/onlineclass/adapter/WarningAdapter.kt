/*
 * Shows a list of JSONObjects from their "title" and "desc" keys. One view type is used, and each
 * row is filled only when its binding is the warning item binding.
 */
package com.rendavel.onlineclass.adapter

import android.content.Context
import androidx.databinding.ObservableArrayList
import cn.obvalia.talk.module.classroom.classroom.R
import cn.obvalia.talk.module.classroom.classroom.databinding.OnlineClassItemClassroomWarningBinding
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import org.json.JSONObject

class WarningAdapter(
    context: Context,
    private val lists: ObservableArrayList<JSONObject>
) : MultiTypeAdapter<JSONObject>(context, lists) {

    init {
        addItemType(0, R.layout.l)
    }

    /**
     * Returns true in every case, including when bindItem binds nothing.
     */
    override fun onBindItem(holder: BindingViewHolder, position: Int, viewType: Int): Boolean {
        bindItem(holder, position)
        return true
    }

    private fun bindItem(holder: BindingViewHolder, position: Int) {
        val binding = holder.binding
        if (binding is OnlineClassItemClassroomWarningBinding) {
            // The title gets a leading middle dot, so "Mic off" shows as "·Mic off". org.json's
            // getString throws JSONException when either key is missing.
            binding.messageText.text = "·" + lists[position].getString("title")
            binding.titleText.text = lists[position].getString("desc")
        }
    }
}
