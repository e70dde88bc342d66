/*
 * A card view that shows the progress of one trial-class appointment in three rows: a level-test
 * row, a teacher-contact row and a status row with icon and tips. The constructor reads the shadow
 * size and offsets from the `RendaVelCardView` attributes and inflates the layout.
 * `onFinishInflate` then creates the data binding and draws the white rounded shadow background.
 * `setData` fills every row from an `AppointmentInfo`. It relies on `binding`, which only
 * `onFinishInflate` assigns, so the view has to come from XML inflation before `setData` is
 * called. Each `setData` call resets the rows it changes and replaces their click listeners, so
 * calling it again with new data is expected.
 */
package cn.obvalia.talk.module.appointment.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.databinding.DataBindingUtil
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import cn.cydevex.ResourceUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.wj.android.common.shadow.BackgroundBuilder
import cn.obvalia.talk.AppResources
import cn.obvalia.talk.databinding.ViewAppointmentProcessBinding
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.homepage.model.AppointmentInfo
import cn.obvalia.talk.utils.dialog.NoTitleAlert
import com.obvalia.navigation.PageRouter
import com.obvalia.talk.baseui.constants.ContentUrl

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class AppointmentProcessView : FrameLayout {
    /**
     * The level-test, feedback and audition-report handlers cast this context to `Activity` with
     * no check, so those clicks need the view to be hosted with an `Activity` context. The dial
     * handler checks the type before showing its alert.
     */
    var mContext: Context

    private var padding: Int = 0

    /**
     * This stays 0 when no attributes are given or the attribute is absent, which leaves both the
     * shadow and the content padding at zero.
     */
    private var shadowWidth = 0
    // shadow offset x在的偏移量
    private var offsetX = 0
    // shadow offset y在的偏移量
    private var offsetY = 0

    private lateinit var inflatedView: View

    private lateinit var binding: ViewAppointmentProcessBinding

    /**
     * Holds the level-test title as it was inflated from XML. Status 1003 can overwrite that
     * title, and `setData` restores it from here on every call.
     */
    private var levelTestLabel: CharSequence? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        mContext = context
        // `getContext()` returns the same context handed to `super`, so `initLayout` sees the
        // constructor's context.
        initLayout(getContext(), attrs)
    }

    @SuppressLint("CustomViewStyleable")
    private fun initLayout(context: Context?, attrs: AttributeSet?) {
        // Because a non-null root is passed, `inflate` attaches the layout to this view and
        // returns the root. `inflatedView` is therefore this view itself, which is the view that
        // later gets the tag and the binding.
        inflatedView = LayoutInflater.from(context)
                .inflate(AppResources.Layout.view_appointment_process, this)
        // the tag lets data binding resolve the layout when binding the inflated view
        inflatedView.setTag("layout/view_appointment_process_0")

        attrs?.let {
            // `typedArray` is null only when `context` is null, and in that case every dimension
            // keeps its default of 0.
            val typedArray = context?.obtainStyledAttributes(it, AppResources.StyleableRes.RendaVelCardView)

            if (typedArray != null) {
                padding = typedArray.getDimensionPixelSize(AppResources.StyleableRes.RendaVelCardView_padding,
                        ResourceUtils.getDimension(context, AppResources.Dimen.space_15).toInt())

                offsetX = typedArray.getDimensionPixelSize(AppResources.StyleableRes.RendaVelCardView_offset_x, 0)
                offsetY = typedArray.getDimensionPixelSize(AppResources.StyleableRes.RendaVelCardView_offset_y, 0)
                shadowWidth = typedArray.getDimensionPixelSize(AppResources.StyleableRes.RendaVelCardView_shadow_width, 0)

                // The `TypedArray` must be recycled only after all values are read, because it
                // cannot be used once returned.
                typedArray.recycle()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The `!!` makes a null binding fail here, during inflation, instead of at the first
        // `binding` access in `setData`.
        binding = DataBindingUtil.bind<ViewAppointmentProcessBinding>(inflatedView)!!
        levelTestLabel = binding.tvProcessLevelTest.text

        // The start and top padding subtract the offsets so the content sits against the shifted
        // shadow. For example, `shadowWidth` 10, `offsetX` 4 and `offsetY` 6 give a padding of
        // left 6, top 4, right 10 and bottom 10.
        binding.processContent.setPadding(shadowWidth - offsetX, shadowWidth - offsetY, shadowWidth, shadowWidth)

        // The shadow uses the same width and offsets as the padding above, with a `black_10`
        // shadow colour and a corner radius of `space_10`.
        BackgroundBuilder(binding.processContent as View)
                .setBackgroundColor(Color.parseColor("#ffffff"))
                .setOffsetX(offsetX)
                .setOffsetY(offsetY)
                .setShadowColor(ResourceUtils.getColor(context, AppResources.Color2.black_10))
                .setShadowWidth(shadowWidth)
                .setCornerRadius(ResourceUtils.getDimension(context, AppResources.Dimen.space_10).toInt())
                .build()
    }

    @SuppressLint("SetTextI18n")
    fun setData(info: AppointmentInfo) {
        // The title is restored first so that a view last shown with status 1003 and an audition
        // report does not keep that label.
        binding.tvProcessLevelTest.text = levelTestLabel
        // `TextUtils.isEmpty` is true for both null and `""`. No result means the button starts
        // the test, and any result means the button opens the result page.
        if (TextUtils.isEmpty(info.levelTestResult)) {
            binding.tvProcessLevelTestGo.text = resources.getString(AppResources.StringRes.talk_all_junior_homepage_start_test)
            binding.tvProcessLevelTestGo.setOnClickListener(object : View.OnClickListener {
                @AutoClick
                override fun onClick(v: View) {
                    AutoClickHelper.trackClick(v)
                    try {
                        // The target URL is percent-encoded so that its own `?`, `&` and `=` stay
                        // inside the single `url` parameter of the router path.
                        PageRouter.getInstance().route(mContext as Activity, "/web?url=" + URLEncoder.encode(ContentUrl.kHomePageLevelTest.value(), "utf-8"))
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                }
            })

            binding.tvProcessLevelTestTips.text = resources.getString(AppResources.StringRes.talk_all_junior_homepage_level_tips)
        } else {
            binding.tvProcessLevelTestGo.text = resources.getString(AppResources.StringRes.talk_all_junior_homepage_look_test_result)
            binding.tvProcessLevelTestGo.setOnClickListener(object : View.OnClickListener {
                @AutoClick
                override fun onClick(v: View) {
                    AutoClickHelper.trackClick(v)
                    try {
                        PageRouter.getInstance().route(mContext as Activity, "/web?url=" + URLEncoder.encode(ContentUrl.kHomePageLevelTestResult.value(), "utf-8"))
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                }
            })

            // The stored result is shown after a fixed label prefix.
            binding.tvProcessLevelTestTips.text = "测试结果：" + info.levelTestResult
        }

        // The dial button and its arrow are shown only when both the name and the phone are
        // non-empty. Otherwise both are hidden and a placeholder text is shown instead.
        if (!TextUtils.isEmpty(info.teacherName) && !TextUtils.isEmpty(info.teacherPhone)) {
            binding.tvProcessTeacherGo.visibility = View.VISIBLE
            binding.ivProcessTeacherGo.visibility = View.VISIBLE

            binding.tvProcessTeacherGo.setOnClickListener(object : View.OnClickListener {
                @AutoClick
                override fun onClick(v: View?) {
                    AutoClickHelper.trackClick(v)
                    // `ACTION_DIAL` only opens the dialer with the number filled in, so no
                    // call-phone permission is needed.
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:" + info.teacherPhone)
                    // When no app can handle the dial intent, the name and number are shown in an
                    // alert so the user can still read them. Nothing happens if the context is not
                    // an `Activity`.
                    if (null != intent.resolveActivityInfo(mContext.packageManager, PackageManager.MATCH_DEFAULT_ONLY)) {
                        mContext.startActivity(intent)
                    } else if (mContext is Activity) {
                        NoTitleAlert.show(mContext as Activity, info.teacherName + "老师: " + info.teacherPhone, null)
                    }
                }
            })

            binding.tvProcessTeacherTips.text = info.teacherName
        } else {
            binding.tvProcessTeacherGo.visibility = View.GONE
            binding.ivProcessTeacherGo.visibility = View.GONE

            binding.tvProcessTeacherTips.text = resources.getString(AppResources.StringRes.talk_all_junior_homepage_arranging)
        }

        // Each branch sets the status text and icon and decides between the plain tips text and
        // the tappable tips block. Any other status value leaves these views as they were from the
        // previous call or from the XML.
        when (info.status) {
            // 预约成功
            1001 -> {
                binding.constraintProcessLevelTest.visibility = View.VISIBLE
                binding.tvProcessTips.visibility = View.VISIBLE
                binding.constraintProcessTips.visibility = View.GONE
                binding.tvProcessStatus.text = resources.getString(AppResources.StringRes.talk_all_junior_homepage_apply_audition_success)
                binding.tvProcessTips.text = resources.getString(AppResources.StringRes.talk_all_junior_homepage_apply_audition_ai)

                AppInstances.getImageLoader().loadImage(AppResources.ImageRes.icon_junior_homepage_apply_appointment, binding.ivProcessStatus)
            }

            // 即将上课
            1002 -> {
                binding.constraintProcessLevelTest.visibility = View.VISIBLE
                binding.tvProcessTips.visibility = View.VISIBLE
                binding.constraintProcessTips.visibility = View.GONE
                binding.tvProcessStatus.text = resources.getString(AppResources.StringRes.talk_all_junior_homepage_course_ready)
                binding.tvProcessTips.text = resources.getString(AppResources.StringRes.talk_all_junior_homepage_classroom)

                AppInstances.getImageLoader().loadImage(AppResources.ImageRes.icon_junior_homepage_ready_class, binding.ivProcessStatus)
            }

            // 已上完
            1003 -> {
                // The `!!` means `feedbackSubmitted` must be non-null whenever the status is 1003.
                // By contrast, `hasAuditionReport` below treats null as false.
                if (info.feedbackSubmitted!!) {
                    binding.tvProcessTips.visibility = View.VISIBLE
                    binding.constraintProcessTips.visibility = View.GONE
                    binding.tvProcessTips.text = resources.getString(AppResources.StringRes.talk_all_junior_homepage_feedback_over)
                } else {
                    // `INVISIBLE` keeps the space of the tips text in the layout while the
                    // tappable feedback block is shown in its place.
                    binding.tvProcessTips.visibility = View.INVISIBLE
                    binding.constraintProcessTips.visibility = View.VISIBLE
                    binding.constraintProcessTips.setOnClickListener(object : View.OnClickListener {
                        @AutoClick
                        override fun onClick(v: View?) {
                            AutoClickHelper.trackClick(v)
                            try {
                                // The feedback query parameter is appended before encoding, so it
                                // travels inside the encoded `url` value.
                                PageRouter.getInstance().route(mContext as Activity, "/web?url=" + URLEncoder.encode(ContentUrl.kHomePageFeedback.value() + info.feedbackUrlParam, "utf-8"))
                            } catch (e: UnsupportedEncodingException) {
                                e.printStackTrace()
                            }
                        }
                    })
                }

                binding.tvProcessStatus.text = resources.getString(AppResources.StringRes.talk_all_junior_homepage_course_over)
                AppInstances.getImageLoader().loadImage(AppResources.ImageRes.icon_junior_homepage_complete_class, binding.ivProcessStatus)

                // With a report, the level-test row is reused for the audition report, replacing
                // the label, button text and listener set earlier in `setData`. Without a report,
                // the whole row is hidden.
                if (info.hasAuditionReport == true) {
                    binding.constraintProcessLevelTest.visibility = View.VISIBLE
                    binding.tvProcessLevelTestGo.text = resources.getString(AppResources.StringRes.talk_all_junior_homepage_test_report)
                    binding.tvProcessLevelTest.text = "试听报告"
                    binding.tvProcessLevelTestGo.text = resources.getString(AppResources.StringRes.talk_all_junior_homepage_look_test_result)
                    binding.tvProcessLevelTestGo.setOnClickListener(object : View.OnClickListener {
                        @AutoClick
                        override fun onClick(v: View?) {
                            AutoClickHelper.trackClick(v)
                            try {
                                // This is built the same way as the feedback link: the report
                                // parameter is appended to the base URL, then the whole string is
                                // encoded.
                                PageRouter.getInstance().route(mContext as Activity, "/web?url=" +
                                        URLEncoder.encode(ContentUrl.kHomePageAuditionResult.value() + info.auditionReportUrlParam, "utf-8"))
                            } catch (e: UnsupportedEncodingException) {
                                e.printStackTrace()
                            }
                        }
                    })
                } else {
                    binding.constraintProcessLevelTest.visibility = View.GONE
                }

            }

            // 未上完
            1005 -> {
                binding.constraintProcessLevelTest.visibility = View.VISIBLE
                binding.tvProcessTips.visibility = View.VISIBLE
                binding.constraintProcessTips.visibility = View.GONE
                // These texts are hard-coded rather than read from resources. The `\n` forces the
                // line break in the tips text.
                binding.tvProcessStatus.text = "课程未能完成"
                binding.tvProcessTips.text = "课程未能正常完成，请联系顾问老师重\n新安排"

                AppInstances.getImageLoader().loadImage(AppResources.ImageRes.icon_junior_homepage_no_complete, binding.ivProcessStatus)
            }

            // 正在进行中
            1006 -> {
                binding.constraintProcessLevelTest.visibility = View.VISIBLE
                binding.tvProcessTips.visibility = View.VISIBLE
                binding.constraintProcessTips.visibility = View.GONE
                // The tips text points the user to the enter-classroom button, and this status
                // uses its own icon.
                binding.tvProcessStatus.text = "课程已经开始"
                binding.tvProcessTips.text = "请点击“进入教室”上课，如需帮助请\n联系课程顾问。"

                AppInstances.getImageLoader().loadImage(AppResources.ImageRes.icon_junior_homepage_class_started, binding.ivProcessStatus)
            }
        }

    }
}
