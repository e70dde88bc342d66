/*
 * Flattens the task groups once, at construction, into a single row list in which each group is
 * followed by its tasks. The list is served to a ListView with two view types, so group rows and
 * task rows each reuse only their own layout. Later changes to the groups passed in never reach
 * the rows.
 */
package cn.obvalia.talk.module.taskcenter.view

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import cn.obvalia.talk.R
import cn.obvalia.talk.module.taskcenter.model.TaskGroup
import cn.obvalia.talk.module.taskcenter.model.TaskItem
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.route.RouterConstants

/**
 * The task center list: each group is a title row followed by one row per task. A task's button
 * opens its route while the task is not finished.
 */
class TaskListAdapter(private val activity: Activity, taskGroups: ArrayList<TaskGroup>) : BaseAdapter() {

    /**
     * Holds TaskGroup and TaskItem objects mixed together, and each entry's class decides its
     * layout. For example, group A with tasks a1 and a2 followed by group B with null tasks gives
     * the rows A, a1, a2, B.
     */
    private val rows = ArrayList<Any>()

    init {
        for (group in taskGroups) {
            rows.add(group)
            group.tasks?.let { rows.addAll(it) }
        }
    }

    override fun getCount(): Int = rows.size

    override fun getItem(position: Int): Any = rows[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getViewTypeCount(): Int = 2

    /**
     * Must match the layouts in getView: 0 for group rows and 1 for task rows. That way a recycled
     * convertView always has the layout its row needs.
     */
    override fun getItemViewType(position: Int): Int = if (rows[position] is TaskGroup) 0 else 1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = rows[position]
        if (row is TaskGroup) {
            val view = convertView ?: LayoutInflater.from(activity).inflate(R.layout.item_task_center_group, parent, false)
            view.findViewById<TextView>(R.id.text_group_title)!!.text = row.kindDesc
            return view
        }
        val item = row as TaskItem
        val view = convertView ?: LayoutInflater.from(activity).inflate(R.layout.item_task_center_task, parent, false)
        ImageLoadUtil.getImageLoader().displayCompatImage(item.picDescUrl, view.findViewById<ImageView>(R.id.img_task))
        view.findViewById<TextView>(R.id.text_task_desc)!!.text = item.desc
        view.findViewById<TextView>(R.id.text_task_info)!!.text = item.info
        view.findViewById<TextView>(R.id.text_task_star)!!.text = "+" + item.starCount
        val button = view.findViewById<TextView>(R.id.text_task_button)!!
        // The layout's own text colours are saved on a freshly inflated view only, before any task
        // colour replaces them. Recycled views therefore still carry the original colours to fall
        // back on.
        if (convertView == null) button.setTag(R.id.text_task_button, button.textColors)
        button.text = item.buttonDesc
        try {
            button.setTextColor(Color.parseColor(item.color))
        } catch (e: Exception) {
            button.setTextColor(button.getTag(R.id.text_task_button) as ColorStateList)
            // An empty or malformed colour keeps the layout's colour.
        }
        // A finished task's button is disabled, so its click listener does not fire.
        button.isEnabled = !item.isFinish
        button.setOnClickListener {
            // A task whose body is null (no route) does nothing when tapped.
            item.todoBody?.let { RouterConstants.openRoute(activity, it.route) }
        }
        return view
    }
}
