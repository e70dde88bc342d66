/*
 * Builds and binds a vice-course order card. It picks one of six layouts when created and wraps it
 * in JuniorViceCourseOrderHolderBinding, so the rest of the code works on one set of nullable
 * views and skips those a layout lacks. The init block inflates the layout, then setupViews runs
 * once to apply the card shadow and the time-view and cover click listeners. Each bind stores the
 * order and fills titles, images and the start time. The companion's click handlers read that
 * stored order, so taps before the first bind, or on non-test lessons, do nothing. The lesson-name
 * tap fetches lesson detail and then enters a classroom record through ClassRoomService.
 */
package cn.obvalia.junior.afterclass.order.items

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import cn.cydevex.ResourcesUtils
import cn.cydevex.util.GeneralTimeUtil
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.databinding.AfterClassItemViceCourseRecordBinding
import cn.obvalia.junior.afterclass.databinding.AfterClassItemViceCourseRecordGlobalBinding
import cn.obvalia.junior.afterclass.databinding.AfterClassItemViceCourseRecordPadBinding
import cn.obvalia.junior.afterclass.databinding.AfterClassItemViceCourseRecordSingaporeBinding
import cn.obvalia.junior.afterclass.databinding.AfterClassItemViceCourseRecordSinologyBinding
import cn.obvalia.junior.afterclass.databinding.AfterClassItemViceCourseRecordTrainingBinding
import cn.obvalia.junior.afterclass.order.JuniorOrderItemProvider
import cn.obvalia.junior.afterclass.order.model.JuniorOrder

import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.rating.model.OrderType
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.ClassRoomService
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.LogEx

import me.jessyan.autosize.utils.AutoSizeUtils

class JuniorViceCourseOrderHolder(
    mContext: Context, parent: ViewGroup,
    private val padLayout: Boolean,
) : JuniorOrderItemProvider {
    private val context: Context
    private val binding: JuniorViceCourseOrderHolderBinding
    private var juniorOrder: JuniorOrder? = null
    /**
     * The style flags are read once when the holder is created, so a later style change does not
     * affect an existing holder.
     */
    private val globalStyle = UIStyleController.isStyleOne()
    private val singaporeStyle = UIStyleController.isStyleTwo()
    private val sinologyStyle = UIStyleController.isStyleSix()

    init {
        context = mContext
        // padLayout wins over every style check. After that, the first true style flag in this
        // order picks the layout: global, Singapore, sinology, then style seven, which is queried
        // directly rather than cached. If none match, the default layout is used.
        if (padLayout) {
            binding = JuniorViceCourseOrderHolderBinding(
                DataBindingUtil.inflate(
                    LayoutInflater.from(context),
                    R.layout.after_class_item_vice_course_record_pad, parent, false
                ) as AfterClassItemViceCourseRecordPadBinding
            )
        } else if (globalStyle) {
            binding = JuniorViceCourseOrderHolderBinding(
                DataBindingUtil.inflate(
                    LayoutInflater.from(context),
                    R.layout.after_class_item_vice_course_record_global, parent, false
                ) as AfterClassItemViceCourseRecordGlobalBinding
            )
        } else if (singaporeStyle) {
            binding = JuniorViceCourseOrderHolderBinding(
                DataBindingUtil.inflate(
                    LayoutInflater.from(context),
                    R.layout.after_class_item_vice_course_record_singapore, parent, false
                ) as AfterClassItemViceCourseRecordSingaporeBinding
            )

        }else if(sinologyStyle){
            binding = JuniorViceCourseOrderHolderBinding(
                DataBindingUtil.inflate(
                    LayoutInflater.from(context),
                    R.layout.after_class_item_vice_course_record_sinology, parent, false
                ) as AfterClassItemViceCourseRecordSinologyBinding
            )
        } else if(UIStyleController.isStyleSeven()){
            binding = JuniorViceCourseOrderHolderBinding(
                DataBindingUtil.inflate(
                    LayoutInflater.from(context),
                    R.layout.after_class_item_vice_course_record_training, parent, false
                ) as AfterClassItemViceCourseRecordTrainingBinding
            )
        }else {
            binding = JuniorViceCourseOrderHolderBinding(
                DataBindingUtil.inflate(
                    LayoutInflater.from(context),
                    R.layout.after_class_item_vice_course_record, parent, false
                ) as AfterClassItemViceCourseRecordBinding
            )
        }
        binding.root.tag = this
        // Runs after binding is assigned because setupViews reads the wrapped views.
        setupViews()
    }

    override fun getItemView(): View {
        return binding.root
    }

    private fun setupViews() {
        // The corner radius is 24dp for pad, 20dp for global or Singapore, and 12dp otherwise,
        // converted to pixels by dp2px below; for example the default layout gets 12dp.
        val radius = if (padLayout) {
            24f
        } else if (globalStyle || singaporeStyle) {
            20f
        } else {
            12f
        }

        // experienceTag is null in the sinology and training layouts, so no shadow is applied
        // there.
        binding.experienceTag?.let { view ->
            ShadowDrawable.Builder(view)
                .setColor(ResourcesUtils.getColor(context, R.color.vice_course_card_background))
                .setShadowColor(ResourcesUtils.getColor(context, R.color.vice_course_card_shadow))
                .setShadowRadius(AutoSizeUtils.dp2px(context, 10f))
                .setCornerRadius(AutoSizeUtils.dp2px(context, radius))
                .apply()
        }

        // Set once per holder; the handler reads juniorOrder at tap time, so it follows whatever
        // order was bound last. Training layouts have no time view and get no listener.
        binding.timeTextView?.setOnClickListener { view ->
            onCardClick(this, view)
        }


        // Only the default and pad layouts provide coverImage.
        binding.coverImage?.setOnClickListener { view -> onImageClick(this, view) }
    }


    override fun bind(
        order: JuniorOrder, hasContinuePay: Boolean, isTeacherCommentReminded: Boolean,
        identity: String?, index: Int, abTestConfig: String
    ) {
        // Stored for the click handlers set up in setupViews, which have no other way to reach the
        // current order.
        this.juniorOrder = order

        // Course and lesson titles go to whichever views the layout mapped here; layouts without
        // them skip the assignment through the safe call.
        binding.statusTextView?.text = order.coursetitle
        binding.actionImage?.text = order.lessontitle

        // Re-set on every bind so the lambda captures this bind's order directly, unlike the card
        // and image handlers that read juniorOrder.
        binding.descriptionTextView?.setOnClickListener { view ->
            requestLessonDetail(
                order,
                this, view
            )
        }



        // This 12dp image corner is independent of the card radius chosen in setupViews.
        val cornerRadius = AutoSizeUtils.dp2px(context, 12f)

        // Test lessons show the time view and load the courseware image; every other order type
        // hides the time view and loads the poster. This uses identity comparison, while the click
        // handlers use equals.
        if (order.orderType === OrderType.kTestLesson) {
            binding.timeTextView?.visibility = View.VISIBLE


            binding.coverImage?.let {
                ImageLoadUtil.getImageLoader()
                    .displayRoundedBitmap(order.courseWareUrl, it, cornerRadius)
            }

        } else {
            binding.timeTextView?.visibility = View.GONE

            binding.coverImage?.let {
                ImageLoadUtil.getImageLoader()
                    .displayRoundedBitmap(order.poster, it, cornerRadius)
            }
        }

        // teacher may be null, in which case the URL argument is null too; the default teacher
        // avatar resource is passed alongside it.
        binding.avatarImage?.let { view->
            ImageLoadUtil.getImageLoader().displayCircleImage(order.teacher?.avatarUrl(),view,R.drawable.default_teacher_avatar)
        }

        binding.titleTextView?.let {
            val startTime = order.startTime
            // The start time is formatted with its weekday and written into whichever view the
            // layout mapped as titleTextView.
            it.text = GeneralTimeUtil.formatDateTimeWithWeekday(context, startTime)
        }
    }

    companion object {

        /**
         * Acts only when the stored order is a test lesson. holder.context must be an Activity or
         * the cast throws. If opening taskRoute does not report success, the order's toasttext is
         * shown as a long toast.
         */
        private fun onCardClick(holder: JuniorViceCourseOrderHolder, view: View) {
            if (holder.juniorOrder?.orderType?.equals(OrderType.kTestLesson) == true) {
                if (!RouterConstants.openRoute(holder.context as Activity, holder.juniorOrder!!.taskRoute, Param()).isSuccess) {
                    RendavelToastUtils.showLongToast(holder.juniorOrder!!.toasttext)
                }
            }

        }

        private fun onImageClick(holder: JuniorViceCourseOrderHolder, view: View) {
            // Logs the stored order before applying the same test-lesson route-or-toast logic as
            // onCardClick.
            LogEx.d("click : juniorOrder = " + holder.juniorOrder)
            if (holder.juniorOrder?.orderType?.equals(OrderType.kTestLesson) == true) {
                if (!RouterConstants.openRoute(holder.context as Activity, holder.juniorOrder!!.taskRoute, Param()).isSuccess) {
                    RendavelToastUtils.showLongToast(holder.juniorOrder!!.toasttext)
                }
            }
        }

        private fun requestLessonDetail(
            juniorOrder: JuniorOrder,
            holder: JuniorViceCourseOrderHolder,
            view: View

        ) {
            // Requests lesson detail with the order's lessonId as lessonid and courseId as kid,
            // tied to the lifecycle derived from the holder's context.
            HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                .putParam("lessonid", juniorOrder.lessonId)
                .putParam("kid", juniorOrder.courseId)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(holder.context))
                .setListener { task ->
                    val result = task.result
                    if (result.success) {
                        // The lesson detail sits two levels down, in the data object inside ent.
                        val lessonData = result.data.optJSONObject("ent")
                        val lessonInfo = lessonData.optJSONObject("data")

                        // If the classroom service cannot be obtained as ClassRoomService, the as?
                        // cast yields null and nothing is entered.
                        val service = ARouter.getInstance().build("/classroom/service/classroom")
                            .navigation() as? ClassRoomService
                        // The kid, rewid and roomid come from the response, while the courseware
                        // and lesson ids come from the order; the 0 and true arguments are passed
                        // as-is.
                        service?.enterClassRoomRecord( holder.context as Activity,
                            juniorOrder.courseWareId ,  lessonInfo.optLong("kid"),
                            lessonInfo.optLong("rewid"),
                            0,
                            juniorOrder.lessonId,
                            lessonInfo.optLong("roomid"),
                            true)
                    } else {
                        // A failed request only shows the server's error message as a short toast.
                        RendavelToastUtils.showShortToast(result.errorMessage)
                    }
                }
                .build()
        }
    }
}
