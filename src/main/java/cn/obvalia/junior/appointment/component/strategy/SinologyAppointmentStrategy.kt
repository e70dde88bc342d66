/*
 * Sends every entry point of this strategy to a web page: preparing, showing a profile and
 * selecting content all open the teacher-choosing page, and tracking opens the reservation list.
 * Both URLs join the share base URL with a fixed path and a query whose kid is
 * KidDefinition.getCourseId(4). The strategy keeps no state.
 */
package cn.obvalia.junior.appointment.component.strategy

import androidx.fragment.app.FragmentActivity
import cn.obvalia.junior.appointment.component.interfaces.IAppointmentStrategy
import cn.obvalia.junior.appointment.model.SelectCourseContent
import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.course.KidDefinition
import com.obvalia.talk.baseservice.route.RouterConstants

/**
 * 国学约课策略实现
 */
class SinologyAppointmentStrategy : IAppointmentStrategy {
    override fun prepareAppointment(context: FragmentActivity) {
        openChooseTeacherPage(context)
    }

    override fun showServicerProfile(context: FragmentActivity, profile: ServicerProfile) {
        openChooseTeacherPage(context)
    }

    override fun selectCourseContent(
        context: FragmentActivity,
        currentContent: SelectCourseContent
    ) {
        openChooseTeacherPage(context)
    }

    override fun trackAppointment(context: FragmentActivity, params: Param) {
        openReservationList(context)
    }

    override fun handleMemberInfo(memberInfo: MemberInfo) {
        // 国学不需要处理
    }

    /**
     * Opens the reservation list in the web route, with type 1 and the chinese source in the
     * query.
     */
    private fun openReservationList(context: FragmentActivity) {
        val opponentUrl =
            RendaVelShareUrlSuffix.getShareBaseUrl(false) + "/main/fixedappointment/reservationlistchinese/" +
                    "?type=1&from=chinese&kid=" + KidDefinition.getCourseId(4)
        RouterConstants.openWebUrl(context, opponentUrl)
    }

    /**
     * Uses the same base URL and course id as the reservation list, but on the teacher-choosing
     * path.
     */
    private fun openChooseTeacherPage(context: FragmentActivity) {
        val link =
            RendaVelShareUrlSuffix.getShareBaseUrl(false) + "/main/preparation/wechat/chooseteacher/" +
                    "?type=1&fromchinese=chinese&kid=" +
                    KidDefinition.getCourseId(4).toString()
        RouterConstants.openWebUrl(context, link)
    }
}
