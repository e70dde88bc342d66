/*
 * Shows a list of warning JSONObjects using the single layout registered as view type 0. Each row
 * gets its text from the object's title and desc fields during onPostBind.
 */
package com.rendavel.classroom.adapter

import android.content.Context
import androidx.databinding.ObservableArrayList
import com.rendavel.classroom.R
import com.rendavel.classroom.databinding.OnlineClassItemClassroomWarningBinding
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import org.json.JSONObject

class WarningAdapter(context: Context,private val lists :ObservableArrayList<JSONObject>) : MultiTypeAdapter<JSONObject>(context, lists) {

    init {
        registerLayout(0,R.layout.online_class_item_classroom_warning)
    }

    override fun onPostBind(holder: BindingViewHolder<*>, position: Int, viewType: Int): Boolean {
        bindWarning(holder,position)
        return true
    }

    private fun bindWarning(holder: BindingViewHolder<*>, position: Int) {
        when (val binding = holder.getBinding()) {
            is OnlineClassItemClassroomWarningBinding -> {
                // getString throws JSONException if the key is absent. The title goes to
                // warningText behind a middle-dot prefix, and desc goes to titleText.
                binding.warningText.text = "·" + lists[position].getString("title")
                binding.titleText.text = lists[position].getString("desc")
            }
        }
    }

}
