package cn.obvalia.servicer.taskcenter.main

import android.content.Context
import androidx.databinding.ObservableArrayList
import cn.obvalia.servicer.taskcenter.R
import cn.obvalia.servicer.taskcenter.model.TaskItem
import com.obvalia.talk.baseui.adapter.OnItemBindListener
import com.obvalia.talk.baseui.adapter.OnItemClickListener
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

/**
 * The task center's list: one row layout for every task; a tap on a row goes to the click listener
 * with its task, and the bind listener finishes each row after it is bound.
 */
class TaskCenterAdapter(context: Context, items: ObservableArrayList<TaskItem>) :
    MultiTypeAdapter<TaskItem>(context, items) {

    private var onItemClickListener: OnItemClickListener<TaskItem>? = null
    private var onItemBindListener: OnItemBindListener? = null

    init {
        registerLayout(0, R.layout.servicer_profile_item_task_center_content)
    }

    fun setOnItemClickListener(listener: OnItemClickListener<TaskItem>?) {
        onItemClickListener = listener
    }

    fun setOnItemBindListener(listener: OnItemBindListener?) {
        onItemBindListener = listener
    }

    override fun bindItem(holder: BindingViewHolder<*>, item: TaskItem?) {
        holder.itemView.setOnClickListener { v ->
            if (item != null) {
                onItemClickListener?.onItemClick(v, item)
            }
        }
    }

    override fun onPostBind(holder: BindingViewHolder<*>, position: Int, viewType: Int): Boolean {
        onItemBindListener?.onBindItem(holder, position, viewType)
        return true
    }
}
