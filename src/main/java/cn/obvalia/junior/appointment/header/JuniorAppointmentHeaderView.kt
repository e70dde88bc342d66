/*
 * Builds the header shown above the junior appointment list, inflating one of three data-binding
 * layouts by UI style at construction and wrapping it in a BaseJuniorAppointmentHeader that every
 * later method reaches through the nullable header field. Callers drive it through
 * IAppointmentHeader: setOnlineStatus and bindData store the enabled flag, and setCallState then
 * reads that flag to choose the card's texts, icons, colours and which containers show, so the
 * flag should be set before setCallState runs. Each navigation helper first offers its path to the
 * AdapterHalfClickListener and falls back to RouterConstants whenever that safe call yields null,
 * which includes no listener being set.
 */
package cn.obvalia.junior.appointment.header

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity

import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.AppointmentAppointmentListHeaderJuniorBinding
import cn.obvalia.junior.appointment.databinding.AppointmentAppointmentListHeaderJuniorGlobalBinding
import cn.obvalia.junior.appointment.databinding.AppointmentAppointmentListHeaderTrainingBinding

import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.baselogic.fragment.AdapterHalfClickListener
import com.obvalia.baselogic.utils.FreeTrialUrlProvider
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.extension.setEndDrawable
import com.obvalia.utils.storage.AppKeyValueStore

import me.jessyan.autosize.utils.AutoSizeUtils

class JuniorAppointmentHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), IAppointmentHeader {
    private var adapterHalfClickListener: AdapterHalfClickListener? = null
    private var bindWeiXinOnClickListener: BindWeiXinOnClickListener? = null
    private var header: BaseJuniorAppointmentHeader? = null
    /**
     * Written by setOnlineStatus and bindData. setCallState reads it to pick between the
     * appointment content and the free-trial content, and to decide which containers are visible.
     */
    private var enabled: Boolean = false
    private var animatorSet: AnimatorSet? = null

    private fun initView() {
        // Style one is tested before style seven, so the global layout wins if both report true.
        // Each inflate attaches to this FrameLayout, and the cast throws if the layout's binding
        // class differs from the one named here.
        header = UIStyleController.run {
            when {
                isStyleOne() -> {
                    BaseJuniorAppointmentHeader(DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(context), R.layout.j, this@JuniorAppointmentHeaderView, true) as AppointmentAppointmentListHeaderJuniorGlobalBinding)
                }
                isStyleSeven() -> {
                    BaseJuniorAppointmentHeader(DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(context), R.layout.m, this@JuniorAppointmentHeaderView, true) as AppointmentAppointmentListHeaderTrainingBinding)
                }
                else -> {
                    BaseJuniorAppointmentHeader(DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(context), R.layout.h, this@JuniorAppointmentHeaderView, true) as AppointmentAppointmentListHeaderJuniorBinding)
                }
            }
        }
        // Falls back to the favourite label when the layout has no leading view
        (header?.leadingView ?: header?.badgeView)?.setOnClickListener { openFavouriteSetting() }
        header?.leadingView?.run {
            // The shadow background is applied to the leading view in every style except seven.
            if (!UIStyleController.isStyleSeven()) {
                (ShadowDrawable.Builder(this)
                        .setColor(ResourcesUtils.getColor(context, R.color.b0))
                        .setShadowColor(ResourcesUtils.getColor(context, R.color.d))
                        .setShadowRadius(AutoSizeUtils.dp2px(context, 10f))
                        .setCornerRadius(AutoSizeUtils.dp2px(context, 20f))
                        .setShadowDy(AutoSizeUtils.dp2px(context, 2f))
                        .apply())
            }
        }
    }

    private fun openFavouriteSetting() {
        val betaPath = "/junior_appointment/favourite/setting/activity"
        // The route gets an empty Param. On fallback, the Activity is taken from the context when
        // it is one, and null is passed otherwise.
        adapterHalfClickListener?.onHalfClick(betaPath, Param(), "")
                ?: RouterConstants.openRoute(context as? Activity, betaPath)
    }

    private fun openScheduleRecordList() {
        adapterHalfClickListener?.onHalfClick(RendaVelAppUrlSuffix.kScheduleRecordList.buildUrl(), Param(), "")
                ?: RouterConstants.openRoute(context as? Activity, RendaVelAppUrlSuffix.kScheduleRecordList.buildUrl())
    }

    private fun openStudyPlan() {
        val path = "/junior_appointment/parent/studyplan"
        val webPathTimeTableClick = "我的课表-固定预约点击"
        // The analytics event fires before navigation, whichever branch ends up handling it.
        UMAnalyticsHelper.onEventGlobal("TimeTable", webPathTimeTableClick)
        adapterHalfClickListener?.onHalfClick(path, Param(), "")
                ?: RouterConstants.openRoute(context as? Activity, path)
    }

    private fun onAppointmentClick() {
        (context as? FragmentActivity)?.openSingleClassAppointment()
    }

    private fun openClassSchedule() {
        // The stored flag is inverted into the query value. If the key is absent, the default true
        // gives disabledparentverify=0, and a stored false gives 1.
        val disabledParentVerify = if (AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)) 0 else 1
        val path = RendaVelShareUrlSuffix.getShareBaseUrl(false) +
                "/main/preparation/setclassschedule?disabledparentverify=$disabledParentVerify"
        // When falling back, this opens a web URL, not an app route, because the path is a full
        // share-base URL.
        adapterHalfClickListener?.onHalfClick(path, Param(), "")
                ?: RouterConstants.openWebUrl(null, path)
    }

    private fun openFreeTrialWebView(context: Context) {
        // This bypasses the half-click listener entirely and always navigates through ARouter to
        // the webview route with the trial URL.
        UMAnalyticsHelper.onEvent(context, "my_reserve", "申请试听课点击")
        ARouter.getInstance()
                .build("/webview/web/webview")
                .withString("url", FreeTrialUrlProvider.getFreeTrialUrl(6))
                .navigation()
    }

    /**
     * Declared as a FragmentActivity extension so the receiver serves as the route context. The
     * Param carries method=singleClassAppointment to the course screen.
     */
    private fun FragmentActivity.openSingleClassAppointment() {
        val path = "/junior_appointment/service/appointment/course"
        val param = Param()
        param.put("method", "singleClassAppointment")
        adapterHalfClickListener?.onHalfClick(path, param, "")
                ?: RouterConstants.openRoute(this, path, param)
    }

    override fun setOnlineStatus(enabled: Boolean, time: String?) {
        this.enabled = enabled
        // The action view is shown only when both conditions hold. For example, enabled with time
        // "" hides it, and disabled hides it whatever the time.
        if (enabled && !TextUtils.isEmpty(time)) {
            header?.actionView?.visibility = View.VISIBLE
        } else {
            header?.actionView?.visibility = View.GONE
        }
        // Style one shows the raw time. Other styles prefix a string resource, and orEmpty keeps a
        // null time from appending the text "null".
        header?.statusView?.text = if (UIStyleController.isStyleOne()) time else context.getString(R.string.i) + time.orEmpty()
        // Reassigned on each call, so the latest listener replaces the earlier one.
        header?.descriptionView?.setOnClickListener { openClassSchedule() }
    }

    override fun setCallState(context: Context?, isCalling: Boolean) {
        // With a null context nothing changes at all, including container visibility.
        context?.let { context ->
            if (isCalling) {
                header?.cardView?.visibility = View.VISIBLE
                (header?.cardView?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = ResourcesUtils.getDimension(context, if (enabled) R.dimen.g else R.dimen.n).toInt()
                header?.dividerView?.visibility = View.GONE
                if (enabled) {
                    header?.subtitleView?.text = context.getString(R.string.l)
                    header?.iconView?.setImageResource(R.drawable.n)
                    header?.timeView?.text = context.getString(R.string.n)
                    // The click only opens the appointment when the context is a FragmentActivity;
                    // otherwise it does nothing.
                    header?.timeView?.setOnClickListener { (context as? FragmentActivity)?.openSingleClassAppointment() }
                    // Text colour and background are overridden only outside style one, leaving
                    // style one's layout defaults.
                    if (!UIStyleController.isStyleOne()) {
                        header?.timeView?.setTextColor(ResourcesUtils.getColor(context, R.color.W))
                        header?.timeView?.setBackgroundResource(R.drawable.C)
                    }
                } else {
                    // The disabled branch swaps in free-trial content, and its button opens the
                    // trial web page using this same context.
                    header?.iconView?.setImageResource(R.drawable.i0)
                    header?.subtitleView?.text = context.getString(R.string.z0)
                    header?.timeView?.text = context.getString(R.string.A0)
                    header?.timeView?.setOnClickListener { openFreeTrialWebView(context) }
                    if (!UIStyleController.isStyleOne()) {
                        header?.timeView?.setTextColor(ResourcesUtils.getColor(context, R.color.b0))
                        header?.timeView?.setBackgroundResource(R.drawable.z)
                    }
                }
            } else {
                header?.cardView?.visibility = View.GONE
                header?.dividerView?.visibility = View.VISIBLE
            }
            // In style three, the left container shows only when enabled and not calling, while
            // the right container follows enabled alone.
            if (UIStyleController.isStyleThree()) {
                header?.leftContainer?.visibility = if (enabled && !isCalling) View.VISIBLE else View.GONE
                header?.rightContainer?.visibility = if (enabled) View.VISIBLE else View.GONE
                header?.rightContainer?.layoutParams?.height = ResourcesUtils.getDimension(context, if (isCalling) R.dimen.O else R.dimen.e).toInt()
                (header?.hintView?.layoutParams as? RelativeLayout.LayoutParams)?.run {
                    if (isCalling) {
                        removeRule(RelativeLayout.BELOW)
                        removeRule(RelativeLayout.ALIGN_START)
                        topMargin = 0
                        addRule(RelativeLayout.ALIGN_PARENT_END)
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        marginEnd = ResourcesUtils.getDimension(context, R.dimen.i).toInt()
                    } else {
                        removeRule(RelativeLayout.ALIGN_PARENT_END)
                        removeRule(RelativeLayout.CENTER_VERTICAL)
                        marginEnd = 0
                        addRule(RelativeLayout.BELOW, R.id.e)
                        addRule(RelativeLayout.ALIGN_START, R.id.f)
                        topMargin = ResourcesUtils.getDimension(context, R.dimen.Q).toInt()
                    }
                }
            } else if (UIStyleController.isStyleSeven()) {
                // For example, enabled and not calling gives true: the left container shows, the
                // hint hides and the end drawable is set. If a call starts, all three flip, and 0
                // is passed for the drawable.
                val isToFixed = enabled && !isCalling
                header?.leftContainer?.visibility = if (isToFixed) View.VISIBLE else View.GONE
                header?.rightContainer?.visibility = if (enabled) View.VISIBLE else View.GONE
                header?.hintView?.visibility = if (isToFixed.not()) View.VISIBLE else View.GONE
                header?.rightContainer?.run {
                    findViewById<TextView>(R.id.f)?.setEndDrawable(if (isToFixed) R.drawable.t0 else 0)
                }
            } else {
                // Styles other than three and seven show or hide both containers by the enabled
                // flag alone.
                header?.rightContainer?.visibility = if (enabled) View.VISIBLE else View.GONE
                header?.leftContainer?.visibility = if (enabled) View.VISIBLE else View.GONE
            }
        }
    }

    override fun bindData(
            isManage: Boolean, tag: Boolean?, title: String?, info: String?, orderCount: Int,
            orderTime: String?, remaining: String?, isTrial: Boolean
    ) {
        // isManage becomes the enabled flag that setCallState later reads. The three click
        // listeners are reassigned on every call.
        enabled = isManage
        header?.priceView?.setOnClickListener { openScheduleRecordList() }
        header?.rightContainer?.setOnClickListener { openStudyPlan() }
        header?.leftContainer?.setOnClickListener { onAppointmentClick() }
    }

    /**
     * Returns the view itself so the caller can add the header to its own hierarchy.
     */
    override val view: View
        get() = this

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The animator set, if one is present, restarts on each attach and is cancelled on detach,
        // so it never runs while the view is off-window.
        animatorSet?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animatorSet?.cancel()
    }

    override fun setAdapterHalfClickListener(listener: AdapterHalfClickListener) {
        this.adapterHalfClickListener = listener
    }

    @SuppressLint("SetTextI18n")
    override fun setAppointmentFavourite(text: String) {
        // Wraps the label in literal double quotes, so "Math" displays as "Math" with its quotes.
        // The lint suppression covers this concatenation.
        header?.badgeView?.text = "\"$text\""
    }

    override fun setBindWeiXinOnClickListener(listener: BindWeiXinOnClickListener) {
        // Only stored here; nothing in this class reads it back.
        this.bindWeiXinOnClickListener = listener
    }

    override fun setText(charSequence: CharSequence?) {
        // A null value is passed straight through to the title view.
        header?.titleView?.text = charSequence
    }

    init {
        // Kotlin runs property initializers and init blocks in declaration order. Because the
        // fields above are initialised first, header's null initializer cannot overwrite what
        // initView assigns; moving this block above them would reset header to null.
        initView()
    }
}
