/*
 * Binds a live-cast appointment into the shared row holder, overwriting the layout used for
 * ordinary classes. bindLiveClass first sets fixed price, enter button and lesson button state. It
 * then asks the live service, found through ARouter, to parse appointment.data. If the service or
 * the parsed info is null, it returns early, leaving the title, avatar, course name and tap
 * listeners untouched. Otherwise it builds a ServicerProfile from the member info for the title
 * and avatar, and routes row, enter and avatar taps to the private handlers.
 */
package cn.obvalia.junior.appointment.item_setter

import android.content.Context
import android.view.View
import cn.cydevex.ResourcesUtils
import cn.obvalia.junior.appointment.R
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.base.appointment.module.Appointment
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.data.LiveCastInfoOperator
import com.obvalia.talk.baseservice.service.LiveCastService
import com.obvalia.utils.LogEx

/**
 * Utils for binding Live class to holder.
 */
class LiveClassSetter(
    private val appointment: Appointment,
    private val context: Context,
    private val holder: AppointmentViewItemHolder,
) {
    fun bindLiveClass() {
        LogEx.error("直播課程")
        // Hide teacherView for live class
        holder.teacherView?.visibility = View.GONE
        holder.priceView?.visibility = View.VISIBLE
        holder.priceView?.setBackgroundResource(R.drawable.N)
        holder.priceView?.setTextColor(ResourcesUtils.getColor(context, R.color.Q))
        holder.priceView?.setText(R.string.W)
        holder.enterButton?.visibility = View.VISIBLE
        holder.enterButton?.text = context.getString(R.string.h0)
        holder.lessonButton?.visibility = View.GONE
        // Clearing the listener as well as hiding the button drops any handler left on the holder
        // from an earlier bind.
        holder.lessonButton?.setOnClickListener(null)
        val liveSvr = ARouter.getInstance().build("/livecast/service/live")
            .navigation() as? LiveCastService
        val liveCastInfo = liveSvr?.parseLiveCastInfo(appointment.data) ?: return
        // The title view shows the member's display name, while the cast title goes to
        // courseNameView.
        val profile = ServicerProfile(liveCastInfo.getMemberInfo())
        holder.titleView?.setVisibility(View.VISIBLE)
        holder.titleView?.setText(profile.displayName)
        ImageLoadUtil.getImageLoader().displayCircleImage(
            profile.avatar, holder.avatarView,
            R.mipmap.b
        )
        holder.avatarView?.setOnClickListener { onTeacherProfileClick(profile, it) }
        holder.courseNameView?.text = liveCastInfo.getTitle()
        // Tapping the whole row or the enter button enters the live room.
        holder.rootView?.setOnClickListener { onLiveInfoClick(liveCastInfo, it) }
        holder.enterButton?.setOnClickListener { onLiveEnterClick(liveCastInfo, it) }
    }

    /**
     * If the profile service lookup returns null, the tap does nothing.
     */
    private fun onTeacherProfileClick(profile: ServicerProfile, view: View) {
        (ARouter.getInstance().build("/app_common/service/profile")
            .navigation() as? ProfileService)
            ?.openMemberProfile(context, profile)
    }

    /**
     * Row taps and enter taps both call enterLive. Only the enter button logs an analytics event
     * first.
     */
    private fun onLiveInfoClick(liveCastInfo: LiveCastInfoOperator, view: View) {
        liveCastInfo.enterLive(context)
    }

    private fun onLiveEnterClick(liveCastInfo: LiveCastInfoOperator, view: View) {
        // Logged before entering the live room, so the event is counted even if it fails to open.
        UMAnalyticsHelper.onEvent(context, "my_reserve", "直播课进入按钮点击")
        liveCastInfo.enterLive(context)
    }
}
