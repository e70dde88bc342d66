/*
 * Binds a list of PrepareLessonItem rows into a RecyclerView, showing a title, a score text and
 * either a status label or a lock icon for each task. onBindViewHolder looks at the previous item
 * to decide whether the row follows a tasktype 300 item. It then hands the item, its position,
 * that flag and the shared logging JSONObject to ViewHolder.bind. bind picks the layout by
 * tasktype (100, 200 or 300) and then by trainstatus or readytrailstatus. It wires taps that
 * either open the classroom through the ARouter classroom service or show PrepareLessonDlg. The
 * adapter reads its list but never changes it.
 */
package cn.obvalia.talk.module.homepage.teacher.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import cn.obvalia.talk.R
import cn.obvalia.talk.module.homepage.teacher.PrepareLessonDlg
import cn.obvalia.talk.module.homepage.teacher.model.PrepareLessonItem
import com.obvalia.data.UMAnalyticsHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseservice.service.ClassRoomService
import com.obvalia.utils.LogEx
import org.json.JSONObject

/**
 * mPrepareLessonList is read directly on every bind and count, and is neither copied nor changed
 * here; mLogData is one JSONObject shared by every row's click handler.
 */
class PrepareLessonTrainAdapter(
    private val mContext: Context,
    private val mPrepareLessonList: ArrayList<PrepareLessonItem>,
    private val mLogData: JSONObject
) :
    RecyclerView.Adapter<PrepareLessonTrainAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return mPrepareLessonList.size
    }

    /**
     * Every row uses the same view_item_preparelessontrain layout, so viewType is not used.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.view_item_preparelessontrain, null)

        return ViewHolder(view)
    }

    /**
     * Example: for tasktypes [300, 100, 100], position 1 gets afterTrainTask true because the item
     * before it is 300. Position 2 gets false because its predecessor is 100. An item of tasktype
     * 300 never gets the flag.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val currentPrepareLessonItem = mPrepareLessonList[position]
        // true for the first non-train item that directly follows a train task
        var afterTrainTask = false
        if (currentPrepareLessonItem.tasktype != 300 && position > 0) {
            if (mPrepareLessonList[position - 1].tasktype == 300) {
                afterTrainTask = true
            }
        }
        val prepareLessonItem = mPrepareLessonList[position]
        viewHolder.bind(prepareLessonItem, position, afterTrainTask, mLogData)
    }

    class ViewHolder : RecyclerView.ViewHolder {

        constructor(itemView: View) : super(itemView)

        /**
         * Looks up every child view on each call and sets visibility, texts, icons and click
         * listeners from item. position and afterTrainTask only affect the dividers, and logData
         * is only used by the tasktype 200 icon tap.
         */
        fun bind(
            item: PrepareLessonItem,
            position: Int,
            afterTrainTask: Boolean,
            logData: JSONObject
        ) {
            LogEx.log("position:$position")
            val clContainer = itemView.findViewById<View>(R.id.clContainer) as ConstraintLayout
            val vDivider = itemView.findViewById<View>(R.id.vDivider) as View
            val llVerticalDivider = itemView.findViewById<View>(R.id.llVerticalDivider) as View
            val vVerticalDivider = itemView.findViewById<View>(R.id.vVerticalDivider) as View
            val clItemContainer = itemView.findViewById<View>(R.id.clItemContainer) as ConstraintLayout
            val tvScore = itemView.findViewById<View>(R.id.tvScore) as TextView
            val tvNew = itemView.findViewById<View>(R.id.tvNew) as TextView
            val tvTitle = itemView.findViewById<View>(R.id.tvTitle) as TextView
            val rlStatus = itemView.findViewById<View>(R.id.rlStatus) as RelativeLayout
            val tvStatus = itemView.findViewById<View>(R.id.tvStatus) as TextView
            val ivStatus = itemView.findViewById<View>(R.id.ivStatus) as ImageView
            if (position == 0 || item.tasktype == 300) {
                vDivider.visibility = View.GONE
            } else {
                vDivider.visibility = View.VISIBLE
            }
            // This check runs after the previous one, so a row following a 300 item shows the
            // vertical divider group instead of the horizontal one. For tasktypes [300, 100], row
            // 0 has no divider and row 1 shows llVerticalDivider with vDivider hidden.
            if (afterTrainTask) {
                llVerticalDivider.visibility = View.VISIBLE
                vDivider.visibility = View.GONE
            } else {
                llVerticalDivider.visibility = View.GONE
            }
            // For tasktype 100 the score line reads "P score" plus trainscoredesc in statuses 100
            // to 400. Status 100 shows the lock icon with no tap action. Statuses 200 and 400 show
            // a status label that opens the classroom when tapped. Status 300 shows Pending with
            // no tap action.
            if (item.tasktype == 100) {
                tvNew.visibility = View.GONE
                tvTitle.text = item.tasktitle
                // Views are recycled, so a branch that does not reset a view (for example, the
                // else branch) leaves the state from the previous item bound to this holder.
                ivStatus.setOnClickListener(null)
                rlStatus.setOnClickListener(null)
                when (item.trainstatus) {
                    100 -> {
                        tvScore.text = "P score ${item.trainscoredesc}"
                        rlStatus.visibility = View.GONE
                        ivStatus.visibility = View.VISIBLE
                        ivStatus.setImageDrawable(
                            ContextCompat.getDrawable(
                                this.itemView.context,
                                R.drawable.servicer_icon_lock_preparelesson
                            )
                        )
                    }
                    200 -> {
                        tvScore.text = "P score ${item.trainscoredesc}"
                        rlStatus.visibility = View.VISIBLE
                        tvStatus.text = "Preparation"
                        tvStatus.setTextColor(
                            this.itemView.context.resources.getColor(
                                R.color.prepare_lesson_trainstatus_preparation
                            )
                        )
                        ivStatus.visibility = View.GONE
                        // The classroom service is fetched through ARouter when the row is tapped,
                        // not at bind time. The row's context must be an Activity here, or the
                        // cast throws on tap. The current trainstatus (200) is passed along with
                        // kid, secid and roomid.
                        rlStatus.setOnClickListener {
                            val classRoomService =
                                ARouter.getInstance().build("/talk/service/classroom").navigation() as ClassRoomService
                            classRoomService.enterClassRoomWithStar(
                                this.itemView.context as Activity,
                                item.kid,
                                item.secid,
                                item.trainstatus,
                                item.roomid
                            )
                        }
                    }
                    300 -> {
                        tvScore.text = "P score ${item.trainscoredesc}"
                        rlStatus.visibility = View.VISIBLE
                        tvStatus.text = "Pending"
                        tvStatus.setTextColor(
                            this.itemView.context.resources.getColor(
                                R.color.prepare_lesson_trainstatus_pending
                            )
                        )
                        ivStatus.visibility = View.GONE
                    }
                    400 -> {
                        tvScore.text = "P score ${item.trainscoredesc}"
                        rlStatus.visibility = View.VISIBLE
                        tvStatus.text = "Report"
                        tvStatus.setTextColor(
                            this.itemView.context.resources.getColor(
                                R.color.prepare_lesson_trainstatus_report
                            )
                        )
                        ivStatus.visibility = View.GONE
                        // Same entry path as status 200, but the service receives trainstatus 400
                        // instead.
                        rlStatus.setOnClickListener {
                            val classRoomService =
                                ARouter.getInstance().build("/talk/service/classroom").navigation() as ClassRoomService
                            classRoomService.enterClassRoomWithStar(
                                this.itemView.context as Activity,
                                item.kid,
                                item.secid,
                                item.trainstatus,
                                item.roomid
                            )
                        }
                    }
                    else -> {
                    }
                }
            } else if (item.tasktype == 200) {
                // Tasktype 200 rows show completed over total trial counts, hide the status label
                // and always show the icon. For example, readytrailcompletedcn 2 and readytrailcn
                // 5 give "2/5".
                tvNew.visibility = View.GONE
                tvTitle.text = item.tasktitle
                tvScore.text =
                    "${item.readytrailcompletedcn}/${item.readytrailcn}"
                rlStatus.visibility = View.GONE
                ivStatus.visibility = View.VISIBLE
                // The icon tap is set for every readytrailstatus, whether the icon is locked or
                // not. It first logs an event, then shows PrepareLessonDlg with the item's
                // readyfortrail title and content and no callback.
                ivStatus.setOnClickListener {
                    // logData is the adapter's single shared JSONObject, so each tap overwrites
                    // its "action" key before it is serialized. Any exception from put or the
                    // analytics call is caught here, so the dialog still opens.
                    try {
                        logData.put("action", "New teacher clicks trial lock")
                        UMAnalyticsHelper.onEvent(
                            this.itemView.context,
                            "teacher_homepage",
                            logData.toString()
                        )
                    } catch (e: Exception) {

                    }
                    // Unlike the classroom taps, this path checks the context type first and does
                    // nothing if the context is not an Activity.
                    if (this.itemView.context != null && this.itemView.context is Activity) {

                        PrepareLessonDlg.show(
                            this.itemView.context as Activity,
                            item.readyfortrailtitle,
                            item.readyfortrailcontent
                        )
                    }
                }


                // readytrailstatus only chooses the image: 100 gives the lock icon and 200 the
                // unlock icon. The tap action set above is the same for both.
                when (item.readytrailstatus) {
                    100 -> {
                        ivStatus.setImageDrawable(
                            ContextCompat.getDrawable(
                                this.itemView.context,
                                R.drawable.servicer_icon_lock_preparelesson
                            )
                        )
                    }
                    200 -> {
                        ivStatus.setImageDrawable(
                            ContextCompat.getDrawable(
                                this.itemView.context,
                                R.drawable.servicer_icon_unlock_preparelesson
                            )
                        )
                    }
                    else -> {

                    }
                }
            } else if (item.tasktype == 300) {
                // Tasktype 300 rows follow the tasktype 100 layout with two differences: the tvNew
                // badge is shown, and status 200 labels the button with the points to earn. For
                // example, teascore 5 gives "Get 5 points".
                tvNew.visibility = View.VISIBLE
                tvTitle.text = item.tasktitle
                ivStatus.setOnClickListener(null)
                rlStatus.setOnClickListener(null)
                when (item.trainstatus) {
                    100 -> {
                        tvScore.text = "P score ${item.trainscoredesc}"
                        rlStatus.visibility = View.GONE
                        ivStatus.visibility = View.VISIBLE
                        ivStatus.setImageDrawable(
                            ContextCompat.getDrawable(
                                this.itemView.context,
                                R.drawable.servicer_icon_lock_preparelesson
                            )
                        )
                    }
                    200 -> {
                        tvScore.text = "P score ${item.trainscoredesc}"
                        rlStatus.visibility = View.VISIBLE
                        tvStatus.text = "Get ${item.teascore} points"
                        tvStatus.setTextColor(
                            this.itemView.context.resources.getColor(
                                R.color.prepare_lesson_trainstatus_preparation
                            )
                        )
                        ivStatus.visibility = View.GONE
                        rlStatus.setOnClickListener {
                            val classRoomService =
                                ARouter.getInstance().build("/talk/service/classroom").navigation() as ClassRoomService
                            classRoomService.enterClassRoomWithStar(
                                this.itemView.context as Activity,
                                item.kid,
                                item.secid,
                                item.trainstatus,
                                item.roomid
                            )
                        }
                    }
                    300 -> {
                        tvScore.text = "P score ${item.trainscoredesc}"
                        rlStatus.visibility = View.VISIBLE
                        tvStatus.text = "Pending"
                        tvStatus.setTextColor(
                            this.itemView.context.resources.getColor(
                                R.color.prepare_lesson_trainstatus_pending
                            )
                        )
                        ivStatus.visibility = View.GONE
                    }
                    400 -> {
                        tvScore.text = "P score ${item.trainscoredesc}"
                        rlStatus.visibility = View.VISIBLE
                        tvStatus.text = "Report"
                        tvStatus.setTextColor(
                            this.itemView.context.resources.getColor(
                                R.color.prepare_lesson_trainstatus_report
                            )
                        )
                        ivStatus.visibility = View.GONE
                        rlStatus.setOnClickListener {
                            val classRoomService =
                                ARouter.getInstance().build("/talk/service/classroom").navigation() as ClassRoomService
                            // As in tasktype 100, statuses 200 and 400 open the classroom while
                            // status 300 has no tap action, so a Pending row cannot be entered
                            // from this list.
                            classRoomService.enterClassRoomWithStar(
                                this.itemView.context as Activity,
                                item.kid,
                                item.secid,
                                item.trainstatus,
                                item.roomid
                            )
                        }
                    }
                    else -> {
                    }
                }
            }
        }

    }

}
