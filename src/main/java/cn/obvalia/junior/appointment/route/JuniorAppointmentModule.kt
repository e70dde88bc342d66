/*
 * Registers three path-style routes with Route during pre-initialization. Each handler reads its
 * values from the incoming Param. It returns false to decline the route, or true after it has
 * opened a screen. delayInitialize does no work, so the routes exist from preInitialize onward.
 */
package cn.obvalia.junior.appointment.route

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter
import com.campusboy.autoinit.interfaces.IAutoInitializer
import com.obvalia.baselogic.fragment.FragmentTransactorOwner
import com.obvalia.log.Param
import com.obvalia.router.Route
import com.obvalia.talk.baseservice.route.RouterConstants

import cn.obvalia.junior.appointment.cancel.CancelFreeTalkReasonActivity

class JuniorAppointmentModule : IAutoInitializer {

    companion object {
        private const val STAMP = "stamp"
        private const val LESSON_ID = "lessonid"
        private const val REQUEST_CODE = "requestcode"
    }

    override fun delayInitialize(context: Context) {

    }

    override fun preInitialize(context: Context) {
        registerRoutes()
    }

    private fun registerRoutes() {
        //取消官方课的预约
        Route.instance().register("/reserve/cancel/official/kids/:stamp", object : Route.Handler() {
            override fun handle(activity: Activity, param: Param): Boolean {
                val stamp = param.getLong(STAMP)
                val lessonId = param.getLong(LESSON_ID)
                // A stamp of 0 declines the route before any screen opens. The lesson id is not
                // checked, so 0 is passed through.
                if (stamp == 0L) {
                    return false
                }

                val cancelParam = Param()
                cancelParam.put(STAMP, stamp)
                // The type value is read as an int and forwarded unchanged. Only stamp, type and
                // lesson id reach the cancel screen.
                cancelParam.put("type", param.getInt("type"))
                cancelParam.put(LESSON_ID, lessonId)
                // If the host activity owns a fragment transactor, the cancel screen opens through
                // it. Otherwise it opens as a normal route through RouterConstants.
                if (activity is FragmentTransactorOwner && activity.fragmentTransactor != null) {
                    activity.fragmentTransactor!!.transactActivity("/junior_appointment/cancel", cancelParam)
                } else {
                    RouterConstants.openRoute(activity, "/junior_appointment/cancel", cancelParam)
                }
                return true
            }
        })

        //预约列表
        Route.instance().register("/reserve/list/:tableindex", object : Route.Handler() {
            override fun handle(activity: Activity, param: Param): Boolean {
                // The tableindex path value is ignored, so every match opens the same list page.
                ARouter.getInstance().build("/junior_appointment/list/junior").navigation()
                return true
            }
        })

        //取消 freetalk 预约
        Route.instance().register("/reserve/cancel/freetalk/:teacher/:student/:stamp", object : Route.Handler() {
            override fun handle(activity: Activity, param: Param): Boolean {
                val teacherId = param.getLong("teacher")
                val studentId: Long = param.getLong("student")
                val stamp: Long = param.getLong(STAMP)
                val requestCode: Int = param.getInt(REQUEST_CODE)
                // A zero in any of the three ids makes the product zero, so the route is declined.
                if (teacherId * stamp * studentId == 0L) {
                    return false
                }
                CancelFreeTalkReasonActivity.start(activity, teacherId, stamp, studentId, requestCode)
                return true
            }
        })
    }
}
