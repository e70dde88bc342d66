/*
 * Renders study plans as a list where each row shows the teacher avatar, the weekly lesson time
 * and title, followed by one inflated child view per scheduled lesson. Lesson children are
 * appended to llStudyPlan during bind and stripped again on the next bind, so recycled holders
 * never accumulate rows. Lesson actions open either an in-app route or a web page.
 */
package cn.obvalia.junior.appointment.studyplan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.webimage.ImageLoaderImpl
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.studyplan.model.StudyPlan
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.LogEx
import com.obvalia.utils.StringUtil
import com.obvalia.utils.TimeUtil
import java.net.URLEncoder

class StudyPlanListAdapter(list: java.util.ArrayList<StudyPlan>) : RecyclerView.Adapter<StudyPlanListAdapter.ViewHolder>() {

    class ViewHolder constructor(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
        fun bind(item: StudyPlan) {
            val llStudyPlan: LinearLayout = itemView!!.findViewById(R.id.llStudyPlan)
            // Removes every child except the first, clearing lesson rows added by a previous bind
            // of this recycled holder.
            llStudyPlan.removeViews(1, llStudyPlan.childCount - 1)

            var ivTeacher: ImageView = itemView!!.findViewById(R.id.iv_teacher);
            ImageLoaderImpl.getInstance().displayCircleImage(item.avatar,ivTeacher, R.mipmap.default_avatar);

            var tvCourseTime: TextView =itemView!!.findViewById(R.id.tvCourseTime)
            // schedulestamp is in seconds, so it is scaled to milliseconds; the pattern prints the
            // weekday name and HH:mm time.
            tvCourseTime.text = TimeUtil.formatTime(item.schedulestamp* 1000L,"每E HH:mm")

            var tvCourseType: TextView =itemView!!.findViewById(R.id.tvCourseType)
            tvCourseType.text = item.title

            val lessonschedulelist = item.lessonschedulelist
            if (lessonschedulelist != null) {
                for (listItem in lessonschedulelist) {
                    // Inflated without a parent, so addView gives the child default LinearLayout
                    // params rather than those declared on its root.
                    val view = LayoutInflater.from(itemView.context).inflate(R.layout.parent_study_plan_item_content, null)
                    val tvTime: TextView = view.findViewById(R.id.tv_time)
                    // holdstamp is also in seconds and is shown as a yy/MM/dd date after a fixed
                    // label.
                    tvTime.text = "上课时间" + TimeUtil.formatTime(listItem.holdstamp* 1000L,"yy/MM/dd")

                    val tvDesc: TextView = view.findViewById(R.id.tv_desc)
                    tvDesc.text = listItem.holddesc

                    val vBgAction: View = view.findViewById<View>(R.id.v_bg_action)
                    val tvAction: TextView = view.findViewById(R.id.tv_action)
                    // The action is hidden only when both its text and its route are empty;
                    // INVISIBLE keeps the row layout unchanged.
                    if(StringUtil.isEmpty(listItem.tododesc) && StringUtil.isEmpty(listItem.todoroute)){
                        vBgAction.visibility = View.INVISIBLE
                        tvAction.visibility = View.INVISIBLE
                    }else{
                        tvAction.text = listItem.tododesc
                        val route = listItem.todoroute
                        vBgAction.setOnClickListener {
                            LogEx.log("tvAction.setOnClickListener")
                            if (route != null) {
                                if (route.startsWith("http://") || route.startsWith("https://")) {
                                    RouterConstants.openRoute(itemView.context as Activity?, "/web?url=" + URLEncoder.encode(route, "utf-8"))
                                } else {
                                    RouterConstants.openRoute(itemView.context as Activity?, route)
                                }
                            }
                        }
                    }
                    llStudyPlan.addView(view)
                }
            }


        }
    }

    /**
     * Holds the constructor list; assigning a new list does not call notifyDataSetChanged by
     * itself.
     */
    var items = list

    override fun onBindViewHolder(holder: StudyPlanListAdapter.ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): StudyPlanListAdapter.ViewHolder {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.parent_study_plan, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size

    }
}
