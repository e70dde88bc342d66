/*
 * Shows each StudyPlan as a shadowed card in a list and wires taps on its parts either to a
 * plan-click callback or to a callback that gets a title and a message with part of it
 * highlighted. All view setup happens in onPostBind, which reads the plan at the bound position
 * from the observable list passed to the constructor. A callback registered on that same list
 * calls dataChangedListener after inserts and removals only; moves and in-place changes do not
 * call it. Stamps from the plan are multiplied by 1000 before formatting, so they are read as
 * seconds. Listeners are plain fields, and while one is null the matching taps do nothing.
 */
package cn.obvalia.junior.appointment.studyplan.ui

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import cn.cydevex.ResourcesUtils
import cn.cydevex.util.GeneralTimeUtil
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.ParentStudyPlanBinding
import cn.obvalia.junior.appointment.studyplan.model.StudyPlan
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.utils.TimeUtil
import java.text.SimpleDateFormat

/**
 * The suppression covers the pattern-only SimpleDateFormat below, which uses the default locale,
 * so the weekday from "E" follows the device language.
 */
@SuppressLint("SimpleDateFormat")
class StudyPlanListAdapter(
    mContext: Context,
    mList: ObservableArrayList<StudyPlan>
) :
    MultiTypeAdapter<StudyPlan>(mContext, mList) {

    /**
     * Public and invoked with no arguments after any range insert or removal on the list, so it
     * also fires when items are added in bulk.
     */
    var dataChangedListener: (() -> Unit)? = null
    /**
     * Set through setPlanClickListener; a tap reaches it only when the bound plan is non-null.
     */
    private var onPlanClickListener: ((studyPlan: StudyPlan) -> Unit)? = null

    // Receives a title and a message whose relevant part is highlighted
    private var spanTextListener: ((title: String, msg: SpannableString) -> Unit)? = null

    /**
     * Formats the schedule as short weekday plus 24-hour time. One instance is shared by every
     * bind, and SimpleDateFormat keeps mutable state.
     */
    private val timeFormat: SimpleDateFormat = SimpleDateFormat("E HH:mm")

    init {
        // Only one view type is registered, so onPostBind never checks itemType.
        registerLayout(ITEM_TYPE_PLAN, R.layout.parent_study_plan)

        // Notify when items are inserted or removed
        mList.addOnListChangedCallback(object : SimpleOnListChangedCallback() {
            // Overrides just the two events that change the item count; the base class leaves the
            // other events empty.
            override fun onItemRangeInserted(
                sender: ObservableList<StudyPlan>?,
                positionStart: Int,
                itemCount: Int
            ) {
                dataChangedListener?.invoke()
            }

            override fun onItemRangeRemoved(
                sender: ObservableList<StudyPlan>?,
                positionStart: Int,
                itemCount: Int
            ) {
                dataChangedListener?.invoke()
            }
        })
    }

    /**
     * Runs for each bound row and always returns true. Holders are reused, so visibility is set
     * for both outcomes, which keeps the state of an earlier item from showing. Any binding other
     * than ParentStudyPlanBinding skips all setup.
     */
    override fun onPostBind(
        holder: BindingViewHolder<*>,
        position: Int,
        itemType: Int
    ): Boolean {
        val binding = holder.getBinding()
        val studyPlan = getList()[position]
        if (binding is ParentStudyPlanBinding) {
            // The card shadow and background are rebuilt from resources on every bind rather than
            // once per holder.
            ShadowDrawable.Builder(binding.planCard)
                .setColor(ResourcesUtils.getColor(getContext(), R.color.card_background))
                .setShadowDx(0)
                .setShadowDy(ResourcesUtils.getDimension(getContext(), R.dimen.card_shadow_dy).toInt())
                .setShadowColor(ResourcesUtils.getColor(getContext(), R.color.card_shadow))
                .setShadowRadius(ResourcesUtils.getDimension(getContext(), R.dimen.card_shadow_radius).toInt())
                .setCornerRadius(ResourcesUtils.getDimension(getContext(), R.dimen.card_corner_radius).toInt())
                .apply()

            ImageLoadUtil.instance.imageLoader.displayCircleImage(
                studyPlan?.avatar,
                binding.ivAvatar,
                R.mipmap.default_avatar
            )

            // A null plan or schedulestamp becomes 0L, so the text shows the epoch weekday and
            // time in the default time zone instead of being left empty.
            binding.tvScheduleTime.text = getContext()?.getString(
                R.string.study_plan_schedule_time,
                timeFormat.format(((studyPlan?.schedulestamp ?: 0L) * 1000))
            )

            // gradekidtitle wins when it is non-empty; if it is null or "", title is shown.
            binding.tvTitle.text =
                if (TextUtils.isEmpty(studyPlan?.gradekidtitle)) {
                    studyPlan?.title
                } else {
                    studyPlan?.gradekidtitle
                }

            // The listener captures the plan from this bind, so a recycled row reports the item it
            // was last bound to.
            binding.planArea.setOnClickListener {
                if (studyPlan != null) {
                    onPlanClickListener?.invoke(studyPlan)
                }
            }

            binding.tvName.text = studyPlan?.name ?: ""
            // Only an explicit false shows the not-weekly group; a null plan or null weekly hides
            // it, the same as true.
            binding.groupNotWeekly.visibility =
                if (studyPlan?.weekly == false)
                    View.VISIBLE
                else
                    View.GONE

            // The message is built at tap time. content.indexOf(day) finds where the class-time
            // text sits inside the formatted content, so that span can be coloured.
            binding.notWeeklyInfo.setOnClickListener {
                val time = (studyPlan?.schedulestamp ?: 0L) * 1000
                val date = TimeUtil.formatTime(time, "HH:mm")
                val day = getContext()?.getString(
                    R.string.study_plan_class_time,
                    date,
                    GeneralTimeUtil.getWeekdayShortName(getContext(), TimeUtil.getDayOfWeek(time))
                ) ?: ""
                val content = getContext()?.getString(R.string.study_plan_not_weekly_content, day) ?: ""

                spanTextListener?.invoke(
                    getContext()?.getString(R.string.study_plan_not_weekly_title) ?: "",
                    SpanUtils.applyColor(
                        content.indexOf(day),
                        day.length,
                        content,
                        ResourcesUtils.getColor(getContext(), R.color.highlight_text)
                    )
                )
            }

            // A null plan or null closed_stamp gives an empty list, which hides the closed group
            // and skips the block below.
            val closedDates: List<Number> = studyPlan?.run {
                closed_stamp
            } ?: emptyList()

            binding.groupClosed.visibility = if (closedDates.isNotEmpty()) View.VISIBLE else View.GONE
            if (closedDates.isNotEmpty()) {
                // The title is joined to the dates with a full-width colon, matching the
                // start-date line below.
                val stringBuilder: StringBuilder = StringBuilder(
                    getContext()?.getString(R.string.study_plan_closed_title) ?: ""
                ).append("：")
                // For stamps A and B the label reads "<closed title>：A, B". There is no separator
                // after the final date.
                closedDates.forEachIndexed { index, it ->
                    // The last entry is detected by index, so every earlier entry, including a
                    // duplicate of the last stamp, gets a trailing ", ".
                    if (index != closedDates.lastIndex) {
                        stringBuilder.append(
                            TimeUtil.formatTime(
                                (it.toLong() * 1000),
                                "yyyy.MM.dd"
                            )
                        ).append(", ")
                    } else {
                        stringBuilder.append(
                            TimeUtil.formatTime(
                                (it.toLong() * 1000),
                                "yyyy.MM.dd"
                            )
                        )
                    }
                }
                binding.tvClosedDates.text = stringBuilder.toString()

                // Builds the date list used in the tap message: the same dates, then one space,
                // then the time and weekday.
                val datesString = StringBuilder("")
                closedDates.forEachIndexed { index, it ->
                    if (index != closedDates.lastIndex) {
                        datesString.append(
                            TimeUtil.formatTime(
                                (it.toLong() * 1000),
                                "yyyy.MM.dd"
                            )
                        ).append(", ")
                    } else {
                        datesString.append(
                            TimeUtil.formatTime(
                                (it.toLong() * 1000),
                                "yyyy.MM.dd"
                            )
                        )
                    }
                }.apply {
                    // This apply runs once, on forEachIndexed's Unit result after the loop, so
                    // exactly one space follows the last date.
                    datesString.append(" ")
                }

                // Only the first stamp supplies the time and weekday. If the other stamps have a
                // different time of day, that time is not shown.
                closedDates.apply {
                    val currentContext = getContext()
                    if (currentContext != null) {
                        // Index 0 always exists here because this block runs only when closedDates
                        // is non-empty.
                        val time = closedDates[0].toLong()
                        datesString.append(
                            currentContext.getString(
                                R.string.study_plan_closed_time,
                                TimeUtil.formatTime(time * 1000, "HH:mm"),
                                GeneralTimeUtil.getWeekdayShortName(
                                    getContext(),
                                    TimeUtil.getDayOfWeek(time * 1000)
                                )
                            ) ?: ""
                        )
                    }
                }

                // dateStr and content are fixed at bind time and captured by the listener, unlike
                // the start and not-weekly taps, which format their text when tapped.
                val dateStr = datesString.toString()
                val content = getContext()?.getString(
                    R.string.study_plan_closed_content,
                    dateStr
                ) ?: ""
                // The highlight covers the whole date-and-time text, located inside content by
                // indexOf.
                binding.closedInfo.setOnClickListener {
                    spanTextListener?.invoke(
                        getContext()?.getString(R.string.study_plan_closed_title) ?: "",
                        SpanUtils.applyColor(
                            content.indexOf(dateStr),
                            dateStr.length,
                            content,
                            ResourcesUtils.getColor(getContext(), R.color.highlight_text)
                        )
                    )
                }
            }

            // A null plan or bt becomes 0L, so the start date shows the epoch date. This one value
            // feeds both the label and the tap message.
            val time = (studyPlan?.bt ?: 0L) * 1000
            binding.tvStartDate.text = (getContext()?.getString(R.string.study_plan_start_title) ?: "")
                    .plus("：")
                    .plus(
                        TimeUtil.formatTime(time, "yyyy.MM.dd")
                    )
            binding.startInfo.setOnClickListener {
                val date = TimeUtil.formatTime(time, "yyyy.MM.dd")
                val content = getContext()?.getString(
                    R.string.study_plan_start_content,
                    date
                ) ?: ""
                spanTextListener?.invoke(
                    getContext()?.getString(R.string.study_plan_start_title) ?: "",
                    SpanUtils.applyColor(
                        content.indexOf(date),
                        date.length, content,
                        ResourcesUtils.getColor(getContext(), R.color.highlight_text)
                    )
                )
            }
        }
        return true
    }

    /**
     * Replaces the plan-click callback; passing null turns plan taps into no-ops.
     */
    fun setPlanClickListener(listener: ((studyPlan: StudyPlan) -> Unit)?) {
        onPlanClickListener = listener
    }

    /**
     * Receives the title and highlighted message from the not-weekly, closed and start taps;
     * passing null ignores all three.
     */
    fun setSpanTextListener(listener: ((title: String, msg: SpannableString) -> Unit)?) {
        spanTextListener = listener
    }

    /**
     * A no-op base for list callbacks, so a subclass overrides only the events it needs. It is
     * open for the anonymous subclass in init.
     */
    open class SimpleOnListChangedCallback :
        ObservableList.OnListChangedCallback<ObservableList<StudyPlan>>() {
        override fun onChanged(sender: ObservableList<StudyPlan>?) {}
        override fun onItemRangeChanged(
            sender: ObservableList<StudyPlan>?,
            positionStart: Int,
            itemCount: Int
        ) {
        }

        override fun onItemRangeInserted(
            sender: ObservableList<StudyPlan>?,
            positionStart: Int,
            itemCount: Int
        ) {
        }

        override fun onItemRangeMoved(
            sender: ObservableList<StudyPlan>?,
            fromPosition: Int,
            toPosition: Int,
            itemCount: Int
        ) {
        }

        override fun onItemRangeRemoved(
            sender: ObservableList<StudyPlan>?,
            positionStart: Int,
            itemCount: Int
        ) {
        }
    }

    companion object {
        /**
         * This is the only view type, and it is passed to registerLayout in init.
         */
        private const val ITEM_TYPE_PLAN = 0
    }
}
