/*
 * Renders one training order as a list item. The holder inflates a data-binding layout whose
 * Compose view hosts either a vertical or a horizontal training screen, chosen once from
 * wrapWidth. bind copies fields of a JuniorOrder into LiveData fields that the composable observes
 * as state, so rebinding the same holder redraws the screen without inflating it again. Navigation
 * requested from inside the screens comes back through route, which picks how to open the target.
 */
package cn.obvalia.junior.afterclass.order.items

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.databinding.AfterClassItemOrderTrainingBinding
import cn.obvalia.junior.afterclass.order.JuniorOrderItemProvider
import cn.obvalia.junior.afterclass.order.items.screen.PlaybackData
import cn.obvalia.junior.afterclass.order.items.screen.HorizontalTrainingScreen
import cn.obvalia.junior.afterclass.order.items.screen.VerticalTrainingScreen
import cn.obvalia.junior.afterclass.order.model.JuniorOrder
import com.obvalia.baselogic.fragment.FragmentTransactorOwner
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.TimeUtil
import java.util.Locale

class TrainingAfterClassItemHolder(private val context: Context, private val parent: ViewGroup, private val wrapWidth: Boolean) : JuniorOrderItemProvider {

    /**
     * The order is written with setValue in bind, so bind has to run on the main thread, and the
     * order reaches observers at once; the other fields use postValue and arrive on a later
     * main-thread pass.
     */
    private val order = MutableLiveData<JuniorOrder>()
    private val courseTitle = MutableLiveData<String>()
    private val lessonTitle = MutableLiveData<String>()
    private val teacherName = MutableLiveData<String>()
    private val teacherAvatar = MutableLiveData<String>()
    private val startTimeText = MutableLiveData<String>()
    private val playbackData = MutableLiveData<PlaybackData>()
    private val courseWareId = MutableLiveData<Long>()
    private val aiEntrance = MutableLiveData<String>()

    private val binding = DataBindingUtil.inflate<AfterClassItemOrderTrainingBinding>(
        LayoutInflater.from(context),
        R.layout.after_class_item_order_training,
        parent,
        false,
    )

    init {
        // Storing the holder as the root view's tag lets code that only has the item view get back
        // to this holder.
        binding.root.tag = this

        with(binding.composeView) {
            // If the Compose view has no layout params yet, the safe call leaves it unchanged and
            // no sizing is applied here.
            layoutParams = layoutParams?.apply {
                width = if (wrapWidth) {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    ViewGroup.LayoutParams.MATCH_PARENT
                }
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            setContent {

                // Only the order is unwrapped with a delegate; the other values are passed on as
                // State objects, so the screens read them themselves.
                val order by order.observeAsState()
                val courseTitle = courseTitle.observeAsState()
                val lessonTitle = lessonTitle.observeAsState()
                val teacherName = teacherName.observeAsState()
                val avatar = teacherAvatar.observeAsState()
                val startTimeText = startTimeText.observeAsState()
                val playbackData = playbackData.observeAsState()
                val courseWareId = courseWareId.observeAsState()

                val routeTo: (String, Param) -> Unit = { url, param ->
                    route(url, param)
                }
                // The vertical screen gets no course title, teacher name or lesson title, so those
                // fields only show up in the horizontal screen.
                if (wrapWidth) {
                    VerticalTrainingScreen(
                        context,
                        order,
                        startTimeText,
                        avatar,
                        playbackData,
                        courseWareId,
                        routeTo
                    )
                } else {
                    HorizontalTrainingScreen(
                        context,
                        order,
                        startTimeText,
                        courseTitle,
                        avatar,
                        teacherName,
                        lessonTitle,
                        playbackData,
                        courseWareId,
                        routeTo,
                    )
                }
            }
        }
    }

    private fun route(url: String, param: Param) {
        // When the context owns a fragment transactor and it is non-null, the route is opened
        // there and the router is skipped.
        if (context is FragmentTransactorOwner) {
            val fragmentTransactor = context.fragmentTransactor
            if (fragmentTransactor != null) {
                fragmentTransactor.transactActivity(url, param)
                return
            }
        }
        // Without a fragment transactor the route is opened through the router
        RouterConstants.openRoute(context as? Activity, url, param)
    }

    override fun bind(
        order: JuniorOrder,
        isSelected: Boolean,
        isEditable: Boolean,
        sourceTag: String?,
        index: Int,
        abTestConfig: String
    ) {
        // Here the order is set first, so it is already current before the values posted below
        // arrive.
        this.order.value = order

        courseTitle.postValue(order.coursetitle)
        lessonTitle.postValue(order.lessontitle)
        teacherName.postValue(order.teacher?.displayName)
        teacherAvatar.postValue(order.teacher?.avatar)

        // The result of formatScheduleDate is used as the format pattern, and the weekday plus the
        // "HH:mm" time is its only argument. For example, a pattern holding one %s receives text
        // such as "Monday 09:30", while a pattern without a placeholder ignores it.
        startTimeText.postValue(String.format(
                Locale.getDefault(),
                ScheduleTimeUtils.formatScheduleDate(order.startTime),
                String.format(
                        Locale.getDefault(),
                        "%s %s",
                        ScheduleTimeUtils.getWeekdayName(context, order.startTime),
                        TimeUtil.formatTime(order.startTime, "HH:mm")
                )
        ))

        courseWareId.postValue(order.courseWareId)
        // Only the current value of the order's video status is copied, so a later change to it is
        // not seen until the next bind.
        playbackData.postValue(PlaybackData(order.videoStatus.value))

        aiEntrance.postValue(order.aiEntrance)
    }

    override fun getItemView(): View {
        // The root view is returned every time, so the same view is reused across binds.
        return binding.root
    }

    override fun setSelectable(selectable: Boolean) {
        super.setSelectable(selectable)
    }
}
